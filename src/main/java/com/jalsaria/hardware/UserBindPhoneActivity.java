/*
 * Binds a third-party login account to a phone number in two steps: the user picks an area, types
 * a number and requests a verification code, then submits the code to bind. The area prefix
 * arrives as an EventBus event handled on the main thread and is kept in areaNumber, which both
 * network calls put before the typed number. A code request starts a 60-second DownTimer, and
 * together with isCanClick this keeps the code button locked until the timer ends or the shared
 * errorListener unlocks it. The bind response decides whether to show a message, store the sso
 * value and post ThirdLoginEvent, or open the set-password screen.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将第三方登录的账号和手机绑定的界面
 */
public class UserBindPhoneActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	private TextView areaTv;
	private EditText phoneEt, codeEt;
	private Button getCodeBtn, sureBtn;

	private RequestQueue queue;
	private DownTimer mDownTimer;
	private LoadDialog loadDialog;
	/**
	 * Guards the get-code button: true until a code request starts, set back to true by
	 * DownTimer.onFinish and by errorListener.
	 */
	private boolean isCanClick = true;
	/**
	 * Area prefix put before the phone number in both requests; it stays empty until a
	 * SelectAreaEvent arrives, so by default the typed number is sent alone.
	 */
	private String areaNumber = "";
	/**
	 * Account data from the "third_info" extra; its type and unionid go to the server, and the
	 * whole object is passed on to the set-password screen.
	 */
	private ThirdLoginEntity thirdInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		queue = VolleyDao.getRequestQueue();
		thirdInfo = (ThirdLoginEntity) getIntent().getSerializableExtra(
				"third_info");
		initView();
		// Pairs with unregister in onDestroy; without it the area selection would never reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		titleTv.setText(res.getString(R.string.bind_phone));

		phoneEt = (EditText) findViewById(R.id.find_input_name);
		codeEt = (EditText) findViewById(R.id.find_input_yanzheng);
		getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);
		getCodeBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.find_sure);
		sureBtn.setOnClickListener(this);
		findViewById(R.id.area_select_layout).setOnClickListener(this);
		areaTv = (TextView) findViewById(R.id.area_name);
	}

	/**
	 * EventBus calls this on the main thread, so areaTv can be updated directly; events of any
	 * other type are ignored, and an event without info keeps the previous area.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null && event instanceof SelectAreaEvent) {
			// 选择地区
			LogUtil.w("dbgtag", "--- 选择地区 ---");
			SelectAreaEvent se = (SelectAreaEvent) event;
			if (se != null && se.getInfo() != null) {
				areaTv.setText(se.getInfo().getAreaName());
				areaNumber = se.getInfo().getAreaNumber();
			}
		}
	}

	/** 请求绑定手机的验证码 */
	private void doGetThirdCode() {
		// Dismissed either by the success listener below or by errorListener.
		loadDialog.show();

		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.hardware.example/api/thirdparty/getcode/");
		// The number is sent untrimmed here, unlike in doThirdSure.
		vrp.addParam("mobile", areaNumber + phoneEt.getText().toString());
		// type is only added when third-party data was passed in.
		if (thirdInfo != null) {
			vrp.addParam("type", thirdInfo.getType());
		}
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
					}
				}, errorListener);

		request.setTag("BindPhoneActivity_doGetThirdCode");
		// Kept in the inherited mRequestMap as well as being queued.
		mRequestMap.add(request);
		queue.add(request);
	}

	/** 确认 */
	private void doThirdSure() {
		loadDialog.show();
		String host = "http://user.hardware.example/api/thirdparty/bind/";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				// Responses that isResultUnableData rejects only close the dialog, and the
				// activity stays open.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					handleThirdSuccess(response);
				}
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, host,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", areaNumber
						+ phoneEt.getText().toString().trim());
				params.put("code", codeEt.getText().toString().trim());
				params.put("type", thirdInfo.getType());
				params.put("unionid", thirdInfo.getUnionid());
				LogUtil.w("dbgtag4", "userinfo mobile === " + params.get("mobile"));
				LogUtil.w("BaseFragmentActivity", "userinfo === " + params.get("userinfo"));
				return params;
			}
		};

		request.setTag("BindPhoneActivity_doThirdSure");
		mRequestMap.add(request);
		queue.add(request);
	}

	/** 处理第三方用户绑定结果 */
	private void handleThirdSuccess(String json) {
		// If parsing fails, status stays "0"; a missing key gives the empty string from optString;
		// both end in the bind_fail branch.
		String status = "0";
		String sso="";
		try {
			JSONObject ob = new JSONObject(json);
			status = ob.optString("status");
			sso=ob.optString("sso");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Status 1 shows has_bind_same_count; 2 stores sso and posts ThirdLoginEvent; 3 opens
		// UserFindPasswordSetPw with the phone, unionid and account data; any other value reports
		// bind_fail.
		if (status.equals("1")) {
			ToastUtil.show(res.getString(R.string.has_bind_same_count));
		} else if (status.equals("2")) {
			// 绑定成功
			ToastUtil.show(res.getString(R.string.bind_sucess));
			// 存储sso
			UIApplication.mSharePreference.put("sso", sso);
			EventBus.getDefault().post(new ThirdLoginEvent());
		} else if(status.equals("3")){
			//已注册绑定成功
			Intent setPassword = new Intent(this, UserFindPasswordSetPw.class);
			setPassword.putExtra("is_from_third_login", true);
			setPassword.putExtra("phone", areaNumber + phoneEt.getText().toString().trim());
			setPassword.putExtra("unionid", thirdInfo.getUnionid());
			setPassword.putExtra("third_info",thirdInfo);
			startActivity(setPassword);
			
		}else {
			ToastUtil.show(res.getString(R.string.bind_fail));
		}
		// Runs for every status, so the screen closes even after a failure message.
		UserBindPhoneActivity.this.finish();
	}

	/**
	 * Countdown shown on the get-code button while another code request is blocked.
	 */
	class DownTimer extends CountDownTimer {
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeBtn
					.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			getCodeBtn.setText(res.getString(R.string.get_verify));
			isCanClick = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 5400 ms left gives 5 seconds, padded to "05" before the verify_agin text;
			// the modulo keeps the shown value below 60.
			long time = millisUntilFinished / 1000;
			String sec = time % 60 + "";
			if (sec.length() == 1) {
				sec = "0" + sec;
			}
			getCodeBtn.setText(sec + res.getString(R.string.verify_agin));
		}
	}

	/**
	 * Cancels any running countdown first so two timers never write to the button at once; 60000
	 * ms with 1000 ms ticks updates the label about once a second.
	 */
	private void start() {
		if (mDownTimer != null) {
			mDownTimer.cancel();
		}
		mDownTimer = new DownTimer(60000, 1000);
		mDownTimer.start();
	}

	/**
	 * Shared by both requests: it closes the dialog, restores the code button and stops the
	 * countdown so a new code can be requested, then shows the server message or network_error.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			getCodeBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			getCodeBtn.setText(res.getString(R.string.login_get_yanzheng));
			isCanClick = true;
			if (mDownTimer != null) {
				mDownTimer.cancel();
			}
			ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error
					.getErrMsg() : res.getString(R.string.network_error));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_select_layout:
			// 选择地区
			ActivityUtil.toIntentActivity(this,
					UserPhoneAreaSelectActivity.class);
			break;
		case R.id.find_getyanzheng:
			// 获取验证码
			if (isCanClick) {
				String phone = phoneEt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(res.getString(R.string.input_phone));
					// This break leaves the switch before isCanClick is cleared, so the user can
					// correct the number and tap again.
					break;
				} else if (!Utility.isTelephoneNumber(phone)) {
					ToastUtil.show(res.getString(R.string.input_correct_phone));
					break;
				} else {
					doGetThirdCode();
					getCodeBtn
							.setBackgroundResource(R.drawable.getcode_bg);
					start();
				}
			}
			// Reached only after a request was started or while the button was already locked.
			isCanClick = false;
			break;
		case R.id.find_sure:
			String phone = phoneEt.getText().toString();
			String code = codeEt.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(res.getString(R.string.input_phone));
			} else if (!Utility.isTelephoneNumber(phone)) {
				ToastUtil.show(res.getString(R.string.input_correct_phone));
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.show(res.getString(R.string.input_verify));
			} else {
				doThirdSure();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		System.runFinalization();
		System.gc();
	}
}
