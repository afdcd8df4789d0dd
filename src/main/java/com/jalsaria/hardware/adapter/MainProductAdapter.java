/*
 * Lists product items with a name, a price prefixed by the yuan sign and a picture. The list is
 * capped at three rows, however many products the data holds. A null list is replaced by an empty
 * one at construction, so the adapter shows nothing instead of failing. Rows are recycled through
 * a view holder kept in the view tag. Tapping a row that has a non-empty URL asks the hosting
 * MainActivity to open the shop details for that URL.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.NewHomeInfo.ProductItem;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MainProductAdapter extends BaseAdapter {

	private Context context;
	private List<ProductItem> products;

	public MainProductAdapter(Context context, List<ProductItem> products) {
		this.context = context;
		// Swapping null for an empty list lets getCount return 0 rather than throw.
		if (null == products) {
			this.products = new ArrayList<ProductItem>();
		} else {
			this.products = products;
		}
	}

	@Override
	public int getCount() {
		// Five products give three rows, for positions 0 to 2. Two products give two rows, for
		// positions 0 and 1. So getView never asks for a position past index 2.
		return products.size() > 3 ? 3 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (null == convertView) {
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_product, null);

			holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.product_name);
			holder.priceView = (TextView) ViewUtils.findView(convertView, R.id.product_price);
			holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.product_image);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		final ProductItem product = products.get(position);
		holder.nameView.setText(product.getName());
		holder.priceView.setText("￥" + product.getPrice());
		// A null or blank picture becomes "", so loadUrl always receives a non-null string.
		String url = "";
		if (!TextUtils.isEmpty(product.getPicture())) {
			url = product.getPicture();
		}
		ImageLoader.getInstance().loadUrl(context, url, holder.imageView);

		// The listener is reset on every bind, so a recycled row acts on the product it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This cast runs on every tap and throws ClassCastException unless the context is
				// a MainActivity.
				MainActivity m = (MainActivity) context;
				// A tap on a product whose URL is null or empty does nothing.
				if (!TextUtils.isEmpty(product.getUrl())) {
					((MainActivity) context).toShopDetails(product.getUrl());
				}
			}
		});

		return convertView;
	}

	private class ProductViewHolder {
		TextView nameView;
		ImageView imageView;
		TextView priceView;
	}

}
