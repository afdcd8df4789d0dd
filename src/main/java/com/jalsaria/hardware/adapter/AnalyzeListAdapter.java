/*
 * Fills list rows that each show a category name, a percentage, an amount in yuan and a colored
 * progress bar. Every row is a list of strings read by index: 0 is a numeric code that chooses the
 * bar drawable, 1 the name, 2 a fraction where 1 means 100 percent, and 3 the amount text. getView
 * inflates a row once, applies fonts and caches its views in a ViewHolder stored as the view's
 * tag. setDatas then writes one entry into those views on every call, for both recycled and new
 * rows.
 */
package com.jalsaria.hardware.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.Utility;

import java.text.DecimalFormat;
import java.util.List;

public class AnalyzeListAdapter extends BaseAdapter
{
    private List<List<String>> datas;

    private Context context;


    public AnalyzeListAdapter(Context context, List<List<String>> datas)
    {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_analyze_item, null);
            ViewGroup vg = (ViewGroup) convertView.findViewById(R.id.main);
            // The context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            FontManager.changeFonts(vg, (Activity) context);
            initView(holder, convertView);
        }
        else
        {
            // The holder was attached by initView when this view was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        List<String> lists = datas.get(position);
        setDatas(lists, holder);
        return convertView;
    }

    private void initView(ViewHolder holder, View convertView)
    {
        holder.name = (TextView) convertView.findViewById(R.id.type_name);
        holder.percent = (TextView) convertView.findViewById(R.id.type_percent);
        holder.money = (TextView) convertView.findViewById(R.id.type_money);
        holder.mProgressBar = (ProgressBar) convertView
                .findViewById(R.id.analyze_bar);
        // A maximum of 100 lets the fraction multiplied by 100 be used directly as the bar
        // progress.
        holder.mProgressBar.setMax(100);
        convertView.setTag(holder);
    }

    static class ViewHolder
    {
        TextView name;
        TextView percent;
        TextView money;
        ProgressBar mProgressBar;
    }

    private void setDatas(List<String> lists, ViewHolder holder)
    {
        holder.name.setText(lists.get(1));
        LogUtil.i("linwb2", "百分比: " + lists.get(2));
        // Element 2 must parse as a double, or a NumberFormatException is thrown; 0.256 is
        // formatted as 25.6 before splitPercent, and a percent sign is appended to its result.
        DecimalFormat df = new DecimalFormat("0.0");
        String per = Utility.splitPercent(
                String.valueOf(df.format(Double.parseDouble(lists.get(2)) * 100)))
                + "%";
        holder.percent.setText(per);
        // The amount is shown exactly as given, with only the yuan sign in front.
        String money = "￥" + lists.get(3);
        holder.money.setText(money);
        // Rounds to the nearest whole percent: 0.256 gives 26, and 0.29 * 100 is
        // 28.999999999999996, so it gives 29 as the text shows 29.0.
        holder.mProgressBar
                .setProgress((int) Math.round(Double.parseDouble(lists.get(2)) * 100));
        // Codes other than 10, 20, 30, 40 and 50 set no drawable, so a recycled row keeps the one
        // set for an earlier entry.
        switch (Integer.parseInt(lists.get(0)))
        {
            case 10:
                Drawable drawable1 = context.getResources().getDrawable(
                        R.drawable.analyze_bar_bg_caizhuang);
                holder.mProgressBar.setProgressDrawable(drawable1);
                break;
            case 20:
                Drawable drawable2 = context.getResources().getDrawable(
                        R.drawable.analyze_bar_bg_hufu);
                holder.mProgressBar.setProgressDrawable(drawable2);
                break;
            case 30:
                Drawable drawable3 = context.getResources().getDrawable(
                        R.drawable.analyze_bar_bg_xihu);
                holder.mProgressBar.setProgressDrawable(drawable3);
                break;
            case 40:
                Drawable drawable4 = context.getResources().getDrawable(
                        R.drawable.analyze_bar_bg_shenti);
                holder.mProgressBar.setProgressDrawable(drawable4);
                break;
            case 50:
                Drawable drawable5 = context.getResources().getDrawable(
                        R.drawable.analyze_bar_bg_qita);
                holder.mProgressBar.setProgressDrawable(drawable5);
                break;
        }
    }
}
