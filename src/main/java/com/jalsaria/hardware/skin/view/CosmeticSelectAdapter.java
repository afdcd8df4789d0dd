/*
 * Binds each cosmetic product row to its brand, name and remaining shelf life, coloring the
 * shelf-life text by how many days are left. Tapping a row opens either a skin test screen or a
 * skin experience screen for that product. The target screen and the type sent along with it are
 * fixed when the adapter is built.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.skin.experience.SkinExperienceActivity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;

/**
 * 美妆选择产品  Adapter
 */
public class CosmeticSelectAdapter extends BaseRecyclerAdapter {
    private Context context;//上下文
    private int type;//类型
    /**
     * Picks the click target: true opens SkinExperienceActivity, false opens SkinTestActivity.
     */
    private boolean experienceMode;//是否跳转至体验页面

    public CosmeticSelectAdapter(Context context, int type, boolean experienceMode) {
        this.context = context;
        this.type = type;
        this.experienceMode = experienceMode;
    }

    @Override
    public int[] getLayoutIds() {
        // Returns a single layout, so every row uses the same view type.
        return new int[] {R.layout.adapter_skin_cosmetic_select};
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, int position) {
        final CosmeticsPruductsEntity product = (CosmeticsPruductsEntity) getItem(position);
        TextView brand = (TextView) viewHolder.getView(R.id.tv_brand_name);//品牌
        TextView name = (TextView) viewHolder.getView(R.id.tv_product_name);//名称
        TextView valid = (TextView) viewHolder.getView(R.id.tv_time);//有效期

        brand.setText(product.getBrand_name());
        name.setText(product.getProduct_name());
        // daysUntil gives the day count as text; it is parsed again for each comparison below and
        // shown as is when positive. Color bands: 1–89 days red, zero or negative red, 91–269
        // orange, anything else gray, so 30 is red, 120 orange and 400 gray; exactly 90 and
        // exactly 270 match neither range test and fall to gray.
        String timeRange = DateUtils.daysUntil(product.getExpire_time());
        //改变字体颜色
        if(CommonUtils.parseIntegerOrZero(timeRange) < 90 && CommonUtils.parseIntegerOrZero(timeRange) > 0){
            valid.setTextColor(context.getResources().getColor(R.color.red_text));
        }else if(90 < CommonUtils.parseIntegerOrZero(timeRange) && CommonUtils.parseIntegerOrZero(timeRange) < 270){
            valid.setTextColor(0xFFFF8610);
        }else if(CommonUtils.parseIntegerOrZero(timeRange) <= 0) {
            valid.setTextColor(context.getResources().getColor(R.color.red_text));
        }else {
            valid.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
        }

        // Zero days counts as expired, so the label switches from the count plus the days suffix
        // to the expired string at 0, not below it.
        if (CommonUtils.parseIntegerOrZero(timeRange) <= 0){//已过期
            valid.setText(context.getResources().getString(R.string.had_over));//已过期
        }else{
            valid.setText(timeRange + context.getResources().getString(R.string.days_over));//剩余
        }

        viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product is captured as final so each row's listener sends its own item, and
                // experienceMode is read when the click happens.
                Class<?> target = experienceMode ? SkinExperienceActivity.class : SkinTestActivity.class;
                Intent intent = new Intent(context, target);
                intent.putExtra("type", type);
                intent.putExtra("cosmetic_info", product);
                context.startActivity(intent);//跳转至相对应 Activity
            }
        });
    }
}
