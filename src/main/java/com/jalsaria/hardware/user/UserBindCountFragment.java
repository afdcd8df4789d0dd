/*
 * Offers the same QQ, Weibo and WeChat bind and unbind flow as the activity, as a fragment with
 * three tappable icons and no phone or password rows. onCreate inflates the view once, caches it
 * in rootView, and starts loadBindInfo. The result is stored in bindInfo and drawn by updateIcons.
 * Tapping an icon either confirms an unbind or starts a ThirdLoginManager authorization that ends
 * in bindThirdParty. Both paths reload the icons on success and post a BIND_SUCESS event, but the
 * fragment does not subscribe to events itself.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.json.util.JsonParser;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 绑定账号
 */

public class UserBindCountFragment extends
		BaseFragment implements View.OnClickListener {

	private View rootView;
	private ImageView weiboIcon, weixinIcon, qqIcon;

	/**
	 * Set from onAttach's context and used as the context for every server request. The cast
	 * throws ClassCastException if the host context is not an Activity.
	 */
	private Activity activity;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (Activity) activity;
	}

	/**
	 * Inflating with a null parent here, not in onCreateView, lets the same views and their icon
	 * state survive view recreation. The first load starts before the view is attached anywhere.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_bind_count, null);
		initViews();
		loadBindInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so when the fragment's view is recreated the cached
		// rootView is first detached from its previous container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		weiboIcon = (ImageView) rootView.findViewById(R.id.bind_weibo); // 绑定状态
		weixinIcon = (ImageView) rootView.findViewById(R.id.bind_weixin);
		qqIcon = (ImageView) rootView.findViewById(R.id.bind_qq);
		weiboIcon.setOnClickListener(this);
		weixinIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
	}

	/**
	 * Last successful bind-list result; null until a load succeeds, so taps before then take the
	 * bind path.
	 */
	private UserBindInfo bindInfo;

	/**
	 * The error listener is null, so a failed load leaves bindInfo and the icons unchanged, with
	 * no message shown.
	 */
	private void loadBindInfo() {
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/thirdparty/getbindlist/";
		instance.get(activity, url, null, UserBindInfo.class, false,
				new Response.Listener<UserBindInfo>() {

					@Override
					public void onResponse(UserBindInfo result) {
						bindInfo = result;
						updateIcons();
					}

				}, null);
	}

	/**
	 * An unbound platform's icon stays visible so it can be tapped to bind; a bound one shows its
	 * bound drawable.
	 */
	private void updateIcons() {
		if (bindInfo != null) {
			if (TextUtils.isEmpty(bindInfo.getSina())) {
				weiboIcon.setVisibility(View.VISIBLE);
			} else {
				weiboIcon.setVisibility(View.VISIBLE);
				weiboIcon.setBackgroundResource(R.drawable.icon_lock_weibo_p);
			}
			if (TextUtils.isEmpty(bindInfo.getWeixin())) {
				weixinIcon.setVisibility(View.VISIBLE);
				weixinIcon.setBackgroundResource(R.drawable.icon_lock_weixin_n1);
			} else {
				weixinIcon.setVisibility(View.VISIBLE);
				weixinIcon.setBackgroundResource(R.drawable.icon_lock_weixin_p);
			}
			if (TextUtils.isEmpty(bindInfo.getQq())) {
				qqIcon.setVisibility(View.VISIBLE);
				qqIcon.setBackgroundResource(R.drawable.icon_lock_qq_n1);
			} else {
				qqIcon.setVisibility(View.VISIBLE);
				qqIcon.setBackgroundResource(R.drawable.icon_lock_qq_p);
			}
		}
	}

	/**
	 * When QQ is bound, confirms an unbind with the stored id. Otherwise it clears any valid
	 * cached QQ account, then starts a fresh authorization through a new helper whose callback
	 * forwards to bindThirdParty.
	 */
	private void bindQq() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getQq())) {
			confirmUnbind("qq", bindInfo.getQq());
		} else {
			if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			qqLoginHelper = new ThirdLoginManager(getActivity());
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

	ThirdLoginManager qqLoginHelper;

	/**
	 * Same flow as bindQq for Sina Weibo, sending "sina" as the type.
	 */
	private void bindWeibo() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getSina())) {
			confirmUnbind("sina", bindInfo.getSina());
		} else {
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			sinaLoginHelper = new ThirdLoginManager(getActivity());
			Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaLoginHelper.authorize(platform, false);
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
	 * Skips removing any cached WeChat account and authorizes a newly built Wechat object with
	 * true, as the activity does.
	 */
	private void bindWeixin() {
		if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getWeixin())) {
			confirmUnbind("weixin", bindInfo.getWeixin());
		} else {
			weixinLoginHelper = new ThirdLoginManager(getActivity());
			Wechat platform = new Wechat(getActivity());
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
	 * The type string picks the prompt text and is sent to the server unchanged. Confirming clears
	 * ShareSDK authorization cookies and the platform's local account, then calls
	 * unbindThirdParty; cancelling does nothing.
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
		CommonDialogs.showConfirmDialog(getActivity(), confirm_text,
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
	 * A null entity still posts, with null params. Success reloads the icons and posts a BIND_SUCESS
	 * event.
	 */
	private void bindThirdParty(ThirdLoginEntity entity) {
		HashMap<String, String> params = null;
		if (entity != null) {
			params = new HashMap<String, String>();
			params.put("userinfo", JsonParser.toJson(entity));
			params.put("type", entity.getType());
		}
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/appopenuser/bind/";
		instance.post(activity, url, params, String.class,
				false, new Response.Listener<String>() {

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
	 * Unlike the activity, this reloads the icons after every successful unbind, whatever the
	 * response body holds. The raw response is logged first. The loading dialog closes on both
	 * outcomes.
	 */
	private void unbindThirdParty(final String type, String unionId) {
		final LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("unionid", unionId);
		params.put("type", type);
		RequestManager instance = RequestManager.getInstance();
		String url = "https://user.app.example/api/thirdparty/unbind/";
		instance.post(activity, url, params, String.class,
				false, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LogUtils.log("bindcount", "----"+result);
						dialog.dismiss();
						ToastUtils.showToast(res
								.getString(R.string.unbind_sucess));
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
						loadBindInfo();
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
	 * Only the three platform icons have listeners; each icon goes to its platform's
	 * bind-or-unbind method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_weixin:
			bindWeixin();
			break;
		case R.id.bind_weibo:
			bindWeibo();
			break;
		case R.id.bind_qq:
			bindQq();
			break;
		}
	}
}
