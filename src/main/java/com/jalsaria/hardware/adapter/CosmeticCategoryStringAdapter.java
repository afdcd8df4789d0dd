/*
 * Uses the same row layout and recycling scheme as the category adapter, but is backed by plain
 * strings that are shown unchanged. A row is inflated from adapter_cosmetic_category only when no
 * recycled view is offered. The ViewHolder tag lets later calls skip findViewById and just set the
 * text.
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
import com.jalsaria.hardware.util.DisplayUtils;

import java.util.List;

public class CosmeticCategoryStringAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private int textSize;

	public CosmeticCategoryStringAdapter(Context context,
			List<String> items) {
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
		// The id is the position, so ids shift whenever items are inserted into or removed from
		// the backing list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflating with a null parent, which the InflateParams suppression acknowledges,
			// means the layout root's own layout parameters are not resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_cosmetic_category, null);

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.nameView.setTypeface(UIApplication.typeface);
			if(this.textSize != 0){
				viewHolder.nameView.setTextSize(DisplayUtils.pxToSp(context, this.textSize));
				viewHolder.nameView.setGravity(Gravity.LEFT);
			}
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(items.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
	}

}
