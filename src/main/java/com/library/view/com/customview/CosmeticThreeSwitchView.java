/*
 * A three-tab selector whose only constructor takes attributes, inflates the layout and routes all
 * three tabs to onClick. Unselected tabs get the normal text color and a flat background color.
 * highlightTab gives the chosen one the highlight color and a drawable background. onClick resets
 * all tabs, highlights the tapped one and reports 1, 2 or 3 to the TabSwapListener.
 * setSelectPosition does the same reset and highlight without a callback.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class CosmeticThreeSwitchView extends LinearLayout implements
        View.OnClickListener {

    private TextView firstText , secondText , thirdText ;

	public CosmeticThreeSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cosmetic_view_three_switch, this);
        initViews() ;
	}


	private void initViews(){
		firstText = (TextView) findViewById(R.id.tv_switch_one);
		secondText = (TextView) findViewById(R.id.tv_switch_two);
		thirdText = (TextView) findViewById(R.id.tv_switch_three);
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
		thirdText.setOnClickListener(this);
	}
	
	
	/**
	 * The array needs at least three entries, one per tab in order; spans in each string keep
	 * their styling.
	 */
	public void setTextTitle(SpannableString[] text){
		firstText.setText(text[0]);
		secondText.setText(text[1]);
		thirdText.setText(text[2]);
	}
	

	
	
	/**
	 * Same reset as onClick, then highlight; the listener is not called.
	 */
	public void setSelectPosition(int position){
		firstText.setTextColor(0xFF969696);
		secondText.setTextColor(0xFF969696);
		thirdText.setTextColor(0xFF969696);
		firstText.setBackgroundColor(0xFFF2F2F2);
		secondText.setBackgroundColor(0xFFF2F2F2);
		thirdText.setBackgroundColor(0xFFF2F2F2);
		highlightTab(position);
	}

	@Override
	public void onClick(View arg0) {
		firstText.setTextColor(0xFF969696);
		secondText.setTextColor(0xFF969696);
		thirdText.setTextColor(0xFF969696);
		firstText.setBackgroundColor(0xFFF2F2F2);
		secondText.setBackgroundColor(0xFFF2F2F2);
		thirdText.setBackgroundColor(0xFFF2F2F2);

		int id = arg0.getId() ;
		// Starts at 1, so an unknown id highlights and reports the first tab.
		int tab = 1 ;
		if(id == R.id.tv_switch_one){
			tab = 1 ;
		}else if(id == R.id.tv_switch_two){
			tab = 2 ;
		}else if(id == R.id.tv_switch_three){
			tab = 3	 ;
		}
		highlightTab(tab);
		// The listener is optional; with none set, only the highlight changes.
		if(listener != null){
			listener.onTabSelected(tab);
		}
	}
	
	/**
	 * Any value other than 1 or 2, such as 0 or 4, highlights the third tab. Callers reset all
	 * tabs first, because this only sets the chosen one.
	 */
	private void highlightTab(int tab){
		if(tab == 1){
			firstText.setTextColor(0xFFFF4666);
			firstText.setBackgroundResource(R.drawable.cosmetic_180_white);
		}else if(tab == 2){
			secondText.setTextColor(0xFFFF4666);
			secondText.setBackgroundResource(R.drawable.cosmetic_180_white);
		}else{
			thirdText.setTextColor(0xFFFF4666);
			thirdText.setBackgroundResource(R.drawable.cosmetic_180_white);
		}
	}

	private TabSwapListener listener ;

	public void setSwapTabListener(TabSwapListener cropListener) {
		this.listener = cropListener;
	}
	
	public interface TabSwapListener{
		
		public abstract void onTabSelected(int tab);
		
	}

}
