/*
 * Drives a gallery of spray histogram bars, one per time slot, each scaled from raw spray totals.
 * The caller fills the raw list and then calls notifyDataSetChanged(size), which drops cached
 * views, picks the matching label array and rebuilds the scaled list. getCount and getItem read
 * only the scaled list, so nothing shows until that call. getView keeps one view per position in a
 * map instead of recycling convertView. It colours each bar and label by whether its position
 * matches setSelectPosition, and sets labels to a seventh of the screen width when the hosting
 * SprayerRecordActivity reports date index 1.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.spray.SprayerRecordActivity;
import com.jalsaria.hardware.view.SprayHistogramView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喷雾记录页面的Gallery
 */
public class SpeedControllGalleryAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 用来存放原始数据
     */
    private List<Double> mSprayDatas;

    /**
     * 用来存放处理之后的数据
     */
    private List<Double> mSprayDatasProport=new ArrayList<>();
    /**
     * 标记当前item
     */
    private int selectPosition;
    /**
     * Holds views keyed by position. Because convertView is ignored, each position keeps its own
     * view until notifyDataSetChanged(int) clears the map.
     */
    private Map<Integer, View> convertViewMap = new HashMap<>();
    /**
     * 时间数组
     * */
    private String[] tiemArray;

    public SpeedControllGalleryAdapter(Context mContext, List<Double> mSprayDatas) {
        this.mContext = mContext;
        this.mSprayDatas = mSprayDatas;
        // A size of 24 falls through to hour_array in setTiemArray, so hour labels are loaded by
        // default.
        setTiemArray(24);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached view is only ever reused for its own position, so the holder read from its tag
        // always belongs to this slot.
        View ConvertView = convertViewMap.get(position);
        ViewHolder viewHolder;
        if (ConvertView == null) {
            viewHolder = new ViewHolder();
            ConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_spray_histogram, null);
            convertViewMap.put(position, ConvertView);
            viewHolder.sprayHistogramView = (SprayHistogramView) ConvertView.findViewById(R.id.histogram_spray);
            viewHolder.mDate = (TextView) ConvertView.findViewById(R.id.tv_date_histogram_spray);
            ConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) ConvertView.getTag();
        }
        Double sprayData=getItem(position);
        //dateIndex为1时每格宽度设置为屏幕宽度的1/7
        if(mContext instanceof SprayerRecordActivity){
            // Only the width is changed, and only when the host activity reports index 1; any
            // other host or index leaves the layout's width.
            int index=((SprayerRecordActivity) mContext).getDateIndex();
            if(index==1){
                ViewGroup.LayoutParams params = viewHolder.mDate.getLayoutParams();
                // 设置新的宽度
                params.width = UIApplication.screenWidth /7;
                // 将设置好的LayoutParams应用到TextView上
                viewHolder.mDate.setLayoutParams(params);
            }
        }
        // Labels are indexed by position, so the chosen array must have at least as many entries
        // as the scaled list.
        viewHolder.mDate.setText(tiemArray[position]);
        viewHolder.sprayHistogramView.setOrientation(1);
        viewHolder.sprayHistogramView.setAnim(true);
        //判断如果当前数据为0 就设置为0.2
        if (sprayData == 0) {
            // A zero slot is still drawn at 0.2 so the bar stays visible. Its bar colour is
            // red_bg_60 whether or not it is selected, and only the label colour marks selection.
            viewHolder.sprayHistogramView.setProgress(0.2);
            if (selectPosition == position) {
                viewHolder.mDate.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.sprayHistogramView.setHistogramBackgroundColor(mContext.getResources().getColor(R.color.red_bg_60));
            } else {
                viewHolder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_60));
                viewHolder.sprayHistogramView.setHistogramBackgroundColor(mContext.getResources().getColor(R.color.red_bg_60));
            }
        } else {
            // Non-zero slots use their scaled value; selection shows as full white against
            // white_60 for the rest.
            viewHolder.sprayHistogramView.setProgress(sprayData);
            //判断是否选中
            if (selectPosition == position) {
                viewHolder.mDate.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.sprayHistogramView.setHistogramBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                viewHolder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_60));
                viewHolder.sprayHistogramView.setHistogramBackgroundColor(mContext.getResources().getColor(R.color.white_60));
            }
        }
        return ConvertView;
    }

    @Override
    public int getCount() {
        return mSprayDatasProport.size();
    }

    @Override
    public Double getItem(int position) {
        return mSprayDatasProport.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids do not tell items apart.
        return 0;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    /**
     * Order matters. Cached views are dropped before the base notify so every position is rebuilt,
     * and the labels and scaled data are ready before the views redraw. size only selects the
     * label array.
     */
    public void notifyDataSetChanged(int size) {
        convertViewMap.clear();
        setTiemArray(size);
        setSprayDataProportion();
        super.notifyDataSetChanged();
    }

    private void setSprayDataProportion() {
        // Collections.max throws on an empty list, so the raw list needs at least one value before
        // this runs.
        Double max = Collections.max(mSprayDatas);
        mSprayDatasProport.clear();
        if (max != 0) {
            for (int i = 0; i < mSprayDatas.size(); i++) {
                Double aDouble = mSprayDatas.get(i);
                // Values strictly between 0 and max become their ratio, rounded half-up to one
                // decimal, plus 0.2, capped at 1. With max 10, a value of 3 gives 0.3 + 0.2 = 0.5,
                // and a value of 8 gives 0.8 + 0.2 = 1.0.
                if (aDouble > 0 && aDouble < max) {
                    BigDecimal bigDecimal = new BigDecimal(aDouble / max);
                    //保留1位小数
                    bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                    // The BigDecimal is built from the double quotient, so the rounding works on
                    // that double's exact binary value.
                    mSprayDatasProport.add(Math.min(bigDecimal.doubleValue()+0.2, 1));
                }else if (aDouble != 0&&aDouble.doubleValue() == max.doubleValue()){
                    //最大值取1 不加0.2
                    mSprayDatasProport.add((double) 1);
                } else if (aDouble == 0){
                    // Zeros stay 0, and getView later draws them at the 0.2 floor.
                    mSprayDatasProport.add((double) 0);
                } else {
                    // Remaining values, such as negatives below a positive max, also become 0.
                    mSprayDatasProport.add((double) 0);
                }
            }
        } else {
            // When the maximum is 0, the raw values are copied unscaled.
            mSprayDatasProport.addAll(mSprayDatas);
        }
    }

    /**
     * 根据数据长度选择时间数组
     * */
    public void setTiemArray(int size) {
        // The array is reloaded only when none is held or its length differs from size: more than
        // 24 selects day_array, exactly 7 selects week_array, and anything else selects
        // hour_array. If the loaded length never equals size, the reload repeats on every call.
        if(tiemArray==null||tiemArray.length!=size){
            if (size > 24) {
                tiemArray = mContext.getResources().getStringArray(R.array.day_array);
            } else if (size == 7) {
                tiemArray = mContext.getResources().getStringArray(R.array.week_array);
            } else {
                tiemArray = mContext.getResources().getStringArray(R.array.hour_array);
            }
        }


    }

    private static class ViewHolder {
        /**
         * 日期
         */
        private TextView mDate;
        /**
         * 柱状图
         */
        private SprayHistogramView sprayHistogramView;

    }
}
