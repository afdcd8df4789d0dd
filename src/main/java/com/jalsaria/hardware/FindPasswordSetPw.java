/*
 * Lets the user choose a new password for the phone number passed in the launching intent, then
 * signs in with it. A confirm click validates both fields, and changePassword then posts the
 * encoded password. Its success callback runs loginWithNewPassword, which stores the returned sso
 * and calls fetchUserInfo; that call saves the UserInfo on the application and posts a
 * login-success MainCosmeticsEvent on EventBus. All three requests go through the shared
 * RequestManager queue, and their error listeners dismiss the loading dialog and show the server
 * message or a fallback text.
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

import de.greenrobot.event.EventBus;

import com.google.gson.Gson;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PasswordEncoder;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 * 
 */
public class FindPasswordSetPw extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText passwordOne, passwordTwo;
	private Button sureButton;
	/**
	 * Taken from the "phone" intent extra, so it is null when the extra is absent; both POST
	 * bodies send it as "mobile".
	 */
	private String phone;
	private LoadingDialog loadingDialog;
	private RequestQueue requestQueue;
	/**
	 * Read from the "is_from_third_login" extra, with false as the default; when true, onClick
	 * does not call changePassword.
	 */
	private boolean fromThirdLogin;  //标识是从第三方登录过来设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_set_pw);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		// The one queue from RequestManager, used by changePassword and loginWithNewPassword.
		requestQueue = RequestManager.getRequestQueue();
		phone = getIntent().getStringExtra("phone");
		fromThirdLogin = getIntent().getBooleanExtra("is_from_third_login", false);
		// Runs after setContentView because it looks up its views in that layout.
		initViews();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		((TextView) findViewById(R.id.head_title)).setText("设置密码");
		passwordOne = (EditText) findViewById(R.id.find_set_pw_one);
		passwordTwo = (EditText) findViewById(R.id.find_set_pw_two);
		sureButton = (Button) findViewById(R.id.find_setpw_sure);
		sureButton.setOnClickListener(this);
	}
	
	private void showLoading(){
		loadingDialog.show();
	}

	/**
	 * The success callback only logs the body and does not parse it, so any successful response
	 * moves straight on to logging in with the same password.
	 */
	private void changePassword() {
		loadingDialog.show();
		String url = "https://accounts.example/api/user/findpasswordmodifypassword/";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 修改成功
						LogUtils.debug("devtag", "修改成功" + response);
						loginWithNewPassword();
					}
				}, errorListener) {

			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {

				// passwordOne is read at the moment these params are built, not when the request
				// object is created.
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("password",
						PasswordEncoder.encode(passwordOne.getText()
								.toString()));
				return params;
			}
		};

		requestQueue.add(stringRequest);
	}

	private void loginWithNewPassword() {
		// The password is copied once into a final local so the anonymous request can use it in
		// getParams; the same PasswordEncoder step as in changePassword is applied there.
		final String password = passwordOne.getText().toString();
		loadingDialog.show();
		String url = "https://accounts.example/api/user/login/";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 登陆成功
						LogUtils.debug("devtag", "登录成功");
						loadingDialog.dismiss();
						// Only a response that isResultUnableData accepts as data is parsed;
						// otherwise the dialog is already closed and nothing else happens.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							Gson gson = new Gson();
							Asynchroniztion asy = gson.fromJson(response,
									Asynchroniztion.class);
							// The parsed Asynchroniztion supplies the sso value, which is saved
							// before fetchUserInfo is queued.
							if (null != asy) {
								UIApplication.preferences.put("sso",
										asy.getSso());
								fetchUserInfo();
								finish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError Volley) {
						loadingDialog.dismiss();
						Log.i("devtag", "登录失败 = " + Volley.getErrMsg());
						ToastUtils.show(TextUtils.isEmpty(Volley
								.getErrMsg()) ? "网络不给力,登录失败" : Volley.getErrMsg());
					}
				}) {

			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("password",
						PasswordEncoder.encode(password));
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	private void fetchUserInfo(){
        // The VolleyRequestParams singleton is given this host and then builds the final URL
        // through getUrl.
        VolleyRequestParams client = VolleyRequestParams.getInstance();
        String url = "http://accounts.example/api/my/getinfo/";
        client.setHost(url);
        StringRequest stringRequest = new StringRequest(client.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 获取成功
                    	LogUtils.debug("devtag", "获取用户信息成功" + response);
                        // When there is data, the UserInfo is stored on UIApplication,
                        // MainCosmeticsEvent.LOGINSUCESS is posted and the activity closes; an
                        // empty result only shows a toast.
                        if (!VolleyRequestParams.isResultUnableData(response)){
                        	Gson gson = new Gson();
                        	UserInfo userInfo = gson.fromJson(response, UserInfo.class);
                        	UIApplication.getInstance().setUserInfo(userInfo);
                        	EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                    		FindPasswordSetPw.this.finish();
                    		ToastUtils.show("修改成功");
                        }else {
                        	ToastUtils.show("获取数据为空");
                        }
                    }
                }
                , errorListener);
        // The tag lets the queue pick out this request by name, for example to cancel it.
        stringRequest.setTag((Object) "LoginFragment_doHttpGetUserInfo");
        RequestManager.addRequest(stringRequest);
        RequestManager.getRequestQueue().add(stringRequest);
    }
	
	/**
	 * 网络引起的异常
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError Volley) {
			// Shared by changePassword and fetchUserInfo. The null check covers a call made before
			// initViews has created the dialog, and the toast falls back to a fixed text when the
			// error message is empty.
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			ToastUtils.show(TextUtils.isEmpty(Volley.getErrMsg()) ? "您的网络不给力" : Volley.getErrMsg());
		}
	};

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: empty first field, empty second
		// field, mismatch, then length below 6. For example, "abc12" typed twice passes the match
		// check but fails because 5 < 6, while "abc123" with "abc124" stops at the mismatch.
		String pw1 = passwordOne.getText().toString();
		String pw2 = passwordTwo.getText().toString();
		if (TextUtils.isEmpty(pw1)) {
			ToastUtils.show("请输入密码");
		} else if (TextUtils.isEmpty(pw2)) {
			ToastUtils.show("请输入确认密码");
		} else if (!pw1.equals(pw2)) {
			ToastUtils.show("两次输入密码不一致，请重先输入");
		} else if (pw1.length() < 6) {
			ToastUtils.show("密码不能少于6位数");
		} else {
			if (fromThirdLogin) {
				showLoading();
			}else {
				changePassword();
			}
		}
	}

}
