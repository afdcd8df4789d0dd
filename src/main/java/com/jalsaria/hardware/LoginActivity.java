/*
 * Login screen that signs the user in through WeChat, Weibo or QQ, or hands off to the
 * phone-number login screen. Each ThirdLoginManager callback passes a ThirdLoginEntity to
 * quickLogin, which posts it as JSON. handleQuickLoginResult then saves the returned sso, sends a
 * login broadcast and calls fetchUserInfo, which stores the UserInfo, posts a login-success
 * MainCosmeticsEvent and closes the screen. A ThirdLoginEvent received from EventBus also starts
 * fetchUserInfo directly. While requests run, the loading dialog is shown and hidden through
 * uiHandler messages 0 and 1, so network callbacks never touch the dialog themselves.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.helper.ThirdLoginManager;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity  implements View.OnClickListener{

	private LinearLayout wechatLayout, weiboLayout, qqLayout;
	private TextView telTextView;
	private Button closeButton;
	private LoadingDialog loadingDialog;
	private IWXAPI wxApi;
	/**
	 * One manager per platform, replaced on each click and kept in fields so onDestroy can cancel
	 * and release them; any platform never clicked is still null there.
	 */
	ThirdLoginManager wechatLogin, qqLogin, weiboLogin;
	
	/**
	 * Message 0 shows the loading dialog and message 1 dismisses it, each only while the inherited
	 * isDestory flag is false.
	 */
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//第三方登录完成后网络请求前显示等待进度
				if (!isDestory) {
					loadingDialog.show();
				}
				
			} else if (msg.what == 1) {
				if (!isDestory) {
					loadingDialog.dismiss();
				}
			}
		};
	};
	
	/**
	 * 网络引起的异常
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError Volley) {
			// 关闭加载提示
			uiHandler.sendEmptyMessage(1);
			// Shared by quickLogin and fetchUserInfo; it handles a null error and falls back to a
			// fixed text when the message is empty.
			ToastUtils.show((Volley != null && !TextUtils.isEmpty(Volley
					.getErrMsg())) ? Volley.getErrMsg() : "网络不给力");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_login);
		ViewGroupUtils.attachToActivity((LinearLayout) findViewById(R.id.login_main), this);
		initViews();
		// The WeChat API object is created and registered with the app id once here, then handed
		// to each WeChat ThirdLoginManager.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		loadingDialog = new LoadingDialog(this);
		// Registration lets onEventMainThread receive ThirdLoginEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		weiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		telTextView = (TextView) findViewById(R.id.tel_textview);
		closeButton = (Button) findViewById(R.id.close);
		wechatLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_layout:
			// 微信登陆
			wechatLogin = new ThirdLoginManager(this);
			Wechat wechat = new Wechat(this);
			wechatLogin.setWxApi(wxApi);
			wechatLogin.authorize(wechat, true);
			wechatLogin.setCallback(new ThirdLoginManager.LoginCallback() {
				
				@Override
				public void onLoginResult(ThirdLoginEntity loginEntity) {
					quickLogin(loginEntity);
				}
			});
			break;
		case R.id.weibo_layout:
			// 微博登陆
			weiboLogin = new ThirdLoginManager(this);
			Platform platform = ShareSDK
					.getPlatform(SinaWeibo.NAME);
			weiboLogin.authorize(platform, false);
			weiboLogin.setCallback(new ThirdLoginManager.LoginCallback() {
				
				@Override
				public void onLoginResult(ThirdLoginEntity loginEntity) {
					quickLogin(loginEntity);
				}
			});
			break;
		case R.id.qq_layout:
			// QQ登陆
			qqLogin = new ThirdLoginManager(this);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qqLogin.authorize(qq, false);
			qqLogin.setCallback(new ThirdLoginManager.LoginCallback() {
				
				@Override
				public void onLoginResult(ThirdLoginEntity loginEntity) {
					quickLogin(loginEntity);
				}
			});
			break;
		case R.id.tel_textview:
			// 手机号登录
			startActivity(new Intent(LoginActivity.this,
					LoginAndRegisterActivity.class));
			// Finishing after starting the phone login screen removes this screen from the back
			// stack.
			finish();
			break;
		case R.id.close:
			// 关闭
			finish();
			break;
		}
		
	}
	
	/**
	 * Under greenrobot EventBus naming, this runs on the main thread for each posted
	 * ThirdLoginEvent; it shows the dialog and goes straight to fetchUserInfo without calling
	 * quickLogin.
	 */
	public void onEventMainThread(ThirdLoginEvent event){
		if (event != null) {
			//调用成功登录，网络请求获取详细登录信息
			uiHandler.sendEmptyMessage(0);
			fetchUserInfo();
		}
	}
	
	private void fetchUserInfo(){
        VolleyRequestParams client = VolleyRequestParams.getInstance();
        String url = "http://accounts.example/api/my/getinfo/";
        client.setHost(url);
        StringRequest stringRequest = new StringRequest(client.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //关闭加载提示
                        uiHandler.sendEmptyMessage(1);
                        // 获取成功
                        if (!VolleyRequestParams.isResultUnableData(response)){
                        	Gson gson = new Gson();
                        	UserInfo userInfo = gson.fromJson(response, UserInfo.class);
                        	// 获取用户信息后存入内存
                        	UIApplication.getInstance().setUserInfo(userInfo);
                        	ToastUtils.show("登录成功");
                        	//登陆成功后发出通知
                    		EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                    		LoginActivity.this.finish();
                        }else {
                        	ToastUtils.show("获取数据为空");
                        }
                    }
                }
                , errorListener);
        stringRequest.setTag((Object) "LoginActivity_doHttpGetUserInfo");
        requestList.add(stringRequest);
        RequestManager.getRequestQueue().add(stringRequest);
    }
	
	private void quickLogin(final ThirdLoginEntity loginEntity){
		// A null entity is rejected before message 0 is sent, so no dialog is left open.
		if (loginEntity == null) {
			ToastUtils.show("获取信息失败");
			return;
		}
		//添加等待提示
		uiHandler.sendEmptyMessage(0);
		Gson gson = new Gson();
		// The entity is serialized once with Gson and sent as "userinfo", alongside its type in
		// "type".
		final String loginUserInfo = gson.toJson(loginEntity);
		StringRequest request = new StringRequest(
				Request.Method.POST, "http://accounts.example/api/appopenuser/quicklogin/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty-data reply counts as a failure: it shows a toast and dismisses
						// the dialog, with no retry.
						if (!VolleyRequestParams.isResultUnableData(response)){
							handleQuickLoginResult(response, loginEntity);
						} else {
							ToastUtils.show("获取信息失败");
							uiHandler.sendEmptyMessage(1);
						}
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				Log.i("test","type = " + loginEntity.getType());
				map.put("type", loginEntity.getType());
				map.put("userinfo", loginUserInfo);
				return map;
			}
		};
		request.setTag((Object) "LoginActivity_doQuickLogin");
		requestList.add(request);
		RequestManager.getRequestQueue().add(request);
	}
	
	private void handleQuickLoginResult(String json, ThirdLoginEntity loginEntity){
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) {
				// optString returns an empty string when "sso" is missing, so both {"sso":""} and
				// {} take the failure branch and end in a toast and a dismissed dialog.
				String sso = jsonObject.optString("sso");
				if (!TextUtils.isEmpty(sso)) {
					// 本地保存当前登录用户的SSO用于接口识别用户信息
					UIApplication.preferences.put("sso", sso);
					// 发送通知更新首页数据
					sendLoginBroadcast();
					// The sso is saved and the broadcast sent before this call, so fetchUserInfo
					// runs only after the value is in preferences.
					fetchUserInfo();
				} else {
					ToastUtils.show("获取信息失败");
					uiHandler.sendEmptyMessage(1);
				}
			}
		} catch (JSONException e) {
			ToastUtils.show("获取信息失败");
			uiHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
	
	private void sendLoginBroadcast(){
		Intent intent = new Intent();
		// Sends an implicit broadcast with this action, which any receiver registered for it picks
		// up.
		intent.setAction("com.jalsaria.cosmetic.login.sucess");
		sendBroadcast(intent);
	}
	
	

	@Override
	protected void onDestroy() {
		// All cleanup steps share one try block whose exceptions are ignored, so a failure there
		// still lets unregister and super.onDestroy run, though it skips the remaining steps in
		// the block. removeCallbacksAndMessages(null) drops any pending messages 0 and 1.
		try {
			loadingDialog.dismiss();
			ThirdLoginManager.cancelAndRelease(wechatLogin);
			ThirdLoginManager.cancelAndRelease(qqLogin);
			ThirdLoginManager.cancelAndRelease(weiboLogin);
			uiHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
