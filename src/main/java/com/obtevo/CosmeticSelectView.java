/*
 * A two-tab switch: tapping a tab paints it in the highlight colour, greys the other and reports
 * the tab as 1 or 2 to the registered listener. setStartSelect applies the same colouring without
 * notifying anyone.
 */
package com.obtevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.library.R;

public class CosmeticSelectView extends LinearLayout implements View.OnClickListener{
	private TextView tabViewOne;
	private TextView tabViewTwo;
	
	public CosmeticSelectView(Context context) {
		super(context);
	}
	
	public CosmeticSelectView(Context context, AttributeSet attr) {
		super(context,attr);
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.cosmetic_view_select, this);		
		
		initView();
	}

	private void initView() {
		tabViewOne = (TextView) findViewById(R.id.tv_switch_one);
		tabViewTwo = (TextView) findViewById(R.id.tv_switch_two);
		
		tabViewOne.setOnClickListener(this);
		tabViewTwo.setOnClickListener(this);
	}
	/**
	 * Only the first two entries are read, so the array needs at least two.
	 */
	public void setTextTitle(String[] title){
		tabViewOne.setText(title[0]);
		tabViewTwo.setText(title[1]);
	}
	public void setStartSelect(int position){
		tabViewOne.setTextColor(0xff969696);
		tabViewTwo.setTextColor(0xff969696);
		// Position 1 selects the first tab, and every other value, such as 0 or 2, selects the
		// second.
		if(position==1){
			tabViewOne.setTextColor(0xffff4666);
		}else{
			tabViewTwo.setTextColor(0xffff4666);
		}
	}
	@Override
	public void onClick(View v) {
		// Both tabs are greyed first so the previous selection is cleared before the clicked tab
		// is highlighted.
		tabViewOne.setTextColor(0xff969696);
		tabViewTwo.setTextColor(0xff969696);
		
		// This stays 1 when the clicked view is neither tab, so the listener is then told 1 while
		// no tab is highlighted.
		int tabIndex = 1;
		int id = v.getId();
		if (id == R.id.tv_switch_one) {
			tabIndex = 1;
			tabViewOne.setTextColor(0xffff4666);
		} else if (id == R.id.tv_switch_two) {
			tabIndex = 2;
			tabViewTwo.setTextColor(0xffff4666);
		}
		if(tabListener != null){
			tabListener.onSwapClick(tabIndex);
		}
	}
	
	public interface OnTabClickListener{
		void onSwapClick(int tabIndex);
	}
	
	private OnTabClickListener tabListener;
	
	public void setSwapTabListener(OnTabClickListener listener){
		tabListener = listener;
	}
}
