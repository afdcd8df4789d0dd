/*
 * Feeds a ListView with cosmetic search results, recycling rows through a ViewHolder kept on each
 * row's tag. Each row shows the brand and product names with the current keyword highlighted, an
 * optional category, up to two effects and a picture. Tapping the row opens the product page for
 * its product_id. Tapping the add icon opens manual adding with the whole item, but only when the
 * hosting CosmeticSearchResultActivity reports a login.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticSearchResultActivity;
import com.jalsaria.hardware.cosmetic.CosmeticSubjectActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
    private List<HotCosmeticInfo> items;
    
    /**
     * Read on each getView, so a new keyword appears only after the list redraws, for example
     * after notifyDataSetChanged.
     */
    private String keyword;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public SearchResultAdapter(Context context, List<HotCosmeticInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout, caches seven child views and sets the app typeface on the
		// five text views. A recycled row takes the cached holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cosmetic_search, null);
			holder.brandView = (TextView) ViewUtils.findView(convertView, R.id.tv_cosmetic_brand);
			holder.productView = (TextView) ViewUtils.findView(convertView, R.id.tv_cosmetic_product);
			holder.iconView = (ImageView) ViewUtils.findView(convertView, R.id.iv_cosmetic_icon);
			holder.addView = (ImageView) ViewUtils.findView(convertView, R.id.iv_add);
			holder.categoryView = (TextView) ViewUtils.findView(convertView, R.id.tv_item_category_name);
			holder.effectOneView = (TextView) ViewUtils.findView(convertView, R.id.tv_item_effect_one);
			holder.effectTwoView = (TextView) ViewUtils.findView(convertView, R.id.tv_item_effect_two);
			holder.brandView.setTypeface(UIApplication.typeface);
			holder.productView.setTypeface(UIApplication.typeface);
			holder.categoryView.setTypeface(UIApplication.typeface);
			holder.effectOneView.setTypeface(UIApplication.typeface);
			holder.effectTwoView.setTypeface(UIApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HotCosmeticInfo info = items.get(position);
		setHighlightedText(info.getBrand_name(), holder.brandView);
		setHighlightedText(info.getProduct_name(), holder.productView);
		// A null or empty picture is passed to the loader as an empty string.
		String picture = "";
		if (!TextUtils.isEmpty(info.getPicture())) {
			picture = info.getPicture();
		}
		if (TextUtils.isEmpty(info.getCateory_name())) {
			holder.categoryView.setVisibility(View.GONE);
		} else {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(info.getCateory_name());
		}
		// No effects hides both labels, one effect shows only the first, and two or more show the
		// first two; the rest are not shown.
		if (info.getEffect() == null || info.getEffect().size() == 0) {
			holder.effectOneView.setVisibility(View.GONE);
			holder.effectTwoView.setVisibility(View.GONE);
		} else {
			if (info.getEffect().size() == 1) {
				holder.effectOneView.setVisibility(View.VISIBLE);
				holder.effectTwoView.setVisibility(View.GONE);
				holder.effectOneView.setText(info
						.getEffect().get(0));
			} else if (info.getEffect().size() >= 2) {
				holder.effectOneView.setVisibility(View.VISIBLE);
				holder.effectTwoView.setVisibility(View.VISIBLE);
				holder.effectOneView.setText(info
						.getEffect().get(0));
				holder.effectTwoView.setText(info
						.getEffect().get(1));
			}
		}
		ImageLoader.getInstance().loadUrl(context, picture, holder.iconView);
		// Listeners are set again on every call so they capture this position's info, replacing
		// those left from the recycled row's earlier item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CosmeticSubjectActivity.class);
				if (info != null) {
					intent.putExtra("product_id", info.getProduct_id());
				}
				context.startActivity(intent);
			}
		});
		holder.addView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context must be a CosmeticSearchResultActivity, or this cast throws
				// ClassCastException.
				CosmeticSearchResultActivity activity = (CosmeticSearchResultActivity) context;
				if(activity.isAlreadyLogined()){
					Intent intent = new Intent(context, CosmeticsAddByManualActivity.class);
					intent.putExtra("product_info", info);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Wraps the first case-insensitive match in a colored font tag while keeping the content's own
	 * letter case. For keyword "ser" in "Face Serum", startPoint is 5 and the length is 3, giving
	 * "Face " + colored "Ser" + "um". An empty keyword or content, or no match, sets the plain
	 * text.
	 */
	private void setHighlightedText(String content, TextView textView) {
		// 顺序查找
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content)
				|| !content.toLowerCase().contains(keyword.toLowerCase())) {
			textView.setText(content);
		} else {
			int startPoint = content.toLowerCase().indexOf(
					keyword.toLowerCase());
			int endPoint = keyword.length();
			if (content.length() > startPoint) {
				textView.setText(Html.fromHtml(content.substring(0, startPoint)
						+ "<font color=#e92076>"
						+ content.substring(startPoint, startPoint + endPoint)
						+ "</font>"
						+ content.substring(startPoint + endPoint,
								content.length())));
			} else {
				textView.setText(content);
			}
		}
	}

	private class ViewHolder {
		TextView brandView;
		TextView productView;
		ImageView iconView;
		ImageView addView;
		TextView categoryView;
		TextView effectOneView;
		TextView effectTwoView;
	}
}
