/*
 * Shows a list of categories in a focusable drop-down PopupWindow under an anchor view. A tap
 * reports the picked AddCosmeticsCategoryEntity and its index to the ResultListener.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticCategorySelectAdapter;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CategoryPopupWindowView implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private View downView;
	private Context context;
	private ResultListener listener;
	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter and the
	 * click lookup both read the caller's list object.
	 */
	private List<AddCosmeticsCategoryEntity> category = new ArrayList<AddCosmeticsCategoryEntity>();
	private int managerTop;
	private PopupWindow mPopupWindow;
	private CosmeticCategorySelectAdapter adapter;

	public CategoryPopupWindowView(Context context,
			List<AddCosmeticsCategoryEntity> dataString, View downView,
			int width, int margTop) {
		super();
		this.context = context;
		this.downView = downView;
		this.category = dataString;
		this.managerTop = margTop;
		View popupView = LayoutInflater.from(this.context).inflate(
				R.layout.popub_addcosmetic_category_select, null);
		mListView = (ListView) popupView.findViewById(R.id.category);

		// The width is the screen width minus 55dp converted to pixels; the height matches the
		// parent.
		mPopupWindow = new PopupWindow(popupView, UIApplication.screenWidth
				- DisplayUtil.dip2px(context, 55.0F), ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);

		// 设置动画样式
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		adapter = new CosmeticCategorySelectAdapter(this.context, category);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}

	/**
	 * The adapter is notified right away, so rows already shown are redrawn at the new size.
	 */
	public void setAdapterTextSize(int pixel) {
		adapter.setItemTextSize(pixel);
		adapter.notifyDataSetChanged();
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	public void show() {
		// margTop becomes the vertical offset below downView.
		if (mPopupWindow != null)
			mPopupWindow.showAsDropDown(downView, 0, managerTop);
	}

	public interface ResultListener {
		public void result(AddCosmeticsCategoryEntity info, int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// There is no header here, so position indexes the category list directly; the popup
		// closes before the listener runs.
		if (mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		if (listener != null)
			listener.result(category.get(position), position);
	}
}
