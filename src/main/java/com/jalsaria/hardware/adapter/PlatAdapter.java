/*
 * Shows a fixed set of icon-and-label pairs taken from two parallel arrays, with one row per entry
 * of the image array. Row views are inflated once and then recycled through a holder in the view
 * tag. When a row is created, its root layout is passed to ViewGroupUtils.attachToActivity, with
 * the context cast to Activity.
 */
package com.jalsaria.hardware.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class PlatAdapter extends BaseAdapter {
	
	private Context context;
	private int[] imageResIds;
	private String[] labels;

	public PlatAdapter(Context context, int[] imageResIds, String[] labels) {
		this.context = context;
		this.imageResIds = imageResIds;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		// The count comes from imageResIds alone. labels needs at least as many entries, or
		// getView throws ArrayIndexOutOfBoundsException.
		return imageResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null here and 0 from getItemId, so items can only be reached
		// through the arrays themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlatViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_plat, null);
			holder = new PlatViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.plat_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.plat_name);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.main);
			// This runs once per newly inflated row, never for a reused one. The context must be
			// an Activity, or the cast throws.
			ViewGroupUtils.attachToActivity(layout, (Activity)context);
			convertView.setTag(holder);
		}else{
			holder = (PlatViewHolder) convertView.getTag();
		}
		holder.iconView.setImageResource(imageResIds[position]);
		holder.nameView.setText(labels[position]);
		return convertView;
	}
	
	class PlatViewHolder{
		ImageView iconView;
		TextView nameView;
	}

}
