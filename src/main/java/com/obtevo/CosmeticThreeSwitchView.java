/*
 * A three-tab switch in which the selected tab gets the highlight text colour and a white
 * background drawable, while the others return to grey text on a light grey fill. On a click, all
 * three tabs are reset, the clicked id is mapped to 1, 2 or 3, the selection is drawn through
 * showSwitchView and then the listener is notified. setSelectPosition does the same reset and
 * drawing but sends no notification.
 */
package com.obtevo;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.library.R;

public class CosmeticThreeSwitchView extends LinearLayout implements View.OnClickListener{
	private TextView tabViewOne;
	private TextView tabViewTwo;
	private TextView tabViewThree;
	
	public CosmeticThreeSwitchView(Context context) {
		super(context);
	}
	
	public CosmeticThreeSwitchView(Context context, AttributeSet attr) {
		super(context,attr);
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.cosmetic_view_three_switch, this);		
		
		initView();
	}

	private void initView() {
		tabViewOne = (TextView) findViewById(R.id.tv_switch_one);
		tabViewTwo = (TextView) findViewById(R.id.tv_switch_two);
		tabViewThree = (TextView) findViewById(R.id.tv_switch_three);
		
		tabViewOne.setOnClickListener(this);
		tabViewTwo.setOnClickListener(this);
		tabViewThree.setOnClickListener(this);
	}
	/**
	 * The array needs at least three entries, one per tab in order.
	 */
	public void setTextTitle(SpannableString[] title){
		tabViewOne.setText(title[0]);
		tabViewTwo.setText(title[1]);
		tabViewThree.setText(title[2]);
	}
	public void setSelectPosition(int position){
		tabViewOne.setTextColor(0xff969696);
		tabViewTwo.setTextColor(0xff969696);
		tabViewThree.setTextColor(0xff969696);
		
		// A plain colour here replaces the white drawable left on the previously selected tab.
		tabViewOne.setBackgroundColor(0xfff2f2f2);
		tabViewTwo.setBackgroundColor(0xfff2f2f2);
		tabViewThree.setBackgroundColor(0xfff2f2f2);
		
		showSwitchView(position);
	}
	@Override
	public void onClick(View v) {
		tabViewOne.setTextColor(0xff969696);
		tabViewTwo.setTextColor(0xff969696);
		tabViewThree.setTextColor(0xff969696);
		
		tabViewOne.setBackgroundColor(0xfff2f2f2);
		tabViewTwo.setBackgroundColor(0xfff2f2f2);
		tabViewThree.setBackgroundColor(0xfff2f2f2);
		
		// This stays 1 if the id matches none of the tabs, so the first tab is then highlighted
		// and reported.
		int tabIndex = 1;
		int id = v.getId();
		if (id == R.id.tv_switch_one) {
			tabIndex = 1;
		} else if (id == R.id.tv_switch_two) {
			tabIndex = 2;
		} else if (id == R.id.tv_switch_three) {
			tabIndex = 3;
		}
		showSwitchView(tabIndex);		
		
		if(tabListener != null){
			tabListener.onSwapClick(tabIndex);
		}
	}
	
	/**
	 * Values other than 1 and 2 fall through to the third tab, so setSelectPosition(0) or
	 * setSelectPosition(4) highlights tab three.
	 */
	private void showSwitchView(int tabIndex){
		if(tabIndex == 1){
			tabViewOne.setTextColor(0xffff4666);
			tabViewOne.setBackgroundResource(R.drawable.cosmetic_180_white);
		}else if(tabIndex == 2){
			tabViewTwo.setTextColor(0xffff4666);
			tabViewTwo.setBackgroundResource(R.drawable.cosmetic_180_white);
		}else{
			tabViewThree.setTextColor(0xffff4666);
			tabViewThree.setBackgroundResource(R.drawable.cosmetic_180_white);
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
