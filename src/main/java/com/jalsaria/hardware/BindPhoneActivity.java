/*
 * Binds a mobile number to the current account in two server steps: a verification code is
 * requested for the entered number, then the number, code and encoded password are submitted
 * together. The codeSendable flag and CodeCountDownTimer keep the code button locked for 60
 * seconds after a request. The shared errorListener unlocks it when either request fails. A submit
 * result of "1" posts a BIND_PHONE MainCosmeticsEvent, which BindCountActivity uses to refresh its
 * list, and the screen closes whatever the result.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PasswordEncoder;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	/** 获取验证码是否可用 */
	private boolean codeSendable = true;
	/** 验证码倒计时 */
	private CodeCountDownTimer countDownTimer;
	/** 手机号输入框 */
	private EditText phoneInput;
	/** 验证码输入框 */
	private EditText codeInput;
	/** 密码输入框 */
	private EditText passwordInput;
	/** 获取验证码 */
	private Button getCodeButton;
	/** 提交 */
	private Button submitButton;
	/**
	 * Shared queue from RequestManager, used by both requests.
	 */
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ViewGroup mRoot = (ViewGroup) this.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(mRoot, this);
		requestQueue = RequestManager.getRequestQueue();
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Created before any click is possible, so requestBindCode and submitBind can show it
		// right away.
		loadingDialog = new LoadingDialog(this);	
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("绑定手机");

		phoneInput = (EditText) findViewById(R.id.find_input_name);
		codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
		passwordInput = (EditText) findViewById(R.id.find_input_password);
		getCodeButton = (Button) findViewById(R.id.find_getyanzheng);
		getCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.find_sure);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 请求的错误监听
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Both the code request and the submit use this listener, so a failed submit also
			// cancels the countdown and unlocks the code button.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeButton.setText("获取验证码");
			codeSendable = true;
			if (countDownTimer != null)
				countDownTimer.cancel();
			String errorStr = "您的网络不给力";
			if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
				errorStr = error.getErrMsg();
			}
			ToastUtils.show(errorStr);
		}
	};
	

	/**
	 * 请求验证码
	 */
	private void requestBindCode() {
		loadingDialog.show();
		// The shared VolleyRequestParams builds a GET URL from this host plus the untrimmed mobile
		// as a parameter.
		VolleyRequestParams mClient = VolleyRequestParams.getInstance();
		mClient.setHost("http://user.service.example/api/appopenuser/bindgetcode/");
		mClient.addParam("mobile", phoneInput.getText().toString());
		StringRequest request = new StringRequest(Request.Method.GET,
				mClient.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The response body is not checked. The countdown started in onClick keeps
						// running after this returns.
						loadingDialog.dismiss();
					}
				}, errorListener);
		request.setTag("BindPhoneActivity_doGetThirdCode");
		requestList.add(request);
		requestQueue.add(request);
	}

	/**
	 * 提交
	 */
	private void submitBind() {
		loadingDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.service.example/api/appopenuser/bindverifycode/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						loadingDialog.dismiss();
						// An unusable result only closes the dialog; the screen stays open with no
						// message.
						if (!VolleyRequestParams.isResultUnableData(result)) {
							handleBindResult(result);
						}
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneInput.getText().toString().trim());
				params.put("code", codeInput.getText().toString().trim());
				// Only the output of PasswordEncoder is sent; the raw password text never goes
				// into the form.
				params.put("password", PasswordEncoder.encode(passwordInput.getText()
						.toString()));
				LogUtils.i("BaseFragmentActivity",
						"userinfo mobile === " + params.get("mobile"));
				// 验证码不以明文写入日志
				LogUtils.i("BaseFragmentActivity",
						"userinfo code === " + (TextUtils.isEmpty(params.get("code")) ? "" : "******"));
				LogUtils.i("BaseFragmentActivity",
						"userinfo === " + params.get("userinfo"));
				return params;
			}
		};
		request.setTag("BindPhoneActivity_doThirdSure");
		requestList.add(request);
		requestQueue.add(request);
	}

	/**
	 * 处理绑定结果
	 */
	private void handleBindResult(String result) {
		// Only the exact result "1" counts as success; any other usable body reports failure.
		if (result.equals("1")) {
			ToastUtils.show("绑定成功");
			EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_PHONE, "bind_phone_sucess"));
		} else {
			ToastUtils.show("绑定失败");
		}
		// The screen closes on failure too, so a retry means opening it again.
		finish();
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		// 60000 ms in 1000 ms ticks gives about 60 updates before onFinish unlocks the button.
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		countDownTimer.start();
	}
	/***验证码倒计时**/
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds padded to two digits: 59400 ms gives 59 and "59s后重发", while 5000 ms
			// gives "5", then "05s后重发".
			String second = ""
					+ (millisUntilFinished / 1000 % 60);
			if (second.length() == 1) {
				second = "0" + second;
			}
			getCodeButton.setText(second + "s后重发");
		}

		@Override
		public void onFinish() {
			// Restores the normal background and text and allows another code request.
			getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeButton.setText("获取验证码");
			codeSendable = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_getyanzheng:
			// While locked, taps are ignored apart from the flag being set again below.
			if (codeSendable) {
				String phone = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					
					ToastUtils.show("请输入手机号");
					return;
				}
				if (!BarcodeUtils.isPhoneNumber(phone)) {
					
					ToastUtils.show("请输入正确的手机号");
					return;
				}

				// 获取验证码
				requestBindCode();
				getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
				// 倒计时
				startCountdown();
			}
			// The early returns above skip this line, so invalid input leaves the button unlocked.
			codeSendable = false;// 获取验证码不能发送了
			break;
		case R.id.find_sure:
			// Submit is not tied to a code request: it checks, in order, that the phone is
			// non-empty and valid, then that code and password are non-empty.
			String phone = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.show("请输入手机号");
				return;
			}
			if (!BarcodeUtils.isPhoneNumber(phone)) {
				ToastUtils.show("请输入正确的手机号");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show("请输入验证码");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtils.show("请输入密码");
				return;
			}
			submitBind(); // 提交
			break;
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating the button after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(loadingDialog!= null &&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        System.runFinalization();
        System.gc();
    }

}
