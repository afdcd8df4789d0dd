/*
 * Offers two ways to change the password in a full-screen popup shown at the bottom of the window.
 * Each choice closes the popup and opens UserChangePasswordActivity with a "way" extra of 1 or 2.
 * The cancel button and the share_choice view only close the popup.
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
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.user.UserChangePasswordActivity;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class ChangePasswordPopupWindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	private View anchorView;
	private Activity activity;

	public ChangePasswordPopupWindow(Activity activity, View anchorView) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_change_pw, null);
		ViewGroupUtils.attachToActivity(
				(ViewGroup) contentView.findViewById(R.id.main), activity);

		((Button) contentView.findViewById(R.id.old_pw_way)).setOnClickListener(this);
		((Button) contentView.findViewById(R.id.phone_pw_way)).setOnClickListener(this);
		((Button) contentView.findViewById(R.id.cancle_btn)).setOnClickListener(this);

		// Fills the parent in both directions, and show() pins it to the bottom with no offset.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindow_share);
		popupWindow.update();

		contentView.findViewById(R.id.share_choice).setOnClickListener(this);

		this.anchorView = anchorView;
		this.activity = activity;
	}

	public void show() {
		if (popupWindow != null) {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_choice:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.old_pw_way:
			// The popup is dismissed before the activity starts so it does not stay over the
			// window; the extra value 1 selects the old-password route.
			popupWindow.dismiss();
			Intent intent=new Intent(activity, UserChangePasswordActivity.class);
			intent.putExtra("way", 1);
			activity.startActivity(intent);
			break;

		case R.id.phone_pw_way:
			popupWindow.dismiss();
			 // Reuses the intent variable declared in the previous case, because a switch block
			 // shares one scope; the value 2 selects the phone route.
			 intent=new Intent(activity, UserChangePasswordActivity.class);
			intent.putExtra("way", 2);
			activity.startActivity(intent);
			break;
		case R.id.cancle_btn:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
