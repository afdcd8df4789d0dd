/*
 * Fills a popup's list with one text row per ColorInfo, showing its color name in the app
 * typeface. setItemTextSize supplies an optional pixel size, which is converted to sp and applied,
 * with centred gravity, only when a row is first inflated. It must therefore be called before the
 * rows are first drawn. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.util.DisplayUtil;

import java.util.List;

/**
 * pupupwindow的adapter
 */
public class MenuPopubAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 数据源
     */
    private List<ColorInfo> mListInfo;

    /**
     * 构造方法
     */
    public MenuPopubAdapter(Context mContext, List<ColorInfo> mListInfo) {
        this.mContext = mContext;
        this.mListInfo = mListInfo;
    }

    // 文字大小
    private int pixel;

    /**
     * Zero, the default, keeps the text size and gravity set by the layout.
     */
    public void setItemTextSize(int pixel) {
        this.pixel = pixel;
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

        // The position is returned as the id.
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetic_category, null);
            holder.nameTv = (TextView) view.findViewById(R.id.textView1);

            // 设置字体样式
            holder.nameTv.setTypeface(UIApplication.typeface);

            // Applied only at inflation, so a later size change does not reach recycled rows.
            // px2sp is used because the one-argument setTextSize takes sp units.
            if (pixel!=0){
                holder.nameTv.setTextSize(DisplayUtil.px2sp(mContext, pixel));
                holder.nameTv.setGravity(Gravity.CENTER);
            }

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The text is set on every bind because recycled rows still hold the previous item's name.
        holder.nameTv.setText(mListInfo.get(position).getColor_name());
        return view;
    }

    private class ViewHolder {

        TextView nameTv;

    }

}
