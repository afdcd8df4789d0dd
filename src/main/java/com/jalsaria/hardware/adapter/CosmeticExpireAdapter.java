/*
 * Binds expiring cosmetics into a recycler list, showing brand, product name and a remaining-days
 * label whose colour signals urgency. The day count comes back from DateUtils.daysUntil as text.
 * It is parsed again for each colour test and for the label choice.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.RecomendCosmetic;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;

/**
 * 过期化妆品
 */
public class CosmeticExpireAdapter  extends BaseRecyclerAdapter {

    private Context context;

    public CosmeticExpireAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.adapter_steam_cosmetic};
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        RecomendCosmetic.CosmeticInfo info = (RecomendCosmetic.CosmeticInfo) getItem(position);
        TextView brandName = (TextView) holder.getView(R.id.child_brand);
        TextView productName = (TextView) holder.getView(R.id.child_name);
        TextView childTime = (TextView) holder.getView(R.id.child_time);

        brandName.setText(info.getBrand_name());
        productName.setText(info.getProduct_name());

        // Every decision below works on the parsed number of this text, and a value that parses to
        // 0 or below is treated as already expired.
        String timeStr = DateUtils.daysUntil(info.getExpire_time());
        // The colour bands are checked in order: 1 to 89 days is red, 91 to 269 is orange, zero or
        // negative is red, and the rest fall to gray. For example 30 days is red, 120 is orange
        // and 300 is gray.
        if (CommonUtils.parseIntegerOrZero(timeStr) < 90
                && CommonUtils.parseIntegerOrZero(timeStr) > 0) {
            childTime.setTextColor(context.getResources().getColor(
                    R.color.red_text)); // 设置颜色红
        } else if (90 < CommonUtils.parseIntegerOrZero(timeStr)
                && CommonUtils.parseIntegerOrZero(timeStr) < 270) {
            childTime.setTextColor(0xFFFF8610);
        } else if (CommonUtils.parseIntegerOrZero(timeStr) <= 0) {
            childTime.setTextColor(context.getResources().getColor(
                    R.color.red_text)); // 设置颜色红
        } else {
            childTime.setTextColor(context.getResources().getColor(
                    R.color.gray_shen_text)); // 设置颜色灰色
        }
        // Non-positive counts show the expired string; otherwise the label is the number followed
        // by the days suffix, for example "45" plus the suffix.
        if (CommonUtils.parseIntegerOrZero(timeStr) <= 0) {
            childTime.setText(context.getResources().getString(R.string.had_over));
        } else {
            childTime.setText(timeStr + context.getResources().getString(R.string.days_over));
        }
    }

}
