/*
 * Lists CosmeticEffectInfo entries by name and turns each row into a link to
 * CosmeticSearchResultActivity. getView recycles rows through a ViewHolder tag and colours the
 * name by the effect's id. It installs a fresh click listener on every bind, so the listener
 * always captures the effect now shown rather than the one the row held before recycling.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticSearchResultActivity;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

public class CosmeticEffectAdapter extends BaseAdapter {
	private Context context;
	private List<CosmeticEffectInfo> effects;

	public CosmeticEffectAdapter(Context context,
			List<CosmeticEffectInfo> effects) {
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
					R.layout.adapter_cosmetic_effect, null);

			viewHolder.nameView = (TextView) ViewUtils.findView(convertView,R.id.tv_effect_name);
			viewHolder.nameView.setTypeface(UIApplication.typeface);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CosmeticEffectInfo effect = effects.get(position);
		viewHolder.nameView.setText(effect.getEffect_name());
		// An effect whose id is the string "0" is drawn in red_text; every other id uses
		// gray_shen_text. The colour is set on both branches because a recycled row may still
		// carry the colour of its previous effect. getId must not return null here.
		if (effect.getId().equals("0")) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_text));
		}else {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
		}

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CosmeticSearchResultActivity.class);
				// The whole effect object travels as the "effect_info" extra.
				intent.putExtra("effect_info", effect);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
	}

}
