/*
 * Lists skin test items as tappable names, red when the item's is_test flag is "1" and grey
 * otherwise. Rows are recycled through a ViewHolder kept in the view tag. Every bind installs a
 * touch listener for pressed feedback and a click listener that passes the row position to the
 * SkinItemClickListener set through setmSkinItemClickListener.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.StartSkinTestItemAnswerInfo;

import java.util.List;

/**
 * 开始测试中所具体皮肤项适配器
 */
public class StartSkinTestItemAdapter extends BaseAdapter {

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 数据源
	 */
	private List<StartSkinTestItemAnswerInfo> mListInfo;

	/**
	 * Must be set before the first tap, because the click handler calls it without checking it.
	 */
	public SkinItemClickListener mSkinItemClickListener;

	public void setmSkinItemClickListener(
			SkinItemClickListener mSkinItemClickListener) {
		this.mSkinItemClickListener = mSkinItemClickListener;
	}

	/**
	 * 构造方法
	 */
	public StartSkinTestItemAdapter(Context mContext,
			List<StartSkinTestItemAnswerInfo> mListInfo) {
		this.mContext = mContext;
		this.mListInfo = mListInfo;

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
		// The position is returned as the id.
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_start_skin_test_item, null);
			holder.nameTv = (TextView) view.findViewById(R.id.tv_item_name);
			holder.nameTv.setTypeface(UIApplication.typeface);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final StartSkinTestItemAnswerInfo info = mListInfo.get(position);
		holder.nameTv.setText(info.getItem_name());
		// is_test must be non-null here, since equals is called on it directly.
		if (info.getIs_test().equals("1")) {
			holder.nameTv.setTextColor(0xffff4666);

		} else {
			holder.nameTv.setTextColor(0xff9a9a9a);

		}
		final TextView pNameTv = holder.nameTv;
		// Read after the colour branch above, so a cancelled touch restores this item's own colour
		// rather than the colour left from the recycled row's earlier item.
		final int boundColor = pNameTv.getCurrentTextColor();
		// A touch turns the text red; a cancelled touch (a scroll) restores the bound colour.
		// Returning false lets the click listener still receive the tap.
		holder.nameTv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					pNameTv.setTextColor(boundColor);
					return false;
				}
				pNameTv.setTextColor(0xffff4666);
				return false;
			}
		});
		holder.nameTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the value captured at bind time; the listener is replaced on every
				// bind, so a recycled row reports its current position.
				mSkinItemClickListener.onClick(position);

			}
		});

		return view;
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {

		// 皮肤名称
		TextView nameTv;

	}

	/**
	 * Implemented by the host to act on the tapped item's position in the list.
	 */
	public interface SkinItemClickListener {
		void onClick(int position);

	}
}
