/*
 * Supplies rows for an AdapterView from a list of AddCosmeticsCategoryEntity, showing each
 * category name in a single TextView. getView inflates adapter_cosmetic_category only when no
 * recycled view is offered and caches the TextView in a ViewHolder stored as the view's tag. Later
 * calls only rebind the text, so styling applied at inflate time stays with a recycled row.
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
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;

import java.util.List;

public class CosmeticCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<AddCosmeticsCategoryEntity> categories;
	/**
	 * When non-zero, this is treated as a pixel size: it is converted with DisplayUtils.pxToSp and
	 * the text is left-aligned, but only while a row is first inflated.
	 */
	private int textSize;

	public CosmeticCategoryAdapter(Context context,
			List<AddCosmeticsCategoryEntity> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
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

		// The raw category name is passed through CommonUtils.convertToTraditional, together with
		// the context, before it is displayed.
		viewHolder.nameView.setText(CommonUtils.convertToTraditional(context,
				categories.get(position).getCat_name()));

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
	}

}
