/*
 * Android list adapter for hot cosmetics. Each row shows the brand name, product name and an image
 * loaded through GlideManager. A new click listener is attached on each bind and captures that
 * position's HotCosmeticInfo. Tapping a row opens CosmeticSubjectActivity with the item's
 * product_id as an extra. Views are found and typefaces set only when a row is first inflated;
 * recycled rows reuse the holder stored in the tag.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.cosmetic.CosmeticSubjectActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

/**
 * 热门化妆品adapter
 * 
 */
public class CosmeticHotAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotCosmeticInfo> mListInfo;


	public CosmeticHotAdapter(Context context, List<HotCosmeticInfo> list) {
		this.mContext = context;
		this.mListInfo = list;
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
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetic_hot, null);
			holder.tvCosmeticBrand = (TextView) ViewFinder.findViewById(view, R.id.tv_cosmetic_brand);
			holder.tvCosmeticProduct = (TextView) ViewFinder.findViewById(view, R.id.tv_cosmetic_product);
			holder.ivCosmeticIcon = (ImageView) ViewFinder.findViewById(view, R.id.iv_cosmetic_icon);
			holder.tvCosmeticBrand.setTypeface(UIApplication.typeface);		
			holder.tvCosmeticProduct.setTypeface(UIApplication.typeface);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final HotCosmeticInfo info = mListInfo.get(position);
		holder.tvCosmeticBrand.setText(info.getBrand_name());
		holder.tvCosmeticProduct.setText(info.getProduct_name());
		// An empty or null picture becomes an empty string, so the image loader always gets a
		// non-null URL.
		String imageUrl = "";
		if (!TextUtils.isEmpty(info.getPicture())) {
			imageUrl = info.getPicture();
		}
		// The image is loaded on every bind, so a recycled row's old image is replaced by the
		// current item's image.
		GlideManager.getInstance().loadUrl(mContext, imageUrl, holder.ivCosmeticIcon);
		
		// The listener is replaced on each bind so a recycled row opens the item now shown rather
		// than the one it displayed before.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent subjectIntent = new Intent(mContext, CosmeticSubjectActivity.class);
				if (info != null) {
					subjectIntent.putExtra("product_id", info.getProduct_id());
				}
				mContext.startActivity(subjectIntent);
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView tvCosmeticBrand;//美妆品牌
		TextView tvCosmeticProduct;//美妆产品
		ImageView ivCosmeticIcon;//美妆图片
	}

}
