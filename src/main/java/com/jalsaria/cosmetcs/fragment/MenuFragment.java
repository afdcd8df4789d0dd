/*
 * Builds the side menu shown inside MainActivity: a list whose header shows either the signed-in
 * user's avatar, nickname and role, or a row of phone, WeChat, QQ and Weibo login icons. Login
 * state is read from the "sso" preference on every check. refresh() re-reads the user from
 * UIApplication, switches the header between the two layouts and rebuilds the item list that the
 * adapter shares. A third-party login tap runs a ThirdLoginHelper whose result is posted to the
 * quick-login endpoint. A returned sso token is saved and MainActivity refreshes its login state,
 * while progressHandler shows and hides the loading dialog around the request.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.jalsaria.hardware.LoginAndRegisterActivity;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.PerfectInformationActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.a.ThirdLoginHelper;
import com.jalsaria.hardware.adapter.MenuAdapter;
import com.jalsaria.hardware.b.ApiClient;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.c.AppConstants;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.MenuInfo;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.view.PbaImageView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the four login icons in the header; taps on the header as a whole
 * go to headerClickListener instead.
 */
public class MenuFragment extends Fragment implements OnClickListener {

	/**
	 * Inflated once in onCreate and returned again by every onCreateView, so the same view tree
	 * survives when the fragment's view is recreated.
	 */
	private View rootView;
	private MenuAdapter menuAdapter;
	/**
	 * The same list instance is handed to MenuAdapter; refreshMenuItems edits it in place and the
	 * adapter sees the change after notifyDataSetChanged.
	 */
	private List<MenuInfo> menuItems = new ArrayList<MenuInfo>();
	private ListView listView;
	private View headerView;
	private PbaImageView headerImage;
	private TextView nameView;
	private TextView descView;
	private ImageView vipStar;
	private RelativeLayout loggedInLayout;
	private LinearLayout fastLoginLayout;
	private MainActivity mainActivity;
	/**
	 * Set by updateBindInfo, or created empty by buildMenuItem the first time the bind-account
	 * item is built while logged in; that item holds a reference to it.
	 */
	private UserBindInfo userBindInfo;
	private UserInfo userInfo;
	private IWXAPI wxApi;
	private LoadingDialog progressDialog;

	/**
	 * The type string is stored in the arguments bundle, which the framework keeps with the
	 * fragment when it is recreated.
	 */
	public static MenuFragment newInstance(String type) {
		MenuFragment fragment = new MenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes MainActivity a required host: attaching to any other activity throws
		// ClassCastException.
		mainActivity = (MainActivity) activity;
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent because onCreateView attaches it later; the list and header
		// are built here, before any view callback, so refresh can already run.
		rootView = LayoutInflater.from(mainActivity).inflate(
				R.layout.fragment_menu, null);
		initListView();
		// The registered API object is later handed to the WeChat login helper in onClick.
		wxApi = WXAPIFactory.createWXAPI(mainActivity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		progressDialog = new LoadingDialog(mainActivity);
	}

	private void initListView() {
		initHeaderView();
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The header is added before setAdapter, because older Android versions throw when
		// addHeaderView is called after an adapter is set.
		listView.addHeaderView(headerView);
		menuAdapter = new MenuAdapter(mainActivity, menuItems);
		listView.setAdapter(menuAdapter);
		refresh();
	}

	@SuppressLint("InflateParams")
	private void initHeaderView() {
		headerView = LayoutInflater.from(mainActivity).inflate(
				R.layout.header_menu, null);
		ViewGroupUtils.prepareViewGroup((LinearLayout) headerView
				.findViewById(R.id.header_menu_main));
		headerImage = (PbaImageView) headerView.findViewById(R.id.header_image);
		nameView = (TextView) headerView.findViewById(R.id.header_name);
		descView = (TextView) headerView.findViewById(R.id.header_desc);
		loggedInLayout = (RelativeLayout) headerView
				.findViewById(R.id.logined_layout);
		fastLoginLayout = (LinearLayout) headerView
				.findViewById(R.id.fast_login_layout);
		vipStar = (ImageView) headerView.findViewById(R.id.head_vstar);
		headerView.findViewById(R.id.tel_image).setOnClickListener(this);
		headerView.findViewById(R.id.wechat_image).setOnClickListener(this);
		headerView.findViewById(R.id.QQ_image).setOnClickListener(this);
		headerView.findViewById(R.id.weibo_image).setOnClickListener(this);
		headerView.setOnClickListener(headerClickListener);
		// A missing or empty "sso" value means logged out: the quick-login icons show and the user
		// block is hidden. refresh() repeats the same check.
		if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
			fastLoginLayout.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
		} else {
			fastLoginLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, and the same rootView is returned each time, so it is
		// detached from its last container first; adding it again while still attached throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Stores the bind info so the bind-account item built during the following refresh carries it,
	 * then redraws the header and menu.
	 */
	public void updateBindInfo(UserBindInfo userBindInfo) {
		this.userBindInfo = userBindInfo;
		refresh();
	}

	/**
	 * Re-reads the user and login state on every call, updates the header and the activity's
	 * avatar, and ends by rebuilding the menu items.
	 */
	public void refresh() {
		userInfo = UIApplication.getInstance().getUserInfo();
		if (!TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
			loggedInLayout.setVisibility(View.VISIBLE);
			fastLoginLayout.setVisibility(View.GONE);
		} else {
			loggedInLayout.setVisibility(View.GONE);
			fastLoginLayout.setVisibility(View.VISIBLE);
		}
		if (userInfo != null) {
			mainActivity.setAvatar(userInfo.getAvatar());
			loadAvatar(userInfo.getAvatar());
			nameView.setText(userInfo.getNickname());
			descView.setVisibility(View.VISIBLE);
			// Role "2" shows the identity icon and the shared identity description; any other role
			// shows a fixed newcomer label and hides the star.
			if (userInfo.getRole().equals("2")) {
				// A null description leaves the previous text in place, while an empty one clears
				// it.
				if (UIApplication.identityDescription != null) {
					descView.setText(TextUtils.isEmpty(UIApplication.identityDescription) ? ""
							: UIApplication.identityDescription);
				}
				vipStar.setImageResource(R.drawable.icon_identity);
				vipStar.setVisibility(View.VISIBLE);
			} else {
				descView.setText("星光新人");
				vipStar.setVisibility(View.GONE);
			}
		} else {
			vipStar.setVisibility(View.GONE);
			// With no user, the activity's avatar is cleared, the header shows a bundled drawable
			// URI, and the name and description are blanked.
			mainActivity.setAvatar(null);
			UIApplication.imageLoader.displayImage("drawable://2130837857", headerImage,
					UIApplication.avatarOptions);
			nameView.setText("");
			descView.setText("");
		}
		refreshMenuItems();
	}

	private void loadAvatar(String url) {
		if (url.startsWith("http://img.shop.example/")) {
			url = url + "!appavatar";
		}
		UIApplication.imageLoader.displayImage(url, headerImage, UIApplication.avatarOptions);
	}

	private void refreshMenuItems() {
		menuItems.clear();
		// Ids are visited in ascending order, so the visible order is bind account, mall, about,
		// feedback, logout, for those ids below MENU_COUNT; ids without a case add nothing.
		for (int i = 1; i < AppConstants.MENU_COUNT; i++) {
			buildMenuItem(i);
		}
		// Skipped when no adapter has been assigned yet.
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds the item to menuItems as a side effect and returns it even when no case matched and
	 * nothing was added.
	 */
	private MenuInfo buildMenuItem(int id) {
		MenuInfo menuItem = new MenuInfo();
		menuItem.setId(id);
		switch (id) {
		case 6:
			menuItem.setTitle("星光商城");
			menuItem.setIcon(R.drawable.icon_sidebar_mall);
			menuItems.add(menuItem);
			break;
		case 2:
			menuItem.setTitle("绑定账号");
			menuItem.setIcon(R.drawable.icon_sidebar_lock);
			// The bind-account item exists only while logged in, so a logged-out user sees one
			// item fewer.
			if (!TextUtils.isEmpty(UIApplication.preferences
					.get("sso"))) {
				if (this.userBindInfo == null) {
					this.userBindInfo = new UserBindInfo();
				}
				menuItem.setBindInfo(userBindInfo);
				menuItems.add(menuItem);
			}
			break;
		case 9:
			menuItem.setTitle("意见反馈");
			menuItem.setIcon(R.drawable.icon_sidebar_opinion);
			menuItems.add(menuItem);
			break;
		case 8:
			menuItem.setTitle("关于我们");
			menuItem.setIcon(R.drawable.icon_sidebar_about);
			menuItems.add(menuItem);
			break;
		case 10:
			menuItem.setTitle("退出登录");
			menuItem.setIcon(R.drawable.icon_sidebar_exit);
			menuItems.add(menuItem);
			break;
		}
		return menuItem;
	}

	OnClickListener headerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a logged-in user is taken to the profile screen, with the menu closed first;
			// when logged out the tap does nothing here.
			if (!TextUtils.isEmpty(UIApplication.preferences
					.get("sso"))) {
				mainActivity.closeMenu();
				Intent intent = new Intent(mainActivity,
						PerfectInformationActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Each helper is marked cancelled and released, and any queued dialog messages are
			// dropped. Exceptions from these steps are ignored, so teardown finishes either way.
			releaseLogin(wechatLogin);
			releaseLogin(qqLogin);
			releaseLogin(weiboLogin);
			progressHandler.removeMessages(1);
			progressHandler.removeMessages(0);
		} catch (Exception e) {
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Each tap creates a new helper and stores it in its field so onDestroy can release it;
		// all three social routes end in quickLogin.
		switch (v.getId()) {
		// 点击电话登录跳转到登录页面
		case R.id.tel_image:
			Intent intent = new Intent(mainActivity,
					LoginAndRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.wechat_image:
			// 微信登录
			wechatLogin = new ThirdLoginHelper(mainActivity);
			// Only the WeChat route receives the registered IWXAPI and passes true to login; QQ
			// and Weibo pass false.
			Wechat wechat = new Wechat(mainActivity);
			wechatLogin.setWxApi(wxApi);
			wechatLogin.login(wechat, true);
			wechatLogin.setOnLoginListener(new ThirdLoginHelper.ThirdLoginListener() {
				@Override
				public void onLoginResult(ThirdLoginEntity result) {
					quickLogin(result);
				}
			});
			break;
		case R.id.QQ_image:
			// qq登录
			qqLogin = new ThirdLoginHelper(mainActivity);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qqLogin.login(qq, false);
			qqLogin.setOnLoginListener(new ThirdLoginHelper.ThirdLoginListener() {
				@Override
				public void onLoginResult(ThirdLoginEntity result) {
					quickLogin(result);
				}
			});
			break;
		case R.id.weibo_image:
			// 新浪微博登陆
			weiboLogin = new ThirdLoginHelper(mainActivity);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weiboLogin.login(weibo, false);
			weiboLogin.setOnLoginListener(new ThirdLoginHelper.ThirdLoginListener() {
				@Override
				public void onLoginResult(ThirdLoginEntity result) {
					quickLogin(result);
				}
			});
			break;
		}
	}

	private void quickLogin(final ThirdLoginEntity result) {
		// A null result means the helper returned no profile, so only the failure toast appears
		// and no request is sent.
		if (result == null) {
			ToastUtils.show("获取信息失败");
		} else {
			// The whole entity is serialized with Gson and sent as the "userinfo" form field, next
			// to its type.
			final String userInfo = new Gson().toJson(result);
			// Message 0 shows the loading dialog, and message 1 in onResponse or the error
			// listener dismisses it.
			progressHandler.sendEmptyMessage(0);
			// Fetched before the request so the anonymous error handler can pass the error on
			// after it dismisses the dialog.
			final Response.ErrorListener errorListener = mainActivity.getErrorListener(true);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST,
					"https://user.shop.example/api/appopenuser/quicklogin/",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							progressHandler
									.sendEmptyMessage(1);
							// A body that ApiClient.isEmpty rejects is dropped after the dialog
							// closes, with no message shown.
							if (!ApiClient.isEmpty(response)) {
								handleQuickLoginResult(response, result);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							progressHandler.sendEmptyMessage(1);
							errorListener.onErrorResponse(error);
						}

					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", result.getType());
					params.put("userinfo", userInfo);
					return params;
				}
			};
			// The request is tagged and recorded in the activity's requestList before it is queued
			// with Volley.
			stringRequest.setTag("LoginActivity_doQuickLogin");
			mainActivity.requestList.add(stringRequest);
			RequestManager.getRequestQueue().add(stringRequest);
		}
	}

	private void handleQuickLoginResult(String jsonString,
			ThirdLoginEntity entity) {
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			if (json != null) {
				// 处理sso
				String sso = json.optString("sso");
				if (!TextUtils.isEmpty(sso)) {
					UIApplication.preferences.put("sso", sso);
					mainActivity.refreshLoginState(true);
				} else {
					ToastUtils.show("获取信息失败");
				}
			}
		} catch (JSONException e) {
			ToastUtils.show("获取信息失败");
			e.printStackTrace();
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
	 * messages run in the order posted, so a show is always handled before the dismiss sent after
	 * it.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				progressDialog.show();
			} else if (msg.what == 1) {
				progressDialog.dismiss();
			}
		};
	};

	// 微信登录
	ThirdLoginHelper wechatLogin;
	// qq登录
	ThirdLoginHelper qqLogin;
	// 新浪微博登陆
	ThirdLoginHelper weiboLogin;

	// 释放资源
	private void releaseLogin(ThirdLoginHelper tlHelper) {
		// Null helpers are skipped, since a helper exists only after its icon has been tapped.
		if (tlHelper != null) {
			tlHelper.setCanceled(true);
			tlHelper.release();
		}
	}

}
