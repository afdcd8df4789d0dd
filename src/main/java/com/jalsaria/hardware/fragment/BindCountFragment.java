/*
 * Lets the user link or unlink Weibo, WeChat and QQ accounts. onCreate inflates the view once,
 * registers the WeChat API, wires the three icons and fetches the current bind list into bindInfo.
 * A tap checks bindInfo for that service's id. With an id it asks for confirmation, clears the
 * local authorization and POSTs an unbind. Otherwise it authorizes through ThirdLoginManager and
 * POSTs the returned login entity to bind. Either success re-fetches the bind list and posts a
 * MainCosmeticsEvent on the default EventBus. Until the first fetch succeeds, bindInfo is null, so
 * every tap takes the bind path.
 */
package com.jalsaria.hardware.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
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
 * 绑定账号
 */
public class BindCountFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private IWXAPI api;
	ThirdLoginManager wechatLogic;
	ThirdLoginManager weiboLogic;
	ThirdLoginManager qqLogic;
	private UserBindInfo bindInfo;

	private ImageView weiboImage;
	private ImageView weixinImage;
	private ImageView qqImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_bind_count, null);
		// The WeChat API is registered here, before any bindWeiXin call can run.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		initView();
		checkBindInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view created in onCreate is reused; it is removed from any earlier parent so it can
		// be returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		weiboImage = (ImageView) view.findViewById(R.id.bind_weibo);
		weixinImage = (ImageView) view.findViewById(R.id.bind_weixin);
		qqImage = (ImageView) view.findViewById(R.id.bind_qq);
		weiboImage.setOnClickListener(this);
		weixinImage.setOnClickListener(this);
		qqImage.setOnClickListener(this);
	}

	/**
	 * 查看绑定的账号信息
	 */
	private void checkBindInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://user.cosmo.example/api/thirdparty/getbindlist/");
		// The URL is read right after setHost, so this request goes to the bind-list endpoint.
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("devtag4", "bind info = " + response);
						// When isResultUnableData reports the response unusable, bindInfo and the
						// icons keep their previous state; a network error has the same effect.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							bindInfo = JSON.parseObject(response,
									UserBindInfo.class);
							setBindView();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyDao.getRequestQueue().add(request);
	}

	private void setBindView() {
		// An empty id means that service is not bound; its icon stays visible so it can be tapped
		// to bind. A non-empty id shows the icon with its bound drawable.
		if (bindInfo != null) {
			if (TextUtils.isEmpty(bindInfo.getSina())) {
				weiboImage.setVisibility(View.VISIBLE);
			} else {
				weiboImage.setVisibility(View.VISIBLE);
				weiboImage.setBackgroundResource(R.drawable.icon_lock_weibo_p);
			}
			if (TextUtils.isEmpty(bindInfo.getWeixin())) {
				weixinImage.setVisibility(View.VISIBLE);
				weixinImage.setBackgroundResource(R.drawable.icon_lock_weixin_n1);
			} else {
				weixinImage.setVisibility(View.VISIBLE);
				weixinImage.setBackgroundResource(R.drawable.icon_lock_weixin_p);
			}
			if (TextUtils.isEmpty(bindInfo.getQq())) {
				qqImage.setVisibility(View.VISIBLE);
				qqImage.setBackgroundResource(R.drawable.icon_lock_qq_n1);
			} else {
				qqImage.setVisibility(View.VISIBLE);
				qqImage.setBackgroundResource(R.drawable.icon_lock_qq_p);
			}
		}
	}

	/**
	 * 点击qq事件
	 */
	private void bindQQ() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getQq())) {
			showUnbindDialog("qq", bindInfo.getQq());
		} else {
			// A still-valid QQ authorization is dropped first, so authorize starts a fresh login
			// instead of reusing the cached account.
			if(ShareSDK.getPlatform(QQ.NAME).isValid()){
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			// 登录
			qqLogic = new ThirdLoginManager(getActivity());
			qqLogic.authorize(ShareSDK.getPlatform(QQ.NAME), false);
			// The callback is what connects a finished login to doDataBind; its entity becomes the
			// POST body.
			qqLogic.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity t) {
					doDataBind(t);
				}
			});
		}
	}

	/**
	 * 点击微博事件
	 */
	private void bindWeiBo() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getSina())) {
			showUnbindDialog("sina", bindInfo.getSina());
		} else {
			if(ShareSDK.getPlatform(SinaWeibo.NAME).isValid()){
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			weiboLogic = new ThirdLoginManager(getActivity());
			// Same flow as bindQQ with the Weibo platform; the second authorize argument here is
			// false, while bindWeiXin passes true.
			weiboLogic.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), false);
			weiboLogic.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity t) {
					doDataBind(t);
				}
			});
		}
	}

	/**
	 * 点击微信事件
	 */
	private void bindWeiXin() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getWeixin())) {
			showUnbindDialog("weixin", bindInfo.getWeixin());
		} else {
			wechatLogic = new ThirdLoginManager(getActivity());
			// WeChat uses a new Wechat instance and skips the removeAccount step the other two
			// services take before authorizing.
			Platform wxPlatform = new Wechat(getActivity());
			wechatLogic.authorize(wxPlatform, true);
			wechatLogic.setCallback(new ThirdLoginManager.LoginCallback() {
				@Override
				public void onLoginResult(ThirdLoginEntity t) {
					doDataBind(t);
				}
			});
		}
	}

	/**
	 * An unknown type leaves the dialog message as an empty string.
	 */
	private void showUnbindDialog(final String type, String unionid) {
		String format = "";
		if (type.equals("qq")) {
			format = res.getString(R.string.unbind_qq);
		} else if (type.equals("sina")) {
			format = res.getString(R.string.unbind_weibo);
		} else if (type.equals("weixin")) {
			format = res.getString(R.string.unbind_weixin);
		}

		// Copied to a final local so the anonymous listener below can capture it.
		final String id = unionid;
		LDialog.ShowOkCancel(getActivity(), format, new LDialog.OnAlertViewClickListener() {
			@Override
			public void confirm(String which, Dialog dialog) {
				dialog.dismiss();
				// Local authorization for the chosen service is cleared before the server unbind
				// is sent, so it is gone even if that request later fails.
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
				doDataUnBind(type, id);
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * @param userInfo 第三方登录用户信息
	 */
	private void doDataBind(final ThirdLoginEntity userInfo) {
		// Any response delivered to onResponse counts as success; the body is not inspected before
		// the toast, the re-fetch and the event.
		StringRequest request = new StringRequest(Request.Method.POST, "https://user.cosmo.example/api/appopenuser/bind/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ToastUtil.show(res.getString(R.string.bind_sucess));
				checkBindInfo();
				EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A server-supplied error message is shown when there is one; otherwise the
				// generic black_content string is used.
				if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
					ToastUtil.show(error.getErrMsg());
				} else {
					ToastUtil.show(res.getString(R.string.black_content));
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// A null userInfo sends an empty parameter map; otherwise the whole entity goes as
				// one JSON string, with its type also sent on its own.
				if (userInfo != null) {
					params.put("userinfo", JSON.toJSONString(userInfo));
					params.put("type", userInfo.getType());
				}
				return params;
			}
		};
		request.setTag("ResideMenu_doDataBind");
		// The request is kept in mRequestMap as well as queued, with a tag naming the action.
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 执行解绑
	 */
	private void doDataUnBind(final String type, final String uid) {

		// The loading dialog is dismissed in both the success and the error listener, so it closes
		// on every reply.
		final LoadDialog loadDialog = new LoadDialog(getActivity());
		loadDialog.show();

		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.cosmo.example/api/thirdparty/unbind/", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.i("devtag", "----" + response);
						loadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.unbind_sucess));
						// The event is posted before checkBindInfo replies, so listeners run while
						// bindInfo still holds the old bind state.
						EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
						checkBindInfo();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						if(error != null && !TextUtils.isEmpty(error.getErrMsg())) {
							ToastUtil.show(error.getErrMsg());
						} else {
							ToastUtil.show(res.getString(R.string.black_content));
						}
					}
				}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						Map<String, String> params = new HashMap<String, String>();
						// The server receives the id that was stored in bindInfo for this service
						// and the type key "qq", "sina" or "weixin".
						params.put("unionid", uid);
						params.put("type", type);

						return params;
					}
				};

		request.setTag("ResideMenu_DoDataUnBind");
		mRequestMap.add(request);

		VolleyDao.getRequestQueue().add(request);

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.bind_weixin:
			bindWeiXin();
			break;
		case R.id.bind_weibo:
			bindWeiBo();
			break;
		case R.id.bind_qq:
			bindQQ();
			break;
		}
	}

}
