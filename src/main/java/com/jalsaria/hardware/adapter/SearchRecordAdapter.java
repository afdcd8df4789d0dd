/*
 * Lists past search strings and re-runs a tapped one by opening CosmeticSearchResultActivity with
 * it as the "search_key" extra. Rows come from adapter_cosmetic_search_record and are recycled
 * through a ViewHolder tag. Each bind sets the text and a new click listener that captures that
 * row's string.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticSearchResultActivity;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {
	private Context context;
	private List<String> records;

	public SearchRecordAdapter(Context context, List<String> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// records must not be null, because size is called on it directly.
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

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_cosmetic_search_record, null);

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_search_name);
			viewHolder.nameView.setTypeface(UIApplication.typeface);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String record = records.get(position);
		viewHolder.nameView.setText(record);

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the results screen starts, the current activity is finished. That requires
				// context to be an Activity; any other Context makes the cast throw
				// ClassCastException.
				Intent intent = new Intent(context, CosmeticSearchResultActivity.class);
				intent.putExtra("search_key", record);
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
	}

}
