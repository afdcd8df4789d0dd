/*
 * Shows the login choice screen. A phone option replaces it with UserLoginAndRegisterActivity, and
 * click handling for the three third-party layouts goes to LoginDao. When a ThirdLoginEvent
 * arrives over EventBus, it loads user info, stores it in UIApplication, posts MainCosmeticsEvent
 * and closes. The loading dialog is shown and hidden through mHandler messages so the isDestory
 * check covers late callbacks.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.dao.LoginDao;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

/**
 * 登陆对话框
 *
 */
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener{	
	private LinearLayout mWechatLayout;
	private LinearLayout mWeiboLayout;
	private LinearLayout mQQLayout;
	private TextView mTextView;
	private Button mButton;
	
	private LoginDao loginDao;
	private LoadDialog loadDialog;
	/**
	 * Message 0 shows the dialog and 1 hides it. Both are skipped once the base activity's
	 * isDestory is set, so a late response cannot touch the dialog after destroy.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(!isDestory)
					loadDialog.show();
			}else if(msg.what == 1){
				if(!isDestory)
					loadDialog.dismiss();
			}
				
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_login);
		FontManager.changeFonts((LinearLayout)findViewById(R.id.login_main),this) ;
		initView();
		// Created before registering with EventBus, so an event's show message always has a dialog
		// to act on.
		loadDialog = new LoadDialog(this);
		EventBus.getDefault().register(this);
				
	}
	
	private void initView() {
		mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		mWeiboLayout = (LinearLayout)findViewById(R.id.weibo_layout);
		mQQLayout = (LinearLayout)findViewById(R.id.qq_layout);
		mTextView = (TextView)findViewById(R.id.tel_textview);
		mButton = (Button)findViewById(R.id.close);
		mTextView.setOnClickListener(this);
		mButton.setOnClickListener(this);
		initLoginDao();
	}
	
	
	/**
	 * Passes the WeChat, Weibo and QQ layouts to LoginDao.
	 */
	private void initLoginDao(){
		loginDao = new LoginDao(this);
		loginDao.initViewforClickListener(mWechatLayout, mWeiboLayout, mQQLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_textview:
			Intent intent=new Intent(UserLoginActivity.this,UserLoginAndRegisterActivity.class);
			startActivity(intent);
			// This chooser closes so Back does not return to it from the phone login screen.
			finish();
			break;
		case R.id.close:
			finish();
			break;
		}
	}
	
	/**
	 * Handles any non-null ThirdLoginEvent, including the one UserFindPasswordSetPw posts after
	 * its own info fetch.
	 */
	public void onEventMainThread(ThirdLoginEvent event) {
		if (event != null) {
			mHandler.sendEmptyMessage(0);
			doHttpGetUserInfo();
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void doHttpGetUserInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.app.example/api/my/getinfo/");
		StringRequest userInfo = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Hides the dialog on every response before checking the data.
						mHandler.sendEmptyMessage(1);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							UserInfo info = JSON.parseObject(response,
									UserInfo.class);
							UIApplication.getInstance().setUseInfo(info);
							ToastUtil.show(res.getString(R.string.login_sucessed));
							EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
							finish();
						} else {
							ToastUtil.show(res.getString(R.string.get_data_null));
						}
					}
				}, errorListener);
		// Tagged and added to mRequestMap from the base activity.
		userInfo.setTag("LoginActivity_doHttpGetUserInfo");
		mRequestMap.add(userInfo);
		VolleyDao.getRequestQueue().add(userInfo);
	}
	
	/**
	 * Handles a null error as well and falls back to a default text.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(1);
			String errorTips = (error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error
					.getErrMsg() : res.getString(R.string.black_content);
			ToastUtil.show(errorTips);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Exceptions from dismissing or clearing messages are swallowed, so unregistering and
		// super.onDestroy still run.
		try{
			loadDialog.dismiss();
			mHandler.removeCallbacksAndMessages(null);
		}catch(Exception e){
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();	
	}
	
}
