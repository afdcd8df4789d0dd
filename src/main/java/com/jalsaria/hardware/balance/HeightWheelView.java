/*
 * Height picker built from two cyclic wheels, one for hundreds (0 to 2) and one for the last two
 * digits (00 to 99). The height is hundreds × 100 plus the remainder, which covers 0 to 299 and
 * starts at 160. The one-argument constructor builds no wheels, so initView must be called before
 * getUserHeight or setUserHeight.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.view.com.customview.wheel.WheelVerticalView;
import com.library.view.com.customview.wheel.adapters.NumericWheelAdapter;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

/**
 * 自定义控件带滚轮的身高测量选择器
 */
public class HeightWheelView extends LinearLayout{

	/**
	 * 构造
	 * @param context
	 */
	public HeightWheelView(Context context) {
		super(context);
		// No wheels exist after this constructor until initView is called.
		this.context = context;
	}
	
	/**
	 * 构造
	 * @param context
	 * @param attrs
	 */
	public HeightWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	/**
	 * 对控件初始化.
	 */
	public View initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_height, null);
		/* 初始化控件 */
		hundredsWheel = (WheelVerticalView)view.findViewById(R.id.year);
		remainderWheel = (WheelVerticalView)view.findViewById(R.id.month);
		
		/* 百位 */
		hundredsAdapter = new NumericWheelAdapter(context, 0, 2, "%01d");
		hundredsAdapter.setItemResource(R.layout.adapter_common_text);
		hundredsAdapter.setItemTextResource(R.id.textView1);
		hundredsAdapter.setItemTypeface(UIApplication.typeface);
		hundredsAdapter.setLabel("");
		hundredsWheel.setViewAdapter(hundredsAdapter);
		hundredsWheel.setCyclic(true);
		// Hundreds index 1 together with remainder index 60 below gives the default of 160.
		hundredsWheel.setCurrentItem(1);
		/* 十到各 */
		remainderAdapter = new NumericWheelAdapter(context, 0, 99, "%02d");
		remainderAdapter.setItemResource(R.layout.adapter_common_text);
		remainderAdapter.setItemTextResource(R.id.textView1);
		remainderAdapter.setItemTypeface(UIApplication.typeface);
		remainderAdapter.setLabel("");
		remainderWheel = (WheelVerticalView)view.findViewById(R.id.month);
		remainderWheel.setViewAdapter(remainderAdapter);
		remainderWheel.setCyclic(true);
		remainderWheel.setCurrentItem(60);
		
		addView(view);
		return view;
	}
	
	/**
	 * 获取用户的身高
	 * @return String
	 */
	public String getUserHeight(){
		String hundreds = hundredsWheel.getViewAdapter().getItemText(hundredsWheel.getCurrentItem());
		String remainder = remainderWheel.getViewAdapter().getItemText(remainderWheel.getCurrentItem());
		
		// Padded texts parse as plain integers, so "1" and "05" give 105.
		return String.valueOf(Integer.valueOf(hundreds)*100+Integer.valueOf(remainder));
	}
	
	/**
	 * 对身高设定
	 * @param height
	 */
	public void setUserHeight(int height){
		// For example, 172 splits into hundreds 1 and remainder 72, and each maps straight to a
		// wheel index.
		int hundreds = height / 100;
		int remainder = height % 100;
		
		remainderWheel.setCurrentItem(remainder);
		hundredsWheel.setCurrentItem(hundreds);
	}
	private Context context;
	private NumericWheelAdapter hundredsAdapter;
	private NumericWheelAdapter remainderAdapter;
	private WheelVerticalView hundredsWheel;
	private WheelVerticalView remainderWheel;
}
