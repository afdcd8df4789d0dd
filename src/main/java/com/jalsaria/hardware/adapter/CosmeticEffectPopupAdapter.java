/*
 * Shows CosmeticSelectClassly choices in a popup list and reports the tapped one through
 * OnEffectSelectListener instead of starting an activity. Rows are inflated from
 * adapter_cosmetic_popub_effect once and reused via a ViewHolder tag. Each bind sets the name,
 * picks a colour by position and replaces the click listener with one bound to the current item.
 * setOnEffectSelectListener must be called before any row is clicked, since onClick calls the
 * listener directly.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

public class CosmeticEffectPopupAdapter extends BaseAdapter {
	private Context context;
	private List<CosmeticSelectClassly> effects;
	private OnEffectSelectListener listener;

	public CosmeticEffectPopupAdapter(Context context,
			List<CosmeticSelectClassly> effects) {
		this.context = context;
		this.effects = effects;
	}

	@Override
	public int getCount() {
		return effects.size();
	}

	@Override
	public Object getItem(int position) {
		return effects.get(position);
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
					R.layout.adapter_cosmetic_popub_effect, null);

			viewHolder.nameView = (TextView) ViewUtils.findView(convertView,R.id.tv_effect_name);
			viewHolder.nameView.setTypeface(UIApplication.typeface);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CosmeticSelectClassly select = effects.get(position);
		viewHolder.nameView.setText(select.getName());
		
		// Colour depends on position, not on the item: row 0 is always red_text and all later rows
		// are gray_shen_text, so reordering the list moves the highlight.
		if (position == 0) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_text));
		}else {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
		}

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEffectSelect(select);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
	}
	
	public void setOnEffectSelectListener(OnEffectSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Implemented by the popup's owner; it receives the exact list element bound to the tapped
	 * row.
	 */
	public interface OnEffectSelectListener {
		public void onEffectSelect(CosmeticSelectClassly select);
	}

}
