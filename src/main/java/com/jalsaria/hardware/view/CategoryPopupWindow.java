/*
 * Shows a screen-wide grid of cosmetic categories in a popup below an anchor view and reports
 * which one the user taps. The constructor builds the popup and wires up the grid and the dismiss
 * handling. Callers then register listeners and call show(). A tap on a category with a non-empty
 * name closes the popup first and then notifies the selection listener. Any dismissal, whether by
 * a tap or a touch outside, notifies the dismiss listener if one is set.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticCategoryAdapter;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CategoryPopupWindow implements AdapterView.OnItemClickListener {

	private PopupWindow popupWindow;
	private View anchorView;
	private GridView gridView;

	private CosmeticCategoryAdapter categoryAdapter;
	/**
	 * The constructor replaces this initial list with the caller's list, and the adapter and
	 * onItemClick both read that same list object, so grid positions match list indices.
	 */
	private List<AddCosmeticsCategoryEntity> categories = new ArrayList<>();
	
	private OnCategorySelectedListener categoryListener;
	
	private OnCategoryPopupDismissListener dismissListener;
	
	/**
	 * Vertical pixel offset below the anchor that show() uses; any value other than 500 is used
	 * unchanged.
	 */
	private int yOffset;

	public CategoryPopupWindow(Context context,
			List<AddCosmeticsCategoryEntity> list, View anchorView, int height, int yOffset) {
		this.anchorView = anchorView;
		this.categories = list;
		this.yOffset = yOffset;

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popub_addcosmetic_category_select, null);
		gridView = (GridView) contentView.findViewById(R.id.category);
		
		
		popupWindow = new PopupWindow(contentView, UIApplication.screenWidth, height);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// A non-null background is what lets outside touches and the back key close the popup on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		categoryAdapter = new CosmeticCategoryAdapter(context,categories);
		// 偏移量为 500 时隐藏分割视图且不偏移
		if(this.yOffset == 500) {
			contentView.findViewById(R.id.drivice_view).setVisibility(View.GONE);
			this.yOffset = 0;
		}
		
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(this);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(dismissListener != null) {
					dismissListener.onDismissed();
				}
			}
		});
	}
	
	public void setDismissListener(OnCategoryPopupDismissListener listener) {
		dismissListener =listener;
	}

	public void setCategoryListener(OnCategorySelectedListener listener) {
		categoryListener = listener;
	}

	public void show() {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchorView, 0, yOffset);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Categories with an empty name are ignored, so the popup stays open and no listener is
		// called. Otherwise the popup closes before the listener runs; for example, tapping cell 3
		// passes categories.get(3) and 3.
		if (!TextUtils.isEmpty(categories.get(position).getCat_name())) {
			 if (popupWindow.isShowing()) {
				 popupWindow.dismiss();
			 }
			 
			 if(categoryListener != null) {
				 categoryListener.onCategorySelected(categories.get(position), position);
			 }
		}
	}
	
	public interface OnCategorySelectedListener {
		void onCategorySelected(AddCosmeticsCategoryEntity category,int postion);
	}
	
	public interface OnCategoryPopupDismissListener {
		void onDismissed();
	}

}
