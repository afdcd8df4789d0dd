/*
 * Shows six area icons in a list, drawing the one at selectPosition with its selected drawable and
 * the rest with their unselected drawables. Each tap reports the tapped index to the callback. If
 * isSaveData is true, the tap also moves the selection and redraws all rows; if false, the
 * selection stays put and a toast is shown instead.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ToastUtil;

public class SkinRecordAreaAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * selectImageId and unSelectImageId are parallel arrays: index i in each is the same area, and
	 * getView indexes both by position, so they must stay the same length as getCount.
	 */
	private int[] selectImageId = { R.drawable.btn_shoubu_selected,
			R.drawable.btn_etou_selected, R.drawable.skin_area_left_icon_p,
			R.drawable.skin_area_right_icon_p, R.drawable.btn_bibu_selected,
			R.drawable.btn_jinbu_selected };
	private int[] unSelectImageId = { R.drawable.btn_share_shoubu,
			R.drawable.btn_etou_unselected, R.drawable.skin_area_left_icon_n,
			R.drawable.skin_area_right_icon_n, R.drawable.btn_bibu_unselected,
			R.drawable.btn_jinbu_unselected };
	private ITagidCallback mCallback;
	/**
	 * Starts at index 2, so the third icon shows as selected before any tap. setSelectPosition
	 * does not redraw, so callers must call notifyDataSetChanged for a change to appear.
	 */
	private int selectPosition = 2;
	/**
	 * When false, taps still reach the callback, but the selection is left unchanged.
	 */
	private boolean isSaveData = true;

	public SkinRecordAreaAdapter(Context context) {
		this.mContext = context;
	}

	public void setmCallback(ITagidCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void setSaveData(boolean isSaveData) {
		this.isSaveData = isSaveData;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public interface ITagidCallback {
		public void selectResult(int position);
	}

	@Override
	public int getCount() {
		// The row count comes from the unselected array alone.
		return unSelectImageId.length;
	}

	@Override
	public Object getItem(int position) {
		return unSelectImageId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each bind attaches a fresh listener capturing this row's index, so a recycled row always
		// reports its current position.
		final int selPos = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.skin_day_record_item, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.day_record_name);
			holder.image = (ImageView) convertView
					.findViewById(R.id.day_record_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == selectPosition) {
			holder.image.setBackgroundResource(selectImageId[position]);
		} else {
			holder.image.setBackgroundResource(unSelectImageId[position]);
		}
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before the isSaveData check, so the listener hears every tap,
				// even ones that do not move the selection.
				if (mCallback != null) {
					mCallback.selectResult(selPos);
				}
				if (isSaveData) {
					selectPosition = selPos;
					// Redraws every row, so the previously selected icon reverts to its unselected
					// drawable.
					notifyDataSetChanged();
				} else {
					ToastUtil.show("请先保存数据，或点击重测"); 
				}

			}
		});
		return convertView;
	}

	/**
	 * Stored in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView image;
		TextView nameTv;
	}

}
