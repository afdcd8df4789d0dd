/*
 * Shows the answer options of one skin-test question as text rows. A row whose is_test flag is "1"
 * is red and the others are gray. Touching a row turns it red at once, and a cancelled touch
 * restores the color it was bound with. A click passes the row position to the
 * AnswerClickListener. The adapter only reads the caller's list.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.SkinTestAnswerItemInfo;

import java.util.List;

/**
 * 用户皮肤测试答案Adapter
 * 
 */
public class SkinTestAnswerAdapter extends BaseAdapter {

	private List<SkinTestAnswerItemInfo> answers;
	private Context context;
	/**
	 * onClick calls this without a null check, so it has to be set before any row can be clicked.
	 */
	public AnswerClickListener answerListener;

	public void setAnswerListener(AnswerClickListener answerListener) {
		this.answerListener = answerListener;
	}

	public SkinTestAnswerAdapter(Context context,
			List<SkinTestAnswerItemInfo> answers) {
		super();
		this.context = context;
		this.answers = answers;
	}

	@Override
	public int getCount() {

		return answers.size();
	}

	@Override
	public Object getItem(int position) {

		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SkinTestViewHolder holder;
		if (convertView == null) {
			holder = new SkinTestViewHolder();
			// Inflated against the parent without attaching, so the layout params declared in the
			// XML are kept.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_skin_test_item, parent, false);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			// Only newly inflated rows set the shared typeface, and recycled rows keep it.
			holder.label.setTypeface(UIApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (SkinTestViewHolder) convertView.getTag();
		}

		SkinTestAnswerItemInfo info = answers.get(position);
		holder.label.setText(info.getAnswer()); // 答案

		// 判断答案选中与否
		if (!TextUtils.isEmpty(info.getIs_test())
				&& info.getIs_test().equals("1")) {
			holder.label.setTextColor(context.getResources().getColor(
					R.color.red_text)); // 选中
		} else {
			holder.label.setTextColor(context.getResources().getColor(
					R.color.gray_qian_text)); // 默认
		}
		final TextView label = holder.label;
		// Read after the flag-based color is applied, so this is the color a cancelled touch goes
		// back to.
		final int boundColor = label.getCurrentTextColor();
		// A touch turns the label red; if the touch is cancelled (e.g. it becomes a scroll) the
		// bound color is restored. Returning false still lets the click fire.
		holder.label.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					label.setTextColor(boundColor);
					return false;
				}
				// Every action except cancel sets red, including move and up, so after a release
				// the row stays red until getView binds it again.
				label.setTextColor(context.getResources().getColor(
						R.color.red_text)); // 选中
				return false;
			}
		});
		holder.label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is set again on each bind, so a recycled row reports its current
				// position.
				answerListener.onAnswerClick(position);
			}
		});
		return convertView;
	}

	/** ViewHolder */
	private class SkinTestViewHolder {
		TextView label;
	}

	/** 答案点击监听 */
	public interface AnswerClickListener {
		/**
		 * Receives the index into the answers list of the tapped row.
		 */
		public void onAnswerClick(int position);

	}

}
