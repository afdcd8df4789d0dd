/*
 * Sets a new password to finish recovery, or completes a third-party sign-up when started with
 * is_from_third_login. onClick validates the two fields, then starts one of two request chains.
 * The first chain registers, binds the third-party account and fetches user info; the second
 * resets the password, logs in and fetches user info. Each chain stores a session token under
 * "sso" in UIApplication.preferences before fetchUserInfo, which sets the app's user, posts the
 * login events and closes the screen. The password is MD5-hashed in every request that sends it.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.Md5Utils;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPasswordSetPw extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private LoadingDialog loadingDialog;
	/**
	 * Account taken from the previous screen's phone extra. It may be an email, so resetPassword
	 * and loginAfterReset choose between mobile and email with a digits-only check.
	 */
	private String phone;
	private boolean isFromThirdLogin;
	/**
	 * Read from the third_info extra. bindThirdPartyAccount dereferences it, so it must be present
	 * whenever is_from_third_login is true.
	 */
	private ThirdLoginEntity thirdLoginInfo;
	/**
	 * Code verified on the previous screen. resetPassword sends it only when it is non-empty.
	 */
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_findpassword_set_pw);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),
				this);
		phone = getIntent().getStringExtra("phone");
		isFromThirdLogin = getIntent()
				.getBooleanExtra("is_from_third_login", false);
		thirdLoginInfo = (ThirdLoginEntity) getIntent().getSerializableExtra(
				"third_info");
		verifyCode = getIntent().getStringExtra("code");
		initViews();
	}

	private void initViews() {
		initToolBar(R.string.set_password);
		loadingDialog = new LoadingDialog(this);
		passwordInput = (EditText) findViewById(R.id.find_set_pw_one);
		confirmPasswordInput = (EditText) findViewById(R.id.find_set_pw_two);
		findViewById(R.id.find_setpw_sure).setOnClickListener(this);
	}

	/**
	 * Shared by the register, bind and reset requests. It only closes the loading dialog and shows
	 * the error, leaving both password fields as they are.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils
						.showToast(VolleyRequests.RequestManager.getErrorMessage(error));
			}
		};
	}

	/**
	 * Shows the loading dialog once for the whole register, bind and fetch chain. The dialog is
	 * dismissed only on an error or an empty result.
	 */
	private void startRegister() {
		loadingDialog.show();
		registerAccount();
	}

	private void registerAccount() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Always sent as mobile here, without the digits check used on the reset path.
		params.put("mobile", phone);
		params.put("password", Md5Utils.stringMd5(passwordInput.getText()
				.toString()));
		VolleyRequests.RequestManager.getInstance().postRequest(this,
				"https://user.example/api/user/register/", params, String.class, false, new Response.Listener<String>(){
						@Override
						public void onResponse(String response) {
							// Binding runs only after registration succeeds, because it sends the
							// same mobile that was just registered.
							bindThirdPartyAccount();
						}
				}, createErrorListener());
	}

	private void bindThirdPartyAccount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", thirdLoginInfo.getType());
		params.put("unionid", thirdLoginInfo.getUnionid());
		params.put("mobile", phone);
		VolleyRequests.RequestManager.getInstance().postRequest(this,
				"https://user.example/api/thirdparty/bindnewregister/", params, String.class, false, new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						// An empty response ends the chain with a message. Otherwise the sso token
						// is stored; if the JSON cannot be parsed, the exception is only printed
						// and fetchUserInfo still runs.
						if (RequestParams.isEmptyValue(response)) {
							loadingDialog.dismiss();
							ToastUtils.showToast(getResources().getString(R.string.get_data_null));
						} else {
							try {
								JSONObject jobject = new JSONObject(response);
								String sso = jobject.optString("sso");
								UIApplication.preferences.put("sso", sso);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							fetchUserInfo();
						}
					}
				}, createErrorListener());
	}

	/**
	 * Sends the hashed new password with the account as mobile or email, chosen by whether phone
	 * is all digits, plus the code when one was passed in. On success it logs in with the same
	 * password instead of finishing right away.
	 */
	private void resetPassword() {
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();

		boolean isPhone = CommonUtils.isDigitsOnly(phone);
		if (isPhone) {
			params.put("mobile", phone);
		} else {
			params.put("email", phone);
		}

		params.put("password",
				Md5Utils.stringMd5(passwordInput.getText().toString()));
		if (!TextUtils.isEmpty(verifyCode)) {
			params.put("code", verifyCode);
		}

		VolleyRequests.RequestManager.getInstance().postRequest(
				UserFindPasswordSetPw.this,
				"https://user.example/api/user/findpasswordmodifypassword/", params,
				String.class, false, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.debug("devlog", "修改成功" + response);
						// The reset response is not inspected; any success reply leads straight to
						// login.
						loginAfterReset();
					}
				}, createErrorListener());
	}

	private void loginAfterReset() {
		// Read again from the field, which still holds the value onClick validated.
		final String pwd = passwordInput.getText().toString();
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		if (CommonUtils.isDigitsOnly(phone)) {
			params.put("mobile", phone);
		} else {
			params.put("email", phone);
		}
		params.put("password", Md5Utils.stringMd5(pwd));
		VolleyRequests.RequestManager.getInstance().postRequest(this,
				"https://user.example/api/user/login/", params, Asynchroniztion.class,
				false, new Response.Listener<Asynchroniztion>() {
					@Override
					public void onResponse(Asynchroniztion response) {
						// Saves the login token under the same sso key the bind path uses, then
						// fetches the profile.
						UIApplication.preferences.put("sso", response.getSso());
						fetchUserInfo();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						Log.i("devlog", "登录失败 = " + error.getErrMsg());
						ToastUtils
								.showToast(VolleyRequests.RequestManager
										.getErrorMessage(error));
					}
				});
	}

	/**
	 * Last step of both chains. A null body dismisses the dialog and stops. Otherwise the user is
	 * stored app-wide, a ThirdLoginEvent and a login-success MainCosmeticsEvent are posted, and
	 * the screen closes. A UserLoginActivity still registered on the bus reacts to that
	 * ThirdLoginEvent with its own user-info fetch.
	 */
	private void fetchUserInfo() {
		VolleyRequests.RequestManager.getInstance().getRequest(this,
				"https://user.example/api/my/getinfo/", null, UserInfo.class, false,
				new Response.Listener<UserInfo>() {
					@Override
					public void onResponse(UserInfo response) {
						if (response == null) {
							loadingDialog.dismiss();
							ToastUtils.showToast(res
									.getString(R.string.get_data_null));
						} else {
							UIApplication.getInstance().setUserInfo(response);
							EventBus.getDefault().post(new ThirdLoginEvent());
							EventBus.getDefault().post(
									new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS,
											"main_login_sucess"));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						ToastUtils
								.showToast(VolleyRequests.RequestManager
										.getErrorMessage(error));
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and stop at the first failure: empty password, empty
		// confirmation, mismatch, then a length under 6. For example, "abc12" typed in both fields
		// fails only the length check.
		String pass = passwordInput.getText().toString();
		String confirmPass = confirmPasswordInput.getText().toString();
		if (TextUtils.isEmpty(pass)) {
			ToastUtils.showToast(res.getString(R.string.pls_input_password));
		} else if (TextUtils.isEmpty(confirmPass)) {
			ToastUtils.showToast(res.getString(R.string.password_confirm));
		} else if (!pass.equals(confirmPass)) {
			ToastUtils.showToast(res.getString(R.string.change_pw_tips));
		} else if (pass.length() < 6) {
			ToastUtils.showToast(res.getString(R.string.password_tips));
		} else if (isFromThirdLogin) {
			startRegister();
		} else {
			resetPassword();
		}
	}

}
