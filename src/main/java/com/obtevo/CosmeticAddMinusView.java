/*
 * A compound view that inflates a layout holding minus, plus and label text views and steps a
 * period index between 0 and 2. Each tap that changes the index reports the new value to the
 * registered listener first. The label text and both button backgrounds are then redrawn from the
 * index, so a greyed-out button marks the end of the range that has been reached.
 */
package com.obtevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.library.R;

public class CosmeticAddMinusView extends LinearLayout implements View.OnClickListener{

	private TextView tvAdd;
	private TextView tvMinus;
	private TextView tvTime;
	/**
	 * Clicks keep this within 0 to 2. setIndex stores any value without redrawing, and the label
	 * only changes on the next click.
	 */
	private int index = 0;
	private Context mContext;
	
	public CosmeticAddMinusView(Context context) {
		super(context);
	}
	
	public CosmeticAddMinusView(Context context, AttributeSet attr) {
		super(context,attr);
		mContext = context;
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.cosmetic_view_add_minus, this);		
		
		initView();
	}
	
    private OnChangeClickListener changeListener;

	public void setChangeListener(OnChangeClickListener changeListener) {
		this.changeListener = changeListener;
	}


	private void initView() {
		tvAdd = (TextView) findViewById(R.id.tv_add);
		tvMinus = (TextView) findViewById(R.id.tv_minus);
		tvTime = (TextView) findViewById(R.id.tv_time);

		tvAdd.setOnClickListener(this);
		tvMinus.setOnClickListener(this);
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * Both buttons are reset to the normal background first. Then the minus button is greyed out
	 * at 0 and the plus button at 2, and any value other than 0 or 1 shows the month label.
	 */
	private void refreshTimeView(int index){
		tvMinus.setBackgroundResource(R.drawable.spray_record_date_add_bg);
		tvAdd.setBackgroundResource(R.drawable.spray_record_date_add_bg);
		
		if(index==0){
			tvTime.setText(mContext.getResources().getString(R.string.day));
			tvMinus.setBackgroundResource(R.drawable.cricle_gray_gray_edge);
		}else if(index == 1){
			tvTime.setText(mContext.getResources().getString(R.string.week));
		}else{
			tvTime.setText(mContext.getResources().getString(R.string.month));
			tvAdd.setBackgroundResource(R.drawable.cricle_gray_gray_edge);
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the plus button is handled as minus. The redraw below runs
		// even when the index is already at a limit and does not move.
		if (v.getId() == R.id.tv_add) {
			// 加号
			if (index < 2) {
				index++;
				
				if (changeListener != null) {
					changeListener.onClick(index);
				}
			}
		} else {
			// 减号
			if (index > 0) {
				index--;
				
				if (changeListener != null) {
					changeListener.onClick(index);
				}
			}
		}
		
		refreshTimeView(index);
	}
	
	public interface OnChangeClickListener{
		public void onClick(int index);
	}

}
