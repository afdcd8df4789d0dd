/*
 * Builds the app's modal dialogs as static factory methods. Each one inflates a layout into a
 * Dialog with the loading_dialog_themes style, wires its views, sets a 300dp minimum width, shows
 * it and returns it. Callers react through DialogCallback: the single text button reports
 * onButtonClick and then closes the dialog, while other actions report onItemClick with the dialog
 * and leave closing it to the callback. The skin-test picker keeps its choice in the static
 * selectedSkinType, so all pickers share one choice. Most methods cast the context to Activity, so
 * they need an Activity context.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.SkinSelectDefaultEvent;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.LoadingBar;

import de.greenrobot.event.EventBus;

public class CommonDialogs {
	// 当前选中的测肤仪类型
	private static int selectedSkinType = 0;

	/**
	 * Shows optional icon, title and message, one dismissing button labelled button, and one more
	 * button per entry of buttons. An icon id of 0, or a null or empty title or message, hides
	 * that view, and an empty button text leaves the dismissing button out. For example, button
	 * "Cancel" with buttons {"OK"} puts the two side by side: Cancel calls onButtonClick and then
	 * dismisses, while OK calls onItemClick("OK", dialog) and does not dismiss.
	 */
	public static Dialog showCustomDialog(final Context context, int imgResId, String title, String message,
			String button, final String[] buttons, final DialogCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_costum, null);
		LinearLayout v = (LinearLayout) view.findViewById(R.id.main);
		// The context is cast to Activity here, so a non-Activity context throws
		// ClassCastException.
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
		TextView messageView = (TextView) view.findViewById(R.id.messageTextView);
		ImageView imageView = (ImageView) view.findViewById(R.id.titileicon);
		if (imgResId != 0) {
			imageView.setBackgroundResource(imgResId);
		} else {
			imageView.setVisibility(View.GONE);
		}
		if (title != null && !title.equalsIgnoreCase("")) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (message != null && !message.equalsIgnoreCase("")) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		Button item = new Button(context);
		// Weight 1 shares a horizontal row equally between buttons, and the same params object is
		// reused for every array button. The margins are raw pixels, unlike the 36dp height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(context, 36), 1);
		params.setMargins(20, 20, 20, 40);
		item.setLayoutParams(params);
		item.setTextColor(context.getResources().getColor(R.color.white));
		item.setGravity(Gravity.CENTER);
		LinearLayout LinearLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
		item.setTextColor(context.getResources().getColor(R.color.white));
		// Orientation depends only on the number of array buttons: exactly one sits beside the
		// dismissing button, and none or two or more stack vertically.
		if (buttons == null || 0 == buttons.length) {
			LinearLayout.setOrientation(LinearLayout.VERTICAL);
			item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
		} else if (buttons != null && 1 == buttons.length) {
			LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			item.setBackgroundResource(R.drawable.mushu_cancle_btn_bg);
		} else {
			LinearLayout.setOrientation(LinearLayout.VERTICAL);
			item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			item.setTextColor(context.getResources().getColor(R.color.white));
		}
		item.setText(button);
		// The callback is optional here, and the dialog closes after onButtonClick whether or not
		// a callback was given.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onButtonClick();
				}
				dialog.dismiss();
			}
		});
		if (!TextUtils.isEmpty(button)) {
			LinearLayout.addView(item);
		}

		if (buttons != null && buttons.length > 0)
			for (int j = 0; j < buttons.length; j++) {
				item = new Button(context);
				item.setLayoutParams(params);
				item.setText(buttons[j]);
				item.setTypeface(UIApplication.typeface);
				item.setTextColor(context.getResources().getColor(R.color.white));

				if (1 == buttons.length) {
					if (!TextUtils.isEmpty(button)) {
						item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					} else {
						item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					}
				} else {
					if (j < buttons.length - 1) {
						item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					} else {
						item.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
					}
				}

				item.setTextColor(context.getResources().getColor(R.color.white));
				// Each button captures its own index, so a tap reports that entry's text; the
				// dialog stays open until the callback dismisses it.
				final int index = j;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onItemClick(buttons[index], dialog);
						}
					}
				});
				LinearLayout.addView(item);
			}

		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		// Touching outside closes the dialog without calling the callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 确认提示框
	 */
	public static Dialog showConfirmDialog(Context context, String message, DialogCallback callback) {

		// Cancel becomes the dismissing button and Sure the only array button, so Sure arrives
		// through onItemClick and the callback must dismiss the dialog.
		String button = context.getResources().getString(R.string.cancel);

		String[] buttons = new String[] { context.getResources().getString(R.string.sure) };

		return showCustomDialog(context, 0, "", message, button, buttons, callback);
	}

	/**
	 * 选择提示框 ０取消１确定
	 */
	public static Dialog showChoiceDialog(Context context, String title, String message, String[] buttons,
			DialogCallback callback) {

		// buttons needs at least two entries: index 0 becomes the dismissing button and index 1
		// the onItemClick button. Further entries are ignored, and fewer than two throws
		// ArrayIndexOutOfBoundsException.
		String button = buttons[0];

		String[] button1 = new String[] { buttons[1] };

		return showCustomDialog(context, 0, title, message, button, button1, callback);
	}

	/**
	 * Shows a captcha image for the phone number, loaded without the image cache so each load is
	 * fresh. Confirming reloads the image, passes the typed text and the dialog to
	 * callback.onItemClick, and clears the field, so the dialog stays open for a retry unless the
	 * callback closes it. callback must be non-null. Tapping the image only reloads it.
	 */
	public static Dialog showCaptchaDialog(final Context context, final String phone, final DialogCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_showCode);
		ImageLoader.getInstance().loadUrlUncached(context, "http://user.captcha.example/api/user/getCaptcha/mobile/" + phone, iv);
		final EditText et = (EditText) view.findViewById(R.id.dialog_et);
		view.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoader.getInstance().loadUrlUncached(context, "http://user.captcha.example/api/user/getCaptcha/mobile/" + phone, iv);
				callback.onItemClick(et.getText().toString(), dialog);
				et.setText("");
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoader.getInstance().loadUrlUncached(context, "http://user.captcha.example/api/user/getCaptcha/mobile/" + phone, iv);
			}
		});
		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 设备绑定成功
	 */
	public static Dialog showBindSuccessDialog(final Context context, final int deviceId, final String deviceType,
			final String address) {
		// Shows the bind progress with the start button disabled. 2000 ms later the device is
		// saved, a BindBleEvent of type 0 with deviceId is posted, the bar completes and the
		// button is enabled. The Handler uses the calling thread's Looper, so this must run on a
		// Looper thread such as the main thread. Closing the dialog by an outside touch does not
		// cancel the delayed save.
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_sucess, null);
		LinearLayout v = (LinearLayout) view.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		final LoadingBar lb = (LoadingBar) view.findViewById(R.id.loading_bar);
		final TextView tv = (TextView) view.findViewById(R.id.tv_bind_tips);
		final Button button = (Button) view.findViewById(R.id.btn_start_test);
		button.setEnabled(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 保存设备绑定信息
				DeviceStore.addDevice(context.getResources(), context, deviceId, deviceType, address);
				// 发送绑定事件
				BindBleEvent event = new BindBleEvent();
				event.setType(0);
				event.setDeviceId(deviceId);
				EventBus.getDefault().post(event);

				lb.setComplete(true);
				tv.setText(context.getResources().getString(R.string.bind_sucess));
				button.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				button.setEnabled(true);
			}
		}, 2000);

		// Dismisses the dialog, opens the main screen chosen by deviceId and finishes the calling
		// Activity.
		view.findViewById(R.id.btn_start_test).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityLauncher.startMainByType(context, deviceId);
				((Activity) context).finish();
			}
		});
		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Stores type as the default skin tester and posts a SkinSelectDefaultEvent; it is reached
	 * only when the default box is checked on confirm.
	 */
	private static void onSkinSelected(Activity activity, int type) {
		DiskCache.open(activity);
		// 保存默认测肤仪
		DeviceStore.setDefaultDevice(activity, type, "1");
		SkinSelectDefaultEvent ssde = new SkinSelectDefaultEvent();
		EventBus.getDefault().post(ssde);
	}

	/**
	 * 测肤仪选择
	 */
	public static Dialog showSkinTestDialog(final Context context, final CosmeticsPruductsEntity jp) {
		// Lists the skin testers that have a stored address and lets the user pick one, with rows
		// mapped to types 2, 1 and 5. A tap records the type and highlights only that row.
		// Confirming with no choice shows a toast and keeps the dialog open. Otherwise the dialog
		// closes, the default may be saved, and the test starts, with jp when it is non-null; in
		// that case the context must be a BaseFragmentActivity.
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_skin_test_select, null);
		// Each dialog opens with nothing chosen.
		selectedSkinType = 0;
		LinearLayout v = (LinearLayout) view.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		final CheckBox defaultSelect = (CheckBox) view.findViewById(R.id.defalut_select);
		final LinearLayout proSkin = (LinearLayout) view.findViewById(R.id.pro_skin);
		final LinearLayout ultraSkin = (LinearLayout) view.findViewById(R.id.pro_skin_two);
		final LinearLayout miniSkin = (LinearLayout) view.findViewById(R.id.pro_skin_mini);
		// A row becomes visible only when DeviceStore returns a non-empty address for the same id
		// that the row records.
		String addressPro = DeviceStore.getAddressById(context, 2);
		String addressUltra = DeviceStore.getAddressById(context, 1);
		String addressMini = DeviceStore.getAddressById(context, 5);
		if (!TextUtils.isEmpty(addressPro))
			proSkin.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(addressUltra))
			ultraSkin.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(addressMini))
			miniSkin.setVisibility(View.VISIBLE);

		proSkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSkinType = 2;
				proSkin.setBackgroundResource(R.drawable.mushu_square_red);
				ultraSkin.setBackgroundResource(R.drawable.mushu_square_write);
				miniSkin.setBackgroundResource(R.drawable.mushu_square_write);
			}
		});

		ultraSkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSkinType = 1;
				proSkin.setBackgroundResource(R.drawable.mushu_square_write);
				ultraSkin.setBackgroundResource(R.drawable.mushu_square_red);
				miniSkin.setBackgroundResource(R.drawable.mushu_square_write);
			}
		});

		miniSkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSkinType = 5;
				proSkin.setBackgroundResource(R.drawable.mushu_square_write);
				ultraSkin.setBackgroundResource(R.drawable.mushu_square_write);
				miniSkin.setBackgroundResource(R.drawable.mushu_square_red);
			}
		});

		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedSkinType == 0) {
					ToastUtils.showToast(context.getResources().getString(R.string.select_tips));
				} else {
					dialog.dismiss();
					if (defaultSelect.isChecked()) {
						onSkinSelected((Activity) context, selectedSkinType);
					}
					if (jp != null) {
						// 跳入测肤页面
						ActivityLauncher.startSkinTestWithCosmetic(selectedSkinType, (BaseFragmentActivity) context, jp);
					} else {
						// 跳入测肤页面
						ActivityLauncher.startSkinTest(selectedSkinType, context);
					}

					// Reset after a confirmed choice. A dialog closed any other way is reset
					// when the next dialog opens.
					selectedSkinType = 0;
				}
			}
		});

		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a seek bar for the UV reminder level, where level = progress + 2. The saved level
	 * defaults to 2 and must be a decimal integer string. Confirming passes the level as text,
	 * with the dialog, to onItemClick and does not dismiss; for example, progress 3 sends "5".
	 */
	public static Dialog showUvRemindDialog(final Context context, final DialogCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
		View view = LayoutInflater.from(context).inflate(R.layout.popubwindow_uv_remind_setting, null);
		LinearLayout v = (LinearLayout) view.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		final TextView value = (TextView) view.findViewById(R.id.tv_seek_number);
		final TextView propose = (TextView) view.findViewById(R.id.tv_value_propose);
		// Horizontal step per progress unit for sliding the value label. On a 1080 px screen it is
		// 1080 / 8 * 0.7 = 94.5, so progress 3 pads the label by 283 px.
		final float w = (float) (UIApplication.screenWidth / 8.0f * 0.7);

		final SeekBar sb = (SeekBar) view.findViewById(R.id.sb_uv);
		int vv = 2;
		String uvSaved = DiskCache.open(context).get(PreferenceKeys.skinUvRemindSetting);
		if (!TextUtils.isEmpty(uvSaved)) {
			vv = Integer.valueOf(uvSaved);
		}
		// A saved level of 5 becomes progress 3.
		sb.setProgress(vv - 2);
		// The result is indexed at 0 and 1: [0] follows the level number and [1] fills the advice
		// line.
		String[] uv = SkinDataUtils.getUvSuggestion(context, vv);
		// Mirrors onProgressChanged with progress = vv - 2: levels 7 to 9 (progress 5 to 7) shift
		// right by 20 px, and level 10 (progress 8) shifts left by 50 px.
		if (vv == 10) {
			value.setPadding((int) ((vv - 2) * w) - 50, 0, 0, 0);
		} else if (vv > 6 && vv < 10) {
			value.setPadding((int) ((vv - 2) * w) + 20, 0, 0, 0);
		} else {
			value.setPadding((int) ((vv - 2) * w), 0, 0, 0);
		}
		value.setText("" + vv + " " + uv[0]);
		propose.setText(uv[1]);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Recomputes the label, its offset and the advice for level progress + 2 on every
				// change, whether made by the user or by code.
				String[] uvSuggestion = SkinDataUtils.getUvSuggestion(context, progress + 2);

				if (progress > 4 && progress < 8) {
					value.setPadding((int) (progress * w) + 20, 0, 0, 0);
				} else if (progress == 8) {
					value.setPadding((int) (progress * w) - 50, 0, 0, 0);
				} else {
					value.setPadding((int) (progress * w), 0, 0, 0);
				}
				value.setText("" + (progress + 2) + " " + uvSuggestion[0]);
				propose.setText(uvSuggestion[1]);
			}
		});

		view.findViewById(R.id.setting_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onItemClick(sb.getProgress() + 2 + "", dialog);
				}
			}
		});
		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 商品体验提示框
	 */
	public static Dialog showExperienceTipDialog(Context context) {
		// Shows a tip whose only button closes it.
		final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_experience_tip, null);
		LinearLayout v = (LinearLayout) view.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.setMinimumWidth(DisplayUtils.dpToPx(context, 300));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * onButtonClick comes only from showCustomDialog's dismissing button; onItemClick carries the
	 * button text or entered value plus the dialog to close.
	 */
	public interface DialogCallback {
		public void onButtonClick();

		public void onItemClick(String buttonText, Dialog dialog);
	}
}
