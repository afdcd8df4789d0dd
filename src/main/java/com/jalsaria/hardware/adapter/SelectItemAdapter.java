/*
 * Shows each string of the given list in a single title view, reusing rows through a holder stored
 * on the row's tag.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;

	public SelectItemAdapter(Context context, List<String> items) {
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
	 * Runs once for each newly inflated row. Later getView calls read this holder back from the
	 * tag when the row is recycled, so the lookup is not repeated.
	 */
	private void initViews(ViewHolder holder, View convertView) {
		holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
		convertView.setTag(holder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_item, null);
			initViews(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call sets the text, so a recycled row never keeps the string from its earlier
		// position.
		holder.titleView.setText(items.get(position));
		return convertView;
	}

	static final class ViewHolder {
		TextView titleView;
	}

}
