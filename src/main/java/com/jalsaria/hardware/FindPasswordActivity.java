/*
 * Handles password recovery by phone. The user first sends a code request to the service, then a
 * verify request. Success on the verify request opens FindPasswordSetPw with the phone number and
 * closes this screen. The send button is gated by canSendCode and a 60-second ResendCodeTimer that
 * shows the remaining seconds on the button. Both requests share errorListener, which hides the
 * loading dialog, cancels the timer and re-enables sending, so a failed send can be retried at
 * once.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{

	private EditText phoneInput;
	private EditText codeInput;
	private Button sendCodeButton;
	private Button submitButton;
	
	/**
	 * Cleared when a code is sent; restored by the timer's onFinish or by errorListener.
	 */
	private boolean canSendCode = true;
	private RequestQueue requestQueue;
	private boolean fromMain;
	private LoadingDialog loadingDialog;// 加载框

	private ResendCodeTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		requestQueue = RequestManager.getRequestQueue();
		fromMain = getIntent().getBooleanExtra("intent_main_go", false);
		initViews();
	}
	
	//定义所有的控件
	private void initViews(){
		loadingDialog = new LoadingDialog(this);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("找回密码");
		phoneInput = (EditText)findViewById(R.id.find_input_name);
		codeInput = (EditText)findViewById(R.id.find_input_yanzheng);
		sendCodeButton = (Button)findViewById(R.id.find_getyanzheng);
		sendCodeButton.setOnClickListener(this);
		submitButton = (Button)findViewById(R.id.find_sure);
		submitButton.setOnClickListener(this);
	}
	
	//发送验证码
	private void sendCode(){
		loadingDialog.show();
		String url = "https://user.service.example/api/user/findpasswordsendcode/";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// Only dismisses the dialog; the response body is not read.
				loadingDialog.dismiss();
			}
		}, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneInput.getText().toString());
				return params;
			}
		}; 
		requestQueue.add(request);
	}
	
	//验证验证码
	private void verifyCode(){
		loadingDialog.show();
		String url = "https://user.service.example/api/user/findpasswordverifycode/";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// Any response delivered here moves on to the set-password screen; the body is
				// only logged.
				Log.i("test", "response = " + arg0);
				loadingDialog.dismiss();
				Intent intent = new Intent(FindPasswordActivity.this, FindPasswordSetPw.class);
				intent.putExtra("phone", phoneInput.getText().toString());
				startActivity(intent);
				// Finishing means Back from the next screen does not return here.
				finish();
			}
		}, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneInput.getText().toString());
				params.put("code", codeInput.getText().toString());
				return params;
			}
		};
		requestQueue.add(request);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			sendCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
			sendCodeButton.setText("获取验证码");
			canSendCode = true;
			if(countDownTimer != null){
				countDownTimer.cancel();
			}
			String str = "您的网络不给力";
			// Prefers the error's own message; a null error or empty message falls back to the
			// default network text.
			if(error!=null&&!TextUtils.isEmpty(error.getErrMsg())){
				str = error.getErrMsg();
			}
			ToastUtils.show(str);
		}
	};
	
	//开始倒计时
	private void startCountDown(){
		// Any running timer is cancelled first so two countdowns never update the button at once.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		countDownTimer = new ResendCodeTimer(60000, 1000);
		countDownTimer.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_getyanzheng:
			// While a countdown runs, clicks do nothing. A failed phone check breaks out of the
			// switch before canSendCode is cleared, so the user can correct the number and retry.
			if(canSendCode){
				String phoneStr = phoneInput.getText().toString();
				if(TextUtils.isEmpty(phoneStr)){
					ToastUtils.show("请输入手机号");
					break;
				}
				if(!BarcodeUtils.isPhoneNumber(phoneStr)){
					ToastUtils.show("请输入正确的手机号");
					break;
				}
				sendCode();
				sendCodeButton.setBackgroundResource(R.drawable.getcode_bg);
				startCountDown();
			}
			canSendCode = false;
			break;
		case R.id.find_sure:
			String phoneStr = phoneInput.getText().toString();
			String codeStr = codeInput.getText().toString();
			// Checks run in order: empty phone, phone format, then empty code; the first failure
			// shows its toast and stops.
			if(TextUtils.isEmpty(phoneStr)){
				ToastUtils.show("请输入手机号");
				break;
			}
			if(!BarcodeUtils.isPhoneNumber(phoneStr)){
				ToastUtils.show("请输入正确的手机号");
				break;
			}
			if(TextUtils.isEmpty(codeStr)){
				ToastUtils.show("请输入验证码");
				break;
			}
			verifyCode();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so onTick cannot update the button of a destroyed screen.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		System.runFinalization();
		System.gc();
	}
	
	/**
	 * 发送验证码倒数计时器
	 */
	class ResendCodeTimer extends CountDownTimer{

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds left within the minute, zero-padded: 5400 ms gives 5, shown as "05s后重发".
			String sed = millisUntilFinished / 1000 % 60 + "";
			if(sed.length() == 1){
				sed = "0" + sed;
			}
			sendCodeButton.setText(sed + "s后重发");
		}

		@Override
		public void onFinish() {
			sendCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
			sendCodeButton.setText("获取验证码");
			canSendCode = true;
		}
	}
	
	
}
