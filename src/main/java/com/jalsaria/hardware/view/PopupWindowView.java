/*
 * Shows a drop-down list of ColorInfo items under an anchor view and reports the tapped item to a
 * ResultListener. The constructor inflates the layout, builds a MenuPopubAdapter over the caller's
 * list and registers this object as the item-click listener. show() then opens the window below
 * the anchor. On a tap, onItemClick closes the window and passes the item and its index to the
 * listener set through setResultListener.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MenuPopubAdapter;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PopupWindowView implements OnItemClickListener  {
	private Context context;
	private PopupWindow mPopupWindow;
	private ListView mListView;
	private MenuPopubAdapter adapter;
	private List<ColorInfo> category=new ArrayList<ColorInfo>();
	private int managerTop;
	private ResultListener listener;
	private View downView;
	/**
	 * 构造函数.
	 * @param context  上下文
	 * @param dataString  listview 的数据
	 * @param downView  popupwindow 的锚点view
	 * @param width     popupwindow 的宽度
	 * @param margTop   popupwindow 对应listview 的上边距顶
	 */
	public PopupWindowView(Context context,List<ColorInfo> dataString,View downView,int width,int margTop){
		this.context       = context;
		this.downView      = downView;
		// The caller's list replaces the empty default and is shared with the adapter, so the rows
		// shown and the item returned by onItemClick come from the same list.
		this.category      = dataString;
		this.managerTop      = margTop;
		
		View popupView = LayoutInflater.from(this.context).inflate(R.layout.popub_addcosmetic_category_select, null);
		
		mListView = (ListView) popupView.findViewById(R.id.category);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
			    LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(0, DisplayUtil.dip2px(context, margTop), 0, 0);
		
		// The width comes from the caller in pixels; the height wraps the list content.
		mPopupWindow = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		
		adapter = new MenuPopubAdapter(this.context, category);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		
	}
	
	/**
	 * 设置 listview 的item text 字体大小.
	 * @param pixel :pixel textsize
	 */
	public void setAdapterTextSize(int pixel){
		// notifyDataSetChanged makes rows already on screen rebind and pick up the new size.
		adapter.setItemTextSize(pixel);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 把这个监听结果接口 传入到这里
	 * @param listener
     */
	public void setResultListener(ResultListener listener) { 
	     this.listener = listener;
	} 
	
	public void show(){
		if (mPopupWindow != null) {
			// managerTop is used directly as a pixel y offset below downView, with no dp
			// conversion.
			mPopupWindow.showAsDropDown(downView, 0, managerTop);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// The window is dismissed before the callback runs. Position indexes category directly, so
		// position 2 returns category.get(2).
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		if(listener != null){
			listener.result(category.get(position),position);
		}
	}

}
