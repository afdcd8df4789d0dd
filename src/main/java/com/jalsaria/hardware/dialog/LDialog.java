/*
 * Builds and shows ready-made dialogs from static helpers: a generic alert with a row or column of
 * buttons, a text-entry prompt, and two device-picker dialogs for skin testing. Each helper
 * inflates a layout, applies the app fonts, sets a 300 dp minimum width, lets an outside touch
 * close it, shows it and returns it. Button taps go back to the caller through
 * OnAlertViewClickListener. The picker dialogs end by opening a binding activity or
 * SkinAreaSelectActivity with the chosen device type. The test picker keeps its choice in the
 * static skinType, so only one such dialog should be open at a time.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindSkinActivity;
import com.jalsaria.hardware.ble.bind.BindSkinTwoActivity;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.event.SkinSelectDefaultEvent;
import com.jalsaria.hardware.skin.SkinAreaSelectActivity;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class LDialog {

	// Device type picked in skinTestSelectDialog; 0 means none picked yet
	private static int skinType = 0;

	/**
	 * Callback for dialog buttons; which method fires depends on the button, as set up in
	 * showAlertView and ShowEditDialog.
	 */
	public interface OnAlertViewClickListener {

		public void confirm(String result, final Dialog dialog);

		public void cancel();
	}

	/**
	 * The context is cast to Activity for font changes, so it must be an Activity. A null or empty
	 * title or message hides that view, and a titleicon of 0 hides the icon. The returned dialog
	 * is already showing.
	 */
	public static Dialog showAlertView(Context mactivity, int titleicon, String title, String Message, final String PositiveButton, final String[] otherButtons, final OnAlertViewClickListener PositiveListener) {

		final Dialog dialog = new Dialog(mactivity, R.style.loading_dialog_themes);
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.dialog_costum, null);
		LinearLayout main = (LinearLayout) view.findViewById(R.id.main);
		FontManager.changeFonts(main, (Activity) mactivity);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
		ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
		if (titleicon != 0) {
			icon.setBackgroundResource(titleicon);
		} else {
			icon.setVisibility(View.GONE);
		}
		if (title != null && !title.equalsIgnoreCase("")) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}
		if (Message != null && !Message.equalsIgnoreCase("")) {
			messageTextView.setText(Message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}

		// The positive button is built even when it will not be added, because its style depends
		// on how many other buttons there are.
		Button pButton = new Button(mactivity);
		// Width MATCH_PARENT with weight 1 and a 36 dp height; the margins below are raw pixels,
		// not dp. The same params object is reused for every other button.
		LayoutParams pparams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mactivity, 36), 1);
		pparams.setMargins(20, 20, 20, 40);
		pButton.setLayoutParams(pparams);
		pButton.setTextColor(mactivity.getResources().getColor(R.color.white));
		pButton.setGravity(Gravity.CENTER);
		pButton.setTypeface(UIApplication.typeface);
		LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
		// With exactly one other button the two sit side by side, and the positive one gets the
		// lighter cancel style. For example, ShowOkCancel gives a cancel-styled button and a red
		// confirm button in one row. Zero or several other buttons stack vertically.
		if (otherButtons == null || otherButtons.length == 0) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setTextColor(mactivity.getResources().getColor(R.color.white));
			pButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
		} else if (otherButtons != null && otherButtons.length == 1) {
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			pButton.setBackgroundResource(R.drawable.mushu_cancle_btn_bg);
			pButton.setTextColor(mactivity.getResources().getColor(R.color.add_remind));
		} else {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			pButton.setTextColor(mactivity.getResources().getColor(R.color.white));
		}
		pButton.setText(PositiveButton);

		// The positive button reports cancel(), not confirm(), and always dismisses the dialog
		// itself.
		pButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != PositiveListener) {
					PositiveListener.cancel();
				}
				dialog.dismiss();
			}
		});

		// A null or empty PositiveButton leaves the button out, as ShowOkDialogClick does, so only
		// the other buttons show.
		if (!TextUtils.isEmpty(PositiveButton)) {
			buttonLayout.addView(pButton);
		}

		if (otherButtons != null && otherButtons.length > 0) {
			for (int i = 0; i < otherButtons.length; i++) {
				// Copied into a final local so each click listener keeps its own button's index.
				final int index = i;
				Button otherButton = new Button(mactivity);
				otherButton.setLayoutParams(pparams);
				otherButton.setText(otherButtons[i]);
				otherButton.setTypeface(UIApplication.typeface);
				otherButton.setTextColor(mactivity.getResources().getColor(R.color.white));
				if (1 == otherButtons.length) {
					if (!TextUtils.isEmpty(PositiveButton)) {
						otherButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					} else {
						otherButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					}
				} else if (i < otherButtons.length - 1) {
					otherButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				} else {
					otherButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				}

				otherButton.setTextColor(mactivity.getResources().getColor(R.color.white));

				// These buttons pass their own label to confirm() and do not dismiss, so the
				// listener must dismiss the dialog it is given.
				otherButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != PositiveListener) {
							PositiveListener.confirm(otherButtons[index], dialog);
						}
					}
				});
				buttonLayout.addView(otherButton);
			}
		}

		int viewWidth = DisplayUtil.dip2px(mactivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Title "" and icon 0 hide both, leaving the message, a cancel button and one confirm button
	 * in a row.
	 */
	public static Dialog ShowOkCancel(Context mactivity, String message, OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, "", message, "取消", new String[] { "确定" }, positiveListener);

	}

	/**
	 * The confirm button passes the current text, possibly empty, and leaves dismissal to the
	 * listener. positiveListener is called without a null check, so it must not be null.
	 */
	public static Dialog ShowEditDialog(Context mactivity, String title, String editHint, final OnAlertViewClickListener positiveListener) {
		final Dialog dialog = new Dialog(mactivity, R.style.loading_dialog_themes);
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.dialog_edit, null);
		RelativeLayout main = (RelativeLayout) view.findViewById(R.id.main);
		FontManager.changeFonts(main, (Activity) mactivity);
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
		titleTv.setText(title);
		final EditText et = (EditText) view.findViewById(R.id.dialog_et);
		if (!TextUtils.isEmpty(editHint)) {
			et.setHint(editHint);
		}
		view.findViewById(R.id.dialog_sure_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				positiveListener.confirm(et.getText().toString(), dialog);
			}
		});
		int viewWidth = DisplayUtil.dip2px(mactivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * A null PositiveButton means only the single confirm button shows; tapping it calls confirm()
	 * and does not dismiss.
	 */
	public static Dialog ShowOkDialogClick(Context mactivity, String message, OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, "提示", message, null, new String[] { "确定" }, positiveListener);
	}

	public static Dialog ShowOkDialogClick(Context mactivity, String sureText, String message, OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, "提示", message, null, new String[] { sureText }, positiveListener);
	}

	/**
	 * Picks a device. The default checkbox and confirm row are hidden here, so tapping a device
	 * area acts at once.
	 */
	public static Dialog skinSelectDialog(final Context mActivity) {
		final Dialog dialog = new Dialog(mActivity, R.style.loading_dialog_themes);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final View view = inflater.inflate(R.layout.dialog_skin_select, null);
		LinearLayout main = (LinearLayout) view.findViewById(R.id.main);
		FontManager.changeFonts(main, (Activity) mActivity);

		view.findViewById(R.id.defalut_select).setVisibility(View.GONE);
		view.findViewById(R.id.sure_layout).setVisibility(View.GONE);
		view.findViewById(R.id.pro_skin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This picker closes before the next dialog or activity opens.
				dialog.dismiss();
				// With BLE support, the user is prompted to bind the device. Confirming opens the
				// binding activity and closes the prompt (the dialog parameter shadows the outer
				// one). Without BLE, it goes straight to area selection for this device type.
				if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					LDialog.ShowOkDialogClick(mActivity, "去绑定", "您还未绑定设备，请先绑定设备？", new OnAlertViewClickListener() {
						@Override
						public void confirm(String result, Dialog dialog) {
							Intent intent = new Intent(mActivity, BindSkinActivity.class);
							mActivity.startActivity(intent);
							dialog.dismiss();
						}

						@Override
						public void cancel() {

						}
					});
				} else {
					LDialog.toSkinActiviteDao(mActivity, CacheContent.SKIN_ONE);
				}
			}
		});
		view.findViewById(R.id.pro_skin_two).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					LDialog.ShowOkDialogClick(mActivity, "去绑定", "您还未绑定设备，请先绑定设备？", new OnAlertViewClickListener() {
						@Override
						public void confirm(String result, Dialog dialog) {
							Intent intent = new Intent(mActivity, BindSkinTwoActivity.class);
							mActivity.startActivity(intent);
							dialog.dismiss();
						}

						@Override
						public void cancel() {

						}
					});
				} else {
					LDialog.toSkinActiviteDao(mActivity, CacheContent.SKIN_TWO);
				}
			}
		});

		int viewWidth = DisplayUtil.dip2px(mActivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Starts SkinAreaSelectActivity with the device type in the "type" extra.
	 */
	private static void toSkinActiviteDao(Context mActivity, int skinType) {
		LogUtil.i("skintest4", "ddd= " + skinType);
		Intent intent = new Intent(mActivity, SkinAreaSelectActivity.class);
		intent.putExtra("type", skinType);
		mActivity.startActivity(intent);
	}

	/**
	 * Marks the device key as the default with value "1", then tells EventBus subscribers through
	 * SkinSelectDefaultEvent.
	 */
	private static void saveSkinSelect(Activity mActivity, int key) {
		ACache.get(mActivity);
		CacheUtils.changeBleDefalt(mActivity, key, "1");
		EventBus.getDefault().post(new SkinSelectDefaultEvent());

	}

	/**
	 * Unlike skinSelectDialog, a tap only highlights a device. The choice takes effect on the
	 * confirm button, which can also save it as the default.
	 */
	public static Dialog skinTestSelectDialog(final Context mActivity) {
		final Dialog dialog = new Dialog(mActivity, R.style.loading_dialog_themes);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final View view = inflater.inflate(R.layout.dialog_skin_test_select, null);
		// Clears any choice left from an earlier dialog, so confirming without a tap is refused.
		skinType = 0;
		LinearLayout main = (LinearLayout) view.findViewById(R.id.main);
		FontManager.changeFonts(main, (Activity) mActivity);
		final CheckBox defalutCheck = (CheckBox) view.findViewById(R.id.defalut_select);
		final LinearLayout skinOneLayout = (LinearLayout) view.findViewById(R.id.pro_skin);
		final LinearLayout skinTwoLayout = (LinearLayout) view.findViewById(R.id.pro_skin_two);

		skinOneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Highlights the tapped device in red and resets the other to the plain
				// background, so only one shows as selected.
				skinType = CacheContent.SKIN_ONE;
				skinOneLayout.setBackgroundResource(R.drawable.mushu_square_red);
				skinTwoLayout.setBackgroundResource(R.drawable.mushu_square_write);
			}
		});
		skinTwoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				skinType = CacheContent.SKIN_TWO;
				skinOneLayout.setBackgroundResource(R.drawable.mushu_square_write);
				skinTwoLayout.setBackgroundResource(R.drawable.mushu_square_red);
			}
		});

		view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With skinType still 0, a toast asks for a device and the dialog stays open. For
				// example, tapping the second device sets SKIN_TWO; confirming with the checkbox
				// ticked then saves it as default and opens area selection with type SKIN_TWO.
				if (skinType == 0) {
					ToastUtil.show("请选择设备");
				} else {
					dialog.dismiss();
					if (defalutCheck.isChecked()) {
						LogUtil.i("skintest4", "ddd= " + skinType);
						saveSkinSelect((Activity) mActivity, skinType);
					}
					toSkinActiviteDao(mActivity, skinType);
				}
			}
		});

		int viewWidth = DisplayUtil.dip2px(mActivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
