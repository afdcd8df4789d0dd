/*
 * Registers a user by phone number, verification code and password. The code button checks the
 * number, requests a code and starts a 60-second countdown that blocks further code requests. The
 * confirm button checks all three fields, then chains two POSTs: code verification, and on its
 * success the registration itself. The phone number sent is areaNumber, set from a SelectAreaEvent
 * delivered through EventBus, prefixed to the typed number. A successful registration finishes the
 * activity and posts a RegisterEvent carrying the typed number.
 */
package com.jalsaria.hardware;

import com.jalsaria.hardware.user.UserPhoneAreaSelectActivity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.RegisterEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.MD5Util;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**实现用户注册(验证码)*/
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener{
	private EditText mNameEditText;
	private EditText mCodeEditText;
	private EditText mPwdEditText;
	/**
	 * Only one countdown runs at a time, because start cancels the previous one through close
	 * before creating a new one.
	 */
	private DownTimer mDownTimer;
	private Button getCodeBtn;
	private LoadDialog mLoadDialog;
	/**
	 * Set to false once a code request is sent, and set back to true only when the countdown
	 * finishes or the request fails, so the code button ignores taps while a code is pending.
	 */
	private boolean isCanClick = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		FontManager.changeFonts((LinearLayout) findViewById(R.id.main));
		initView();
		mLoadDialog = new LoadDialog(RegisterActivity.this);
		// The activity stays registered until onDestroy, where it is unregistered, so area
		// selections made in the picker reach onEventMainThread.
		EventBus.getDefault().register(this);
	}
	private TextView areaTv;
	private void initView(){
		initTab(res.getString(R.string.register), false, null, R.id.head_title, 0);
		mNameEditText = (EditText) findViewById(R.id.find_input_name);
		mCodeEditText = (EditText) findViewById(R.id.find_input_yanzheng);
		mPwdEditText = (EditText) findViewById(R.id.find_input_pwd);
		getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);
		getCodeBtn.setOnClickListener(this);
		findViewById(R.id.find_sure).setOnClickListener(this);
		findViewById(R.id.area_select_layout).setOnClickListener(this);
		areaTv = (TextView) findViewById(R.id.area_name);
	}
	
	 public void onEventMainThread(BaseEvent event) {
		if(event != null){
			if(event instanceof SelectAreaEvent){
				SelectAreaEvent se = (SelectAreaEvent) event;
				// Only a SelectAreaEvent with non-null info changes anything; it updates both the
				// shown area name and the number prefix used in every request.
				if(se != null && se.getInfo()!=null){
					areaTv.setText(se.getInfo().getAreaName());
					areaNumber = se.getInfo().getAreaNumber();
				}
				
			}
		}
	 }
	 /**
	  * Stays empty until an area is picked, so the mobile parameter is then just the typed number.
	  */
	 private String areaNumber = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_select_layout:
			ActivityUtil.toIntentActivity(RegisterActivity.this,UserPhoneAreaSelectActivity.class);
			break;
		case R.id.find_getyanzheng:
			if(isCanClick){
				String name = mNameEditText.getText().toString();
				if(TextUtils.isEmpty(name)){
					ToastUtil.show(res.getString(R.string.input_phone));
				}else{
					// The send, the countdown and the lock all happen only after the number passes
					// both the empty check and Utility.isTelephoneNumber.
					if(!Utility.isTelephoneNumber(name)){
						ToastUtil.show(res.getString(R.string.input_correct_phone));
					}else{
						//获取验证码
						doGetCode();
						getCodeBtn.setBackgroundResource(R.drawable.getcode_bg);
						start();
						isCanClick = false;
					}

				}
			}
			break;
		case R.id.find_sure:
			if(TextUtils.isEmpty(mNameEditText.getText().toString())){
				ToastUtil.show(res.getString(R.string.input_phone));
			}else{
				if(!Utility.isTelephoneNumber(mNameEditText.getText().toString())){
					ToastUtil.show(res.getString(R.string.input_correct_phone));
				}else{
					if(TextUtils.isEmpty(mCodeEditText.getText().toString())){
						ToastUtil.show(res.getString(R.string.input_verify));
					}else if(TextUtils.isEmpty(mPwdEditText.getText().toString())){
						ToastUtil.show(res.getString(R.string.input_password));
					}else{
						// Validation order is phone present, phone valid, code present, password
						// present; the first failure shows its toast and nothing is sent.
						doCheckCode();
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void start(){
		close();
		// 60000 ms in total with a 1000 ms interval, so the button text updates about once a
		// second for one minute.
		mDownTimer = new DownTimer(60000, 1000);
		mDownTimer.start();
	}
	private void close(){
		if(mDownTimer != null){
			mDownTimer.cancel();
		}
	}
	
	class DownTimer extends CountDownTimer{
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining milliseconds are turned into whole seconds and padded to two digits: 45000
			// ms gives "45", and 5000 ms gives "05".
			long time = millisUntilFinished / 1000;
			String second = time % 60 + "";
			if(second.length() == 1){
				second = "0" + second;
			}
			getCodeBtn.setText(second+ res.getString(R.string.verify_agin));
		}
		@Override
		public void onFinish() {
			// Restores the normal button look and label and re-enables code requests once the
			// minute has passed.
			getCodeBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			getCodeBtn.setText(res.getString(R.string.get_verify));
			isCanClick = true;
		}
		
	}
	
	private void doGetCode(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://user.beautyapp.example/api/user/findregistercode/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.send_verify_sucess));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						// On failure the countdown is cancelled and the button is reset at once,
						// so the user can ask for a code again right away; the toast uses the
						// server message when there is one, otherwise the "get verify" string.
						close();
						getCodeBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
						getCodeBtn.setText(res.getString(R.string.get_verify));
						isCanClick = true;
						ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():res.getString(R.string.get_verify));
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				LogUtil.i("tester1", "name = " + areaNumber + mNameEditText.getText().toString());
				// The area prefix and the typed number are joined with no separator; for example,
				// "86" and "1380000" are sent as "861380000".
				map.put("mobile", areaNumber + mNameEditText.getText().toString());
				return map;
			}
		};
		addRequest("RegisterActivity_doGetCode", stringRequest);
	}

	private void doCheckCode(){
		// The dialog opened here stays up through doRegister and is dismissed by whichever of the
		// two requests ends the chain.
		mLoadDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://user.beautyapp.example/api/user/registerverifycode/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Registration starts only after the server accepts the code; a failure
						// here ends the flow with a toast and the dialog dismissed.
						doRegister();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():res.getString(R.string.network_fail));
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("mobile", areaNumber + mNameEditText.getText().toString());
				map.put("code", mCodeEditText.getText().toString());
				return map;
			}
		};
		addRequest("RegisterActivity_doCheckCode", stringRequest);
	}

	private void doRegister(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://user.beautyapp.example/api/user/register/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.register_sucess));
						// The posted event carries the typed number without the area prefix.
						finish();
						EventBus.getDefault().post(new RegisterEvent(mNameEditText.getText().toString()));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():res.getString(R.string.network_fail));
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("mobile", areaNumber + mNameEditText.getText().toString());
				// Only the MD5 digest of the password is sent, never the plain text.
				map.put("password", MD5Util.getMD5Str(mPwdEditText.getText().toString()));
				return map;
			}
		};
		addRequest("RegisterActivity_doRegister", stringRequest);
	}
	
	@Override
	protected void onDestroy() {
		// The countdown is cancelled first so its callbacks stop updating the button after the
		// activity is torn down.
		close();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
