/*
 * A ListView adapter for the cosmetic spending breakdown. Each item is a list of strings that
 * getView turns into a row showing a name, a one-decimal percentage, a yuan amount and a 0–100
 * progress bar whose drawable depends on the category id. New rows are inflated, their "main"
 * group is passed to ViewGroupUtils.attachToActivity with the context cast to Activity, and their
 * views are cached in a tag holder. bindItem then fills them on every call, whether the row is new
 * or recycled.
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
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 化妆品消费分析 Adapter
 */
public class CosmeticAnalyseAdapter extends BaseAdapter {

    private Context context;
    private List<List<String>> items;

    public CosmeticAnalyseAdapter(Context context, List<List<String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once and stores the holder as the view's tag, which the recycled
     * branch of getView reads back.
     */
    private void initViews(CosmeticViewHolder holder, View itemView) {
        holder.nameView = (TextView) itemView.findViewById(R.id.type_name);
        holder.percentView = (TextView) itemView.findViewById(R.id.type_percent);
        holder.moneyView = (TextView) itemView.findViewById(R.id.type_money);
        holder.progressBar = (ProgressBar) itemView.findViewById(R.id.analyze_bar);
        // A maximum of 100 lets the progress be the rounded whole percent.
        holder.progressBar.setMax(100);
        itemView.setTag(holder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CosmeticViewHolder holder;
        if (convertView == null) {
            holder = new CosmeticViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cosmetic_analyze_item, null);
            ViewGroup viewGroup = (ViewGroup) convertView.findViewById(R.id.main);
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            ViewGroupUtils.attachToActivity(viewGroup, (Activity) context);
            initViews(holder, convertView);
        } else {
            holder = (CosmeticViewHolder) convertView.getTag();
        }

        bindItem(items.get(position), holder);
        return convertView;
    }

    // item: [0] category id, [1] name, [2] ratio (0..1), [3] money
    private void bindItem(List<String> item, CosmeticViewHolder holder) {
        holder.nameView.setText(item.get(1));
        LogUtils.log("devtag2", "百分比: " + item.get(2));
        // The ratio is scaled to a percent and formatted to one decimal, so "0.125" gives "12.5"
        // before normalizeDecimal and the "%" sign; a non-numeric ratio throws
        // NumberFormatException.
        holder.percentView.setText(CommonUtils.normalizeDecimal(new DecimalFormat("0.0").format(Double.parseDouble(item.get(2)) * 100)) + "%");
        holder.moneyView.setText("￥" + item.get(3));
        // Rounds to the nearest whole percent, so "0.29" gives 29 as the text shows 29.0.
        holder.progressBar.setProgress((int) Math.round(Double.parseDouble(item.get(2)) * 100));
        // Integer.parseInt throws on a non-numeric id; ids 10, 20, 30, 40 and 50 each pick a bar
        // drawable, and any other id keeps the drawable the recycled bar already had.
        int cat_id = Integer.parseInt(item.get(0));
        switch (cat_id) {
            case 10:
                Drawable drawable = context.getResources().getDrawable(R.drawable.analyze_bar_bg_caizhuang);
                holder.progressBar.setProgressDrawable(drawable);
                break;
            case 20:
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.analyze_bar_bg_hufu);
                holder.progressBar.setProgressDrawable(drawable1);
                break;
            case 30:
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.analyze_bar_bg_xihu);
                holder.progressBar.setProgressDrawable(drawable2);
                break;
            case 40:
                Drawable drawable3 = context.getResources().getDrawable(R.drawable.analyze_bar_bg_shenti);
                holder.progressBar.setProgressDrawable(drawable3);
                break;
            case 50:
                Drawable drawable4 = context.getResources().getDrawable(R.drawable.analyze_bar_bg_qita);
                holder.progressBar.setProgressDrawable(drawable4);
                break;
        }
    }

    /**
     * Static because it only holds view references and needs nothing from the adapter.
     */
    static class CosmeticViewHolder  {
        TextView nameView;
        TextView percentView;
        TextView moneyView;
        ProgressBar progressBar;
    }
}
