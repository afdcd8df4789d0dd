/*
 * Drives the first step of password recovery: the user enters a phone number or email and passes a
 * captcha dialog to have a verification code sent. The user then submits that code, and on success
 * this screen opens UserFindPasswordSetPw with the account and code and closes itself. A 60-second
 * VerifyCountDown and the canRequestCode flag together block repeated sends. Both the send and
 * submit requests share one error listener that restores the button. The area prefix arrives as a
 * SelectAreaEvent on the EventBus, so the registration in onCreate is paired with the
 * unregistration in onDestroy.
 */
package com.jalsaria.hardware.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.HashMap;

public class UserFindPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button getCodeButton;
	private EditText accountInput;
	private EditText codeInput;

	/**
	 * Set to false as soon as a code request starts, and back to true only when that request fails
	 * or the countdown finishes. onClick ignores the get-code button while it is false.
	 */
	private boolean canRequestCode = true;
	private VerifyCountDown countDownTimer;
	private LoadingDialog loadingDialog;

	private boolean isOverseasUser;
	private TextView areaNameText;
	/**
	 * Dialing prefix put in front of mobile accounts. It starts empty, so until an area is picked
	 * the account is sent with no prefix.
	 */
	private String areaNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_find_password);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),
				this);
		// Read once here. When it is true, initViews hides the area picker and requestVerifyCode
		// sends the account as an email.
		isOverseasUser = CommonUtils.isEnglish(this);
		initViews();
		// Subscribes onEventMainThread to the bus; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		initToolBar(R.string.find_password);
		loadingDialog = new LoadingDialog(this);
		accountInput = (EditText) findViewById(R.id.find_input_name);
		codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
		areaNameText = (TextView) findViewById(R.id.area_name);
		getCodeButton = (Button) findViewById(R.id.find_getyanzheng);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.find_sure).setOnClickListener(this);
		findViewById(R.id.area_select_layout).setOnClickListener(this);
		if (isOverseasUser) {
			findViewById(R.id.area_select_layout).setVisibility(View.GONE);
			findViewById(R.id.area_line).setVisibility(View.GONE);
		}
	}

	/**
	 * Receives every BaseEvent posted on the bus, on the main thread. It acts only on a
	 * SelectAreaEvent with non-null info, updating the shown area name and the prefix that both
	 * requests use.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null && event instanceof SelectAreaEvent) {
			SelectAreaEvent e = (SelectAreaEvent) event;
			if (e.getInfo() != null) {
				areaNameText.setText(e.getInfo().getAreaName());
				areaNumber = e.getInfo().getAreaNumber();
			}
		}
	}

	/**
	 * Requests a code, sending the captcha answer with the account. The field follows the locale,
	 * not the input: English sends email, otherwise mobile with the prefix, so areaNumber "86"
	 * plus input "13800000000" gives "8613800000000". On success both dialogs close and the
	 * countdown starts. On failure the captcha dialog is handed to the error listener.
	 */
	private void requestVerifyCode(final Dialog dialog, String code) {
		// Cleared before the network call, so another tap on the get-code button cannot start a
		// second request while this one is pending.
		canRequestCode = false;
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		if (CommonUtils.isEnglish(this)) {
			params.put("email", accountInput.getText().toString());
		} else {
			params.put("mobile",
					areaNumber + accountInput.getText().toString());
		}
		params.put("captcha", code);

		VolleyRequests.RequestManager.getInstance().postRequest(this,
				"https://user.example/api/user/newfindpasswordsendcode/", params,
				String.class, false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						dialog.dismiss();
						getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
						// canRequestCode stays false here; only the countdown's onFinish lets the
						// user send again.
						startCountDown();
						ToastUtils.showToast(res.getString(R.string.send_veriy)
								+ accountInput.getText().toString());
					}
				}, createErrorListener(dialog));
	}

	/**
	 * Shared by both requests: it dismisses the loading dialog, restores the get-code button and
	 * flag, and cancels any running countdown. The dialog argument is the captcha dialog from
	 * requestVerifyCode, or null from submitVerifyCode.
	 */
	private Response.ErrorListener createErrorListener(final Dialog dialog) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				getCodeButton.setText(res.getString(R.string.get_verify));
				canRequestCode = true;
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// The captcha dialog is closed only when the error carries a non-empty number
				// other than "210099". For that number, or for an empty one, the dialog stays
				// open.
				if (!TextUtils.isEmpty(error.getErrNo())) {
					if (!(error.getErrNo().equals("210099"))) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
				ToastUtils
						.showToast(VolleyRequests.RequestManager.getErrorMessage(error));
			}
		};
	}

	/**
	 * Checks the entered code with the server. Unlike requestVerifyCode, the field is chosen from
	 * the input itself: all-digit input is sent as mobile with the area prefix, and anything else
	 * as email.
	 */
	private void submitVerifyCode() {
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		boolean isPhone = CommonUtils.isDigitsOnly(accountInput.getText().toString());
		if (isPhone) {
			params.put("mobile",
					areaNumber + accountInput.getText().toString());
		} else {
			params.put("email", accountInput.getText().toString());
		}
		params.put("code", codeInput.getText().toString());
		VolleyRequests.RequestManager.getInstance().postRequest(
				UserFindPasswordActivity.this,
				"https://user.example/api/user/findpasswordverifycode/", params, String.class,
				false, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();

						Intent intent = new Intent(UserFindPasswordActivity.this,
								UserFindPasswordSetPw.class);
						// The extra is named phone but holds an email when the input is not all
						// digits. UserFindPasswordSetPw repeats a digits-only check on it to
						// choose the field.
						if (CommonUtils.isDigitsOnly(accountInput.getText().toString())) {
							intent.putExtra("phone", areaNumber + accountInput.getText().toString());
						} else {
							intent.putExtra("phone", accountInput.getText().toString());
						}
						intent.putExtra("code", codeInput.getText().toString());
						startActivity(intent);
						// Finishing removes this screen from the back stack, so pressing back on
						// the set-password screen does not return to code entry.
						finish();
					}
				}, createErrorListener(null));
	}

	/**
	 * Inner class so it can reach the button and the flag directly. onFinish resets them the same
	 * way the error listener does.
	 */
	class VerifyCountDown extends CountDownTimer {

		public VerifyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			getCodeButton.setText(res.getString(R.string.get_verify));
			canRequestCode = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds left, modulo 60, padded to two digits: 9400 ms gives 9, which becomes "09",
			// shown before the retry text.
			String time = (millisUntilFinished / 1000) % 60 + "";
			if (time.length() == 1) {
				time = "0" + time;
			}
			getCodeButton.setText(time + res.getString(R.string.verify_agin));
		}

	}

	/**
	 * Cancels any earlier timer before starting a new 60-second one that ticks each second, so two
	 * timers never write to the button at once.
	 */
	private void startCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new VerifyCountDown(60 * 1000, 1000);
		countDownTimer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_getyanzheng:
			// Taps are ignored while a request or countdown is in progress.
			if (canRequestCode) {
				String account = accountInput.getText().toString();
				if (TextUtils.isEmpty(account)) {
					ToastUtils.showToast(res.getString(R.string.input_phone));
					return;
				}

				// Accepts an email or a digit string, then shows the captcha dialog. The code is
				// sent only from the dialog's onItemClick callback.
				if (!CommonUtils.isValidEmailOrDigits(this, account)) {
					ToastUtils.showToast(res
							.getString(R.string.input_correct_phone));
					return;
				}
				CommonDialogs.showCaptchaDialog(this, account,
						new CommonDialogs.DialogCallback() {
							@Override
							public void onItemClick(String code, Dialog dialog) {
								requestVerifyCode(dialog, code);
							}

							@Override
							public void onButtonClick() {
							}
						});
			}
			break;
		case R.id.find_sure:
			String account = accountInput.getText().toString();
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToast(res.getString(R.string.input_phone));
				return;
			}
			// This path validates with isValidAccount, not the isValidEmailOrDigits check used on
			// the get-code path.
			if (!CommonUtils.isValidAccount(this, account)) {
				ToastUtils.showToast(res.getString(R.string.input_correct_phone));
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showToast(res.getString(R.string.input_verify));
				return;
			}
			submitVerifyCode();
			break;
		// The chosen area comes back as a SelectAreaEvent, which onEventMainThread handles.
		case R.id.area_select_layout:
			ActivityLauncher.startActivity(this,
					UserPhoneAreaSelectActivity.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick calls from touching the button after the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
