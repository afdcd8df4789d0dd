/*
 * Shows the color name of each ColorInfo in a single text view per row, and recycles row views
 * through a holder kept in the view tag. An optional pixel text size can enlarge or shrink the
 * text and centre it. That size is applied only when a row view is first inflated.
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
import com.jalsaria.hardware.util.DisplayUtils;

import java.util.List;

public class CosmeticCategoryAdapter2 extends BaseAdapter {

	private Context context;
	private List<ColorInfo> colors;
	/**
	 * Pixel size. Zero, the default, keeps the size set in the layout.
	 */
	private int textSize;

	public CosmeticCategoryAdapter2(Context context, List<ColorInfo> colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cosmetic_category, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.textView1);
			holder.nameView.setTypeface(UIApplication.typeface);
			// This runs only on inflation, so a recycled view keeps the size and gravity it was
			// created with. The pixel value is converted because setTextSize(float) takes sp
			// units.
			if (textSize != 0) {
				holder.nameView.setTextSize(DisplayUtils.pxToSp(context, textSize));
				holder.nameView.setGravity(Gravity.CENTER);
			}
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// Binding changes only the text. For example, position 2 shows
		// colors.get(2).getColor_name().
		holder.nameView.setText(colors.get(position).getColor_name());
		return convertView;
	}

	private class CategoryViewHolder {
		TextView nameView;
	}

}
