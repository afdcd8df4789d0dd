/*
 * A ListView adapter that shows each recommended app's name and content text in a row and, when
 * the row is tapped, opens the entity's URL through an ACTION_VIEW intent. getView inflates a row
 * only when no recycled view is passed in. It caches the two TextViews in a holder stored as the
 * view's tag, so recycled rows skip the lookups, and it applies the shared UIApplication typeface
 * once at inflation.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.AppRecommendEntity;

import java.util.List;

/**
 * APP推荐Adpater
 */
public class AppRecommendAdapter extends BaseAdapter {

    private Context context;
    private List<AppRecommendEntity> items;

    public AppRecommendAdapter(Context context, List<AppRecommendEntity> items) {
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
        // The id is just the position, so ids change whenever the list is reordered or shrinks.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRecommendViewHolder holder;
        if (convertView == null) {
            holder = new AppRecommendViewHolder();
            // Inflating with a null parent drops the layout_* attributes of the row's root, which
            // is why the lint warning is suppressed.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_app_recommend, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_part_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_app_content);
            holder.nameView.setTypeface(UIApplication.typeface);
            holder.contentView.setTypeface(UIApplication.typeface);
            convertView.setTag(holder);
        } else {
            holder = (AppRecommendViewHolder) convertView.getTag();
        }

        final AppRecommendEntity entity = items.get(position);
        holder.nameView.setText(entity.getName());
        holder.contentView.setText(entity.getContent());

        // The listener is set on every bind, not only at inflation, so a recycled row opens the
        // URL of the entity it now shows rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(entity.getUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    private class AppRecommendViewHolder {
        TextView nameView;
        TextView contentView;
    }

}
