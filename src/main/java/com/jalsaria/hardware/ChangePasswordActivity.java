/*
 * Lets a user change their password in one of two ways, picked by the "way" intent extra read in
 * onCreate. With way 1, the user types the old password and the new one twice, and a single
 * request submits them. Any other way fetches a verification code for the user's mobile number as
 * soon as the screen opens. Submitting then sends the code for checking, and only when that
 * succeeds sends the new password. All requests go through the shared Volley queue, show the
 * loading dialog, and on failure share one error listener.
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

import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.PasswordEncoder;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener{

    private Button submitButton ;//提交按钮

    private LoadingDialog loadingDialog ;

    private RequestQueue requestQueue;

    /**
     * Selects the form: 1 means old-password mode, and setupViews treats any other value as
     * verification-code mode.
     */
    private int way = 1 ;

    private LinearLayout oldPasswordLayout ;//老方式：利用旧密码布局

    private EditText oldPasswordInput ;//旧密码输入框
    private EditText newPasswordOne ;//新密码第一次输入框
    private EditText newPasswordTwo ;//新密码第二次输入框
    private TextView codeTitle ;//验证码发送提示

    private LinearLayout codeWayLayout ;//新方式：验证码验证

    private EditText codeInput ;//验证码输入框
    private EditText codePasswordInput ;//新密码输入
    /**
     * Stays null when UIApplication has no user info, and is then sent as null in every code-mode
     * request.
     */
    private String mobile ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),this);

        requestQueue = RequestManager.getRequestQueue();

        loadingDialog = new LoadingDialog(this);

        // Defaults to 1 when the launching intent carries no "way" extra.
        way = getIntent().getIntExtra("way", 1);

        setupViews();
    }

    private void setupViews(){
        ((TextView)findViewById(R.id.head_title)).setText("修改密码");

        submitButton = (Button)findViewById(R.id.find_setpw_sure);
        submitButton.setOnClickListener(ChangePasswordActivity.this);

        // Both groups are bound before the branch below, because each branch changes the
        // visibility of both layouts.
        bindOldWayViews();//加载老方式视图

        bindCodeViews();//加载验证码验证新方式视图

        if(way==1){
            oldPasswordLayout.setVisibility(View.VISIBLE);
            codeWayLayout.setVisibility(View.GONE);
        }else{

            if(UIApplication.getInstance().getUserInfo()!=null){
                mobile = UIApplication.getInstance().getUserInfo().getMobile();
            }
            // Sends the code request immediately on opening in code mode, before the user has
            // typed anything; its response fills codeTitle with the target number.
            requestVerifyCode();

            oldPasswordLayout.setVisibility(View.GONE);
            codeWayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindOldWayViews(){
        oldPasswordLayout = (LinearLayout) findViewById(R.id.old_way_layout);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordOne = (EditText)findViewById(R.id.new_pw_one);
        newPasswordTwo = (EditText)findViewById(R.id.new_pw_two);
        codeTitle = (TextView)findViewById(R.id.code_title);
    }

    private void bindCodeViews(){
        codeWayLayout = (LinearLayout) findViewById(R.id.code_way_layout);

        codeInput = (EditText) findViewById(R.id.code_yanzheng);
        codePasswordInput = (EditText) findViewById(R.id.code_password);
    }

    /**
     * 提交旧密码信息
     */
    private void submitOldPassword(){
        // On success the activity finishes without dismissing the dialog; on failure errorListener
        // dismisses it.
        loadingDialog.show();

        String url = "https://user.app.example/api/my/updatepassword/" ;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        ToastUtils.show("修改成功");

                        finish();
                    }
                }, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                // Only newPasswordOne is sent as the new password, because checkOldPasswordInput
                // has already required both entries to match; both values pass through
                // PasswordEncoder first.
                map.put("ori_password", PasswordEncoder.encode(oldPasswordInput.getText().toString()));
                map.put("password",PasswordEncoder.encode(newPasswordOne.getText().toString()));

                return map;
            }
        };
        // Each request gets its own string tag, so the four calls in this activity can be told
        // apart in the queue.
        request.setTag((Object) "ChangePasswordActivity_doOldPwSure");
        // Recorded in the requestList inherited from BaseFragmentActivity before it is handed to
        // the queue.
        requestList.add(request);
        requestQueue.add(request);
    }


    /**
     * 请求验证码
     */
    private void requestVerifyCode(){
        loadingDialog.show();

        String url = "http://user.app.example/api/user/findpasswordsendcode/" ;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // codeTitle is looked up in bindOldWayViews but only written here, once
                        // the code has been sent.
                        codeTitle.setText("已将验证码发送至  "+mobile);

                        loadingDialog.dismiss();
                    }
                }, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("mobile",mobile);

                return map;
            }
        };
        request.setTag((Object) "ChangePasswordActivity_doGetCode");
        requestList.add(request);
        requestQueue.add(request);
    }

    /**
     * 提交验证码信息
     */
    private void verifyCode(){
        loadingDialog.show();

        String url = "http://user.app.example/api/user/findpasswordverifycode/" ;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Chains the second step: a verified code leads straight to the password
                        // submission, and the dialog stays up because submitNewPassword shows it
                        // again.
                        submitNewPassword();

                    }
                }, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("mobile",mobile);
                map.put("code",codeInput.getText().toString());

                return map;
            }
        };
        request.setTag((Object) "ChangePasswordActivity_doCodeSure");
        requestList.add(request);
        requestQueue.add(request);
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(){

        loadingDialog.show();

        String url = "https://user.app.example/api/user/findpasswordmodifypassword/" ;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        ToastUtils.show("修改成功");

                        finish();
                    }
                }, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("mobile",mobile);
                // Only the mobile number and the encoded new password go to this endpoint; the
                // code itself was already checked by verifyCode.
                map.put("password", PasswordEncoder.encode(codePasswordInput.getText().toString()));

                return map;
            }
        };
        request.setTag((Object) "ChangePasswordActivity_doCodeChangeSure");
        requestList.add(request);
        requestQueue.add(request);
    }

    private void checkCodeInput(){

        String code = codeInput.getText().toString();

        String password = codePasswordInput.getText().toString();

        // Checks run in order and the first failure shows its toast and stops; for example code
        // "1234" with password "abc" passes the first two checks, fails the 6-character minimum,
        // and sends no request.
        if(TextUtils.isEmpty(code)){
            ToastUtils.show("请输入验证码");
        }else if(TextUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
        }else if(password.length()<6){
            ToastUtils.show("密码不能少于6位数");
        }else{
            verifyCode();
        }
    }

    private void checkOldPasswordInput(){
        String oldPassword = oldPasswordInput.getText().toString();
        String newPasswordOne = this.newPasswordOne.getText().toString();
        String newPasswordTwo = this.newPasswordTwo.getText().toString();
        if(TextUtils.isEmpty(oldPassword)){
            ToastUtils.show("请输入旧密码");
        }else if(TextUtils.isEmpty(newPasswordOne)){
            ToastUtils.show("请输入新密码");
        }else if(TextUtils.isEmpty(newPasswordTwo)){
            ToastUtils.show("请再次输入新密码");
        }else if(!newPasswordOne.equals(newPasswordTwo)){
            ToastUtils.show("两次新密码不一致，请重先输入");
        }else if(newPasswordOne.length()<6){
            ToastUtils.show("密码不能少于6位数");
        }
        else{
            submitOldPassword();
        }
    }

    @Override
    public void onClick(View v) {
        // Only 1 and 2 are handled, so a click does nothing for any other way value even though
        // setupViews showed the code layout for it.
        if(way==2){
            checkCodeInput();
        }else if(way==1){
            checkOldPasswordInput();
        }
    }

    /**
     * One listener is shared by all four requests, so any failure, at any step, dismisses the
     * dialog and shows a toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Shows the message carried by the VolleyError when it is non-empty, otherwise a
            // generic poor-network message.
            ToastUtils.show(!TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():"您的网络不给力");

        }
    };
}
