/*
 * A four-tab switch bar: it inflates its tab layout into itself, highlights the first tab, and on
 * each tab click marks only that tab as pressed, records its position 0 to 3 and tells an optional
 * listener. Titles can be set for up to four tabs.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * TabBar 控件
 * 
 */
public class SwapTabBar extends FrameLayout implements View.OnClickListener
{
	public View tab1;
	public View tab2;
	public View tab3;
	public View tab4;
	private int index = 0;
	private OnSwapTabListener swapTabListener;

	public SwapTabBar(Context context)
	{
		super(context);
		initViews();
	}

	public SwapTabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	// 初始化视图
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated tabs its children, so the findViewById calls
		// below can find them.
		inflater.inflate(R.layout.widget_sw_tab_bar, this, true);
		tab1 = findViewById(R.id.txt_tab1);
		tab1.setOnClickListener(this);
		tab2 = findViewById(R.id.txt_tab2);
		tab2.setOnClickListener(this);
		tab3 = findViewById(R.id.txt_sw_tab3);
		tab3.setOnClickListener(this);
		tab4 = findViewById(R.id.txt_sw_tab4);
		tab4.setOnClickListener(this);
		// The bar starts with the first tab highlighted and index 0, which is what getIndex
		// returns before any click.
		tab1.setBackgroundResource(R.drawable.switch_bar_p);
		tab2.setBackgroundResource(R.drawable.switch_bar_n);
		tab3.setBackgroundResource(R.drawable.switch_bar_n);
		tab4.setBackgroundResource(R.drawable.switch_bar_n);
		index = 0;
	}
	
	/**
	 * 设置Title Tab Name 
	 * @param titles
	 */
	public void setTitleName(String[] titles) {
		// Only arrays of 1 to 4 entries change anything; with fewer than four the remaining tabs
		// keep their text, and an array longer than four changes nothing.
		if(titles == null || titles[0] ==null){
			return;
		}
		if(titles.length==1){
			((TextView)tab1).setText(titles[0]);
		}
		if(titles.length==2){
			((TextView)tab1).setText(titles[0]);
			((TextView)tab2).setText(titles[1]);
		}
		if(titles.length==3){
			((TextView)tab1).setText(titles[0]);
			((TextView)tab2).setText(titles[1]);
			((TextView)tab3).setText(titles[2]);
		}
		if(titles.length==4){
			((TextView)tab1).setText(titles[0]);
			((TextView)tab2).setText(titles[1]);
			((TextView)tab3).setText(titles[2]);
			((TextView)tab4).setText(titles[3]);
		}
	}

	/**
	 * 获取TabBar中当前选中的索引
	 * 
	 * @return index
	 */
	public int getIndex()
	{
		// Reflects the last tab clicked; setTitleName does not change it.
		return index;
	}

	@Override
	public void onClick(View v)
	{
		// Resetting all four first leaves exactly one tab highlighted after a tab click.
		tab1.setBackgroundResource(R.drawable.switch_bar_n);
		tab2.setBackgroundResource(R.drawable.switch_bar_n);
		tab3.setBackgroundResource(R.drawable.switch_bar_n);
		tab4.setBackgroundResource(R.drawable.switch_bar_n);
		// Tabs are told apart by view id, mapping them in order to index 0, 1, 2 and 3.
		switch (v.getId())
		{
		case R.id.txt_tab1:
			tab1.setBackgroundResource(R.drawable.switch_bar_p);
			index = 0;
			// With no listener set, the selection still updates but nobody is notified.
			if (swapTabListener != null)
			{
				swapTabListener.onTabSelected(v, index);
			}
			break;
		case R.id.txt_tab2:
			tab2.setBackgroundResource(R.drawable.switch_bar_p);
			index = 1;
			if (swapTabListener != null)
			{
				swapTabListener.onTabSelected(v, index);
			}
			break;
		case R.id.txt_sw_tab3:
			tab3.setBackgroundResource(R.drawable.switch_bar_p);
			index = 2;
			if (swapTabListener != null)
			{
				swapTabListener.onTabSelected(v, index);
			}
			break;
		case R.id.txt_sw_tab4:
			tab4.setBackgroundResource(R.drawable.switch_bar_p);
			index = 3;
			if (swapTabListener != null)
			{
				swapTabListener.onTabSelected(v, index);
			}
			break;

		default:
			break;
		}
	}


	// 设置Tab切换的监听器
	public void setSwapTabListener(OnSwapTabListener listener)
	{
		// Replaces any earlier listener; passing null stops notifications.
		swapTabListener = listener;
	}

	// TabBar被点击监听器
	public interface OnSwapTabListener
	{
		/**
		 * Receives the clicked tab view and its new index.
		 */
		void onTabSelected(View v, int index);
	}
}
