/*
 * Compound view that inflates a layout holding a large value text and a small unit text. Callers
 * can set both texts and apply one color or size to both.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class BalanceBigSmallView extends LinearLayout {
	
	private TextView bigText;
	private TextView smallText;

	/**
	 * Only this constructor inflates the child layout; Android uses it when the view is declared
	 * in XML.
	 */
	public BalanceBigSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public void setTextColor(int color){
		smallText.setTextColor(color);
		bigText.setTextColor(color);
	}
	public void setTextSize(int size){
		smallText.setTextSize(size);
		bigText.setTextSize(size);
	}
	

	public BalanceBigSmallView(Context context) {
		super(context);
	}
	
	private void initViews() {
	
		View v = LayoutInflater.from(getContext()).inflate(R.layout.balance_big_small_layout, null);
		
		bigText = (TextView) v.findViewById(R.id._big);
		smallText = (TextView) v.findViewById(R.id._small);
		addView(v);
		
	}
	
	/**
	 * Both the value and the unit pass through valueOrDash before being shown.
	 */
	public void setValue(String _big,String unit) {
		bigText.setText(BodyCompositionCalculator.valueOrDash(_big));
		setUnit(unit);
	}
	
	public void setUnit(String unit){
		smallText.setText(BodyCompositionCalculator.valueOrDash(unit));
	}

}
