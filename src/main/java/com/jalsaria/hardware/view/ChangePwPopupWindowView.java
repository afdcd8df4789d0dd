/*
 * Shows a full-screen popup at the bottom of the screen that offers two ways to change the
 * password, plus a cancel option. The constructor inflates the layout, applies fonts and sets up
 * the PopupWindow. It routes the clicks of the two option buttons, the cancel button and the
 * share_choice view to this object's onClick. show() then pins the popup to the bottom of the view
 * that was passed in. Each option closes the popup and starts UserChangePasswordActivity with a
 * "way" extra of 1 or 2, while the other two clickable views only close it.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.user.UserChangePasswordActivity;
import com.jalsaria.hardware.util.FontManager;

public class ChangePwPopupWindowView implements View.OnClickListener {

	private static final String TAG = "PhotoPopupWindowView";
	private PopupWindow mChoicePupWindow;
	private Button oldPwWay;
	private Button phonePwWay;
	private Button openBtn;
	private Button downBtn;
	private Activity context;
	private View view;

	public ChangePwPopupWindowView(Activity context, View view) {
		View popupChoiceView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_change_pw, null);
		ViewGroup view1 = (ViewGroup) popupChoiceView.findViewById(R.id.main);
		// Fonts are swapped only for the views under R.id.main, so a view outside that group keeps
		// its layout font.
		FontManager.changeFonts(view1, context);
		oldPwWay = (Button) popupChoiceView.findViewById(R.id.old_pw_way);
		oldPwWay.setOnClickListener(this);

		phonePwWay = (Button) popupChoiceView.findViewById(R.id.phone_pw_way);
		phonePwWay.setOnClickListener(this);
		downBtn = (Button) popupChoiceView.findViewById(R.id.cancle_btn);
		downBtn.setOnClickListener(this);
		
		mChoicePupWindow = new PopupWindow(popupChoiceView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		// A background drawable is set because, on PopupWindow, outside-touch and back-key
		// dismissal depend on the window having a background.
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.setAnimationStyle(R.style.PopupWindow_share);
		mChoicePupWindow.update();

		// Tapping this view (probably the area around the buttons) only closes the popup, the same
		// as cancel.
		popupChoiceView.findViewById(R.id.share_choice).setOnClickListener(this);

		this.view = view;
		this.context = context;
	}

	/**
	 * The view stored by the constructor is used only as the window token for showAtLocation. Its
	 * position does not matter, since gravity BOTTOM with zero offsets places the full-screen
	 * popup.
	 */
	public void show() {
		if (mChoicePupWindow != null) {
			mChoicePupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.share_choice:
			if (mChoicePupWindow.isShowing()) {
				mChoicePupWindow.dismiss();
			}
			break;
		case R.id.old_pw_way:
			mChoicePupWindow.dismiss();
			intent = new Intent(context, UserChangePasswordActivity.class);
			// UserChangePasswordActivity gets "way" = 1 for the old-password route and "way" = 2
			// for the phone route.
			intent.putExtra("way", 1);
			context.startActivity(intent);
			break;
		case R.id.phone_pw_way:
			mChoicePupWindow.dismiss();
			intent = new Intent(context, UserChangePasswordActivity.class);
			intent.putExtra("way", 2);
			context.startActivity(intent);
			
			break;
		
		case R.id.cancle_btn:
			if (mChoicePupWindow.isShowing()) {
				mChoicePupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
