/*
 * Shows which sign-in accounts (phone, QQ, Weibo, WeChat) are linked to the current user, and lets
 * the user link or unlink them. onCreate registers with EventBus and calls checkBindInfo, whose
 * response is parsed into bindInfo and drawn by setBind. Clicks go through onClick to the bind
 * methods. An unlinked platform starts a ShareSDK authorization whose success callback calls
 * doDataBind. A linked one asks for confirmation and then calls doDataUnBind. Bind always reloads
 * the list afterwards, while unbind reloads only on a usable response. bindInfo stays null until
 * the first usable reply, and every bind method treats null as "not linked".
 */
package com.jalsaria.hardware;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.dao.ThirdLoginDao;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.view.ChangePwPopupWindowView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so every clickable row wired in initView ends up in the single
 * onClick switch.
 */
public class UserBindCountActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Status views for the four account rows; setBindView and setBind rewrite their text and
	 * colour after each reload.
	 */
	private TextView mBindQqTv;
	private TextView mBindWeiboTv;
	private TextView mBindWeixinTv;
	private TextView mBindPhoneTv;

	private TextView mSetPasswordTv;
	private TextView mChangePasswordTv;

	private LinearLayout mLoadLayout;
	/**
	 * Last bind list parsed from the server; replaced only when a response passes
	 * isResultUnableData.
	 */
	private UserBindInfo bindInfo;
	/**
	 * Change-password popup, anchored to the root view group; only the change-password rows open
	 * it.
	 */
	private ChangePwPopupWindowView mPwPopubwindow;
	private RelativeLayout mSetPwLayout;
	private RelativeLayout mChangePwLayout;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * One login helper per platform, replaced with a new instance on every bind attempt; any that
	 * were never created are still null when onDestroy passes them to loginDaoDestory.
	 */
	ThirdLoginDao wechatLogic;
	ThirdLoginDao qqLogic;
	ThirdLoginDao weiboLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcount);
		ViewGroup viewGroup=(ViewGroup) this.findViewById(R.id.main);
		// Applies the font change to the whole view tree under R.id.main, not just the rows.
		FontManager.changeFonts(viewGroup,this);
        // 通过WXAPIFactory工厂获取IWXApI的示例
         api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
         // 将该app注册到微信
         api.registerApp("YOUR_WECHAT_APP_ID");
		// Registration lets onEventMainThread receive events; onDestroy removes it again.
		EventBus.getDefault().register(this);
		initView();
		mPwPopubwindow = new ChangePwPopupWindowView(this,
				viewGroup);
		// First load of the bind list; the loading layout is hidden only by this request's
		// callbacks.
		checkBindInfo();
	}

	/**
	 * Both the label view and the status view of each row get this activity as listener, so
	 * tapping either one starts the same action.
	 */
	private void initView() {

		TextView mTv;
		mTv = (TextView) this.findViewById(R.id.head_title);
		mTv.setText(res.getString(R.string.bind_account));

		mLoadLayout = (LinearLayout) this.findViewById(R.id.loading_layout);
		mBindPhoneTv = (TextView) this.findViewById(R.id.phone_number);
		mBindWeixinTv = (TextView) this.findViewById(R.id.weixin_bind);
		mBindWeiboTv = (TextView) this.findViewById(R.id.weibo_bind);
		mBindQqTv = (TextView) this.findViewById(R.id.qq_bind);
		mSetPwLayout = (RelativeLayout) this
				.findViewById(R.id.set_password_layout);
		mSetPasswordTv = (TextView) this.findViewById(R.id.set_password_bind);
		mChangePasswordTv = (TextView) this
				.findViewById(R.id.change_password_bind);
		mChangePwLayout = (RelativeLayout) this
				.findViewById(R.id.change_password_layout);

		this.findViewById(R.id.phone_title).setOnClickListener(this);
		this.findViewById(R.id.weixin_title).setOnClickListener(this);
		this.findViewById(R.id.weibo_title).setOnClickListener(this);
		this.findViewById(R.id.qq_title).setOnClickListener(this);
		mBindPhoneTv.setOnClickListener(this);
		mBindWeixinTv.setOnClickListener(this);
		mBindWeiboTv.setOnClickListener(this);
		mBindQqTv.setOnClickListener(this);
		mSetPasswordTv.setOnClickListener(this);
		mChangePasswordTv.setOnClickListener(this);
		mSetPwLayout.setOnClickListener(this);
		mChangePwLayout.setOnClickListener(this);

	}
	
	public void onEventMainThread(BaseEvent event) {
		// Only BIND_PHONE events reload the bind list. This method runs on the main thread, so it may
		// touch views.
		if (event != null && event instanceof MainCosmeticsEvent) {
			MainCosmeticsEvent myCenterEvent = (MainCosmeticsEvent) event;
			// BIND_SUCESS events, which this activity posts itself after a bind or unbind, fall
			// through here, so they cause no extra reload.
			if (myCenterEvent.getType() == MainCosmeticsEvent.BIND_PHONE) {
				checkBindInfo();
			}

		}
	}

	/**
	 * A null argument leaves every row as it was. A field counts as linked when it is non-empty,
	 * for example getQq() returning "" draws the QQ row as not bound.
	 */
	private void setBind(UserBindInfo bind) {
		if (bind != null) {
			setBindView(mBindQqTv, !TextUtils.isEmpty(bind.getQq()));
			setBindView(mBindWeiboTv, !TextUtils.isEmpty(bind.getSina()));
			setBindView(mBindWeixinTv, !TextUtils.isEmpty(bind.getWeixin()));
			setBindView(mBindPhoneTv, !TextUtils.isEmpty(bind.getMobile()));
			// The phone row is redrawn after setBindView because it shows the number rather than
			// the bound label. It also decides which password row is visible: a bound phone shows
			// change-password, otherwise set-password.
			boolean bindPhone = !TextUtils.isEmpty(bind.getMobile());
			if (bindPhone) {
				mBindPhoneTv.setTextColor(0xff9a9a9a);
				// The number comes from the app-wide UserInfo, not the bind list; without it the
				// row falls back to the bound label.
				UserInfo userInfo=UIApplication.getInstance().getUserInfo();
				if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getMobile())){
					mBindPhoneTv.setText(userInfo.getMobile());
				}else{
					mBindPhoneTv.setText(res.getString(R.string.has_bind));
				}
				mSetPwLayout.setVisibility(View.GONE);
				mChangePwLayout.setVisibility(View.VISIBLE);
			} else {
				mBindPhoneTv.setText(res.getString(R.string.no_bind));
				mBindPhoneTv.setTextColor(0xffff4666);
				mSetPwLayout.setVisibility(View.VISIBLE);
				mChangePwLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy(){
		// Exceptions from releasing the login helpers are swallowed, so unregistering and
		// super.onDestroy still run.
		try {
			ThirdLoginDao.loginDaoDestory(wechatLogic);
			ThirdLoginDao.loginDaoDestory(qqLogic);
			ThirdLoginDao.loginDaoDestory(weiboLogic);
		}catch (Exception e){

		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Opaque ARGB colours: grey for bound, red for not bound.
	 */
	private void setBindView(TextView bindTv, boolean isBind) {
		if (isBind) {
			bindTv.setText(res.getString(R.string.has_bind));
			bindTv.setTextColor(0xff9a9a9a);
		} else {
			bindTv.setText(res.getString(R.string.no_bind));
			bindTv.setTextColor(0xffff4666);
		}

	}

	/**
	 * Fetches the server's bind list and redraws every row. Runs on create, on a BIND_PHONE event, and
	 * after a bind or an unbind that returned usable data.
	 */
	private void checkBindInfo() {
		// Uses the shared params instance; getUrl is read right after setHost, so the URL is built
		// from this host.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://user.vendor.example/api/thirdparty/getbindlist/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Hidden in both the success and the error path, so the spinner never
						// outlives the first reply.
						mLoadLayout.setVisibility(View.GONE);
						// An unusable response keeps the previous bindInfo and leaves the rows
						// untouched.
						if (!VolleyRequestParams
								.isResultUnableData(response)) {
							bindInfo = JSON.parseObject(response,
									UserBindInfo.class);
							setBind(bindInfo);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
					}
				});
		request.setTag("ResideMenu_CheckBindInfo");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	private void bindPhone() {
		// Only acts when no phone is bound; a bound phone has no unbind path here. The
		// set-password rows also lead here, and setBind shows them only when no phone is bound.
		if (bindInfo == null || TextUtils.isEmpty(bindInfo.getMobile())) {
			Intent intent = new Intent(UserBindCountActivity.this,
					UserBindPhoneActivity.class);
			startActivity(intent);
		}

	}

	private void bindQQ() {
		if (bindInfo == null || TextUtils.isEmpty(bindInfo.getQq())) {
			// Any cached QQ session is removed first, so authorize starts a fresh sign-in instead
			// of reusing an old one.
			if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			qqLogic=new ThirdLoginDao(UserBindCountActivity.this);
			// A successful authorization reaches doDataBind through the callback registered on the
			// next line.
			qqLogic.authorize(ShareSDK.getPlatform(QQ.NAME), false);
			qqLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		} else {
			// Passes the stored QQ id, which doDataUnBind sends as unionid.
			showUnbindDialog("qq", bindInfo.getQq());
		}
	}

	/**
	 * Same flow as bindQQ, with the SinaWeibo platform and the "sina" type for unbinding.
	 */
	private void bindWeiBo() {
		if (bindInfo == null || TextUtils.isEmpty(bindInfo.getSina())) {
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			weiboLogic=new ThirdLoginDao(UserBindCountActivity.this);
			weiboLogic.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), false);
			weiboLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		} else {
			showUnbindDialog("sina", bindInfo.getSina());
		}
	}

	/**
	 * Unlike QQ and Weibo, no cached session is removed first. It authorizes a new Wechat instance
	 * and passes true instead of false.
	 */
	private void bindWeiXin() {
		if (bindInfo == null ||TextUtils.isEmpty(bindInfo.getWeixin())) {
			wechatLogic=new ThirdLoginDao(this);
			Platform wechat = new Wechat(this);
			wechatLogic.authorize(wechat,true);
			wechatLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		} else {
			showUnbindDialog("weixin", bindInfo.getWeixin());
		}

	}

	private void showUnbindDialog(final String type, final String id) {
		// An unknown type leaves the prompt empty, and its confirm branch then clears no local
		// account before unbinding on the server.
		String tip = "";
		if (type.equals("qq")) {
			tip = res.getString(R.string.unbind_qq);
		} else if (type.equals("sina")) {
			tip = res.getString(R.string.unbind_weibo);
		} else if (type.equals("weixin")) {
			tip = res.getString(R.string.unbind_weixin);
		}

		LDialog.ShowOkCancel(UserBindCountActivity.this,tip,
				new LDialog.OnAlertViewClickListener() {

					@Override
					public void confirm(String result,Dialog dialog) {
						dialog.dismiss();
						// The local platform session matching the type is cleared before the
						// server unbind is sent; cancelling does nothing at all.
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
						doDataUnBind(type, id);
					}

					@Override
					public void cancel() {

					}
				});
	}

	/**
	 * Links the account described by entity on the server. The form sends the entity as JSON under
	 * "userinfo" plus its type; a null entity sends an empty form.
	 */
	private void doDataBind(final ThirdLoginEntity entity) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.vendor.example/api/appopenuser/bind/", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response body is not inspected; any successful reply counts as
						// bound.
						ToastUtil.show(res.getString(R.string.bind_sucess));
						// Reloads the rows and tells other screens through a BIND_SUCESS event.
						checkBindInfo();
						EventBus.getDefault().post(
								new MainCosmeticsEvent(
										MainCosmeticsEvent.BIND_SUCESS,"bind_sucess"));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Uses the server's error message when there is one, otherwise the generic
						// network error text.
						String result = (error == null || TextUtils
								.isEmpty(error.getErrMsg())) ? res
								.getString(R.string.network_error)
								: error.getErrMsg();
						ToastUtil.show(result);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (entity != null) {
					map.put("userinfo", JSON.toJSONString(entity));
					map.put("type", entity.getType());
				}

				return map;
			}

		};
		request.setTag("ResideMenu_doDataBind");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	private void doDataUnBind(final String type, final String id) {
		// The modal loading dialog is dismissed in both callbacks, so it closes whether the
		// request succeeds or fails.
		final LoadDialog loadDialog = new LoadDialog(this);
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.vendor.example/api/thirdparty/unbind/", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.unbind_sucess));
						// Posted before the response is checked, so listeners are notified even
						// when the reply is unusable; onEventMainThread here ignores this event
						// type.
						EventBus.getDefault().post(
								new MainCosmeticsEvent(
										MainCosmeticsEvent.BIND_SUCESS,"bind_sucess"));
						if (!VolleyRequestParams
								.isResultUnableData(response)) {
							checkBindInfo();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						String result = (error == null || TextUtils
								.isEmpty(error.getErrMsg())) ? res
								.getString(R.string.network_error)
								: error.getErrMsg();
						ToastUtil.show(result);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// id is the platform id taken from bindInfo by the bind method that opened the
				// dialog.
				map.put("unionid", id);
				map.put("type", type);
				return map;
			}

		};
		request.setTag("ResideMenu_DoDataUnBind");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		// Each row has two ids (label and status), and both map to the same action.
		switch (v.getId()) {
		case R.id.phone_title:
		case R.id.phone_number:
			this.bindPhone();
			break;
		case R.id.weixin_title:
		case R.id.weixin_bind:
			this.bindWeiXin();
			break;
		case R.id.weibo_title:
		case R.id.weibo_bind:
			this.bindWeiBo();
			break;
		case R.id.qq_title:
		case R.id.qq_bind:
			this.bindQQ();
			break;
		// Setting a password goes through phone binding rather than a separate screen.
		case R.id.set_password_layout:
		case R.id.set_password_bind:
			this.bindPhone();
			break;
		case R.id.change_password_layout:
		case R.id.change_password_bind:
			mPwPopubwindow.show();
			break;
		}

	}

}
