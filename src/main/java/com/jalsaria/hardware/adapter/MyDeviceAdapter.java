/*
 * Binds a list of MydeviceEntiy items to rows that show a name, a description and an icon loaded
 * through GlideManager. Rows are recycled through a ViewHolder stored as the view tag, so view
 * lookups and the typeface setup run only on first inflation. Every bind attaches a click listener
 * for that row's item. The listener opens MushuShopActivity with the item's url when the hosting
 * MainActivity reports a login, and otherwise does nothing.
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

import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.MydeviceEntiy;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

/**
 * Clicks only work when the adapter's context is a MainActivity, because the click handler casts
 * the context to that type.
 */
public class MyDeviceAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 数据源
     */
    private List<MydeviceEntiy> mListInfo;

    /**
     * 构造方法
     */
    public MyDeviceAdapter(Context mContext, List<MydeviceEntiy> mListInfo) {
        this.mContext = mContext;
        // The list is stored by reference, so items the caller adds appear once the adapter is
        // notified.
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

        // The position is returned as the id, so ids change when items are inserted or removed.
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout parameters from the layout are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_device, null);
            holder.tvBrand = ViewFinder.findViewById(view, R.id.tv_cosmetic_brand);
            holder.tvProduct = ViewFinder.findViewById(view, R.id.tv_cosmetic_product);
            holder.ivCosmeticIcon = ViewFinder.findViewById(view, R.id.iv_cosmetic_icon);
            // 设置字体样式
            holder.tvBrand.setTypeface(UIApplication.typeface);
            holder.tvProduct.setTypeface(UIApplication.typeface);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MydeviceEntiy info = mListInfo.get(position);

        holder.tvBrand.setText(info.getName());
        holder.tvProduct.setText(info.getDesc());


        // An empty string is passed when the item has no picture, so the loader is called for
        // every row, recycled ones included.
        String mUrl = "";
        // 判断icon地址是否为空
        if (!TextUtils.isEmpty(info.getPicture())) mUrl = info.getPicture();
        GlideManager.getInstance().loadUrl(mContext, mUrl, holder.ivCosmeticIcon);
        // The listener is replaced on every bind so it refers to this position's item, not the one
        // the recycled row showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no login is reported, the tap is ignored.
                MainActivity activity = (MainActivity) mContext;
                if (activity.isAlreadyLogined()) {
                    Intent intent = new Intent(mContext, MushuShopActivity.class);
                    intent.putExtra("url", info.getUrl());
                    mContext.startActivity(intent);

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
        TextView tvBrand;
        // 产品描述
        TextView tvProduct;
    }
}
