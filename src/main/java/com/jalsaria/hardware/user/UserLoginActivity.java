/*
 * Shows the login entry screen. Its buttons open the phone or email login screen, registration, or
 * language settings, and each one closes this screen. LoginManager binds three social-login
 * layouts. When a ThirdLoginEvent arrives on the EventBus, the screen shows a loading dialog
 * through a Handler, fetches the user profile, stores it app-wide and posts a login-success event
 * before closing. The Handler checks isDestory before touching the dialog, and onDestroy drops
 * pending messages and unregisters from the bus.
 */
package com.jalsaria.hardware.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.helper.LoginManager;
import com.jalsaria.hardware.main.SwitchLanguageActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

public class UserLoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout wechatLayout;
	private LinearLayout weiboLayout;
	private LinearLayout qqLayout;
	private LoadingDialog loadingDialog;
	private LoginManager thirdPartyLoginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_dialog_login);

		LinearLayout view = (LinearLayout) findViewById(R.id.login_main);
		ViewGroupUtils.attachToActivity(view, this);

		initViews();
		loadingDialog = new LoadingDialog(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Exactly one of the English and Chinese login blocks is visible, chosen by the locale.
		LinearLayout ll_dl_login_en = (LinearLayout) findViewById(R.id.ll_dl_login_en);
		LinearLayout ll_dl_login_cn = (LinearLayout) findViewById(R.id.ll_dl_login_cn);
		if (CommonUtils.isEnglish(this)) {
			ll_dl_login_en.setVisibility(View.VISIBLE);
			ll_dl_login_cn.setVisibility(View.GONE);
		} else {
			ll_dl_login_en.setVisibility(View.GONE);
			ll_dl_login_cn.setVisibility(View.VISIBLE);
		}
		wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		weiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		findViewById(R.id.tel_textview).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_sign).setOnClickListener(this);
		findViewById(R.id.tv_lauguage).setOnClickListener(this);
		// Called last, after the three layouts are looked up, because the helper binds to them.
		initThirdPartyLogin();
	}

	private void initThirdPartyLogin() {
		thirdPartyLoginHelper = new LoginManager(this);
		thirdPartyLoginHelper.bindLoginButtons(wechatLayout, weiboLayout,
				qqLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_textview:
		// Both entries open the same login-and-register screen.
		case R.id.btn_login:
			startActivity(new Intent(this, UserLoginAndRegisterActivity.class));
			finish();
			break;
		case R.id.btn_sign:
			ActivityLauncher.startActivity(this, UserRegisterActivity.class);
			finish();
			break;
		case R.id.close:
			finish();
			break;
		case R.id.tv_lauguage:
			ActivityLauncher.startActivity(this, SwitchLanguageActivity.class);
			finish();
			break;
		}
	}

	/**
	 * The dialog show is queued as message 0 and the fetch starts at once. Both outcomes of the
	 * fetch queue message 1 to hide the dialog.
	 */
	public void onEventMainThread(ThirdLoginEvent event) {
		if (event != null) {
			handler.sendEmptyMessage(0);
			fetchUserInfo();
		}
	}

	/**
	 * Message 0 shows the loading dialog and message 1 hides it. Other codes are ignored, and
	 * neither action runs once isDestory is set.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!isDestory)
					loadingDialog.show();
			} else if (msg.what == 1) {
				if (!isDestory)
					loadingDialog.dismiss();
			}
		}
	};

	/**
	 * On a null profile only a message is shown and the screen stays open. On success the user is
	 * stored, a MainCosmeticsEvent marks login success, and the screen closes.
	 */
	private void fetchUserInfo() {

		VolleyRequests.RequestManager.getInstance().getRequest(this,
				"https://user.example/api/my/getinfo/", null, UserInfo.class, false,
				new Response.Listener<UserInfo>() {
					@Override
					public void onResponse(UserInfo response) {
						handler.sendEmptyMessage(1);
						if (response == null) {
							ToastUtils.showToast(res.getString(R.string.get_data_null));
						} else {
							UIApplication.getInstance().setUserInfo(response);
							ToastUtils.showToast(res
									.getString(R.string.login_sucessed));
							EventBus.getDefault().post(
									new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS,
											"main_login_sucess"));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1);
						ToastUtils.showToast(VolleyRequests.RequestManager.getErrorMessage(error));
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog first. Then removeCallbacksAndMessages(null) drops every pending
		// show or hide message, so none reaches the dialog afterwards.
		loadingDialog.dismiss();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (thirdPartyLoginHelper != null) {
			// Releases the helper created in initThirdPartyLogin.
			thirdPartyLoginHelper.release();
		}
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
