/*
 * Runs the first step of password recovery. The user types a phone number and can pick an area
 * prefix, asks for a verification code, and then submits the number and code for checking. The
 * prefix comes back from the area selection screen as a SelectAreaEvent over EventBus, so the
 * activity registers in onCreate and unregisters in onDestroy. The isCanClick flag locks the
 * get-code button, DownTimer counts down one minute on it, and the shared errorListener unlocks it
 * early when a request fails. A successful check opens UserFindPasswordSetPw with the full number
 * and the code, then closes this screen.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码页面
 */
public class UserFindPasswordActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Set by start() after each code request, and cancelled by the error listener or onDestroy.
     */
    private DownTimer mDownTimer; // 倒计时
    private EditText phoneEt;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button sureBtn;
    private RequestQueue queue;
    public static final String TAG = "FindPasswordActivity";
    /**
     * Only the get-code branch of onClick clears this; DownTimer.onFinish and errorListener set it
     * back to true.
     */
    private boolean isCanClick = true;
    private LoadDialog loadDialog;
    private TextView areaTv;
    /**
     * Prepended with no separator to the typed number in both requests. Until a SelectAreaEvent
     * arrives it is empty, so the bare number is sent.
     */
    private String areaNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view,this) ;
        // Both doGetCode and doSure add their requests to this queue.
        queue = VolleyDao.getRequestQueue();
        initView();
        // Needed so onEventMainThread receives the area picked on UserPhoneAreaSelectActivity.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        loadDialog = new LoadDialog(this);
        TextView titleTv = (TextView) findViewById(R.id.head_title);
        titleTv.setText(res.getString(R.string.find_password));
        phoneEt = (EditText) findViewById(R.id.find_input_name);
        codeEt = (EditText) findViewById(R.id.find_input_yanzheng);
        getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);
        getCodeBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.find_sure);
        sureBtn.setOnClickListener(this);
        findViewById(R.id.area_select_layout).setOnClickListener(this);
        areaTv = (TextView) findViewById(R.id.area_name);
    }

    /**
     * Acts only on a SelectAreaEvent that carries info, updating both the shown area name and the
     * prefix used in requests.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null)
            return;
        if (event instanceof SelectAreaEvent) {
            SelectAreaEvent se = (SelectAreaEvent) event;
            if (se != null && se.getInfo() != null) {
                areaTv.setText(se.getInfo().getAreaName());
                areaNumber = se.getInfo().getAreaNumber();
            }
        }
    }

    private void doGetCode() {

        // Dismissed by the success listener below or by errorListener.
        loadDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://user.app.example/api/user/findpasswordsendcode/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read, and the countdown keeps running after
                        // success.
                        loadDialog.dismiss();
                    }

                }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the body here when the request is sent, so the field text is read
                // at send time. For example, prefix "86" with "13800000000" sends mobile
                // "8613800000000".
                Map<String, String> params = new HashMap<String, String>();
                LogUtil.i("devlog4", "aaa = "+areaNumber);
                params.put("mobile", areaNumber+phoneEt.getText().toString());
                return params;
            }
        };
            queue.add(request);
    }

    /**
     * Shared by doGetCode and doSure. It hides the dialog, restores the get-code button's look and
     * label, reopens the gate and stops the countdown, so a failed verify also ends any running
     * countdown.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadDialog != null)
                loadDialog.dismiss();
            getCodeBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
            getCodeBtn.setText(res.getString(R.string.get_verify));
            isCanClick = true;
            if (mDownTimer != null)
                mDownTimer.cancel();
            // Prefers the server's message and falls back to the generic network-failure text when
            // there is none.
            String content = (error != null && !TextUtils.isEmpty(error
                    .getErrMsg())) ? error.getErrMsg() : res
                    .getString(R.string.network_fail);
            ToastUtil.show(content);
        }
    };

    private void doSure() {
        loadDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://user.app.example/api/user/findpasswordverifycode/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful response moves on. The body is logged but not checked.
                        Log.i("test", "response = " + response);
                        loadDialog.dismiss();
                        Intent nextIntent = new Intent(
                                UserFindPasswordActivity.this,
                                UserFindPasswordSetPw.class);
                        // UserFindPasswordSetPw reads these as the "phone" and "code" extras. The
                        // phone includes the area prefix.
                        nextIntent.putExtra("phone", areaNumber+phoneEt.getText().toString());
                        nextIntent.putExtra("code", codeEt.getText().toString());
                        startActivity(nextIntent);
                        // Closing this screen means Back from the next screen does not return
                        // here.
                        finish();
                    }

                }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                LogUtil.i("devlog4", "bbb = "+areaNumber);
                params.put("mobile", areaNumber+phoneEt.getText().toString());
                params.put("code", codeEt.getText().toString());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 验证码倒计时
     */
    private void start() {
        // Cancels the earlier timer so two timers never write to the same button. The new one runs
        // 60,000 ms with 1,000 ms ticks.
        if (mDownTimer != null)
            mDownTimer.cancel();
        mDownTimer = new DownTimer(1 * 60 * 1000, 1000);
        mDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.area_select_layout:
            ActivityUtil.toIntentActivity(this,UserPhoneAreaSelectActivity.class);
            break ;
        case R.id.find_getyanzheng:
            // When the gate is closed the tap does nothing except pass through to the flag line
            // below.
            if (isCanClick) {
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(res.getString(R.string.input_phone));
                    return;
                }
                if (!Utility.isTelephoneNumber(phone)) {
                    ToastUtil.show(res.getString(R.string.input_correct_phone));
                    return;
                }
                // The request is only sent after the number is non-empty and passes
                // Utility.isTelephoneNumber.
                doGetCode();
                getCodeBtn.setBackgroundResource(R.drawable.getcode_bg);
                start();
            }
            // The validation returns above leave the method before this line, so a rejected number
            // keeps the button usable.
            isCanClick = false;
            break;
        // Repeats the phone checks and also requires a non-empty code. It does not require that a
        // code was requested first.
        case R.id.find_sure:
            String phone = phoneEt.getText().toString();
            String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(res.getString(R.string.input_phone));
                return;
            }
            if (!Utility.isTelephoneNumber(phone)) {
                ToastUtil.show(res.getString(R.string.input_correct_phone));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(res.getString(R.string.input_verify));
                return;
            }
            doSure();
            break;
        }
    }

    /**
     * An inner class, so its callbacks change the outer activity's button and gate directly.
     */
    class DownTimer extends CountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The end of the countdown restores the button to its get-code state and reopens the
            // gate.
            getCodeBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
            getCodeBtn.setText(res.getString(R.string.get_verify));
            isCanClick = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts to whole seconds, keeps the seconds part and pads it to two digits. For
            // example, 9,500 ms gives 9, shown as "09" before the retry text.
            millisUntilFinished /= 1000;
            String format = "" + millisUntilFinished % 60;
            if (format.length() == 1) {
                format = "0" + format;
            }
            getCodeBtn.setText(format + res.getString(R.string.verify_agin));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching the button after the activity is gone.
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        // Matches the registration in onCreate so EventBus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
        System.runFinalization();
        System.gc();
    }

}
