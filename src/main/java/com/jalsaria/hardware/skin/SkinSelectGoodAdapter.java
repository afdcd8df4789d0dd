/*
 * Shows one category's products as rows of product name and brand name and lets the user pick at
 * most one. The list belongs to the activity, which refills it in place and then calls
 * notifyDataSetChanged. The selection lives in UIApplication.mSkinSelectGoods, keyed by cosmetic
 * id, and the activity reads that map before moving on. The activity sets selectTopId, but here it
 * is only read for logging.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.util.LogUtil;

import java.util.List;

/**
 * Overview :选择化妆品列表的adapter
 */
public class SkinSelectGoodAdapter extends BaseAdapter {

    private Context context;

    private List<CosmeticsPruductsEntity> gls;// 数据源
    /**
     * Starts at 10, the id of the first tab.
     */
    private int selectTopId = 10;// 当前选中的top tab的id

    public int getSelectTopId() {
        return selectTopId;
    }

    public void setSelectTopId(int selectTopId) {
        this.selectTopId = selectTopId;
    }

    public SkinSelectGoodAdapter(Context context, List<CosmeticsPruductsEntity> gls) {
        this.context = context;
        this.gls = gls;
    }

    public void setTag(int position, String mTagString) {
        System.out.println("---设置数据成功---");
    }

    @Override
    public int getCount() {
        return gls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows keep their holder in the view tag, so the lookups and font setup run only
        // when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_select_goods, null);
            holder = new ViewHolder();
            holder.mLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            holder.brandName = (TextView) view.findViewById(R.id.skin_band_name);
            holder.name = (TextView) view.findViewById(R.id.skin_name);
            // 设置字体
            holder.brandName.setTypeface(UIApplication.typeface);
            holder.name.setTypeface(UIApplication.typeface);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CosmeticsPruductsEntity gl = gls.get(position);
        final String tag = gl.getCosmetic_id();
        if (TextUtils.isEmpty(gl.getProduct_name())) {
            holder.name.setText("");
        } else {
            holder.name.setText(gl.getProduct_name());
        }
        holder.brandName.setText(gl.getBrand_name());

        // The background is set on every bind, because a recycled row may still carry another
        // product's highlight.
        if (UIApplication.mSkinSelectGoods.get(gl.getCosmetic_id()) != null) {
            // 如果已经选择 高亮显示
            holder.mLayout.setBackgroundResource(R.drawable.btn_goods_highlighted);
        } else {
            holder.mLayout.setBackgroundResource(R.color.white);
        }

        // The listener needs a final reference, and holder itself is reassigned above, so it is
        // copied here.
        final LinearLayout tempLayout = holder.mLayout;
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("linwb4", "top2 = " + selectTopId);
                // ---------------------判断改appgoods是否已经存在,如果存在就移除，否则添加-------------
                if (UIApplication.mSkinSelectGoods.get(gl.getCosmetic_id()) != null) {
                    tempLayout.setBackgroundResource(R.color.white);
                    UIApplication.mSkinSelectGoods.remove(tag);// 如果已经存在就移除
                } else {
                    UIApplication.mSkinSelectGoods.clear();// 先要清空已存在的数据，保证只能选择一个
                    UIApplication.mSkinSelectGoods.put(tag, gl);
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }

    class ViewHolder {

        LinearLayout mLayout;
        TextView name, brandName;

    }

}
