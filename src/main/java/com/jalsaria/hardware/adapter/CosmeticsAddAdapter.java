/*
 * Backs a list that steps through brands, products or colors, selected by setMode: 1 brands, 2
 * products, 3 colors, and any other value an empty list. getCount, getItem and bindItem all branch
 * on mode the same way. Titles pass through CommonUtils.convertToTraditional. Brand and product
 * rows show an index letter tag when one is present, while color rows hide it.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.CommonUtils;

import java.util.List;

/** 添加化妆品信息适配器
 */
@SuppressLint("InflateParams")
public class CosmeticsAddAdapter extends BaseAdapter {
	private Context context;
	private List<BrandInfo> brands;
	private List<CosmeticProductInfo> products;
	private List<ColorInfo> colors;
	// mode: 1=选品牌 2=选产品 3=选色号
	private int mode;

	public CosmeticsAddAdapter(Context context, List<BrandInfo> brands,
			List<CosmeticProductInfo> products, List<ColorInfo> colors) {
		this.context = context;
		this.brands = brands;
		this.products = products;
		this.colors = colors;
	}

	/**
	 * Does not redraw the list; mode starts at 0, for which getCount returns 0 and getItem returns
	 * null.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// Only the list for the current mode is read, so the other two lists may be null, but the
		// current one must not be.
		return mode == 1 ? brands.size() : mode == 2 ? products.size()
				: mode == 3 ? colors.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mode == 1 ? brands.get(position) : mode == 2 ? products
				.get(position) : mode == 3 ? colors.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the mode or the lists change.
		return position;
	}

	static final class ViewHolder {
		TextView titleText;
		TextView tagText;
	}

	private void initHolder(View view, ViewHolder holder) {
		holder.titleText = (TextView) view.findViewById(R.id.item_title);
		holder.tagText = (TextView) view.findViewById(R.id.item_tag);
		// Typefaces are set once per created row, because a reused row keeps them.
		holder.titleText.setTypeface(UIApplication.typeface);
		holder.tagText.setTypeface(UIApplication.typeface);
		view.setTag(holder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_cosmetics_add, null);
			initHolder(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}

	private void bindItem(ViewHolder holder, int position) {
		if (mode == 1) {// 品牌
			// An empty or null list leaves the reused row's old text in place, although with
			// getCount at 0 no row is asked for in that case.
			if (brands != null && !brands.isEmpty()) {
				BrandInfo data = brands.get(position);
				holder.titleText
						.setText(CommonUtils.convertToTraditional(context,
								data.getBrand_name()));
				bindIndexLetter(data.getBrand_idx_letter(), holder);
			}
		} else if (mode == 2) {// 产品
			if (products != null && !products.isEmpty()) {
				CosmeticProductInfo data = products.get(position);
				holder.titleText
						.setText(CommonUtils.convertToTraditional(context,
								data.getProduct_name()));
				bindIndexLetter(data.getName_idx_letter(), holder);
			}
		} else if (mode == 3) {// 色号
			if (colors != null && !colors.isEmpty()) {
				ColorInfo data = colors.get(position);
				holder.titleText.setText(CommonUtils.convertToTraditional(
						context, data.getColor_name()));
				// Color rows hide the tag, because a reused brand or product row may still show
				// its letter.
				holder.tagText.setVisibility(View.GONE);
			}
		}
	}

	private void bindIndexLetter(String idxLetter, ViewHolder holder) {
		// An empty value, as judged by RequestParams.isEmptyValue, hides the tag; any other value
		// is shown as given.
		if (!RequestParams.isEmptyValue(idxLetter)) {
			holder.tagText.setVisibility(View.VISIBLE);
			holder.tagText.setText(idxLetter);
		} else {
			holder.tagText.setVisibility(View.GONE);
		}
	}
}
