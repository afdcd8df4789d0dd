/*
 * Changes the user's password through one of two flows chosen by the "way" extra, which defaults
 * to 1. Way 1 shows the old-password form and, after local checks, posts the old and new
 * passwords, each passed through MD5Util.getMD5Str. Any other value shows the code form and at
 * once requests a verification code for the mobile number stored on the current user. On confirm,
 * the code is verified first, and only the success of that request starts the final request
 * carrying the new password and the code. All requests share errorListener, and each success path
 * that changes the password shows a message and finishes the activity.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.MD5Util;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class UserChangePasswordActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	private EditText codeEt, codePwEt, oldPwEt, onePwEt, twoPwEt;
	private Button sureBtn;
	private LinearLayout codeWayLayout, oldWayLayout;
	private TextView codeTitleTv;

	private RequestQueue queue;
	private LoadDialog loadDialog;
	/**
	 * Selects the flow: 1 means old password, and any other value shows the code form.
	 */
	private int way = 1;
	/**
	 * Read from the current user's info in the code flow; it stays null if there is no user info
	 * and is sent as it is in all three code-flow requests.
	 */
	private String userMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		queue = VolleyDao.getRequestQueue();
		loadDialog = new LoadDialog(this);
		// Must be read before initView, which branches on it.
		way = getIntent().getIntExtra("way", 1);
		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		titleTv.setText(res.getString(R.string.change_password));

		sureBtn = (Button) findViewById(R.id.find_setpw_sure);
		sureBtn.setOnClickListener(this);
		// Both forms are looked up whatever the way, since only visibility differs; codeTitleTv is
		// found here although only doGetCode writes to it.
		initOldView();
		initCodeView();

		if (way == 1) {
			// 原始密码修改方式
			oldWayLayout.setVisibility(View.VISIBLE);
			codeWayLayout.setVisibility(View.GONE);
		} else {
			// 手机号码修改方式
			if(UIApplication.getInstance().getUserInfo() != null){
				userMobile = UIApplication.getInstance().getUserInfo().getMobile();
			}
			// The code is requested as soon as the screen opens, with no button press.
			doGetCode();
			oldWayLayout.setVisibility(View.GONE);
			codeWayLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initOldView() {
		oldWayLayout = (LinearLayout) findViewById(R.id.old_way_layout);
		oldPwEt = (EditText) findViewById(R.id.old_password);
		onePwEt = (EditText) findViewById(R.id.new_pw_one);
		twoPwEt = (EditText) findViewById(R.id.new_pw_two);
		codeTitleTv = (TextView) findViewById(R.id.code_title);
	}

	private void initCodeView() {
		codeWayLayout = (LinearLayout) findViewById(R.id.code_way_layout);
		codeEt = (EditText) findViewById(R.id.code_yanzheng);
		codePwEt = (EditText) findViewById(R.id.code_password);
	}

	/** 用原密码修改 */
	private void doOldPwSure() {
		loadDialog.show();
		String host = "https://user.hardware.example/api/my/updatepassword/";

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Any response reaching this listener counts as success; the body is not
				// inspected.
				loadDialog.dismiss();
				ToastUtil.show(res.getString(R.string.change_sucess));
				UserChangePasswordActivity.this.finish();
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, host,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Only the first new-password field is sent; the second exists only for the match
				// check in changePwWithOld.
				params.put("ori_password", MD5Util.getMD5Str(oldPwEt.getText()
						.toString()));
				params.put("password",
						MD5Util.getMD5Str(onePwEt.getText().toString()));
				return params;
			}
		};

		request.setTag("ChangePasswordActivity_doOldPwSure");
		mRequestMap.add(request);
		queue.add(request);
	}

	/** 获取验证码 */
	private void doGetCode() {
		loadDialog.show();
		String host = "http://user.hardware.example/api/user/findpasswordsendcode/";

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Shows which number received the code by adding userMobile to the send_veriy
				// text.
				codeTitleTv.setText(res.getString(R.string.send_veriy) + userMobile);
				loadDialog.dismiss();
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, host,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				return params;
			}
		};

		request.setTag("ChangePasswordActivity_doGetCode");
		mRequestMap.add(request);
		queue.add(request);
	}

	/** 校验验证码 */
	private void doCodeSure() {
		loadDialog.show();
		String host = "http://user.hardware.example/api/user/findpasswordverifycode/";

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				doCodeChangeSure();
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, host,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				params.put("code", codeEt.getText().toString());
				return params;
			}
		};

		request.setTag("ChangePasswordActivity_doCodeSure");
		mRequestMap.add(request);
		queue.add(request);
	}

	private void doCodeChangeSure() {
		loadDialog.show();
		String host = "https://user.hardware.example/api/user/findpasswordmodifypassword/";

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Closes the screen without inspecting the response body.
				ToastUtil.show(res.getString(R.string.change_sucess));
				UserChangePasswordActivity.this.finish();
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, host,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				params.put("password",
						MD5Util.getMD5Str(codePwEt.getText().toString()));
				// The same code checked by doCodeSure is sent again together with the new
				// password.
				params.put("code", codeEt.getText().toString());
				return params;
			}
		};

		request.setTag("ChangePasswordActivity_doCodeChangeSure");
		mRequestMap.add(request);
		queue.add(request);
	}

	/**
	 * Closes the dialog and shows the server's message, falling back to network_fail when that
	 * message is empty.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			ToastUtil.show(!TextUtils.isEmpty(error.getErrMsg()) ? error
					.getErrMsg() : res.getString(R.string.network_fail));
		}
	};

	// 手机号修改密码
	private void changePwWithCode() {
		String codeString = codeEt.getText().toString();
		String codePwString = codePwEt.getText().toString();
		if (TextUtils.isEmpty(codeString)) {
			ToastUtil.show(res.getString(R.string.input_verify));
		} else if (TextUtils.isEmpty(codePwString)) {
			ToastUtil.show(res.getString(R.string.input_password));
		} else if (codePwString.length() < 6) {
			ToastUtil.show(res.getString(R.string.password_tips));
		} else {
			doCodeSure();
		}
	}

	// 原始密码修改方式
	private void changePwWithOld() {
		String oldPwStirng = oldPwEt.getText().toString();
		String onePwString = onePwEt.getText().toString();
		String twoPwString = twoPwEt.getText().toString();
		if (TextUtils.isEmpty(oldPwStirng)) {
			ToastUtil.show(res.getString(R.string.input_old_password));
		} else if (TextUtils.isEmpty(onePwString)) {
			ToastUtil.show(res.getString(R.string.input_new_password));
		} else if (TextUtils.isEmpty(twoPwString)) {
			ToastUtil.show(res.getString(R.string.input_new_password_agin));
		} else if (!onePwString.equals(twoPwString)) {
			ToastUtil.show(res.getString(R.string.change_pw_tips));
		} else if (onePwString.length() < 6) {
			ToastUtil.show(res.getString(R.string.password_tips));
		} else {
			doOldPwSure();
		}
	}

	/**
	 * Only sureBtn has this listener, so the view id is not checked; way values other than 1 or 2
	 * do nothing here.
	 */
	@Override
	public void onClick(View v) {
		if (way == 2) {
			// 手机号码修改方式
			changePwWithCode();
		} else if (way == 1) {
			// 原始密码修改方式
			changePwWithOld();
		}
	}
}
