/*
 * Feeds a row of SprayHistogramView bars, one per value, with a label under each bar taken from a
 * string array chosen by the bar count. The caller's values are read only in reload, which scales
 * each one to a 0 to 1 fraction of the maximum, clears the view cache and refreshes. Until reload
 * runs, getCount is 0. getView ignores convertView, uses its own per-position cache, and on every
 * call reapplies progress and colors, including the highlight for the selected index.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.spray.SprayerRecordActivity;
import com.jalsaria.hardware.view.SprayHistogramView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistogramAdapter extends BaseAdapter {
	/**
	 * Owned by the caller and read only by scaleValues, so changes show up only after reload.
	 */
	private List<Double> values;
	/**
	 * Filled by scaleValues and empty right after construction.
	 */
	private List<Double> scaledValues = new ArrayList<Double>();
	private Context context;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private String[] labels;
	/**
	 * Defaults to 0, so the first bar is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;

	public HistogramAdapter(Context context, List<Double> values) {
		this.context = context;
		this.values = values;
		/* 初始化一天的日期 */
		loadLabels(24);
	}

	@Override
	public int getCount() {
		return scaledValues.size();
	}

	public Double getScaledValue(int position) {
		return scaledValues.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getScaledValue(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistogramViewHolder holder;
		// Looked up by position in this adapter's own cache, so each position is inflated once
		// until reload clears the cache.
		View view = viewCache.get(position);
		if (view == null) {
			holder = new HistogramViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_spray_histogram, null);
			viewCache.put(position, view);
			holder.histogramView = (SprayHistogramView) view
					.findViewById(R.id.histogram_spray);
			holder.dateLabel = (TextView) view
					.findViewById(R.id.tv_date_histogram_spray);
			view.setTag(holder);
		} else {
			holder = (HistogramViewHolder) view.getTag();
		}
		final Double sp = getScaledValue(position);
		// When the host SprayerRecordActivity reports day index 1, labels are narrowed to a
		// seventh of the screen width, for example 1080 / 7 = 154 px after integer division.
		if (context instanceof SprayerRecordActivity
				&& ((SprayerRecordActivity) context).getDayIndex() == 1) {
			ViewGroup.LayoutParams params = holder.dateLabel.getLayoutParams();
			params.width = UIApplication.screenWidth / 7;
			holder.dateLabel.setLayoutParams(params);
		}

		holder.dateLabel.setText(labels[position]);
		holder.histogramView.setOrientation(1);
		holder.histogramView.setAnim(true);
		// A zero fraction still draws a 0.2 stub bar with the red background, so empty slots stay
		// visible. Selection then changes only the label color.
		if (sp == 0.0) {
			holder.histogramView.setProgress(0.2);
			if (selectedIndex == position) {
				holder.dateLabel.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.histogramView.setHistogramBackgroundColor(context
						.getResources().getColor(R.color.red_bg_60));
			} else {
				holder.dateLabel.setTextColor(context.getResources().getColor(
						R.color.white_60));
				holder.histogramView.setHistogramBackgroundColor(context
						.getResources().getColor(R.color.red_bg_60));
			}
		} else {
			holder.histogramView.setProgress(sp);
			Log.i("histogram2", "sp == " + sp);
			// Non-zero bars use white when selected and white_60 otherwise, for both the label and
			// the bar.
			if (selectedIndex == position) {
				holder.dateLabel.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.histogramView.setHistogramBackgroundColor(context
						.getResources().getColor(R.color.white));
			} else {
				holder.dateLabel.setTextColor(context.getResources().getColor(
						R.color.white_60));
				holder.histogramView.setHistogramBackgroundColor(context
						.getResources().getColor(R.color.white_60));
			}
		}

		return view;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * stub is the bar count used to pick labels. Labels are indexed by position, so the chosen
	 * array needs at least as many entries as values. Labels are loaded, values scaled, then the
	 * list is refreshed.
	 */
	public void reload(int stub) {
		viewCache.clear();
		loadLabels(stub);
		scaleValues();
		super.notifyDataSetChanged();
	}

	// 求出各列的比例，有三种情况
	private void scaleValues() {
		// Collections.max throws NoSuchElementException on an empty list, so values needs at least
		// one element before reload.
		Double max = Collections.max(values);
		scaledValues.clear();
		if (max != 0) {
			for (int i = 0; i < values.size(); i++) {
				Double originValue = values.get(i);
				// For example, with max 8 a value of 3 gives 0.375, which rounds half-up to one
				// decimal as 0.4.
				if (originValue > 0 && originValue < max) // 中间部分
				{
					BigDecimal bValue = new BigDecimal(
							originValue.doubleValue() / max.doubleValue());
					Double scale = bValue.setScale(1, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					scaledValues.add(scale);
				} else if (originValue != 0 && originValue.doubleValue() == max.doubleValue()) // 最大值
				{
					scaledValues.add((double) 1);
				} else if (originValue == 0) // 最小值
				{
					scaledValues.add((double) 0);
				} else {
					// invalid value
					scaledValues.add((double) 0);
				}
			}
		} else {
			// A zero maximum skips scaling and copies the raw values, so all-zero input stays a
			// list of zeros.
			scaledValues.addAll(values);
		}

	}

	private static class HistogramViewHolder {
		private SprayHistogramView histogramView;
		private TextView dateLabel;
	}

	/**
	 * The array is reloaded only when its length differs from stub. More than 24 picks day labels,
	 * exactly 7 picks week labels, and anything else picks hour labels. For example, 30 gives
	 * day_array and 24 gives hour_array.
	 */
	public void loadLabels(int stub) {
		if (labels == null || labels.length != stub) {
			if (stub > 24) {
				labels = context.getResources().getStringArray(R.array.day_array);
			} else if (stub == 7) {
				labels = context.getResources().getStringArray(R.array.week_array);
			} else {
				labels = context.getResources().getStringArray(R.array.hour_array);
			}
		}
	}
}
