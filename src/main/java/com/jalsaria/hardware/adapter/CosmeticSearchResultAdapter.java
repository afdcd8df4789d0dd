/*
 * Lists HotCosmeticInfo search results with brand, product name and a picture loaded through
 * GlideManager. Each row has two click targets. The whole row opens CosmeticSubjectActivity for
 * the product's id. The add icon opens CosmeticsAddByManualActivity with the whole info object,
 * but only when the hosting CosmeticSearchResultActivity reports a logged-in user. Rows are
 * recycled via a ViewHolder kept in the view's tag, and text, image and both listeners are rebound
 * on every getView call.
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

import com.jalsaria.hardware.cosmetic.CosmeticSearchResultActivity;
import com.jalsaria.hardware.cosmetic.CosmeticSubjectActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

/***
 * 搜索结果适配器
 * 
 */
public class CosmeticSearchResultAdapter extends BaseAdapter {
	private List<HotCosmeticInfo> mListInfo;
	private Context mContext;

	public CosmeticSearchResultAdapter(Context context,
			List<HotCosmeticInfo> listInfo) {
		this.mContext = context;
		mListInfo = listInfo;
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
		ViewHolder viewHold;
		if (view == null) {
			viewHold = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_search_cosmetic, null);
			viewHold.tvBrand = (TextView) ViewFinder.findViewById(view,
					R.id.tv_cosmetic_brand);
			viewHold.tvProduct = (TextView) ViewFinder.findViewById(view,
					R.id.tv_cosmetic_product);
			viewHold.ivCosmeticIcon = (ImageView) ViewFinder.findViewById(view,
					R.id.iv_cosmetic_icon);
			viewHold.ivAdd = (ImageView) ViewFinder.findViewById(view,
					R.id.iv_add);
			viewHold.tvBrand.setTypeface(UIApplication.typeface);
			viewHold.tvProduct.setTypeface(UIApplication.typeface);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		final HotCosmeticInfo info = mListInfo.get(position);
		viewHold.tvBrand.setText(info.getBrand_name());
		viewHold.tvProduct.setText(info.getProduct_name());
		// A null or empty picture is replaced by an empty string, so loadUrl always receives a
		// non-null string, even for entries that have no picture.
		String icon = "";
		if (!TextUtils.isEmpty(info.getPicture())) {
			icon = info.getPicture();
		}
		GlideManager.getInstance().loadUrl(mContext, icon,
				viewHold.ivCosmeticIcon);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CosmeticSubjectActivity.class);
				// info is final and captured per row; the check only decides whether product_id is
				// added before the activity starts.
				if (info != null) {
					intent.putExtra("product_id", info.getProduct_id());
				}
				mContext.startActivity(intent);
			}
		});

		viewHold.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter must be built with a CosmeticSearchResultActivity as its context, or
				// this cast fails when the icon is tapped. When no user is logged in, the tap does
				// nothing here.
				CosmeticSearchResultActivity search_ACTIVITY = (CosmeticSearchResultActivity) mContext;
				boolean isAlreadyLogined = search_ACTIVITY.isAlreadyLogined();
				if (isAlreadyLogined) {
					Intent cosmeticsIntent = new Intent(mContext,
							CosmeticsAddByManualActivity.class);
					// Passing info as an extra relies on HotCosmeticInfo being Serializable or
					// Parcelable.
					cosmeticsIntent.putExtra("product_info", info);
					mContext.startActivity(cosmeticsIntent);
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView tvBrand;
		TextView tvProduct;
		ImageView ivCosmeticIcon;
		ImageView ivAdd;
	}
}
