/*
 * Lists product review records, one row per SkinReviewRecordInfo, showing the product name, the
 * signed average change and two horizontal bars sized from the record's values. Each row opens
 * SkinReviewRecordDetailsActivity with the record's product and cosmetic identifiers, and passes
 * along fromExperience, which must be set beforehand. The list given to the constructor is held by
 * reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.jalsaria.hardware.skin.view;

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

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;
import com.jalsaria.hardware.skin.SkinReviewRecordDetailsActivity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ScaleDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤测试产品使用前后测试数据
 */
public class SkinReviewRecordAdapter extends BaseAdapter{

    private List<SkinReviewRecordInfo> records;
    private Context context;
    private boolean fromExperience;
    public void setFromExperience(boolean fromExperience) {
        this.fromExperience = fromExperience;
    }

    /**
     * A null list is replaced with an empty one so getCount and getView never deal with null.
     */
    public SkinReviewRecordAdapter(Context context, List<SkinReviewRecordInfo> records) {
        this.context = context;
        if (records == null) {
            this.records = new ArrayList<SkinReviewRecordInfo>();
        } else {
            this.records = records;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder = null;
        if (convertView == null) {
            holder = new ReviewViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_skin_review_record, null);
            holder.minMarker = convertView.findViewById(R.id.min_moisture);
            holder.diffMarker = convertView.findViewById(R.id.diff_moisture);
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.diffValue = (TextView) convertView.findViewById(R.id.diff_value);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.iv_tem_tips);
            holder.productName.setTypeface(UIApplication.typeface);
            holder.diffValue.setTypeface(UIApplication.typeface);
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }
        final SkinReviewRecordInfo record = records.get(position);
        double before = CommonUtils.parseDoubleOrZero(record.getAvg_before());
        double after = CommonUtils.parseDoubleOrZero(record.getAvg_after());
        double old = CommonUtils.parseDoubleOrZero(record.getAvg_diff());

        // Only strictly positive changes get a leading plus; zero and negative values are shown
        // with no added sign.
        if (old > 0) {
            holder.diffValue.setText("+" + ScaleDataParser.roundToOneDecimal(old) + "%");
        } else {
            holder.diffValue.setText(ScaleDataParser.roundToOneDecimal(old) + "%");
        }
        holder.productName.setText(record.getZp_name());
        // The difference bar's length follows the absolute value of avg_diff, so gains and losses
        // of equal size draw equal bars.
        setViewWidth(holder.diffMarker, computeBarWidth(record.getAvg_diff()));
        // The min marker takes the smaller of the two averages; when they are equal the after
        // value is used.
        if (after > before) {
            setViewWidth(holder.minMarker, computeBarWidth(record.getAvg_before()));
        } else {
            setViewWidth(holder.minMarker, computeBarWidth(record.getAvg_after()));
        }
        if (TextUtils.isEmpty(record.getT_tip())) {
            holder.tipIcon.setVisibility(View.GONE);
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

        // The record is captured per bind, so a recycled row opens the details of the record it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkinReviewRecordDetailsActivity.class);
                intent.putExtra("product_id", record.getZp_id());
                intent.putExtra("cosmetics_id", record.getCosmetic_id());
                intent.putExtra("cosmetics_name", record.getZp_name());
                intent.putExtra("come_experitence",fromExperience);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Converts a percentage string to a bar width of four dp per percentage point of its absolute
     * value, then to pixels: "-25" gives 25*400/100 = 100 dp. A null or empty string returns 0
     * without conversion, and a value that parses to zero gives dpToPx of 0.
     */
    private int computeBarWidth(String valueStr) {
        int barWidth = 0;
        if (!TextUtils.isEmpty(valueStr)) {
            double value = Math.abs(CommonUtils.parseDoubleOrZero(valueStr));
            if (value > 0) {
                barWidth = (int)(value*400/100);
            }
            return DisplayUtils.dpToPx(context, barWidth);
        }
        return barWidth;
    }

    /**
     * Edits the view's existing layout params in place and reassigns them so the new width
     * triggers a relayout.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    private class ReviewViewHolder {
        View minMarker;
        View diffMarker;
        TextView productName;
        TextView diffValue;
        ImageView tipIcon;
    }
}
