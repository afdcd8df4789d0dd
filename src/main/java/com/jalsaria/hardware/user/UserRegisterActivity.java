/*
 * Runs account registration in one of two modes, picked once in onCreate by a locale check. In
 * phone mode the user enters a captcha to get an SMS code, the server checks that code, and only
 * then does registration run. In email mode the area and code rows are hidden and registration
 * runs straight away. A SelectAreaEvent from the area picker sets the area code that is put in
 * front of every phone number sent. The canRequestCode flag and the countdown timer together block
 * a new code request until sixty seconds pass or a send fails.
 */
package com.jalsaria.hardware.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.RegisterEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.Md5Utils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 注册
 */
public class UserRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText phoneInput, codeInput, passwordInput;
    private LoadingDialog loadingDialog;
    private Button getCodeButton;
    private VerifyCountDownTimer countDownTimer;
    /**
     * Cleared when a code request is sent. It is set again only when the send fails or the
     * countdown ends, so get-code taps in between are ignored.
     */
    private boolean canRequestCode = true;
    /**
     * Put directly in front of the phone number in each request. It stays empty until an area is
     * picked, so until then the bare number is sent.
     */
    private String areaCode = "";
    private TextView areaNameView;
    /**
     * Fixed in onCreate. When true, the area and code rows are hidden and the code check is
     * skipped at submit.
     */
    private boolean isEmailMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        ViewGroupUtils.prepareViewGroup((LinearLayout) findViewById(R.id.main));
        isEmailMode = CommonUtils.isEnglish(this);
        initViews();
        loadingDialog = new LoadingDialog(this);
        // Registration is what delivers the SelectAreaEvent from the area picker. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initToolBar(R.string.register);
        phoneInput = (EditText) findViewById(R.id.find_input_name);
        codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
        passwordInput = (EditText) findViewById(R.id.find_input_pwd);
        getCodeButton = (Button) findViewById(R.id.find_getyanzheng);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.find_sure).setOnClickListener(this);
        findViewById(R.id.area_select_layout).setOnClickListener(this);
        areaNameView = (TextView) findViewById(R.id.area_name);
        // With these rows gone in email mode, areaCode stays empty and codeInput is never read.
        if (isEmailMode) {
            findViewById(R.id.area_select_layout).setVisibility(View.GONE);
            findViewById(R.id.area_select_line).setVisibility(View.GONE);
            findViewById(R.id.ll_code).setVisibility(View.GONE);
            findViewById(R.id.code_line).setVisibility(View.GONE);
        }
    }

    /**
     * 接收回调事件
     */
    public void onEventMainThread(BaseEvent event) {
        // Only area selections are handled here. A selection with null info leaves the current
        // area and code unchanged.
        if (event != null && event instanceof SelectAreaEvent) {
            SelectAreaEvent selectAreaEvent = (SelectAreaEvent) event;
            if (selectAreaEvent.getInfo() != null) {
                areaNameView.setText(selectAreaEvent.getInfo().getAreaName());
                areaCode = selectAreaEvent.getInfo().getAreaNumber();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_select_layout:
                ActivityLauncher.startActivity(this, UserPhoneAreaSelectActivity.class);
                break;
            case R.id.find_getyanzheng:
                // While a send is pending or the countdown is running, the tap does nothing and
                // shows no message.
                if (canRequestCode) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showToast(res.getString(R.string.input_phone));
                        break;
                    } else if (!CommonUtils.isValidAccount(this, phone)) {
                        ToastUtils.showToast(res.getString(R.string.input_correct_phone));
                        break;
                    } else {
                        // No code is requested until the user enters a captcha in this dialog. The
                        // dialog is passed on so the response handlers can close it.
                        CommonDialogs.showCaptchaDialog(this, phone, new CommonDialogs.DialogCallback() {
                            @Override
                            public void onButtonClick() {
                            }

                            @Override
                            public void onItemClick(String mesg, Dialog dialog) {
                                sendVerifyCode(dialog, mesg);
                            }
                        });
                    }
                }
                break;
            case R.id.find_sure:
                // Checks run in this order: account present, valid account, code present (phone
                // mode only), password present, password at least six characters. For example,
                // "abc12" is five characters and shows the password tip.
                if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                    if (CommonUtils.isValidAccount(this, phoneInput.getText().toString())) {
                        if (!isEmailMode && TextUtils.isEmpty(codeInput.getText().toString())) {
                            ToastUtils.showToast(res.getString(R.string.input_verify));
                        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                            ToastUtils.showToast(res.getString(R.string.input_password));
                        } else if (passwordInput.getText().toString().length() < 6) {
                            ToastUtils.showToast(res.getString(R.string.password_tips));
                        } else {
                            // Email mode registers at once. Phone mode reaches register only
                            // through the success callback of the code check.
                            if (isEmailMode) {
                                register();
                            } else
                                checkVerifyCode();
                        }
                    } else {
                        ToastUtils.showToast(res.getString(R.string.input_correct_phone));
                    }
                } else {
                    ToastUtils.showToast(res.getString(R.string.input_phone));
                }
                break;

            default:
                break;
        }
    }

    /* 倒计时显示 */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {//millisInFuture               这个值表示从开始到计时完成的时间
            //countDownInterval                这个值代表间隔时间
            super(millisInFuture, countDownInterval);//两个值相除决定onTick的执行次数
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Gives the whole seconds left, zero-padded to two digits. For example, 8400 ms gives
            // 8 and then "08". The % 60 wraps any value of a minute or more.
            String sec = (millisUntilFinished / 1000 % 60) + "";
            if (sec.length() == 1) {
                sec = "0" + sec;
            }
            getCodeButton.setText(sec + res.getString(R.string.verify_agin));
        }

        @Override
        public void onFinish() {
            // Restores the button's look and text and allows the next request.
            getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
            getCodeButton.setText(res.getString(R.string.get_verify));
            canRequestCode = true;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancelling the running timer first keeps two timers from writing to the button at once.
        cancelCountDown();
        countDownTimer = new VerifyCountDownTimer(60 * 1000,
                1000);
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // countDownTimer is null until the first successful send.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Posts the account and the typed captcha text to request a code. The flag is cleared before
     * the request, so repeat taps while it is pending do nothing.
     */
    private void sendVerifyCode(final Dialog dialog, String mesg) {
        canRequestCode = false;
        HashMap<String, String> param = new HashMap<String, String>();
        // Uses the same locale check as isEmailMode. An email is sent as typed; a phone number is
        // plain concatenation with the area code, so "44" and "7000" send "447000".
        if (CommonUtils.isEnglish(UserRegisterActivity.this))
            param.put("email", phoneInput.getText().toString());
        else
            param.put("mobile", areaCode + phoneInput.getText().toString());
        param.put("captcha", mesg);
        RequestManager.getInstance().postRequest(UserRegisterActivity.this, "https://user.vendor.example/api/user/newfindregistercode/", param, String.class, false,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String dataResult) {
                        loadingDialog.dismiss();
                        dialog.dismiss();
                        // On success the countdown starts, and canRequestCode stays false until
                        // the timer's onFinish.
                        getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
                        startCountDown();
                        ToastUtils.showToast(res.getString(R.string.send_verify_sucess));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // On failure the button and flag are reset at once, so the user can ask
                        // again.
                        cancelCountDown();
                        getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
                        getCodeButton.setText(res.getString(R.string.get_verify));
                        canRequestCode = true;
                        // The captcha dialog stays open when the error number is empty or equals
                        // 210099, so the user can retry in it. Any other error number closes it.
                        if (!TextUtils.isEmpty(error.getErrNo())
                                && !error.getErrNo().equals("210099")) {
                            dialog.dismiss();
                        }
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * Shows the loading dialog and asks the server to verify the typed code. On success it calls
     * register without dismissing, so the dialog stays up until register's response.
     */
    private void checkVerifyCode() {
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<String, String>();
        if (CommonUtils.isEnglish(this))
            param.put("email", phoneInput.getText().toString());
        else
            param.put("mobile", areaCode + phoneInput.getText().toString());
        param.put("code", codeInput.getText().toString());
        RequestManager.getInstance().postRequest(UserRegisterActivity.this, "https://user.vendor.example/api/user/registerverifycode/", param, String.class, false,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String dataResult) {
                        register();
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
     * Sends the account with the MD5 hash of the password, not the typed text.
     */
    private void register() {
        HashMap<String, String> param = new HashMap<String, String>();
        if (CommonUtils.isEnglish(this))
            param.put("email", phoneInput.getText().toString());
        else
            param.put("mobile", areaCode + phoneInput.getText().toString());
        param.put("password", Md5Utils.stringMd5(passwordInput.getText().toString()));
        RequestManager.getInstance().postRequest(UserRegisterActivity.this, "https://user.vendor.example/api/user/register/", param,
                String.class, false, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Email mode shows a dialog that leads to the login screen. Phone mode
                        // closes this screen and posts a RegisterEvent with the typed account for
                        // any subscribers.
                        if (isEmailMode) {
                            showRegisterSuccessDialog();
                        } else {
                            ToastUtils.showToast(res.getString(R.string.register_sucess));
                            finish();
                            // finish() only schedules closing, so phoneInput can still be read
                            // here.
                            EventBus.getDefault().post(new RegisterEvent(phoneInput.getText().toString()));
                        }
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
     * 注册成功
     */
    private void showRegisterSuccessDialog() {
        // The callback ignores the chosen text, so any item it reports opens the login and
        // register screen and closes this one.
        CommonDialogs.showChoiceDialog(
                this,
                res.getString(R.string.register_sucess_dialog_tips_title),
                res.getString(R.string.register_sucess_dialog_tips_content),
                new String[]{res.getString(R.string.register_sucess_dialog_btn_left), res.getString(R.string.register_sucess_dialog_btn_right)},
                new CommonDialogs.DialogCallback() {
                    @Override
                    public void onButtonClick() {
                    }

                    @Override
                    public void onItemClick(String text, Dialog dialog) {
                        ActivityLauncher.startActivity(UserRegisterActivity.this, UserLoginAndRegisterActivity.class);
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it no longer updates the button, and unregisters from EventBus to
        // match onCreate.
        cancelCountDown();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
