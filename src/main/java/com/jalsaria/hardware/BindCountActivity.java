/*
 * Shows which login channels (mobile phone, QQ, Weibo, WeChat) are linked to the current account,
 * and lets the user link or unlink each one. On creation the activity registers with EventBus and
 * requests the binding list. The parsed UserBindInfo is kept in bindInfo; it drives the labels and
 * also decides whether a tap links or unlinks. Linking runs an authorization through a
 * ThirdLoginManager, whose callback posts the third-party profile to the server. Unlinking asks
 * for confirmation, clears the local ShareSDK session and posts an unbind request. After a
 * successful change the list is fetched again, and a BIND_PHONE event also triggers a refresh.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.jalsaria.hardware.dialog.ConfirmDialog;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.ChangePwPopupWindowView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定账号主界面
 */

public class BindCountActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout loadingLayout;
	private TextView phoneNumberView;
	private TextView weixinBindView;
	private TextView weiboBindView;
	private TextView qqBindView;
	private TextView setPasswordBindView;
	private TextView changePasswordBindView;

	/**
	 * Popup shown for the change-password entry; it is built in onCreate on the same root view
	 * that ViewGroupUtils attaches.
	 */
	private ChangePwPopupWindowView sideMenuHelper;

	/**
	 * Created and registered once in onCreate, then handed to each new weixinHelper before WeChat
	 * authorization starts.
	 */
	private IWXAPI wxApi;
	private RelativeLayout setPasswordLayout;
	private RelativeLayout changePasswordLayout;
	/**
	 * Last binding list parsed from the server. It is null until the first usable response, and
	 * every bind method treats null as "nothing bound".
	 */
	private UserBindInfo bindInfo;

	/**
	 * Each helper is created only when the user starts a link for that platform, and a new tap
	 * replaces the earlier instance. Any of them may still be null when onDestroy releases them.
	 */
	ThirdLoginManager weixinHelper;
	ThirdLoginManager qqHelper;
	ThirdLoginManager weiboHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcount);
		ViewGroup mRoot = (ViewGroup) this.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(mRoot, this);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Registration here is paired with unregister in onDestroy; without it onEventMainThread
		// never receives the BIND_PHONE refresh.
		EventBus.getDefault().register(this);
		initViews();
		sideMenuHelper = new ChangePwPopupWindowView(this, mRoot);
		// The first load hides loadingLayout on success and on failure alike, so the labels keep
		// their layout defaults if the request fails.
		loadBindInfo();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("绑定账号");

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		phoneNumberView = (TextView) findViewById(R.id.phone_number);
		weixinBindView = (TextView) findViewById(R.id.weixin_bind);
		weiboBindView = (TextView) findViewById(R.id.weibo_bind);
		qqBindView = (TextView) findViewById(R.id.qq_bind);

		setPasswordLayout = (RelativeLayout) findViewById(R.id.set_password_layout);
		setPasswordBindView = (TextView) findViewById(R.id.set_password_bind);
		changePasswordBindView = (TextView) findViewById(R.id.change_password_bind);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password_layout);

		findViewById(R.id.phone_title).setOnClickListener(this);
		findViewById(R.id.weixin_title).setOnClickListener(this);
		findViewById(R.id.weibo_title).setOnClickListener(this);
		findViewById(R.id.qq_title).setOnClickListener(this);

		phoneNumberView.setOnClickListener(this);
		weixinBindView.setOnClickListener(this);
		weiboBindView.setOnClickListener(this);
		qqBindView.setOnClickListener(this);

		setPasswordBindView.setOnClickListener(this);
		changePasswordBindView.setOnClickListener(this);
		setPasswordLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
	}

	/**
	 * Called by EventBus on the main thread for any posted BaseEvent. Only a MainCosmeticsEvent of
	 * type BIND_PHONE, posted by BindPhoneActivity after a successful bind, reloads the list;
	 * every other event is ignored.
	 */
	public void onEventMainThread(BaseEvent event) {

		if (event != null && event instanceof MainCosmeticsEvent) {
			MainCosmeticsEvent mEvent = (MainCosmeticsEvent) event;

			if (mEvent.getType() == MainCosmeticsEvent.BIND_PHONE) {
				loadBindInfo();
			}

		}

	}

	/**
	 * 更新绑定状态
	 */
	private void updateBindState(UserBindInfo bindInfo) {
		// A null bindInfo leaves every label and password entry as it was.
		if (bindInfo != null) {
			setBindText(qqBindView, !TextUtils.isEmpty(bindInfo.getQq()));
			setBindText(weiboBindView, !TextUtils.isEmpty(bindInfo.getSina()));
			setBindText(weixinBindView,
					!TextUtils.isEmpty(bindInfo.getWeixin()));

			// The phone label is first set like the others, then overwritten below: with the
			// number or "已绑定" when bound, or with the same "未绑定" text when not.
			setBindText(phoneNumberView,
					!TextUtils.isEmpty(bindInfo.getMobile()));

			boolean isMobile = false;
			if (!TextUtils.isEmpty(bindInfo.getMobile())) {
				isMobile = true;
			}
			if (isMobile) { // 已绑定手机号时显示修改密码入口
				phoneNumberView.setTextColor(0xff9a9a9a);
				// Prefers the full number from the app-wide user info, because the binding list is
				// only tested for emptiness here.
				UserInfo userInfo = UIApplication.getInstance().getUserInfo();
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.getMobile())) {
					phoneNumberView.setText(userInfo.getMobile());
				} else {
					phoneNumberView.setText("已绑定");
				}
				// Exactly one of the two password entries is visible: change-password once a phone
				// is bound, set-password before that.
				setPasswordLayout.setVisibility(View.GONE);
				changePasswordLayout.setVisibility(View.VISIBLE);
			} else {
				phoneNumberView.setText("未绑定");
				phoneNumberView.setTextColor(0xffff4666);
				setPasswordLayout.setVisibility(View.VISIBLE);
				changePasswordLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// cancelAndRelease is called even for helpers never created. Any exception is
			// swallowed so that EventBus unregistration and super.onDestroy still run.
			ThirdLoginManager.cancelAndRelease(weixinHelper);
			ThirdLoginManager.cancelAndRelease(qqHelper);
			ThirdLoginManager.cancelAndRelease(weiboHelper);
		} catch (Exception e) {

		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Two-state label used for every channel: bound text and color, or unbound text and a
	 * different color.
	 */
	private void setBindText(TextView view, boolean isBind) {
		if (isBind) {
			view.setText("已绑定");
			view.setTextColor(0xff9a9a9a);
		} else {
			view.setText("未绑定");
			view.setTextColor(0xffff4666);
		}
	}

	/**
	 * 加载绑定状态
	 */
	private void loadBindInfo() {

		VolleyRequestParams mClient = VolleyRequestParams.getInstance();
		// VolleyRequestParams is a shared instance, so the host must be set immediately before
		// getUrl builds the request URL.
		mClient.setHost("http://user.service.example/api/appopenuser/getbindlist/");

		final String url = mClient.getUrl();

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						loadingLayout.setVisibility(View.GONE);

						// A result that isResultUnableData rejects leaves bindInfo and all labels
						// unchanged; only the loading layout is hidden.
						if (!VolleyRequestParams.isResultUnableData(result)) {

							Gson mGson = new Gson();
							bindInfo = mGson.fromJson(result,
									UserBindInfo.class);

							updateBindState(bindInfo);

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 获取数据失败
						loadingLayout.setVisibility(View.GONE);
					}
				});
		// Each request is tagged and kept in the inherited requestList in addition to being
		// queued.
		request.setTag("ResideMenu_CheckBindInfo");
		requestList.add(request);
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * 绑定手机号
	 */
	private void openPhoneBinding() {
		// A tap does nothing once a mobile is bound. While bindInfo is still null (load pending or
		// failed) the phone screen opens.
		if (bindInfo == null || TextUtils.isEmpty(bindInfo.getMobile())) {
			Intent intent = new Intent(this, BindPhoneActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 绑定QQ
	 */
	private void bindQq() {
		// Bound: tapping asks to unlink, using the stored QQ id as the union id. Unbound: tapping
		// starts a fresh authorization.
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getQq())) {
			confirmUnbind("qq", bindInfo.getQq());
		} else {
			// Removes any cached QQ session first, so the user is asked to authorize again rather
			// than reusing an old token.
			if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			// A new helper per attempt; its callback sends the returned profile to
			// bindThirdAccount.
			qqHelper = new ThirdLoginManager(this);
			qqHelper.authorize(ShareSDK.getPlatform(QQ.NAME), false);
			qqHelper.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity userInfo) {
					bindThirdAccount(userInfo);
				}
			});
		}
	}

	/**
	 * 绑定微博
	 */
	private void bindWeibo() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getSina())) {
			confirmUnbind("sina", bindInfo.getSina());

		} else {
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			weiboHelper = new ThirdLoginManager(this);
			weiboHelper
					.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), false);
			weiboHelper.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity userInfo) {
					bindThirdAccount(userInfo);
				}
			});
		}
	}

	/**
	 * 绑定微信
	 */
	private void bindWeixin() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getWeixin())) {
			confirmUnbind("weixin", bindInfo.getWeixin());

		} else {
			// 登录微信
			weixinHelper = new ThirdLoginManager(this);

				// Unlike QQ and Weibo, WeChat uses its own Wechat instance plus the registered
				// wxApi rather than ShareSDK.getPlatform, and no cached session is removed first.
				Wechat helscreen = new Wechat(this);
				weixinHelper.setWxApi(wxApi);
				weixinHelper.authorize(helscreen, true);
			weixinHelper.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity userInfo) {
					bindThirdAccount(userInfo);
				}
			});
		}
	}

	/**
	 * 确认解除绑定
	 */
	private void confirmUnbind(final String type, final String unionId) {

		final ConfirmDialog dialog = new ConfirmDialog(this);
		// Only "qq", "sina" and "weixin" get a title; any other type shows an empty prompt but
		// still unlinks on confirm.
		String title = "";
		if (type.equals("qq")) {
			title = "确定解除QQ绑定?";
		} else if (type.equals("sina")) {
			title = "确定解除微博绑定?";
		} else if (type.equals("weixin")) {
			title = "确定解除微信绑定?";
		}

		dialog.setContent(title);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                  // The local ShareSDK session for the chosen platform is cleared before the
                  // server is told. That local removal stays in place even if the unbind request
                  // later fails.
                  ShareSDK.removeCookieOnAuthorize(true);
				if (type.equals("qq")) {
					if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
						ShareSDK.getPlatform(QQ.NAME).removeAccount();
					}
				} else if (type.equals("sina")) {
					if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
						ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
					}
				} else if (type.equals("weixin")) {
					if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
						ShareSDK.getPlatform(Wechat.NAME).removeAccount();
					}
				}
				unbindAccount(type, unionId);
			}
		});
		dialog.show();

	}

	/**
	 * 绑定第三方帐号
	 */
	private void bindThirdAccount(final ThirdLoginEntity userInfo) {
		// Posts the third-party profile as JSON, together with its platform type, to link it to
		// the current account.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://user.service.example/api/appopenuser/bind/", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {

						// Success is reported without reading the response body. The list is then
						// reloaded and BIND_SUCESS is broadcast to other listeners.
						ToastUtils.show("绑定成功");
						loadBindInfo();
						// 发送全局Event
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorStr = "您的网络不给力";
						if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
							errorStr = error.getErrMsg();
						}
						ToastUtils.show(errorStr);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// With a null profile the form is sent empty.
				if (userInfo != null) {
					Gson mGson = new Gson();
					params.put("userinfo", mGson.toJson(userInfo));
					params.put("type", userInfo.getType());
				}
				return params;
			}
		};
		request.setTag("ResideMenu_doDataBind");
		requestList.add(request);
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * 解绑
	 */
	private void unbindAccount(final String type, final String unionId) {
		// 发送解绑请求
		final LoadingDialog dialog = new LoadingDialog(
				BindCountActivity.this);
		// The blocking dialog is dismissed in both the success and error listeners.
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://user.service.example/api/appopenuser/unbind/", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("jdoe", "----" + result);
						dialog.dismiss();
						ToastUtils.show("解绑成功");
						// 发送全局Event
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
						// The toast and the BIND_SUCESS event go out before the result is checked.
						// Only a usable result triggers the list reload.
						if (!VolleyRequestParams.isResultUnableData(result)) {
							loadBindInfo();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						String errorStr = "您的网络不给力";
						if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
							errorStr = error.getErrMsg();
						}
						ToastUtils.show(errorStr);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("unionid", unionId);
				params.put("type", type);
				return params;
			}
		};
		request.setTag("ResideMenu_DoDataUnBind");
		requestList.add(request);
		RequestManager.getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		// Each channel's title and its status label share the same action.
		switch (v.getId()) {
		case R.id.phone_title:
		case R.id.phone_number:
			openPhoneBinding();
			break;
		case R.id.weixin_title:
		case R.id.weixin_bind:
			bindWeixin();
			break;
		case R.id.weibo_title:
		case R.id.weibo_bind:
			bindWeibo();
			break;
		case R.id.qq_title:
		case R.id.qq_bind:
			bindQq();
			break;
		// The set-password entry opens the phone binding screen, because that form collects the
		// password together with the number.
		case R.id.set_password_layout:
		case R.id.set_password_bind:
			openPhoneBinding();
			break;
		case R.id.change_password_layout:
		case R.id.change_password_bind:
			sideMenuHelper.show();
			break;
		}
	}
}
