/*
 * Signs the user in from a login screen, either with a phone number and password or through one of
 * three third-party platforms via ShareSDK. Every path ends by storing an sso string in shared
 * preferences and calling doHttpGetUserInfo. The password path gets the sso from the login
 * response. The third-party paths go through a ThirdLoginManager whose callback calls
 * doQuickLogin, and handleJson then either opens the phone-binding screen or takes the sso from
 * the reply. The loading dialog is shown and hidden either directly or through mHandler, and each
 * queued request is recorded in mRequestMap for closeLogin to cancel.
 */
package com.jalsaria.hardware.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserBindPhoneActivity;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Constants;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDao {
	private Context context;
	private Resources res;
	private ThirdLoginManager wechatLogic; // 微信
	private ThirdLoginManager qqLogic; // qq
	private ThirdLoginManager weiboLogic; // 微博
	/**
	 * Every request this class queues is appended here and none is ever removed, so closeLogin
	 * also calls cancel on requests that have already finished.
	 */
	public List<Request<?>> mRequestMap = new ArrayList();

	private LoadDialog loadDialog;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null) {
				if (msg.what == 0) {
					loadDialog.show();
				} else if (msg.what == 1) {
					loadDialog.dismiss();
				}
			}
		}
	};

	/**
	 * The context is cast to Activity and finished after a successful profile fetch, so callers
	 * are expected to pass the hosting Activity.
	 */
	public LoginDao(Context context) {
		this.context = context;
		this.loadDialog = new LoadDialog(context);
		res = context.getResources();
	}

	/**
	 * Any exception while releasing managers or cancelling requests is swallowed, so the dialog is
	 * still dismissed afterwards. Because loadDialog and context are nulled at the end, this must
	 * be the last call made on the instance.
	 */
	public void closeLogin() {
		try {
			ThirdLoginManager.cancelAndRelease(wechatLogic);
			ThirdLoginManager.cancelAndRelease(qqLogic);
			ThirdLoginManager.cancelAndRelease(weiboLogic);
			wechatLogic = null;
			qqLogic = null;
			weiboLogic = null;
			// Clears every pending show or dismiss message so none runs against the dialog after
			// it is nulled below.
			mHandler.removeCallbacksAndMessages(null);
			if (!mRequestMap.isEmpty()) {
				for (Request request : mRequestMap) {
					request.cancel();
				}
			}
		} catch (Exception e) {
		}

		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		loadDialog = null;
		// With context null, a profile response that still arrives skips finishing the activity,
		// but the toast still uses the retained res.
		context = null;
	}

	/**
	 * 登陆后,根据sso获取用户信息数据,写到内存中
	 * 
	 */
	public void doHttpGetUserInfo() {

		// The target URL is produced by the shared VolleyRequestParams instance from this host.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://user.app.example/api/my/getinfo/");
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// The dialog is hidden before the result is checked, so it closes on both success
				// and failure.
				mHandler.sendEmptyMessage(1);
				if (!VolleyRequestParams.isResultUnableData(response)) {
					UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
					UIApplication.getInstance().setUserInfo(userInfo);
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
					// Context is null after closeLogin; in that case only the toast and the stored
					// user info take effect.
					if (context != null) {
						Activity activty = (Activity) context;
						activty.finish();
					}
					ToastUtil.show(res.getString(R.string.login_sucessed));
					Constants.MENU_ITEM_NUM = 11;
				} else {
					ToastUtil.show(res.getString(R.string.login_fail));
				}

			}
		}, errorListener);
		request.setTag("LoginDao_doHttpGetUserInfo");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * Shared by doHttpGetUserInfo and doQuickLogin; on failure it only hides the dialog through
	 * message 1 and shows no toast.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Checks run in order: empty name, then phone format, then empty password. Only the first
	 * failure is toasted, and no request is sent. areaNumber is not checked and is prefixed to
	 * name unchanged; for example "86" and "13800000000" post mobile "8613800000000".
	 */
	public void doLogin(final String areaNumber, final String name, final String pwd) {
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(res.getString(R.string.input_phone));
		} else if (!Utility.isTelephoneNumber(name)) {
			ToastUtil.show(res.getString(R.string.input_correct_phone));
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(res.getString(R.string.input_password));
		} else {
			// The dialog stays up through both this request and the chained profile request; it is
			// hidden by doHttpGetUserInfo's response or by the failure branches here.
			loadDialog.show();
			StringRequest request = new StringRequest(Request.Method.POST, "https://user.app.example/api/user/login/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// A usable reply stores its sso under the key "sso" before the profile
							// request, which relies on that stored value.
							if (!VolleyRequestParams.isResultUnableData(response)) {
								Asynchroniztion async = JSON.parseObject(response, Asynchroniztion.class);
								if (async != null) {
									UIApplication.mSharePreference.put("sso", async.getSso());
									doHttpGetUserInfo();
								} else {
									ToastUtil.show(res.getString(R.string.login_fail));
									loadDialog.dismiss();
								}
							} else {
								ToastUtil.show(res.getString(R.string.login_fail));
								loadDialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A non-empty error message from the server takes precedence over the
							// generic login_fail text.
							String errarMessage = res.getString(R.string.login_fail);
							if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
								errarMessage = error.getErrMsg();
							}
							loadDialog.dismiss();
							ToastUtil.show(errarMessage);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", areaNumber + name);
					// The password is posted only as the MD5Util digest of pwd.
					params.put("password", MD5Util.getMD5Str(pwd));
					return params;
				}
			};
			request.setTag("LoginDao_doLogin");
			mRequestMap.add(request);
			VolleyDao.getRequestQueue().add(request);
		}

	}

	/**
	 * 将第三方流程信息转化成json,发送到服务器,实现快速登陆
	 * 
	 * @param thirdLoginEntity
	 */
	private void doQuickLogin(final ThirdLoginEntity thirdLoginEntity) {
		// A null entity means the platform gave nothing usable, so only a failure toast is shown.
		if (thirdLoginEntity == null) {
			ToastUtil.show(res.getString(R.string.login_fail));
		} else {
			// The entity is serialized once here, and getParams posts that same JSON as userinfo
			// together with the entity's type.
			final String json = JSON.toJSONString(thirdLoginEntity);
			// Shown through mHandler, matching the message-1 dismissals used on this path.
			mHandler.sendEmptyMessage(0);
			StringRequest request = new StringRequest(Request.Method.POST, "https://user.app.example/api/thirdparty/quicklogin/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.i("debug", "quick login response received");
							if (!VolleyRequestParams.isResultUnableData(response)) {
								handleJson(response, thirdLoginEntity);
							} else {
								ToastUtil.show(res.getString(R.string.login_fail));
								mHandler.sendEmptyMessage(1);
							}
						}
					}, errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					LogUtil.i("debug", "type == " + thirdLoginEntity.getType());
					map.put("type", thirdLoginEntity.getType());
					map.put("userinfo", json);
					return map;
				}
			};
			request.setTag("LoginFragment_doQuickLogin");
			mRequestMap.add(request);
			VolleyDao.getRequestQueue().add(request);
		}
	}

	/**
	 * 处理快速登陆返回的数据
	 * 
	 * @param json
	 */
	private void handleJson(String json, ThirdLoginEntity thirdLoginEntity) {
		// optString returns "" for a missing key, so a reply without is_bind falls through to the
		// sso branch. For example, {"is_bind":"0"} opens the binding screen,
		// {"is_bind":"1","sso":"x"} stores x and fetches the profile, and {"is_bind":"1"} toasts
		// failure.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) {
				String is_bind = jsonObject.optString("is_bind");
				if (!TextUtils.isEmpty(is_bind) && is_bind.equals("0")) {
					Intent intent = new Intent(context, UserBindPhoneActivity.class);
					// The binding screen receives the whole third-party entity so it can finish
					// the registration.
					intent.putExtra("third_info", thirdLoginEntity);
					context.startActivity(intent);
					loadDialog.dismiss();
				} else {
					// json中有sso这个key值,可以直接拿来换用户信息
					String sso = jsonObject.optString("sso");
					if (!TextUtils.isEmpty(sso)) {
						UIApplication.mSharePreference.put("sso", sso);
						doHttpGetUserInfo();
					} else {
						ToastUtil.show(res.getString(R.string.login_fail));
						mHandler.sendEmptyMessage(1);
					}
				}
			}

		} catch (JSONException e) {
			ToastUtil.show(res.getString(R.string.login_fail));
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	/**
	 * 初始化第三方登陆监听
	 * 
	 * @param wechatView
	 * @param micblogView
	 * @param qqzoneView
	 */
	public void initViewforClickListener(View wechatView, View micblogView, View qqzoneView) {

		// All three views must be non-null. Each click starts a fresh authorization for its
		// platform.
		wechatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doWeixinLogin();
			}
		});

		micblogView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doWeiboLogin();
			}
		});

		qqzoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doQQZoneLogin();
			}
		});
	}

	/**
	 * 微信登陆
	 */
	public void doWeixinLogin() {
		// Each third-party flow initializes ShareSDK and clears any cached authorization, so the
		// user must authorize again. It then replaces this platform's ThirdLoginManager with a new
		// one.
		ShareSDK.initSDK(context);
		if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
			ShareSDK.getPlatform(Wechat.NAME).removeAccount();
		}
		wechatLogic = new ThirdLoginManager(context);
		// Unlike the Weibo and QQ flows, the Wechat platform object is constructed directly and
		// authorize is passed true instead of false.
		Platform wechatPlat = new Wechat(context);
		wechatLogic.authorize(wechatPlat, true);
		// All three platforms register through setCallback, and each success
		// goes to doQuickLogin.
		wechatLogic.setCallback(new ThirdLoginManager.LoginCallback() {
			@Override
			public void onLoginResult(ThirdLoginEntity thirdLoginEntity) {
				doQuickLogin(thirdLoginEntity);
			}
		});
	}

	/**
	 * 微博登陆
	 */
	public void doWeiboLogin() {
		ShareSDK.initSDK(context);
		// 清除已经缓存在sdk的authlorize的数据
		if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
			ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
		}
		weiboLogic = new ThirdLoginManager(context);
		// The platform object comes from ShareSDK.getPlatform, the same registry whose cached
		// account was just removed.
		Platform weiboPlat = ShareSDK.getPlatform(SinaWeibo.NAME);
		weiboLogic.authorize(weiboPlat, false);
		weiboLogic.setCallback(new ThirdLoginManager.LoginCallback() {
			@Override
			public void onLoginResult(ThirdLoginEntity thirdLoginEntity) {
				doQuickLogin(thirdLoginEntity);
			}
		});
	}

	/**
	 * QQZone登陆
	 */
	public void doQQZoneLogin() {
		ShareSDK.initSDK(context);
		// 清除已经缓存在sdk的authlorize的数据
		if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
			ShareSDK.getPlatform(QQ.NAME).removeAccount();
		}

		// The new manager replaces whatever qqLogic held before; closeLogin releases only the
		// current one.
		qqLogic = new ThirdLoginManager(context);
		Platform qqPlat = ShareSDK.getPlatform(QQ.NAME);
		qqLogic.authorize(qqPlat, false);
		qqLogic.setCallback(new ThirdLoginManager.LoginCallback() {
			@Override
			public void onLoginResult(ThirdLoginEntity thirdLoginEntity) {
				doQuickLogin(thirdLoginEntity);
			}
		});
	}

}
