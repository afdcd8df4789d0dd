/*
 * Shows stored search keys as plain text rows and reuses recycled rows through a ViewHolder tag.
 * Tapping a row opens CosmeticSearchResultActivity with that row's key under the extra
 * "search_key" and then finishes the current screen.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.cosmetic.CosmeticSearchResultActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import java.util.List;

public class CosmeticSearchRecordAdapter extends BaseAdapter {
	private List<String> mListInfo;
	private Context mContext;

	public CosmeticSearchRecordAdapter(Context context, List<String> listInfo) {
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
					R.layout.adapter_search_record, null);
			viewHold.nameTv = (TextView) view.findViewById(R.id.tv_search_name);
			viewHold.nameTv.setTypeface(UIApplication.typeface);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		final String key = mListInfo.get(position);
		viewHold.nameTv.setText(key);
		// The handler is rebound on each call, so a recycled row carries the key of its current
		// position rather than the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, because it is cast for finish() right after the
				// result screen is started. Any other context makes that cast fail on tap.
				Intent intent = new Intent(mContext,
						CosmeticSearchResultActivity.class);
				intent.putExtra("search_key", key);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView nameTv;
	}

}
