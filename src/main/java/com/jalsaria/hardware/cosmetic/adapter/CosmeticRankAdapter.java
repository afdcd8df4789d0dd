/*
 * Binds rows of the spending ranking: medal images for the top three and a numeric rank otherwise,
 * the nickname, the total in yuan, a highlight on the current user's row, and a device view on the
 * 10th row when the current user is outside the top ten. setCurrentUser has to run before rows are
 * rebound, as CosmeticsRankingActivity does before notifyDataSetChanged.
 */
package com.jalsaria.hardware.cosmetic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.CommonUtils;

public class CosmeticRankAdapter extends BaseRecyclerAdapter {
    /**
     * 0 means the current user was not found in the list.
     */
    private int currentRank = 0;
    private Context context;
    private String currentUid;

    public CosmeticRankAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.adapter_cosmetic_rank};
    }

    public void setCurrentUser(int currentRank, String currentUid) {
        this.currentRank = currentRank;
        this.currentUid = currentUid;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        CosmeticsRankingEntity item = (CosmeticsRankingEntity) getItem(position);
        ImageView rankNumberImage = (ImageView) holder.findView(R.id.rank_number_image);
        ImageView userHead = (ImageView) holder.findView(R.id.user_head);
        TextView userName = (TextView) holder.findView(R.id.user_name);
        TextView rankNumber = (TextView) holder.findView(R.id.rank_number);
        TextView money = (TextView) holder.findView(R.id.money);
        LinearLayout deviceView = (LinearLayout) holder.findView(R.id.device_view);
        LinearLayout rankLayout = (LinearLayout) holder.findView(R.id.ll_cosmetic_rank);
        // Views are looked up before the null check, so a null item leaves the row with its
        // previous content.
        if (item == null)
            return;
        ImageLoader.getInstance().loadCircleUrl(context, CommonUtils.appendImageSuffix(item.getAvatar(), "!appsharesmall"), userHead);
        // Each branch sets both visibilities because holders are recycled; ranks 1 to 3 show a
        // medal and hide the number.
        if (item.getRank() == 1) {
            rankNumberImage.setImageResource(R.drawable.icon_no1);
            rankNumberImage.setVisibility(View.VISIBLE);
            rankNumber.setVisibility(View.GONE);
        }else if (item.getRank() == 2) {
            rankNumberImage.setImageResource(R.drawable.icon_no2);
            rankNumberImage.setVisibility(View.VISIBLE);
            rankNumber.setVisibility(View.GONE);
        }else if (item.getRank() == 3) {
            rankNumberImage.setImageResource(R.drawable.icon_no3);
            rankNumberImage.setVisibility(View.VISIBLE);
            rankNumber.setVisibility(View.GONE);
        } else {
            rankNumberImage.setVisibility(View.GONE);
            rankNumber.setVisibility(View.VISIBLE);
        }
        userName.setText(item.getNickname());
        rankNumber.setText(item.getRank() + "");
        // A total of 120 shows as "120元".
        money.setText(item.getTotal() + "元");
        // Both branches set the background and all three colors so a recycled highlighted row is
        // reset. A null currentUid never matches.
        if (item.getUid().equals(currentUid)) {
            rankLayout.setBackgroundColor(0xFFEEEEEE);
            userName.setTextColor(context.getResources().getColor(R.color.red_text));
            rankNumber.setTextColor(context.getResources().getColor(R.color.red_text));
            money.setTextColor(context.getResources().getColor(R.color.red_text));
        } else {
            rankLayout.setBackgroundColor(0xFFFFFFFF);
            userName.setTextColor(0xFF000000);
            rankNumber.setTextColor(0xFF000000);
            money.setTextColor(0xFF000000);
        }
        // Shown only on the rank-10 row, only when the user ranks above 10 (0, not found, does not
        // count), and only for type "1"; e.g. currentRank 15 and a type "1" tenth row shows it.
        if (item.getRank() == 10&&currentRank>10&&item.getType().equals("1")) {
            deviceView.setVisibility(View.VISIBLE);
        } else {
            deviceView.setVisibility(View.GONE);
        }
    }
}
