/*
 * A four-tab selector that inflates its own layout, keeps one tab highlighted with a pressed
 * background and reports clicks with the tab's index. The second tab starts selected, and after
 * that the index changes only through clicks.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * 多状态转换的选项卡
 */
public class SkinSwapTabBar extends FrameLayout implements View.OnClickListener {

	public View firstTab ;
	public View secondTab ;
	public View thirdTab ;
	public View fourthTab ;

	/**
	 * Optional; clicks still update the highlight and the index when none is set.
	 */
	private OnSwapTabListener swapListener ;
	//当前选中tab的标识（0~3）
	private int selectedIndex = 0;

	public SkinSwapTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SkinSwapTabBar(Context context) {
		super(context);
		initView();
	}

	/**
	 * inflate with attachToRoot true adds the layout to this FrameLayout and returns this view, so
	 * the lookups below search the inflated children.
	 */
	private void initView(){
		 View layout = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.skin_widget_sw_tab_bar, this, true);

		firstTab = layout.findViewById(R.id.txt_tab1);
		firstTab.setOnClickListener(this);

		secondTab = layout.findViewById(R.id.txt_tab2);
		secondTab.setOnClickListener(this);

		thirdTab = layout.findViewById(R.id.txt_sw_tab3);
		thirdTab.setOnClickListener(this);

		fourthTab = layout.findViewById(R.id.txt_sw_tab4);
		fourthTab.setOnClickListener(this);

		firstTab.setBackgroundResource(R.drawable.switch_bar_n);
		secondTab.setBackgroundResource(R.drawable.switch_bar_p);
		thirdTab.setBackgroundResource(R.drawable.switch_bar_n);
		fourthTab.setBackgroundResource(R.drawable.switch_bar_n);
		// Starts on index 1 to match the pressed background given to the second tab, replacing the
		// field's 0; no listener call is made for this initial state.
		selectedIndex = 1 ;
	}
	
	/**
	 * 添加tab按钮的名称
	 * @param names
	 */
	public void setTitleName(String[] names){
		// Only arrays of length 1 to 3 change any text, filling tabs from the first, so the fourth
		// tab's text is never set here. Length 4 or more changes nothing, and an empty array
		// throws at names[0].
		if(names==null || names[0]==null)return;
		if(names.length == 1)
			((TextView)firstTab).setText(names[0]);
		if(names.length  == 2){
			((TextView)firstTab).setText(names[0]);
			((TextView)secondTab).setText(names[1]);
		}
		if(names.length == 3){
			((TextView)firstTab).setText(names[0]);
			((TextView)secondTab).setText(names[1]);
			((TextView)thirdTab).setText(names[2]);
		}
	}

	/**
	 * Returns 0–3 for the tab last clicked, or 1 before any click.
	 */
	public int getIndex(){
		return selectedIndex;
	}

	/*
	 * 监听tab点击事件
	 */
	@Override
	public void onClick(View v) {
		
		/**
		 * 背景全部重置为未选中状态
		 */
		firstTab.setBackgroundResource(R.drawable.switch_bar_n);
		// Resetting all four first leaves exactly one pressed background after the switch below.
		secondTab.setBackgroundResource(R.drawable.switch_bar_n);
		thirdTab.setBackgroundResource(R.drawable.switch_bar_n);
		fourthTab.setBackgroundResource(R.drawable.switch_bar_n);
		
		// Clicking the tab that is already selected still fires the listener with the same index.
		switch (v.getId()) {

			case R.id.txt_tab1:
				firstTab.setBackgroundResource(R.drawable.switch_bar_p);
				selectedIndex = 0 ;
				if (swapListener != null)
					swapListener.onTabSelected(v, selectedIndex);
				break;

			case R.id.txt_tab2:
				secondTab.setBackgroundResource(R.drawable.switch_bar_p);
				selectedIndex = 1 ;
				if (swapListener != null)
					swapListener.onTabSelected(v, selectedIndex);
				break;

			case R.id.txt_sw_tab3:
				thirdTab.setBackgroundResource(R.drawable.switch_bar_p);
				selectedIndex = 2 ;
				if (swapListener != null)
					swapListener.onTabSelected(v, selectedIndex);
				break;

			case R.id.txt_sw_tab4:
				fourthTab.setBackgroundResource(R.drawable.switch_bar_p);
				selectedIndex = 3 ;
				if(swapListener != null)
					swapListener.onTabSelected(v,selectedIndex);
				break;

		}

	}

	public void setSwapTabListener(OnSwapTabListener listener) {

		swapListener = listener;
	}

	public interface OnSwapTabListener {

		void onTabSelected(View button, int index);
	}

}
