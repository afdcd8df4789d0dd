/*
 * Backs the user-center menu list: each MenuInfo becomes one row showing its icon and title, and a
 * click on the row switches on the menu id to open another screen. getView reuses rows through a
 * ViewHolder kept in the view tag. Because of that reuse, every per-row setting (the version text,
 * the bottom divider choice and the click listener) is reset on each bind, not only when a row is
 * first inflated. Several branches cast the adapter's Context to MainActivity, either to check
 * isAlreadyLogined() or to reach its mSystemDao.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.AboutActivity;
import com.jalsaria.hardware.AppRecommendActivity;
import com.jalsaria.hardware.ContactWeActivity;
import com.jalsaria.hardware.CosmeticsAddByScanActivity;
import com.jalsaria.hardware.CosmeticsRankingActivity;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.MushuShopActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.SkinTestActivity;
import com.jalsaria.hardware.UserPerfectInformationActivity;
import com.jalsaria.hardware.entity.MenuInfo;
import com.jalsaria.hardware.skin.SkinTwoHelpActivity;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PermissionUtils;
import com.jalsaria.hardware.view.materialdesign.MaterialRippleLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Menu entries in display order; their count sets the row count, and the last entry decides
     * which row gets the closing divider.
     */
    private List<MenuInfo> infos;
    private IWXAPI api;

    public UserCenterAdapter(Context context, List<MenuInfo> infos) {
        this.mContext = context;
        this.infos = infos;
        // The handle is created and registered with the same app id string here, before any row is
        // bound.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up each row child once, when the row is inflated, and applies the app font to the
     * ripple container's subtree; reused rows skip this and take the references from the tag
     * instead.
     */
    private void initView(ViewHolder holder, View view) {
        holder.mImage = (ImageView) view.findViewById(R.id.item_image);
        holder.mText = (TextView) view.findViewById(R.id.item_name);
        holder.tvNumber = (TextView) view.findViewById(R.id.tv_item_number);
        holder.vBottomOne = view.findViewById(R.id.v_bottom_one);
        holder.vBottonTwo = view.findViewById(R.id.v_bottom_two);
        FontManager.changeFonts((MaterialRippleLayout) view.findViewById(R.id.item_main));
        holder.materialLayout = (MaterialRippleLayout) view.findViewById(R.id.item_main);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // With a null root the row's own layout_* attributes have no parent to resolve against
            // at inflate time; the InflateParams lint check is suppressed above for this.
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_drag, null);
            initView(holder, view);
            // Storing the holder in the tag is what lets the else branch recover the child
            // references when the list hands this row back for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MenuInfo menu = infos.get(i);

        holder.mImage.setImageResource(menu.getIcon());
        holder.mText.setText(menu.getTitle());

        // A fresh listener is bound on every call because a recycled row may have shown a
        // different menu entry before.
        holder.materialLayout.setOnClickListener(getOncliClickListener(menu));

        // 检查更新项显示当前版本号
        if (menu.getId() == 4) {
            holder.tvNumber.setVisibility(View.VISIBLE);
            // If building the version text throws, the exception is only printed and the field
            // stays visible with whatever text it held before.
            try {
                holder.tvNumber.setText(mContext.getResources().getString(R.string.current_version_number) + PermissionUtils.getVersionName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other row hides the field explicitly, since a reused row may have been the
            // version row earlier.
            holder.tvNumber.setVisibility(View.GONE);
        }
        // The last row shows the second divider and every other row shows the first; with 10
        // entries, only position 9 uses vBottonTwo.
        if (i == infos.size() - 1) {
            holder.vBottomOne.setVisibility(View.GONE);
            holder.vBottonTwo.setVisibility(View.VISIBLE);
        } else {

            holder.vBottomOne.setVisibility(View.VISIBLE);
            holder.vBottonTwo.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a click handler bound to one menu entry, and the switch reads that entry's id at
     * click time. An id with no case, such as 1, makes the click do nothing.
     */
    private View.OnClickListener getOncliClickListener(final MenuInfo menu) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (menu.getId()) {
                    case 3:// 修改资料
                        // Entries 3, 2, 5, 9 and 10 start their screen only when
                        // isAlreadyLogined() returns true; otherwise this listener starts nothing.
                        if (((MainActivity) mContext).isAlreadyLogined()) {
                            ActivityUtil.toIntentActivity(mContext, UserPerfectInformationActivity.class);
                        }
                        break;
                    case 4:
                        // Unlike the login-gated cases, this branch checks the Context type before
                        // casting, then calls checkVersionUpdate(true) on the activity's
                        // mSystemDao.
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).mSystemDao.checkVersionUpdate(true);
                        }
                        break;
                    case 2:// 肤质测试

                        if (((MainActivity) mContext).isAlreadyLogined()) {
                            ActivityUtil.toIntentActivity(mContext, SkinTestActivity.class);
                        }
                        break;
                    case 5:// 立即购买
                        if (((MainActivity) mContext).isAlreadyLogined()) {

                            Intent mallIntent = new Intent(mContext, MushuShopActivity.class);
                            mContext.startActivity(mallIntent);
                        }
                        break;
                    case 7://关于
                        Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                        mContext.startActivity(aboutIntent);
                        break;
                    case 6:// 帮助
                        ActivityUtil.toIntentActivity(mContext, SkinTwoHelpActivity.class);
                        break;
                    case 8:
                        Intent upIntent = new Intent(mContext, ContactWeActivity.class);
                        mContext.startActivity(upIntent);
                        break;
                    case 11:// 应用推荐
                        ActivityUtil.toIntentActivity(mContext, AppRecommendActivity.class);
                        break;
                    case 9:// 功效排行
                        if (((MainActivity) mContext).isAlreadyLogined()) {
                            Intent rankIntent = new Intent(mContext, CosmeticsRankingActivity.class);
                            mContext.startActivity(rankIntent);
                        }
                        break;
                    case 10:// 扫描化妆品
                        if (((MainActivity) mContext).isAlreadyLogined()) {
                            Intent scanIntent = new Intent(mContext, CosmeticsAddByScanActivity.class);
                            // The scan screen receives cometype = 1 as an extra.
                            scanIntent.putExtra("cometype", 1);
                            mContext.startActivity(scanIntent);
                        }
                        break;
                }
            }
        };
        return listener;
    }


    /**
     * Child view references cached for one inflated row and carried in that row's tag.
     */
    class ViewHolder {
        public ImageView mImage;
        public TextView mText;
        public TextView tvNumber;
        public View vBottomOne;
        public View vBottonTwo;
        public MaterialRippleLayout materialLayout;
    }
}
