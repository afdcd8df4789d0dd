/*
 * Backs a popup list that shows brands, products or colours, one list at a time, chosen by the
 * type passed to setType. getCount and setViewData both switch on that type, so setType has to be
 * called and the list refreshed before the rows show a different list. Until setType is called,
 * type is 0 and the list is empty. Brand and product rows show a name and an index-letter tag;
 * colour rows show only a name.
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
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.net.VolleyRequestParams;

import java.util.List;

@SuppressLint("InflateParams")
public class ComesticAddPupupAdapter extends BaseAdapter {
	private Context context;
	private List<BrandInfo> brands;
	private List<CosmeticProductInfo> products;
	private List<ColorInfo> colors;
	/**
	 * Holds one of BRAND, PRODUCT or COLOR; any other value gives an empty list.
	 */
	private int type;
	public final static int BRAND = 1;
	public final static int PRODUCT = 2;
	public final static int COLOR = 3;

	public ComesticAddPupupAdapter(Context context, List<BrandInfo> brands,
			List<CosmeticProductInfo> products,List<ColorInfo> colors) {
		this.context = context;
		this.brands = brands;
		this.products = products;
		this.colors = colors;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	

	@Override
	public int getCount() {
			// For example, PRODUCT with 5 products gives 5 rows, and a type of 0 gives 0 rows.
			return type == BRAND ? brands.size()
					: type == PRODUCT ? products.size() : type == COLOR? colors.size():0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Position 0 returns null; any other position n returns element n-1 of the active list, so
		// BRAND at position 3 returns brands.get(2).
		if (position != 0) {
			if (type == BRAND) {
				obj = brands.get(position - 1);
			} else if (type == PRODUCT) {
				obj = products.get(position - 1);
			}else if (type == COLOR) {
				obj = colors.get(position - 1);
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initView(View convertView, ViewHolder holder) {
		holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
		holder.itemTag = (TextView) convertView.findViewById(R.id.item_tag);
		holder.itemTitle.setTypeface(UIApplication.typeface);
		holder.itemTag.setTypeface(UIApplication.typeface);
		// The holder is kept in the tag so recycled rows skip the view lookups.
		convertView.setTag(holder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_cosmetics_add, null);
			initView(convertView, holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewData(holder, position);
		return convertView;
	}

	private void setViewData(ViewHolder holder, int position) {
		if (type == BRAND) {
			// A null or empty list leaves the row with whatever text it last showed.
			if (brands != null && !brands.isEmpty()) {
				BrandInfo brand = brands.get(position);
				holder.itemTitle.setText(brand.getBrand_name());
			    setItemTag(brand.getBrand_idx_letter(), holder);
			}
		} else if (type == PRODUCT) {
			if (products != null && !products.isEmpty()) {
				CosmeticProductInfo product = products.get(position);
				holder.itemTitle.setText(product.getProduct_name());
			    setItemTag(product.getName_idx_letter(), holder);
			}
		}else if (type == COLOR) {
			if (colors != null && !colors.isEmpty()) {
				ColorInfo color = colors.get(position);
				// Color rows have no index letter, so the tag is hidden.
				holder.itemTitle.setText(color.getColor_name());
				holder.itemTag.setVisibility(View.GONE);
			}
		}
	}

	private void setItemTag(String index, ViewHolder holder) {
		// Visibility is set in both branches because a recycled row may still have its tag hidden
		// by a colour row or a row without a usable letter.
		if (!VolleyRequestParams.isResultUnableData(index)) {
			holder.itemTag.setVisibility(View.VISIBLE);
			holder.itemTag.setText(index);
		} else {
			holder.itemTag.setVisibility(View.GONE);
		}
	}

	static final class ViewHolder {
		TextView itemTitle;
		TextView itemTag;
	}

}
