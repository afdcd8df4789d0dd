/*
 * Lets a user who signed in through a third-party account bind a phone number. The user may pick a
 * calling-code area on another screen, request a verification code, and then submit the phone and
 * code. The chosen area comes back as an EventBus SelectAreaEvent, and its number is put in front
 * of the typed phone in every request. Requesting a code disables the code button and starts a
 * 60-second VerifyCountDown; codeEnabled, the timer and the shared error listener keep the button
 * state in step. The bind response's status picks one of four outcomes, and the screen closes
 * afterwards.
 */
package com.jalsaria.hardware.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户手机
 */
public class UserBindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    /**
     * Replaced on each new countdown; cancelled by the error listener and in onDestroy.
     */
    private VerifyCountDown countDownTimer;
    /**
     * Cleared after a code request is sent and set again when the countdown finishes or any
     * request fails; while false, taps on the code button do nothing.
     */
    private boolean codeEnabled = true; // 发送验证码按钮是否可用
    private LoadingDialog loadingDialog;
    /**
     * Third-party login details passed in under the "third_info" extra; supplies type and unionid
     * to the requests and is forwarded to the password screen on status 3.
     */
    private ThirdLoginEntity thirdInfo;
    private TextView areaNameView;
    /**
     * Empty until an area is picked, so the phone is then sent exactly as typed; otherwise the two
     * strings are joined with nothing between them.
     */
    private String areaNumber = "";// 个区域的号码，如中国(+86)、中国香港（+852）、加拿大（+1）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // May be null if the extra is absent; sendVerifyCode adds "type" only when this is
        // present.
        thirdInfo = (ThirdLoginEntity) getIntent().getSerializableExtra("third_info");
        initViews();
        // 注册事件订阅
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        initToolBar(R.string.bind_phone);
        loadingDialog = new LoadingDialog(this);
        phoneInput = (EditText) findViewById(R.id.find_input_name);
        codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
        getCodeButton = (Button) findViewById(R.id.find_getyanzheng);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.find_sure).setOnClickListener(this);
        findViewById(R.id.area_select_layout).setOnClickListener(this);
        areaNameView = (TextView) findViewById(R.id.area_name);
    }

    /**
     * EventBus calls this on the main thread for each posted BaseEvent while the activity is
     * registered; only SelectAreaEvent is handled, and an event with null info leaves the previous
     * area and number unchanged.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof SelectAreaEvent) {
            LogUtils.debug("devtag","--- 选择地区 ---");
            SelectAreaEvent e = (SelectAreaEvent) event;
            if (e.getInfo()!=null){
                areaNameView.setText(e.getInfo().getAreaName());
                areaNumber = e.getInfo().getAreaNumber();
            }
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // The dialog is dismissed by whichever listener runs; on success the response body is not
        // examined.
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",areaNumber+phoneInput.getText().toString());
        if (thirdInfo != null) {
            params.put("type", thirdInfo.getType());
        }
        RequestManager.getInstance().get(this, "http://user.service.example/api/thirdparty/getcode/", params, String.class,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                    }
                }, createErrorListener());
    }

    /**
     * thirdInfo must be non-null here, since its type and unionid are read without a check; phone
     * and code are trimmed before sending.
     */
    private void bindPhone() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", areaNumber+phoneInput.getText().toString().trim());
        params.put("code", codeInput.getText().toString().trim());
        params.put("type",thirdInfo.getType());
        params.put("unionid", thirdInfo.getUnionid());
        RequestManager.getInstance().post(this, "https://user.service.example/api/thirdparty/bind/",
                params,
                String.class,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        handleBindResult(response);
                    }
                }, createErrorListener());
    }

    /**
     * Shared by both requests, so a failed bind also re-enables the code button. It restores the
     * button's look and text, sets codeEnabled, stops the countdown, and shows the error message.
     */
    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
                getCodeButton.setText(res.getString(R.string.login_get_yanzheng));
                codeEnabled = true;// 表示发送验证码按钮可用
                // Without cancelling, the running timer would keep overwriting the restored text
                // and later call onFinish.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ToastUtils.showToast(RequestManager.getErrorMessage(error));
            }
        };
    }
    /**
     * 处理绑定手机结果
     *
     * @param data
     */
    private void handleBindResult(String data) {
        // "0" is the default for unparseable JSON; a parsed reply without "status" gives "" from
        // optString. Both reach the bind_fail branch.
        String status = "0";
        String sso = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            status = jsonObject.optString("status");
            sso = jsonObject.optString("sso");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "1" only shows a message; "2" stores sso and posts ThirdLoginEvent; "3" opens
        // UserFindPasswordSetPw with the prefixed phone, unionid and thirdInfo; any other value
        // shows bind_fail.
        if (status.equals("1")) {
            ToastUtils.showToast(res.getString(R.string.has_bind_same_count));
        } else if (status.equals("2")) {
            ToastUtils.showToast(res.getString(R.string.bind_sucess));
            // Stored before the event is posted, so a subscriber that reads preferences during
            // delivery already sees the new value.
            UIApplication.preferences.put("sso", sso);
            EventBus.getDefault().post(new ThirdLoginEvent());
        } else if (status.equals("3")) {
            Intent intent = new Intent(this, UserFindPasswordSetPw.class);
            intent.putExtra("is_from_third_login", true);
            intent.putExtra("phone",areaNumber+phoneInput.getText().toString().trim());
            intent.putExtra("unionid",thirdInfo.getUnionid());
            intent.putExtra("third_info",thirdInfo);
            startActivity(intent);
        } else {
            ToastUtils.showToast(res.getString(R.string.bind_fail));
        }
        // Runs for every status, failures included, so this screen closes after any reply that
        // reaches this method.
        finish();
    }

    /**
     * 重新发送验证码倒计时
     */
    private void startCountDown() {
        // Cancelling the old timer keeps two timers from updating the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = new VerifyCountDown(60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_select_layout:
                ActivityLauncher.startActivity(this,UserPhoneAreaSelectActivity.class);
                break;
            case R.id.find_getyanzheng:
                // While disabled, taps are ignored silently, with no toast.
                if (codeEnabled) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showToast(res.getString(R.string.input_phone));
                    } else if (!CommonUtils.isValidAccount(this, phone)) {
                        ToastUtils.showToast(res.getString(R.string.input_correct_phone));
                    } else {
                        // The request is sent, then the button is switched to its waiting look,
                        // the countdown starts and the flag is cleared; if the request fails, the
                        // error listener undoes all three.
                        sendVerifyCode();
                        getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
                        startCountDown();
                        codeEnabled = false;
                    }
                }
                break;
            // Checks run in order: empty phone, invalid phone, then empty code. The first failure
            // shows its toast and stops; the code's format is not checked locally.
            case R.id.find_sure:
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(res.getString(R.string.input_phone));
                } else if (!CommonUtils.isValidAccount(this, phone)) {
                    ToastUtils.showToast(res.getString(R.string.input_correct_phone));
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(res.getString(R.string.input_verify));
                } else {
                    bindPhone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码等待60秒
     */
    class VerifyCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerifyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, padded to two digits: 5400 ms gives "5", shown as "05"; 42000 ms
            // gives "42".
            String seconds = "" + millisUntilFinished / 1000 % 60;
            String text = (seconds.length() == 1) ? "0" + seconds : seconds;
            getCodeButton.setText(text + res.getString(R.string.verify_agin));
        }

        @Override
        public void onFinish() {
            // Restores the enabled look after the full 60 seconds so a new code can be requested.
            getCodeButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
            getCodeButton.setText(res.getString(R.string.get_verify));
            codeEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks no longer touch this activity's views, and dismisses a
        // showing dialog so its window is not leaked after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
