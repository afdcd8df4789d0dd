/*
 * Lists review records, each row showing a product name, a signed average moisture difference, and
 * two bars whose widths scale with moisture values at 4 dp per percentage point. Tapping a row
 * opens ReviewRecordDetailsActivity with that record's product and cosmetic ids.
 */
package com.jalsaria.hardware.skin.view;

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

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;
import com.jalsaria.hardware.skin.ReviewRecordDetailsActivity;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SkinRecordReviewAdapter extends BaseAdapter {
	private Context mContext;
	private List<SkinReviewRecordInfo> mListInfo;

	public SkinRecordReviewAdapter(Context context,
			List<SkinReviewRecordInfo> list) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount returns 0. Otherwise the caller's list is
		// kept by reference, so later changes to it need notifyDataSetChanged.
		if (list == null) {
			mListInfo = new ArrayList<SkinReviewRecordInfo>();
		} else {
			this.mListInfo = list;
		}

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

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_skin_review_record, null);
			holder.minMoisture = view.findViewById(R.id.min_moisture);
			holder.diffMoisture = view.findViewById(R.id.diff_moisture);
			holder.nameTv = (TextView) view.findViewById(R.id.product_name);
			holder.diffValue = (TextView) view.findViewById(R.id.diff_value);
			holder.temIv = (ImageView) view.findViewById(R.id.iv_tem_tips);

			holder.nameTv.setTypeface(UIApplication.typeface);
			holder.diffValue.setTypeface(UIApplication.typeface);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final SkinReviewRecordInfo info = mListInfo.get(position);

		double beforeMoi = Utility.stringToDouble(info.getAvg_before());
		double afterMoi = Utility.stringToDouble(info.getAvg_after());
		double diffMoi = Utility.stringToDouble(info.getAvg_diff());
		// Only positive differences get an explicit "+". Negative values carry their own sign from
		// the formatted number, and zero shows with no sign.
		if (diffMoi > 0) {
			holder.diffValue.setText("+"
					+ SkinBluetoothUtil.saveOneNumber(diffMoi) + "%");
		} else {
			holder.diffValue.setText(SkinBluetoothUtil.saveOneNumber(diffMoi)
					+ "%");
		}
		holder.nameTv.setText(info.getZp_name());
		// The difference bar uses the absolute value of the difference, so a gain and a loss of
		// equal size draw bars of equal length.
		setWidth(holder.diffMoisture, getWidth(info.getAvg_diff()));
		// The min bar takes the smaller of the before and after averages. For example, before 30
		// and after 40 sizes it from 30, giving 120 dp. When the two are equal, the after value is
		// used.
		if (afterMoi > beforeMoi) {
			setWidth(holder.minMoisture, getWidth(info.getAvg_before()));
		} else {
			setWidth(holder.minMoisture, getWidth(info.getAvg_after()));
		}
		if (TextUtils.isEmpty(info.getT_tip())) {
			holder.temIv.setVisibility(View.GONE);
		} else {
			holder.temIv.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent recordIntent = new Intent(mContext,
						ReviewRecordDetailsActivity.class);
				// The detail activity receives the ids under these two extra keys.
				recordIntent.putExtra("product_id", info.getZp_id());
				recordIntent.putExtra("cosmetics_id", info.getCosmetic_id());
				mContext.startActivity(recordIntent);
			}
		});

		return view;
	}

	/**
	 * Returns pixels: 0 for an empty or null string, otherwise the absolute value times 4 dp,
	 * truncated to int before conversion. For example, "-12.5" becomes 12.5, then 400 * 12.5 / 100
	 * = 50 dp, which dip2px then converts.
	 */
	private int getWidth(String value) {
		int width = 0;
		if (TextUtils.isEmpty(value)) {
			width = 0;
		} else {
			double dVaule = Math.abs(Utility.stringToDouble(value));
			int widthDp = 0;
			if (dVaule > 0) {
				widthDp = (int) (400 * dVaule / 100);
			}
			width = DisplayUtil.dip2px(mContext, widthDp);
		}
		return width;

	}

	private class ViewHolder {
		TextView nameTv, diffValue;
		ImageView temIv;
		View minMoisture, diffMoisture;
	}

	/**
	 * Modifies the view's existing layout params in place and reapplies them so the view requests
	 * a new layout. The view must already have params, as it does after inflation.
	 */
	private void setWidth(View view, int width) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);
	}
}
