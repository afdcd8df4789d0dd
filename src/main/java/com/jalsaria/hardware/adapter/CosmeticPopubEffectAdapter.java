/*
 * Feeds a list of CosmeticSelectClassly entries into a list widget, one text row per entry, and
 * reports a tapped row's entry through the CosmeticResultListener given to setResultListener.
 * getView inflates a row only when no recycled view is passed in, keeps its TextView in a
 * ViewHolder stored as the view's tag, and then rebinds the text, color and click handler on every
 * call.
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
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

/***
 * 化妆品分类适配器
 * 
 */
public class CosmeticPopubEffectAdapter extends BaseAdapter {
	private List<CosmeticSelectClassly> mListInfo;
	private Context mContext;

	public CosmeticPopubEffectAdapter(Context context,
			List<CosmeticSelectClassly> listInfo) {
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

	/**
	 * Text color and click handler are set on both branches, so a recycled row never keeps the
	 * first row's color or another entry's listener.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHold;
		if (view == null) {
			viewHold = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_popub_cosmetic_effect, null);
			viewHold.nameTv = (TextView) ViewFinder.findViewById(view,
					R.id.tv_effect_name);
			viewHold.nameTv.setTypeface(UIApplication.typeface);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		final CosmeticSelectClassly info = mListInfo.get(position);
		viewHold.nameTv.setText(info.getName());
		// Position 0 gets one opaque ARGB color and every other row gets another, so only the
		// first entry stands out.
		if (position == 0) {
			viewHold.nameTv.setTextColor(0xffff4666);
		}else{
			viewHold.nameTv.setTextColor(0xff535353);
		}
			
		
		// The listener field is read at click time, so setResultListener must have been called
		// before any row is tapped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.result(info);
			}
		});
		return view;
	}

	private CosmeticResultListener listener;

	public interface CosmeticResultListener {
		public void result(CosmeticSelectClassly info);
	}

	public void setResultListener(CosmeticResultListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		TextView nameTv;
	}
}
