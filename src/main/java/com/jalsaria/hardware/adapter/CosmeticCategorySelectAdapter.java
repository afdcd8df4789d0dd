/*
 * Android list adapter that shows each AddCosmeticsCategoryEntity's category name in a single text
 * row. The app typeface is applied, and an optional custom size is applied, only when a row is
 * first inflated.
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
import com.jalsaria.hardware.util.DisplayUtil;

import java.util.List;

public class CosmeticCategorySelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddCosmeticsCategoryEntity> mListInfo;
	/**
	 * Text size in pixels; 0 keeps the layout's size. It is read only at inflation, so
	 * setItemTextSize must be called before rows are created to affect every row.
	 */
	private int pixel;

	public CosmeticCategorySelectAdapter(Context context, List<AddCosmeticsCategoryEntity> list) {
		this.mContext = context;
		this.mListInfo = list;
	}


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
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetic_category, null);
			holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
			holder.nameTv.setTypeface(UIApplication.typeface);		
			// A nonzero pixel size is converted to sp for setTextSize, and the row is then also
			// left-aligned.
			if (pixel != 0) {
				holder.nameTv.setTextSize(DisplayUtil.px2sp(mContext, pixel));
				holder.nameTv.setGravity(Gravity.LEFT);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameTv.setText(mListInfo.get(position).getCat_name());
		return view;
	}

	private class ViewHolder {
		TextView nameTv;
	}

}
