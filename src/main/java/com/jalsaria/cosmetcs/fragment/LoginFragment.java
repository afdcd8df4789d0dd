/*
 * Logs a user in either with a phone number and password or through WeChat, QQ or Weibo, and every
 * successful path ends in requestUserInfo, which stores the profile, posts a MainCosmeticsEvent
 * and closes the activity. The password path runs doLogin, saves the returned "sso" value in
 * preferences and then fetches the profile. The third-party path lets a ThirdLoginHelper listener
 * pass a ThirdLoginEntity to quickLogin, whose response handleQuickLoginResponse turns into the
 * same "sso" save and profile fetch. The loading dialog is shared by every request and is shown
 * and hidden through handler messages. Each request is tagged and added to requestList before it
 * is queued.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.jalsaria.hardware.FindPasswordActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.login.ThirdLoginHelper;
import com.jalsaria.hardware.net.ApiClient;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.AppConstants;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PasswordEncoder;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.RegisterEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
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

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the phone number; besides user typing, a RegisterEvent can fill it with the number
     * just registered.
     */
    EditText nameInput;
    EditText passwordInput;

    private View rootView;
    private LoadingDialog loadingDialog;
    private IWXAPI wxApi;
    /**
     * Each helper stays null until its button is clicked, and a new one replaces the old one on
     * every click, so onDestroy may release null or only the latest helper.
     */
    ThirdLoginHelper wechatLogin, qqLogin, weiboLogin;

    // 0 shows the loading dialog, 1 dismisses it
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                loadingDialog.show();
            } else if (msg.what == 1) {
                loadingDialog.dismiss();
            }
        };
    };

    /**
     * Used as the error path of all three requests, so any network failure hides the dialog with
     * message 1 and shows the server's message, or a generic poor-network text when the error or
     * its message is empty.
     */
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            handler.sendEmptyMessage(1);
            ToastUtils.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "您的网络不给力");
        }
    };

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy; the try block swallows any exception from the
        // release calls so that EventBus unregistration and the dialog dismissal still happen.
        cancelRequests();
        try {
            ThirdLoginHelper.release(wechatLogin);
            ThirdLoginHelper.release(qqLogin);
            ThirdLoginHelper.release(weiboLogin);
            // 移除所有
            handler.removeMessages(1);
            handler.removeMessages(0);
        } catch (Exception e) {

        }
        EventBus.getDefault().unregister(this);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_login, null);
        ViewUtils.setupViews((ViewGroup) rootView.findViewById(R.id.main), getActivity());
        // The same IWXAPI instance is later handed to the WeChat helper in onClick.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initViews();
        setupEditorAction();
        // Paired with the unregister in onDestroy; without it onEventMainThread would never
        // receive ThirdLoginEvent or RegisterEvent.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void setupEditorAction() {
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Go action logs in; any other action returns false so the
                // editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the request starts so it does not cover the
                    // loading dialog.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    doLogin();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        nameInput = (EditText) rootView.findViewById(R.id.login_input_name);
        passwordInput = (EditText) rootView.findViewById(R.id.login_input_password);
        rootView.findViewById(R.id.login_sure).setOnClickListener(this);
        rootView.findViewById(R.id.login_find_password).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_layout).setOnClickListener(this);
        rootView.findViewById(R.id.qq_layout).setOnClickListener(this);
        rootView.findViewById(R.id.weibo_layout).setOnClickListener(this);
    }

    /**
     * EventBus calls this on the main thread, so the views and the dialog can be touched directly.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            // A ThirdLoginEvent means the account binding has finished, so this path skips
            // quickLogin and goes straight to the broadcast and the profile fetch, with the dialog
            // shown first.
            if (event instanceof ThirdLoginEvent) {
                LogUtils.i("LoginFragment", "--- 绑定账号成功回调回来 ---");
                handler.sendEmptyMessage(0);
                sendLoginBroadcast();
                requestUserInfo();
            } else if (event instanceof RegisterEvent) {
                RegisterEvent evt = (RegisterEvent) event;
                if (evt != null && !TextUtils.isEmpty(evt.getTelphone())) {
                    nameInput.setText(evt.getTelphone());
                }
            }
        }
    }

    /**
     * Sets the URL on the shared ApiClient singleton and reads it straight back, so the two calls
     * must stay together. Any response hides the dialog, and only a non-empty one counts as a
     * completed login.
     */
    private void requestUserInfo() {
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.setUrl("https://user.beauty.example/api/my/getinfo/");
        StringRequest request = new StringRequest(apiClient.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        handler.sendEmptyMessage(1);
                        if (!ApiClient.isEmptyResult(data)) {
                            UserInfo info = new Gson().fromJson(data, UserInfo.class);
                            UIApplication.getInstance().setUserInfo(info);
                            EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                            // The activity can be gone by the time the response arrives, so finish
                            // is guarded.
                            if (getActivity() != null) getActivity().finish();
                            ToastUtils.show("登录成功");
                            AppConstants.currentTab = 11;
                        } else {
                            ToastUtils.show("获取数据为空");
                        }
                    }
                }, volleyErrorListener);
        request.setTag("LoginFragment_doHttpGetUserInfo");
        requestList.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Checks run in order (empty phone, phone format, empty password), and the first one that
     * fails shows its toast and sends nothing; for example, a ten-digit number with an empty
     * password stops at the format check only if BarcodeUtils rejects it.
     */
    private void doLogin() {
        final String tele = nameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(tele)) {
            ToastUtils.show("请输入手机号");
        }else if (!BarcodeUtils.isMobileNumber(tele)) {
            ToastUtils.show("请输入正确的手机号");
        }else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
        }else{
            // The dialog is shown directly here, whereas the other flows go through the handler;
            // every outcome below still hides it.
            loadingDialog.show();
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    "https://user.beauty.example/api/user/login/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            Log.i("test", "login response received");
                            if (!ApiClient.isEmptyResult(data)) {
                                Asynchroniztion asy = new Gson().fromJson(data, Asynchroniztion.class);
                                if (asy != null) {
                                    // The "sso" value is saved before requestUserInfo runs.
                                    UIApplication.preferences.put("sso", asy.getSso());
                                    requestUserInfo();
                                } else {
                                    // Both the unparseable and the empty result end here with the
                                    // same toast and a hidden dialog.
                                    ToastUtils.show("获取数据为空,登录失败");
                                    loadingDialog.dismiss();
                                }
                            } else {
                                ToastUtils.show("获取数据为空,登录失败");
                                loadingDialog.dismiss();
                            }
                        }
                    }, volleyErrorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", tele);
                    params.put("password", PasswordEncoder.encode(password));
                    return params;
                }
            };
            request.setTag("LoginFragment_doLogin");
            requestList.add(request);
            RequestManager.getRequestQueue().add(request);
        }
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.jalsaria.cosmetic.login.sucess");
        // Assumes the fragment is still attached, since getActivity is not checked.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sure:
                doLogin();
                break;
            case R.id.wechat_layout: {
                // Each platform branch follows the same steps: create a helper, start its login,
                // and route the returned entity to quickLogin. Only WeChat also receives the
                // IWXAPI.
                wechatLogin = new ThirdLoginHelper(getActivity());
                Wechat wechat = new Wechat(getActivity());
                wechatLogin.setWxApi(wxApi);
                wechatLogin.login(wechat, true);
                wechatLogin.setListener(new ThirdLoginHelper.ThirdLoginListener() {
                    @Override
                    public void onResult(ThirdLoginEntity entity) {
                        quickLogin(entity);
                    }
                });
                break;
            }
            case R.id.weibo_layout: {
                weiboLogin = new ThirdLoginHelper(getActivity());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weiboLogin.login(weibo, false);
                weiboLogin.setListener(new ThirdLoginHelper.ThirdLoginListener() {
                    @Override
                    public void onResult(ThirdLoginEntity entity) {
                        quickLogin(entity);
                    }
                });
                break;
            }
            case R.id.qq_layout: {
                qqLogin = new ThirdLoginHelper(getActivity());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qqLogin.login(qq, false);
                qqLogin.setListener(new ThirdLoginHelper.ThirdLoginListener() {
                    @Override
                    public void onResult(ThirdLoginEntity entity) {
                        quickLogin(entity);
                    }
                });
                break;
            }
            case R.id.login_find_password:
                // 忘记密码
                Intent intent = new Intent(getActivity(),
                        FindPasswordActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * A null entity only shows a toast and sends no request. Otherwise the entity is turned into
     * JSON once, before the request, and getParams posts that string as "userinfo" along with the
     * entity's type.
     */
    private void quickLogin(final ThirdLoginEntity entity) {
        if (entity == null) {
            ToastUtils.show("获取信息失败");
        } else {
            final String json = new Gson().toJson(entity);
            handler.sendEmptyMessage(0);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://user.beauty.example/api/appopenuser/quicklogin/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            LogUtils.d("quicklogin", "quick login response received");
                            if (!ApiClient.isEmptyResult(data)) {
                                handleQuickLoginResponse(data, entity);
                            } else {
                                // An empty result only hides the dialog and shows no toast, unlike
                                // the failure paths in handleQuickLoginResponse.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }, volleyErrorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", entity.getType());
                    LogUtils.d("quicklogin", "json == " + json);
                    params.put("userinfo", json);
                    return params;
                };

            };
            request.setTag("LoginFragment_doQuickLogin");
            requestList.add(request);
            RequestManager.getRequestQueue().add(request);
        }
    }

    /**
     * optString returns an empty string when "sso" is missing, so a missing key and an empty value
     * both take the failure branch; JSON that does not parse gets the same toast and hides the
     * dialog.
     */
    private void handleQuickLoginResponse(String data, ThirdLoginEntity entity) {
        try {
            JSONObject object = new JSONObject(data);
            if (object != null) {
                String result = object.optString("sso");
                if (!TextUtils.isEmpty(result)) {
                    UIApplication.preferences.put("sso", result);
                    requestUserInfo();
                } else {
                    ToastUtils.show("获取数据失败");
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (JSONException e) {
            ToastUtils.show("获取数据失败");
            handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
