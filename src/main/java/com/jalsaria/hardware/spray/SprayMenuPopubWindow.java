/*
 * Wraps a dropdown PopupWindow for the spray menu. The constructor inflates the menu layout, makes
 * the window focusable and dismissible by an outside touch, applies FontManager fonts, and routes
 * the week report item to onClick. show anchors the window below a view. Tapping the item closes
 * the window and opens the weekly report screen.
 */
package com.jalsaria.hardware.spray;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;

public class SprayMenuPopubWindow implements View.OnClickListener{
	private PopupWindow mPopupWindow;
	private Context mContext;
	
	public SprayMenuPopubWindow(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.popub_spray_menu, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and back presses dismiss the popup,
		// which PopupWindow requires on older Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);
		
		// The context must be a BaseFragmentActivity, or this cast throws ClassCastException.
		BaseFragmentActivity mActivity = (BaseFragmentActivity) mContext;
		ViewGroup mainView = (ViewGroup) view
				.findViewById(R.id.main);
		FontManager.changeFonts(mainView, mActivity);
		// Only the week report item gets a click listener.
		view.findViewById(R.id.tv_spray_week_report)
				.setOnClickListener(this);
	}

	public void show(View dropView) {
		mPopupWindow.showAsDropDown(dropView);
	}

	@Override
	public void onClick(View v) {
		// The window is dismissed before the switch, so any click handled here closes it.
		mPopupWindow.dismiss();
		switch(v.getId()){
		case R.id.tv_spray_week_report:
			// Passes the context and the SprayWeekReportActivity class to
			// ActivityUtil.toIntentActivity.
			ActivityUtil.toIntentActivity(mContext, SprayWeekReportActivity.class);
			break;
		}
	}
}
