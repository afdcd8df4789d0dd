/*
 * Renders HotCosmeticInfo entries as rows with a brand, a product name and an icon, and opens
 * CosmeticSubjectActivity for the tapped product. getView inflates adapter_cosmetic_hot only when
 * no view is recycled, caching the two text views and the image view in a ViewHolder tag. Every
 * bind then resets all three and replaces the click listener, so a recycled row never keeps data
 * from its previous item.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticSubjectActivity;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

public class HotCosmeticAdapter extends BaseAdapter {
	private Context context;
	private List<HotCosmeticInfo> hotList;

	public HotCosmeticAdapter(Context context, List<HotCosmeticInfo> hotList) {
		this.context = context;
		this.hotList = hotList;
	}

	@Override
	public int getCount() {
		return hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * InflateParams is suppressed because rows are inflated with a null parent, so the layout
	 * root's parameters are not applied by the list.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_cosmetic_hot, null);

			viewHolder.brandView = (TextView) ViewUtils.findView(convertView,R.id.tv_cosmetic_brand);
			viewHolder.productView = (TextView) ViewUtils.findView(convertView,R.id.tv_cosmetic_product);
			viewHolder.iconView = (ImageView) ViewUtils.findView(convertView,R.id.iv_cosmetic_icon);
			viewHolder.brandView.setTypeface(UIApplication.typeface);
			viewHolder.productView.setTypeface(UIApplication.typeface);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HotCosmeticInfo hotCosmetic = hotList.get(position);
		viewHolder.brandView.setText(hotCosmetic.getBrand_name());
		viewHolder.productView.setText(hotCosmetic.getProduct_name());
		// A null or empty picture is normalised to "" so ImageLoader always receives a non-null
		// string; the load call still runs for such rows and targets the row's icon view.
		String picture = TextUtils.isEmpty(hotCosmetic.getPicture())?"":hotCosmetic.getPicture();
		ImageLoader.getInstance().loadUrl(context, picture, viewHolder.iconView);
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CosmeticSubjectActivity.class);
				if (hotCosmetic != null) {
					// The product is identified to CosmeticSubjectActivity only by its
					// "product_id" extra.
					intent.putExtra("product_id", hotCosmetic.getProduct_id());
				}
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView brandView;
		TextView productView;
		ImageView iconView;
	}

}
