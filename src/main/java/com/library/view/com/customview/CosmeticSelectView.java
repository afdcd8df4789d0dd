/*
 * A two-tab selector: the constructor with attributes inflates the layout and routes both tabs to
 * onClick. A click gives the tapped tab the highlight text color, gives the other the normal color
 * and reports 1 or 2 to the TabSwapListener. setTextTitle and setStartSelect set labels and the
 * starting highlight without a callback.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class CosmeticSelectView extends LinearLayout implements
        View.OnClickListener {

    private TextView firstText , secondText ;
    

	public CosmeticSelectView(Context context) {
		super(context);
	}
	
	public CosmeticSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cosmetic_view_select, this);
        initViews() ;
	}


	private void initViews(){
		firstText = (TextView) findViewById(R.id.tv_switch_one);
		secondText = (TextView) findViewById(R.id.tv_switch_two);
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
	}
	
	/**
	 * The array needs at least two entries; entry 0 labels the first tab and entry 1 the second.
	 */
	public void setTextTitle(String[] text){
		firstText.setText(text[0]);
		secondText.setText(text[1]);
	}
	
	/**
	 * Tab 1 highlights the first; any other value, such as 0 or 2, highlights the second. No
	 * listener call is made.
	 */
	public void setStartSelect(int tab){
		firstText.setTextColor(0xFF969696);
		secondText.setTextColor(0xFF969696);
		if(tab == 1){
			firstText.setTextColor(0xFFE92076);
		}else {
			secondText.setTextColor(0xFFE92076);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Both are reset first so exactly one tab ends up highlighted.
		firstText.setTextColor(0xFF969696);
		secondText.setTextColor(0xFF969696);
		// Starts at 1, so a view with another id reports tab 1 while neither tab is highlighted.
		int tab = 1;
		int id = arg0.getId() ;
		if(id == R.id.tv_switch_one){
			firstText.setTextColor(0xFFE92076);
			tab = 1;
		}else if(id == R.id.tv_switch_two){
			secondText.setTextColor(0xFFE92076);
			tab = 2;
		}
		// The listener is optional; with none set, only the colors change.
		if(listener != null){
			listener.onTabSelected(tab);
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
