/*
 * Sets a new password at the end of recovery, or finishes a third-party sign-up, using the phone,
 * code, is_from_third_login and third_info intent extras. After the two entries are checked, one
 * of two chains runs. The third-party chain is register, then bind, then fetch user info. The
 * normal chain is change password, then log in, then fetch user info. Passwords go through
 * MD5Util.getMD5Str before sending. Each chain stores an "sso" value in
 * UIApplication.mSharePreference and then loads user info, and that last step posts login events
 * and closes the screen.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.MD5Util;
import com.jalsaria.hardware.util.ToastUtil;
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
 * 找回密码设置密码
 */
public class UserFindPasswordSetPw extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText onePwEt;
	private Button sureBtn;
	private EditText twoPwEt;
	/**
	 * The full number with area prefix, as passed by UserFindPasswordActivity.
	 */
	private String phone;
	private RequestQueue queue;
	private LoadDialog loadDialog;
	/**
	 * Added to the password change request only when non-empty.
	 */
	private String code;
	/**
	 * When true, onClick takes the register-and-bind chain and ignores doSure.
	 */
	private boolean isFromThirdLogin;
	/**
	 * Supplies the type and unionid for doThidrBind and is read only in the third-party chain.
	 */
	private ThirdLoginEntity thirdInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_set_pw);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view,this) ;
		queue = VolleyDao.getRequestQueue();
		phone = getIntent().getStringExtra("phone");
		isFromThirdLogin = getIntent().getBooleanExtra("is_from_third_login", false);
		thirdInfo = (ThirdLoginEntity) getIntent().getSerializableExtra("third_info");
		code = getIntent().getStringExtra("code");
		initView();
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		titleTv.setText(res.getString(R.string.set_password));
		onePwEt = (EditText) findViewById(R.id.find_set_pw_one);
		twoPwEt = (EditText) findViewById(R.id.find_set_pw_two);
		sureBtn = (Button) findViewById(R.id.find_setpw_sure);
		sureBtn.setOnClickListener(this);
	}
	
	/**
	 * One dialog covers the whole chain. It is dismissed by a failure, by an empty sso, or by the
	 * user-info response.
	 */
	private void doThirdSure(){
		loadDialog.show();
		doThidrRegister();
	}
	
	/**
	 * 注册用户
	 */
	private void doThidrRegister(){
		StringRequest request = new StringRequest(Request.Method.POST, "https://user.app.example/api/user/register/", 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						// The register response is not inspected; any success continues to
						// binding.
						doThidrBind();
					}
				}, errorListener){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String,String>();
				map.put("mobile", phone);
				map.put("password", MD5Util.getMD5Str(onePwEt.getText().toString()));
				return map;
			}
		};
		// The request is tagged and also recorded in mRequestMap from the base activity.
		request.setTag("FindPasswordSetPw_doThidrRegister");
		mRequestMap.add(request);
		queue.add(request);
	}
	
	/**
	 * 绑定第三方
	 */
	private void doThidrBind(){
		StringRequest request = new StringRequest(Request.Method.POST, "https://user.app.example/api/thirdparty/bindnewregister/", 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						// Starts empty, so both a JSON parse failure and a missing "sso" key fall
						// into the branch that shows a toast and stops.
						String sso = "";
						try {
							JSONObject json = new JSONObject(response);
							sso = json.optString("sso");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(sso)) {
							loadDialog.dismiss();
							ToastUtil.show(res.getString(R.string.get_data_null));
							return;
						}
						// Saved under "sso" before the user-info request is built.
						UIApplication.mSharePreference.put("sso", sso);
						doHttpGetUserInfo();
					}
				}, errorListener){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String,String>();
				map.put("type", thirdInfo.getType());
				map.put("unionid", thirdInfo.getUnionid());
				map.put("mobile", phone);
				return map;
			}
		};
		request.setTag("FindPasswordSetPw_doThirdSure");
		mRequestMap.add(request);
		queue.add(request);
	}

	/**
	 * On success the response is only logged, and doLogin then signs in with the same password.
	 */
	private void doSure() {
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.app.example/api/user/findpasswordmodifypassword/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("devlog", "修改成功" + response);
						doLogin();
					}

				}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("password", MD5Util.getMD5Str(onePwEt.getText().toString()));
				if(!TextUtils.isEmpty(code))
					params.put("code", code);
				return params;
			}
		};
		queue.add(request);
	}
	
	private void doLogin() {
		// Captured as a final local because the anonymous request's getParams needs it.
		final String pwd = onePwEt.getText().toString();
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.app.example/api/user/login/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.i("devlog", "登录成功" + response);
						loadDialog.dismiss();
						// The sso is stored only when the response is usable and parses into a
						// non-null Asynchroniztion. Otherwise the dialog closes with no message.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							Asynchroniztion mAsynchroniztion = JSON.parseObject(
									response, Asynchroniztion.class);
							if (mAsynchroniztion != null) {
								UIApplication.mSharePreference.put("sso",
										mAsynchroniztion.getSso());
								doHttpGetUserInfo();
								// Called straight after starting the user-info request, not after
								// that request finishes.
								finish();
							}
						}
					}

				}, new Response.ErrorListener() {
					// Uses its own listener rather than the shared one, so the fallback text is
					// the login-failure message.
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						Log.i("devlog", "登录失败 = " + error.getErrMsg());
						String msg = res.getString(R.string.login_net_fail);
						if (!TextUtils.isEmpty(error.getErrMsg())) {
							msg = error.getErrMsg();
						}
						ToastUtil.show(msg);

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("password", MD5Util.getMD5Str(pwd));
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * 获取用户信息
	 */
	private void doHttpGetUserInfo() {
		// A shared instance whose host is set just before getUrl() is read.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.app.example/api/my/getinfo/");
		StringRequest userInfo = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("devlog", "获取用户信息成功" + response);
						loadDialog.dismiss();
						if (!VolleyRequestParams.isResultUnableData(response)) {
							UserInfo info = JSON.parseObject(response,
									UserInfo.class);
							UIApplication.getInstance().setUseInfo(info);
							// UserLoginActivity reacts to ThirdLoginEvent by loading user info
							// itself. MainCosmeticsEvent reports a successful login.
							EventBus.getDefault().post(new ThirdLoginEvent());
							EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
							finish();
						} else {
							ToastUtil
									.show(res.getString(R.string.get_data_null));
						}
					}
				}, errorListener);
		userInfo.setTag("LoginFragment_doHttpGetUserInfo");
		VolleyDao.addRequest(userInfo);
		VolleyDao.getRequestQueue().add(userInfo);
	}

	/**
	 * Used by the register, bind, password change and user-info requests. It closes the dialog and
	 * shows the server message, or a fallback text when there is none.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null)
				loadDialog.dismiss();
			String errorTips = !TextUtils.isEmpty(error.getErrMsg()) ? error
					.getErrMsg() : res.getString(R.string.black_content);
			ToastUtil.show(errorTips);
		}
	};

	/**
	 * The checks run in order and only the first failure shows a toast. For example, "abc" typed
	 * twice passes the empty and match checks and fails on length.
	 */
	@Override
	public void onClick(View v) {
		String onePw = onePwEt.getText().toString();
		String twoPw = twoPwEt.getText().toString();
		if (TextUtils.isEmpty(onePw)) {
			ToastUtil.show(res.getString(R.string.pls_input_password));
		} else if (TextUtils.isEmpty(twoPw)) {
			ToastUtil.show(res.getString(R.string.password_confirm));
		} else if (!onePw.equals(twoPw)) {
			ToastUtil.show(res.getString(R.string.change_pw_tips));
		} else if (onePw.length() < 6) {
			ToastUtil.show(res.getString(R.string.password_tips));
		} else {
			if(isFromThirdLogin)
				doThirdSure();
			else
				doSure();
		}
	}
}
