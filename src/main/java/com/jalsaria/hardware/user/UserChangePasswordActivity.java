/*
 * Changes the password in one of two modes chosen by the "way" extra. Value 1 (the default) shows
 * the old-password form: old password and new password twice, posted MD5-hashed. Any other value
 * shows the code form: it takes the stored user's mobile, or the email if the mobile is empty, and
 * sends a code as soon as the screen opens. Confirming then verifies the code and, on success,
 * resets the password. The single confirm button acts only for values 1 and 2. Each request shows
 * the shared loading dialog and dismisses it in both listeners, and success in either mode shows a
 * toast and closes the screen.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.Md5Utils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 修改密码
 */
public class UserChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText oldPasswordInput;// 旧密码
    private EditText newPasswordInput;// 密码一
    private EditText confirmPasswordInput;// 密码二
    private LinearLayout oldWayLayout;
    private LinearLayout codeWayLayout;

    private TextView codeTitle;// 验证码标题
    private EditText codeInput;// 验证码
    private EditText passwordInput;// 密码

    private LoadingDialog loadingDialog;
    /**
     * The mobile number if present, else the email; it stays null when no user info is stored. Its
     * content decides which request key is used.
     */
    private String account;// 手机号或邮箱
    /**
     * Defaults to 1 when the intent has no "way" extra.
     */
    private int way = 1;// way==1表示修改, way==2表示找回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        loadingDialog = new LoadingDialog(this);
        way = getIntent().getIntExtra("way", 1);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        initToolBar(R.string.change_password);
        findViewById(R.id.find_setpw_sure).setOnClickListener(this);
        initOldWayViews();
        initCodeWayViews();
        // Only exactly 1 selects the old-password form; every other value selects the code form.
        if (way == 1) {
            oldWayLayout.setVisibility(View.VISIBLE);
            codeWayLayout.setVisibility(View.GONE);
        } else {
            UserInfo userInfo = UIApplication.getInstance().getUserInfo();
            if (userInfo!=null){
                account = userInfo.getMobile();
                if (TextUtils.isEmpty(account)) {
                    account = userInfo.getEmail();
                }
            }
            oldWayLayout.setVisibility(View.GONE);
            codeWayLayout.setVisibility(View.VISIBLE);
            // The code is requested as soon as the screen opens, before any user input, using the
            // account chosen just above.
            sendFindPasswordCode();
        }
    }

    /**
     * 初始化旧密码相关的View
     */
    private void initOldWayViews() {
        oldWayLayout = (LinearLayout) findViewById(R.id.old_way_layout);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_pw_one);
        confirmPasswordInput = (EditText) findViewById(R.id.new_pw_two);
        codeTitle = (TextView) findViewById(R.id.code_title);
    }

    /**
     * 验证码相关的View
     */
    private void initCodeWayViews() {
        codeWayLayout = (LinearLayout) findViewById(R.id.code_way_layout);
        codeInput = (EditText) findViewById(R.id.code_yanzheng);
        passwordInput = (EditText) findViewById(R.id.code_password);
    }

    /**
     * 修改密码
     */
    private void changePassword(){
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Both passwords go through Md5Utils.stringMd5 before they are put in the request
        // parameters.
        params.put("ori_password", Md5Utils.stringMd5(oldPasswordInput.getText().toString()));
        params.put("password", Md5Utils.stringMd5(newPasswordInput.getText().toString()));
        RequestManager.getInstance().post(this, "https://user.service.example/api/my/updatepassword/", params, String.class,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(res.getString(R.string.change_sucess));
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * 发送找回密码验证码
     */
    private void sendFindPasswordCode() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // A digits-only account is sent under "mobile"; anything with letters or symbols goes
        // under "email". verifyCode and resetPassword repeat this same choice.
        if (CommonUtils.isDigitsOnly(account)) {
            params.put("mobile", account);
        } else {
            params.put("email", account);
        }
        RequestManager.getInstance().post(this, "http://user.service.example/api/user/newfindpasswordsendcode/",
                params, String.class, false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // On success the title shows the send_veriy text followed by the account
                        // the code went to.
                        codeTitle.setText(res.getString(R.string.send_veriy) + account);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        if (CommonUtils.isDigitsOnly(account)) {
            params.put("mobile", account);
        } else {
            params.put("email", account);
        }
        // The code is sent exactly as typed, without trimming.
        params.put("code", codeInput.getText().toString());
        RequestManager.getInstance().post(this, "http://user.service.example/api/user/findpasswordverifycode/",
                params,
                String.class,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Verification and reset are chained: the reset runs only after the code
                        // is accepted, and it sends that same code again with the new password.
                        resetPassword();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        if (CommonUtils.isDigitsOnly(account)) {
            params.put("mobile", account);
        } else {
            params.put("email", account);
        }
        // The new password is hashed the same way as in changePassword, and the code is resent as
        // typed.
        params.put("password", Md5Utils.stringMd5(passwordInput.getText().toString()));
        params.put("code", codeInput.getText().toString());
        RequestManager.getInstance().post(this, "https://user.service.example/api/user/findpasswordmodifypassword/",
                params,
                String.class,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(res.getString(R.string.change_sucess));
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * 验证验证码步骤
     */
    private void validateCodeStep() {
        // Checks run in order: empty code, empty password, then length under 6. The raw length is
        // used, so spaces count and "12345" is rejected.
        String code = codeInput.getText().toString();
        String pw = passwordInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(res.getString(R.string.input_verify));
        } else if (TextUtils.isEmpty(pw)) {
            ToastUtils.showToast(res.getString(R.string.input_password));
        } else if (pw.length() < 6) {
            ToastUtils.showToast(res.getString(R.string.password_tips));
        } else {
            verifyCode();
        }
    }

    /**
     * 验证修改密码步骤
     */
    private void validateChangeStep() {
        // Checks run in order: any empty field, mismatch, then length under 6. For example,
        // "abc12" typed twice passes the equality check but fails on length.
        String oldStr = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldStr)) {
            ToastUtils.showToast(res.getString(R.string.input_old_password));
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(res.getString(R.string.input_new_password));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(res.getString(R.string.input_new_password_agin));
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showToast(res.getString(R.string.change_pw_tips));
        } else if (newPassword.length() < 6) {
            ToastUtils.showToast(res.getString(R.string.password_tips));
        } else {
            changePassword();
        }
    }


    @Override
    public void onClick(View v) {
        // 2 runs the code flow and 1 runs the change flow; any other value makes the button do
        // nothing.
        if (way == 2) {
            validateCodeStep();
        } else if (way == 1) {
            validateChangeStep();
        }
    }
}
