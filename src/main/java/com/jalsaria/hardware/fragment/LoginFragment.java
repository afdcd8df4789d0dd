/*
 * Shows the login screen and sends logins through LoginDao, either from the login button or from
 * the keyboard's GO action, passing the selected area code, the phone number and the password. It
 * receives main-thread EventBus events. A third-party login event sends a success broadcast and
 * fetches the user profile. A register event fills in the phone number, and an area event sets the
 * area code. mHandler switches the loading dialog: message 0 shows it and message 1 dismisses it,
 * and both network listeners send 1. Views must be bound before the IME listener is attached and
 * before the bus is registered, and the bus is unregistered in onDestroy.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.main.AboutActivity;
import com.jalsaria.hardware.main.ContactWeActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserFindPasswordActivity;
import com.jalsaria.hardware.user.UserPhoneAreaSelectActivity;
import com.jalsaria.hardware.dao.LoginDao;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.RegisterEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.Constants;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

/**
 * @description 登录界面,Fragment处理
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initView finds every child through it, so it must be set before
	 * initView runs.
	 */
	private View view;
	EditText nameEdit;
	EditText pwdEdit;

	private LoginDao loginDao;

	// 第三方登录
	private LinearLayout mWechatImage, mQqImage, mWeiboImage;
	private TextView areaTv;
	/**
	 * Area code passed to doLogin; it stays empty until a SelectAreaEvent arrives, so a login
	 * before choosing an area sends "".
	 */
	private String areaNumber = "";
	/**
	 * Created in initView and only shown or hidden through mHandler messages.
	 */
	private LoadDialog loadDialog;

	@Override
	public void onDestroy() {
		hideKeyword();
		// Pairs with the register in onCreateView so events stop reaching this fragment once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		loadDialog.dismiss();
		super.onDestroy();
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the InflateParams lint is suppressed; the layout
		// root's XML layout params are not applied.
		view = inflater.inflate(R.layout.fragment_login_new, null);
		ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainLayout, getActivity());

		// 初始化界面
		initView();
		// Must run after initView, because the listener reads pwdEdit, nameEdit and loginDao,
		// which initView assigns.
		login();
		// Registered only after the views exist, since the event handler writes to nameEdit and
		// areaTv.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * @description 登录实现回车里面跳转
	 */
	private void login() {
		pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the GO action logs in; any other action returns false, so the default
				// editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
					}
					loginDao.doLogin(areaNumber, nameEdit.getText().toString(),
							pwdEdit.getText().toString()); // 用户登录
					// Returning true consumes the GO action.
					return true;
				}
				return false;
			}
		});
	}

	private void initView() {
		loadDialog = new LoadDialog(getActivity());
		nameEdit = (EditText) view.findViewById(R.id.login_input_name);
		pwdEdit = (EditText) view.findViewById(R.id.login_input_password);
		areaTv = (TextView) view.findViewById(R.id.area_name);
		view.findViewById(R.id.login_sure).setOnClickListener(this);
		view.findViewById(R.id.login_find_password).setOnClickListener(this);

		mWechatImage = (LinearLayout) view.findViewById(R.id.wechat_layout);
		mQqImage = (LinearLayout) view.findViewById(R.id.qq_layout);
		mWeiboImage = (LinearLayout) view.findViewById(R.id.weibo_layout);

		view.findViewById(R.id.login_about).setOnClickListener(this);
		view.findViewById(R.id.login_upda).setOnClickListener(this);
		view.findViewById(R.id.area_select_layout).setOnClickListener(this);

		initLoginDao();
	}

	/**
	 * @description 登录网络请求相关处理
	 */
	private void initLoginDao() {
		loginDao = new LoginDao(getActivity());
		// Click handling for the third-party login layouts is handed to LoginDao.
		loginDao.initViewforClickListener(mWechatImage, mWeiboImage, mQqImage);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 0) {
				loadDialog.show();
			} else if (msg.what == 1) {// 请求网络数据--显示和dialog消失
				loadDialog.dismiss();
			}
		}

	};

	/**
	 * @description 网络请求数据失败的返回结果
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the dialog opened by message 0; the toast uses the error's own message if it
			// is non-empty, else the generic network failure string.
			mHandler.sendEmptyMessage(1);
			ToastUtil
					.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error
							.getErrMsg() : res
							.getString(R.string.network_fail));
		}
	};

	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			if (event instanceof ThirdLoginEvent) {
				// Shows the dialog, then broadcasts, then requests user info; the dialog is closed
				// by message 1 from either listener of that request.
				mHandler.sendEmptyMessage(0);
				sendLoginSucessBro();
				// 获取用户信息
				doHttpGetUserInfo();
			} else if (event instanceof RegisterEvent) {
				RegisterEvent re = (RegisterEvent) event;
				// An empty phone number is ignored, so the field keeps what the user typed.
				if (re != null && !TextUtils.isEmpty(re.getTelphone())) {
					nameEdit.setText(re.getTelphone());
				}
			} else if (event instanceof SelectAreaEvent) {
				SelectAreaEvent se = (SelectAreaEvent) event;
				if (se != null && se.getInfo() != null) {
					areaTv.setText(se.getInfo().getAreaName());
					// Stored for the next doLogin call from either the button or the GO key.
					areaNumber = se.getInfo().getAreaNumber();
				}
			}
		}
	}

	/**
	 * 
	 * @description 获取用户信息
	 */
	private void doHttpGetUserInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		// The shared params singleton builds the URL from this host through getUrl.
		vrp.setHost("http://user.cosmetics.example/api/my/getinfo/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismisses the dialog before checking the result, so it closes on both
						// success and failure.
						mHandler.sendEmptyMessage(1);
						if (!VolleyRequestParams
								.isResultUnableData(response)) {
							// On usable data, the profile is stored application-wide and a login
							// success event is posted. The host activity is then finished, and a
							// success toast is shown.
							UserInfo info = JSON.parseObject(response,
									UserInfo.class);
							UIApplication.getInstance().setUserInfo(info);
							EventBus.getDefault().post(
									new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS,
											"main_login_sucess"));
							// The fragment may already be detached when the response arrives, so
							// getActivity can be null.
							if (getActivity() != null) {
								getActivity().finish();
							}
							ToastUtil.show(res
									.getString(R.string.login_sucessed));
							Constants.MENU_ITEM_NUM = 11;
						} else {
							ToastUtil.show(res
									.getString(R.string.login_fail));
						}
					}
				}, errorListener);
		request.setTag("LoginFragment_doHttpGetUserInfo");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	private void sendLoginSucessBro() {
		Intent sucessBro = new Intent();
		// Broadcast carries only this action and no extras.
		sucessBro.setAction("com.jalsaria.cosmetic.login.sucess");
		getActivity().sendBroadcast(sucessBro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_sure:
			// Same login call as the GO key path, but the keyboard is not hidden first.
			loginDao.doLogin(areaNumber, nameEdit.getText().toString(), pwdEdit
					.getText().toString());
			break;
		case R.id.area_select_layout:
			ActivityUtil.toIntentActivity(getActivity(),
					UserPhoneAreaSelectActivity.class);
			break;
		case R.id.login_about:
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			getActivity().startActivity(aboutIntent);
			break;
		case R.id.login_upda:
			Intent upIntent = new Intent(getActivity(), ContactWeActivity.class);
			getActivity().startActivity(upIntent);
			break;
		case R.id.login_find_password: // 找回密码
			Intent findIntent = new Intent(getActivity(),
					UserFindPasswordActivity.class);
			getActivity().startActivity(findIntent);
			// Finishing here removes the login screen from the back stack after the password
			// recovery screen starts.
			getActivity().finish();
			break;
		}
	}
}
