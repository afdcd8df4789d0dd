/*
 * Shows which sign-in methods (phone, QQ, Weibo, WeChat) are linked to the current account and
 * lets the user link or unlink each one. onCreate loads the bind list from the server into
 * bindInfo, and updateBindState renders it. Each click handler then branches on that cached
 * bindInfo. A bound platform goes through confirmUnbind to unbindThirdParty, while an unbound one
 * starts a ThirdLoginManager authorization whose callback feeds bindThirdParty. Until the first
 * load returns, bindInfo is null, so every tap is handled as the unbound case.
 */
package com.jalsaria.hardware.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.json.util.JsonParser;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.ChangePasswordPopupWindow;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 绑定账号
 */

public class UserBindCountActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Hidden as soon as loadBindInfo gets either a response or an error.
	 */
	private LinearLayout loadingLayout;
	private TextView phoneText, weixinText, weiboText, qqText;
	private RelativeLayout setPasswordLayout, changePasswordLayout;
	private ChangePasswordPopupWindow changePasswordHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcount);
		ViewGroup main = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(main, this);
		// Registered before the first load, so a BIND_PHONE event posted while that request runs still
		// triggers a reload. It is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initViews();
		changePasswordHelper = new ChangePasswordPopupWindow(this, main);
		loadBindInfo();
	}

	private void initViews() {
		initToolBar(R.string.bind_account);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		phoneText = (TextView) findViewById(R.id.phone_number);
		weixinText = (TextView) findViewById(R.id.weixin_bind);
		weiboText = (TextView) findViewById(R.id.weibo_bind);
		qqText = (TextView) findViewById(R.id.qq_bind);
		setPasswordLayout = (RelativeLayout) findViewById(R.id.set_password_layout);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password_layout);
		findViewById(R.id.phone_title).setOnClickListener(this);
		findViewById(R.id.weixin_title).setOnClickListener(this);
		findViewById(R.id.weibo_title).setOnClickListener(this);
		findViewById(R.id.qq_title).setOnClickListener(this);
		findViewById(R.id.set_password_bind).setOnClickListener(this);
		findViewById(R.id.change_password_bind).setOnClickListener(this);
		phoneText.setOnClickListener(this);
		weixinText.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		setPasswordLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
	}

	/**
	 * EventBus calls this on the main thread. Only a MainCosmeticsEvent of type BIND_PHONE reloads
	 * the bind list; every other event is ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null && event instanceof MainCosmeticsEvent) {
			MainCosmeticsEvent command = (MainCosmeticsEvent) event;
			if (command.getType() == MainCosmeticsEvent.BIND_PHONE) {
				loadBindInfo();
			}
		}
	}

	/**
	 * A null info leaves every label as it was. For the phone row, setBindText sets a text and
	 * colour first. When a mobile is bound, the block below then replaces them with the mobile
	 * number held by UIApplication's user info, or with the bound string if that is missing. It
	 * also swaps the set-password row for the change-password row. Without a bound mobile it shows
	 * the reverse pair.
	 */
	private void updateBindState(UserBindInfo info) {
		if (info != null) {
			setBindText(qqText, !TextUtils.isEmpty(info.getQq()));
			setBindText(weiboText, !TextUtils.isEmpty(info.getSina()));
			setBindText(weixinText, !TextUtils.isEmpty(info.getWeixin()));
			setBindText(phoneText, !TextUtils.isEmpty(info.getMobile()));

			if (!TextUtils.isEmpty(info.getMobile())) {
				// Opaque ARGB gray, given as a literal rather than a colour resource.
				phoneText.setTextColor(0xFF9A9A9A);
				UserInfo userInfo = UIApplication.getInstance().getUserInfo();
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.getMobile())) {
					phoneText.setText(userInfo.getMobile());
				} else {
					phoneText.setText(res.getString(R.string.has_bind));
				}
				setPasswordLayout.setVisibility(View.GONE);
				changePasswordLayout.setVisibility(View.VISIBLE);
			} else {
				phoneText.setText(res.getString(R.string.no_bind));
				phoneText.setTextColor(res.getColor(R.color.red_text));
				setPasswordLayout.setVisibility(View.VISIBLE);
				changePasswordLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The try keeps an exception from a helper release from skipping the EventBus unregister and
	 * super.onDestroy. A throw from one release does skip the releases after it.
	 */
	@Override
	protected void onDestroy() {
		try {
			ThirdLoginManager.cancelAndRelease(weixinLoginHelper);
			ThirdLoginManager.cancelAndRelease(qqLoginHelper);
			ThirdLoginManager.cancelAndRelease(sinaLoginHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void setBindText(TextView v, boolean flag) {
		if (flag) {
			v.setText(res.getString(R.string.has_bind));
			v.setTextColor(res.getColor(R.color.gray_qian_text));
		} else {
			v.setText(res.getString(R.string.no_bind));
			v.setTextColor(res.getColor(R.color.red_text));
		}
	}

	/**
	 * Last successful bind-list result; null until the first load succeeds. Every bind method
	 * reads it to choose between binding and unbinding.
	 */
	private UserBindInfo bindInfo;

	/**
	 * GET with no params, parsed into UserBindInfo. Runs from onCreate, on BIND_PHONE events and
	 * after a successful bind, or after an unbind whose response is non-empty. On error, bindInfo
	 * and the labels keep their previous values.
	 */
	private void loadBindInfo() {
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/thirdparty/getbindlist/";
		instance.get(this, url, null, UserBindInfo.class, false,
				new Response.Listener<UserBindInfo>() {

					@Override
					public void onResponse(UserBindInfo result) {
						loadingLayout.setVisibility(View.GONE);
						bindInfo = result;
						updateBindState(bindInfo);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError result) {
						loadingLayout.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * Opens the phone-binding screen only when no mobile is bound; with a bound mobile, a tap here
	 * does nothing.
	 */
	private void bindPhone() {
		if (bindInfo == null || TextUtils.isEmpty(bindInfo.getMobile())) {
			startActivity(new Intent(this, UserBindPhoneActivity.class));
		}
	}

	/**
	 * When QQ is bound, asks to unbind using the stored QQ id. Otherwise a new helper is created
	 * on every tap, starts authorization with false as its second argument, and receives a
	 * callback that forwards the login result to bindThirdParty.
	 */
	private void bindQq() {

		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getQq())) {
			confirmUnbind("qq", bindInfo.getQq());
		} else {
			// Removing a still-valid cached QQ account first makes the authorization start from a
			// fresh login instead of reusing the stored one.
			if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			qqLoginHelper = new ThirdLoginManager(this);
			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			qqLoginHelper.authorize(platform, false);
			qqLoginHelper.setCallback(new ThirdLoginManager.LoginCallback() {

				@Override
				public void onLoginResult(ThirdLoginEntity entity) {
					bindThirdParty(entity);
				}

			});
		}

	}

	/**
	 * Kept as a field so onDestroy can release it; each unbound tap replaces it with a new
	 * instance.
	 */
	ThirdLoginManager qqLoginHelper;

	/**
	 * Same flow as bindQq, using the Sina Weibo platform and the "sina" type.
	 */
	private void bindWeibo() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getSina())) {
			confirmUnbind("sina", bindInfo.getSina());
		} else {
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			sinaLoginHelper = new ThirdLoginManager(this);
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaLoginHelper.authorize(sina, false);
			sinaLoginHelper.setCallback(new ThirdLoginManager.LoginCallback() {

				@Override
				public void onLoginResult(ThirdLoginEntity entity) {
					bindThirdParty(entity);
				}

			});
		}
	}

	ThirdLoginManager sinaLoginHelper;

	/**
	 * Unlike QQ and Weibo, any cached WeChat account is not removed here. A new Wechat platform
	 * object is built directly and authorized with true.
	 */
	private void bindWeixin() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getWeixin())) {
			confirmUnbind("weixin", bindInfo.getWeixin());
		} else {
			weixinLoginHelper = new ThirdLoginManager(this);
			Wechat platform = new Wechat(this);
			weixinLoginHelper.authorize(platform, true);
			weixinLoginHelper.setCallback(new ThirdLoginManager.LoginCallback() {

				@Override
				public void onLoginResult(ThirdLoginEntity entity) {
					bindThirdParty(entity);
				}
			});
		}
	}

	ThirdLoginManager weixinLoginHelper;

	/**
	 * The type string picks the prompt text, and an unknown type leaves it empty. It is also sent
	 * to the server as the unbind type. On confirm, the dialog closes, ShareSDK is told to clear
	 * cookies on the next authorization, and that platform's local account is removed before the
	 * server unbind. onButtonClick does nothing, so cancelling leaves everything untouched.
	 */
	private void confirmUnbind(final String type, final String unionId) {
		String confirm_text = "";
		if (type.equals("qq")) {
			confirm_text = res.getString(R.string.unbind_qq);
		} else if (type.equals("sina")) {
			confirm_text = res.getString(R.string.unbind_weibo);
		} else if (type.equals("weixin")) {
			confirm_text = res.getString(R.string.unbind_weixin);
		}
		CommonDialogs.showConfirmDialog(this, confirm_text,
				new CommonDialogs.DialogCallback() {

					@Override
					public void onItemClick(String button, Dialog dialog) {
						dialog.dismiss();
						ShareSDK.removeCookieOnAuthorize(true);
						if (type.equals("qq")) {
							if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
								ShareSDK.getPlatform(QQ.NAME).removeAccount();
							}
						} else if (type.equals("sina")) {
							if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
								ShareSDK.getPlatform(SinaWeibo.NAME)
										.removeAccount();
							}
						} else if (type.equals("weixin")) {
							if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
								ShareSDK.getPlatform(Wechat.NAME)
										.removeAccount();
							}
						}
						unbindThirdParty(type, unionId);
					}

					@Override
					public void onButtonClick() {

					}
				});
	}

	/**
	 * A null entity still sends the bind request, with null params. On success the list is
	 * reloaded and a BIND_SUCESS event announces the change.
	 */
	private void bindThirdParty(ThirdLoginEntity entity) {
		HashMap<String, String> params = null;
		if (entity != null) {
			params = new HashMap<String, String>();
			// The whole login entity goes to the server as one JSON string, next to its platform
			// type.
			params.put("userinfo", JsonParser.toJson(entity));
			params.put("type", entity.getType());
		}
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/appopenuser/bind/";
		instance.post(this, url, params, String.class, false,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						ToastUtils.showToast(res
								.getString(R.string.bind_sucess));
						loadBindInfo();
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError result) {
						ToastUtils
								.showToast(RequestManager.getErrorMessage(result));
					}

				});
	}

	/**
	 * The loading dialog is dismissed on both outcomes. The BIND_SUCESS event is posted on every
	 * success, but the list is reloaded only when RequestParams.isEmptyValue reports the response
	 * as non-empty.
	 */
	private void unbindThirdParty(final String type, String unionId) {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// unionId is the platform id taken from bindInfo by the bind method that opened the
		// confirmation.
		params.put("unionid", unionId);
		params.put("type", type);
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/thirdparty/unbind/";
		instance.post(this, url, params, String.class, false,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						dialog.dismiss();
						ToastUtils.showToast(res
								.getString(R.string.unbind_sucess));
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
						if (!RequestParams.isEmptyValue(result)) {
							loadBindInfo();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError result) {
						dialog.dismiss();
						ToastUtils
								.showToast(RequestManager.getErrorMessage(result));
					}

				});
	}

	/**
	 * Each row's title view and value view route to the same action. The set-password row goes to
	 * bindPhone, which opens phone binding only when no mobile is bound. The change-password row
	 * shows the password popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_password_layout:
		case R.id.set_password_bind:
			bindPhone();
			break;
		case R.id.change_password_layout:
		case R.id.change_password_bind:
			changePasswordHelper.show();
			break;
		case R.id.phone_title:
		case R.id.phone_number:
			bindPhone();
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
		}
	}
}
