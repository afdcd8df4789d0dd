/*
 * Supplies rows for a list view from a list of MainPageGuess items and draws them in one of two
 * modes chosen by mType. In mode 1 a row shows brand and product names with no badge, and a tap
 * opens CosmeticSubjectActivity with the product id. In any other mode a row shows a HOT or NEW
 * badge, a price with a currency unit and a name, and a tap opens MushuShopActivity with the item
 * url, but only if the hosting MainActivity reports a login. Rows are recycled through a
 * ViewHolder stored as the view tag, and every bind reloads the icon through GlideManager.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.cosmetic.CosmeticSubjectActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.MainPageGuess;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

/**
 * 首页新品推荐adapter
 */
public class MainCosmeticLikeAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 数据源
     */
    private List<MainPageGuess> mListInfo;

    /**
     * 1:cosmetic接口 其他：商城商品
     */
    private int mType = 0;

    /**
     * Both getView and the click handler read mType when they run, so a change affects rows bound
     * afterwards and clicks made afterwards; rows already on screen keep their old labels until
     * the list is refreshed.
     */
    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * 构造方法
     */
    public MainCosmeticLikeAdapter(Context mContext, List<MainPageGuess> mListInfo) {
        // The list is stored by reference and read directly by getCount and getView, so changes
        // the caller makes show up after the adapter is notified.
        this.mContext = mContext;
        this.mListInfo = mListInfo;
    }

    @Override
    public int getCount() {
        return mListInfo.size();
    }

    @Override
    public Object getItem(int positon) {
        return mListInfo.get(positon);
    }

    @Override
    public long getItemId(int id) {

        // The position is returned as the id, so ids shift when items are inserted or removed.
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied; view lookups and the typeface are done only on this first inflation and are
            // then cached in the holder.
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_main_cosmetic, null);
            holder.tvCosmeticBrand = ViewFinder.findViewById(view, R.id.tv_cosmetic_brand);
            holder.tvCosmeticProduct = ViewFinder.findViewById(view, R.id.tv_cosmetic_product);
            holder.ivCosmeticIcon = ViewFinder.findViewById(view, R.id.iv_cosmetic_icon);
            holder.ivHotNew = ViewFinder.findViewById(view, R.id.iv_hot_new);

            // 设置字体样式
            holder.tvCosmeticBrand.setTypeface(UIApplication.typeface);
            holder.tvCosmeticProduct.setTypeface(UIApplication.typeface);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MainPageGuess info = mListInfo.get(position);
        if (mType == 1) {
            holder.ivHotNew.setVisibility(View.GONE);
            holder.tvCosmeticBrand.setText(info.getBrand_name());
            holder.tvCosmeticProduct.setText(info.getProduct_name());

        } else {
            // 首先判断hot，new
            if (!TextUtils.isEmpty(info.getIs_hot()) && info.getIs_hot().equals("1")) {
                // HOT takes precedence, so an item with both flags set to "1" shows only HOT;
                // text, background and visibility are all set on every bind because a recycled row
                // may still carry the other badge.
                holder.ivHotNew.setText("HOT");
                holder.ivHotNew.setBackgroundResource(R.drawable.mushu_red_180);
                holder.ivHotNew.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(info.getIs_new()) && info.getIs_new().equals("1")) {
                holder.ivHotNew.setText("NEW");
                holder.ivHotNew.setBackgroundResource(R.drawable.mushu_orange_180);
                holder.ivHotNew.setVisibility(View.VISIBLE);
            } else {
                // Hiding is needed here because a recycled row may still show the badge of an
                // earlier item.
                holder.ivHotNew.setVisibility(View.GONE);
            }
            // The price is joined straight onto the add_money_unit string, with nothing in
            // between.
            holder.tvCosmeticProduct.setText(info.getPrice() + mContext.getResources().getString(R.string.add_money_unit));
            holder.tvCosmeticBrand.setText(info.getName());
        }

        // mUrl stays empty when the item has no picture, so loadUrl is still called for every row
        // instead of being skipped.
        String mUrl = "";
        // 判断icon地址是否为空
        if (!TextUtils.isEmpty(info.getPicture())) mUrl = info.getPicture();
        GlideManager.getInstance().loadUrl(mContext, mUrl, holder.ivCosmeticIcon);
        // A new listener is attached on every bind so that it captures this position's item,
        // replacing the one left by the row's previous item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 1) {
                    Intent i = new Intent(mContext, CosmeticSubjectActivity.class);
                    if (info != null) i.putExtra("product_id", info.getProduct_id());
                    mContext.startActivity(i);
                } else {
                    // The cast requires the adapter to have been built with a MainActivity
                    // context. When the user is not logged in, the tap does nothing here.
                    MainActivity activity = (MainActivity) mContext;
                    if (activity.isAlreadyLogined()) {
                        Intent intent = new Intent(mContext, MushuShopActivity.class);
                        intent.putExtra("url", info.getUrl());
                        mContext.startActivity(intent);

                    }


                }

            }
        });
        return view;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {

        // 产品Icon
        ImageView ivCosmeticIcon;
        // 品牌名称
        TextView tvCosmeticBrand;
        // 产品单位
        TextView tvCosmeticProduct;
        // 是否热销
        TextView ivHotNew;
    }

}
