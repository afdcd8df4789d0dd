/*
 * Drives sign-in for a screen, either with a phone or email account and password or through
 * WeChat, Weibo or QQ authorization. Both paths end in fetchUserInfo, which stores the profile on
 * UIApplication, posts a login event and finishes the hosting Activity. Third-party logins first
 * pass through quickLogin, which may instead send the user to the phone-binding screen. One
 * loading dialog serves every step and is shown or dismissed either directly or through handler
 * messages 0 and 1. After release the instance cannot be reused, because context and the dialog
 * are null.
 */
package com.jalsaria.hardware.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Asynchroniztion;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.user.UserBindPhoneActivity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.Constants;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.Md5Utils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * fetchUserInfo casts this to Activity to finish the screen, so a context that is not an
     * Activity fails there.
     */
    private Context context;

    /**
     * One manager per provider, created anew by each loginWith call and cancelled in release.
     */
    private ThirdLoginManager wechatLogin, weiboLogin, qqLogin;

    /**
     * Each request held here is cancelled in release.
     */
    public List<Request<?>> requests = new ArrayList<Request<?>>();
    private LoadingDialog loadingDialog;
    private Resources resources;

    public LoginManager(Context context) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        resources = context.getResources();
    }

    /**
     * Tears down in a fixed order: third-party authorizations, then queued handler messages, then
     * network requests. An exception in that part is only printed, so the dialog is still
     * dismissed and the references are still cleared.
     */
    public void release() {
        try {
            ThirdLoginManager.cancelAndRelease(wechatLogin);
            ThirdLoginManager.cancelAndRelease(qqLogin);
            ThirdLoginManager.cancelAndRelease(weiboLogin);
            wechatLogin = null;
            qqLogin = null;
            weiboLogin = null;
            // Drops pending show and dismiss messages so none of them runs after the dialog is
            // nulled below.
            handler.removeCallbacksAndMessages(null);
            if (!requests.isEmpty()) {
                for (Request<?> request : requests) {
                    request.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Once this is null, handleMessage ignores further messages because it checks for null
        // first.
        loadingDialog = null;
        context = null;
    }

    // what 0 shows the loading dialog, what 1 dismisses it
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Runs on the Looper of the thread that built this object, since the no-argument Handler
        // constructor binds to the current thread. The null check makes any message that arrives
        // after release do nothing.
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                if (msg.what == 0) {
                    loadingDialog.show();
                } else if (msg.what == 1) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * Checks run in order: empty mobile, invalid account, empty password. The first failure shows
     * one toast and stops, so only valid input reaches the network. The password is sent as its
     * MD5 hash, never as plain text.
     */
    public void loginByPhone(String area, final String mobile, final String password) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(resources.getString(R.string.input_phone));
        } else if (!CommonUtils.isValidAccount(context, mobile)) {
            ToastUtils.showToast(resources.getString(R.string.input_correct_phone));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(resources.getString(R.string.input_password));
        } else {
            loadingDialog.show();
            HashMap<String, String> map = new HashMap<String, String>();
            // In English locales the value typed as mobile is sent as an email and area is
            // ignored. Otherwise area is prefixed directly, so area "86" and mobile "12345" give
            // "8612345".
            if (CommonUtils.isEnglish(context)) {
                map.put("email", mobile);
                map.put("password", Md5Utils.stringMd5(password));
            } else {
                map.put("mobile", area + mobile);
                map.put("password", Md5Utils.stringMd5(password));
            }
            LogUtils.debug("tester11", "madd == " + map.keySet().toString());
            RequestManager.getInstance().post(context, "https://user.app.example/api/user/login/", map, Asynchroniztion.class, false,
                    new Response.Listener<Asynchroniztion>() {
                        @Override
                        public void onResponse(Asynchroniztion response) {
                            // A null body counts as failure. On success the returned sso is stored
                            // in preferences before fetchUserInfo runs, and the dialog stays open
                            // until the profile loads.
                            if (null == response) {
                                handler.sendEmptyMessage(1);
                                ToastUtils.showToast(resources.getString(R.string.login_fail));
                            } else {
                                UIApplication.preferences.put("sso", response.getSso());
                                fetchUserInfo();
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
    }

    /**
     * Second step of every login, run after an sso value has been saved. Both outcomes dismiss the
     * loading dialog through handler message 1. Success also saves the profile, posts LOGINSUCESS
     * on the default EventBus and closes the screen.
     */
    public void fetchUserInfo() {
        RequestManager.getInstance().get(context, "https://user.app.example/api/my/getinfo/", null, UserInfo.class, false,
                new Response.Listener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo userInfo) {
                        if (userInfo == null) {
                            handler.sendEmptyMessage(1);
                            ToastUtils.showToast(resources.getString(R.string.login_fail));
                        } else {
                            handler.sendEmptyMessage(1);
                            UIApplication.getInstance().setUserInfo(userInfo);
                            EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                            // context is null after release, so a late response does not try to
                            // finish a torn-down screen.
                            if (context != null) {
                                ((Activity) context).finish();
                            }
                            ToastUtils.showToast(resources.getString(R.string.login_sucessed));
                            Constants.maxRetry = 11;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(1);
                        ToastUtils.showToast(RequestManager.getErrorMessage(error));
                    }
                });
    }

    /**
     * Serializes the whole entity to JSON with fastjson and posts it as "userinfo" together with
     * its type. handleQuickLogin parses the raw string response. A null entity only shows a
     * failure toast.
     */
    private void quickLogin(final ThirdLoginEntity entity) {
        if (entity == null) {
            ToastUtils.showToast(resources.getString(R.string.login_fail));
        } else {
            String user_info = com.alibaba.fastjson.JSON.toJSONString(entity);
            handler.sendEmptyMessage(0);
            HashMap<String, String> map = new HashMap<String, String>();
            LogUtils.debug("tester", "json == " + user_info + " type == " + entity.getType());
            map.put("type", entity.getType());
            map.put("userinfo", user_info);
            RequestManager.getInstance().post(context, "https://user.app.example/api/thirdparty/quicklogin/", map, String.class, false,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.debug("tester", "response received");
                            handleQuickLogin(response, entity);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("tester", "aaaaaaaaa" + error.getErrMsg());
                            handler.sendEmptyMessage(1);
                            ToastUtils.showToast(RequestManager.getErrorMessage(error));
                        }
                    });
        }
    }

    /**
     * There are three outcomes. is_bind equal to "0" opens UserBindPhoneActivity with the entity
     * as extra "third_info". Otherwise a non-empty sso is stored and the user info is fetched; if
     * sso is empty, login fails. For example {"is_bind":"1","sso":"abc"} fetches the profile,
     * while {} has neither value and fails. Malformed JSON also fails and dismisses the dialog.
     */
    private void handleQuickLogin(String response, ThirdLoginEntity entity) {
        try {
            JSONObject json = new JSONObject(response);
            String is_bind = json.optString("is_bind");
            if (!TextUtils.isEmpty(is_bind) && is_bind.equals("0")) {
                Intent intent = new Intent(context, UserBindPhoneActivity.class);
                intent.putExtra("third_info", entity);
                context.startActivity(intent);
                loadingDialog.dismiss();
            } else {
                String sso = json.optString("sso");
                if (!TextUtils.isEmpty(sso)) {
                    UIApplication.preferences.put("sso", sso);
                    fetchUserInfo();
                } else {
                    ToastUtils.showToast(resources.getString(R.string.login_fail));
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(1);
            ToastUtils.showToast(resources.getString(R.string.login_fail));
            e.printStackTrace();
        }
    }

    /**
     * Wires three views to the three provider logins; each click starts a fresh authorization.
     */
    public void bindLoginButtons(View wechat, View weibo, View qq) {
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWechat();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWeibo();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithQq();
            }
        });
    }

    /**
     * Any account already valid on the platform is removed first, so the user authorizes again
     * instead of reusing a stored one. The entity delivered to the callback goes to quickLogin.
     */
    public void loginWithWechat() {
        ShareSDK.initSDK(context);
        if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
            ShareSDK.getPlatform(Wechat.NAME).removeAccount();
        }
        wechatLogin = new ThirdLoginManager(context);
        // Unlike Weibo and QQ, the WeChat platform object is constructed here and authorized with
        // true as the second argument.
        Wechat wechat = new Wechat(context);
        wechatLogin.authorize(wechat, true);
        wechatLogin.setCallback(new ThirdLoginManager.LoginCallback() {
            @Override
            public void onLoginResult(ThirdLoginEntity entity) {
                quickLogin(entity);
            }
        });
    }

    /**
     * Same flow as loginWithWechat, using the platform instance that ShareSDK returns for Weibo.
     */
    public void loginWithWeibo() {
        ShareSDK.initSDK(context);
        if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
            ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
        }
        weiboLogin = new ThirdLoginManager(context);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weiboLogin.authorize(weibo, false);
        weiboLogin.setCallback(new ThirdLoginManager.LoginCallback() {
            @Override
            public void onLoginResult(ThirdLoginEntity entity) {
                quickLogin(entity);
            }
        });
    }

    /**
     * Same flow as loginWithWeibo, for QQ.
     */
    public void loginWithQq() {
        ShareSDK.initSDK(context);
        if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
            ShareSDK.getPlatform(QQ.NAME).removeAccount();
        }
        qqLogin = new ThirdLoginManager(context);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qqLogin.authorize(qq, false);
        qqLogin.setCallback(new ThirdLoginManager.LoginCallback() {
            @Override
            public void onLoginResult(ThirdLoginEntity entity) {
                quickLogin(entity);
            }
        });
    }
}
