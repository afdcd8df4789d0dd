/*
 * Runs the login screen, offering phone/password login and third-party login, both through a
 * LoginManager. Results come back as EventBus events handled on the main thread. A third-party
 * login event shows a loading dialog, sends a broadcast and fetches the user profile. A register
 * event pre-fills the phone field, and an area-selection event sets the area name and the area
 * number used in phone login. The loading dialog is shown and dismissed only through the Handler's
 * message codes. onAttach must set the activity before onCreateView uses it, and the EventBus
 * registration made in onCreateView is undone in onDestroy.
 */
package com.jalsaria.hardware.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.helper.LoginManager;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.RegisterEvent;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.Constants;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.main.AboutActivity;
import com.jalsaria.hardware.main.ContactWeActivity;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {
   EditText nameInput;
   EditText passwordInput;
    private TextView areaNameView;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;
    private LinearLayout areaSelectLayout;
    private LoadingDialog loadingDialog;
    private LoginManager thirdLoginHelper;
    private View rootView;
    private FragmentActivity activity;
    /**
     * Phone login sends this initial value until a SelectAreaEvent with non-null info replaces it.
     */
    private String areaNumber="";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; the stored activity is used for
        // the dialog, LoginManager, broadcasts and navigation, so it has to be set before
        // onCreateView runs.
        activity = (FragmentActivity) context;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.show();
            } else if (msg.what == 1) {
                loadingDialog.dismiss();
            }
        }
    };

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_login_new, null);
        ViewGroupUtils.attachToActivity((ViewGroup) rootView.findViewById(R.id.main), activity);
        // initViews must run first, because setupPasswordEditor uses passwordInput and
        // thirdLoginHelper, which it assigns; registering with EventBus last means no event
        // reaches views that are still null.
        initViews();
        setupPasswordEditor();
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void setupPasswordEditor() {
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action logs in and consumes the event by returning true; other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager manager = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before starting the same phone login that the
                    // confirm button triggers.
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    thirdLoginHelper.loginByPhone(areaNumber,nameInput.getText().toString(),passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        // Created first because the Handler and onDestroy call show and dismiss on it.
        loadingDialog= new LoadingDialog(activity);
        nameInput = (EditText) rootView.findViewById(R.id.login_input_name);
        passwordInput = (EditText) rootView.findViewById(R.id.login_input_password);
        areaNameView = (TextView) rootView.findViewById(R.id.area_name);
        rootView.findViewById(R.id.login_sure).setOnClickListener(this);
        rootView.findViewById(R.id.login_find_password).setOnClickListener(this);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.wechat_layout);
        qqLayout = (LinearLayout) rootView.findViewById(R.id.qq_layout);
        weiboLayout = (LinearLayout) rootView.findViewById(R.id.weibo_layout);
        rootView.findViewById(R.id.login_about).setOnClickListener(this);
        rootView.findViewById(R.id.login_upda).setOnClickListener(this);
        areaSelectLayout = (LinearLayout) rootView.findViewById(R.id.area_select_layout);
        areaSelectLayout.setOnClickListener(this);
        // Must come after the three third-party layouts are found, since bindLoginButtons receives
        // them; updateLoginOptions may then hide them.
        initThirdLogin();
        updateLoginOptions();
    }

    private void updateLoginOptions() {
        // When isEnglish is true, the area picker, its divider line and all three third-party
        // options are hidden, leaving only phone/password login.
        if (CommonUtils.isEnglish(activity)) {
            areaSelectLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            weiboLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.area_line).setVisibility(View.GONE);
        }
    }

    private void initThirdLogin() {
        thirdLoginHelper = new LoginManager(activity);
        thirdLoginHelper.bindLoginButtons(wechatLayout, weiboLayout, qqLayout);
    }
    @Override
    public void onDestroy() {
        hideKeyword();
        // Unregistering first stops late events from queuing a new show message;
        // removeCallbacksAndMessages(null) then drops any pending show or dismiss messages.
        EventBus.getDefault().unregister(this);
        loadingDialog.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thirdLoginHelper != null) {
            thirdLoginHelper.release();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread, so views are updated directly; a null event, or a
     * BaseEvent subclass not listed here, does nothing.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event instanceof ThirdLoginEvent) {
                // The dialog shown here is dismissed by message 1 in either the success or the
                // error callback of requestUserInfo.
                handler.sendEmptyMessage(0);
                sendLoginBroadcast();
                requestUserInfo();
            } else if (event instanceof RegisterEvent) {
                RegisterEvent registerEvent = (RegisterEvent) event;
                // A null or empty phone number leaves the name field unchanged.
                if (!TextUtils.isEmpty(registerEvent.getTelphone())) {
                    nameInput.setText(registerEvent.getTelphone());
                }
            } else if (event instanceof SelectAreaEvent) {
                SelectAreaEvent areaEvent = (SelectAreaEvent) event;
                // Null info leaves both the shown area name and areaNumber unchanged.
                if (areaEvent.getInfo() != null) {
                    areaNameView.setText(areaEvent.getInfo().getAreaName());
                    areaNumber = areaEvent.getInfo().getAreaNumber();
                }
            }
        }
    }

    /**
     * A null response counts as a failed login. On success the user is stored,
     * MainCosmeticsEvent(LOGINSUCESS, ...) is posted and the host activity finishes.
     */
    private void requestUserInfo() {
        RequestManager.getInstance().request(activity, "http://user.service.example/api/my/getinfo/", null,
                UserInfo.class, false, new Response.Listener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        // Dismissed before the null check so the dialog closes on both outcomes.
                        handler.sendEmptyMessage(1);
                        if (response == null) {
                            ToastUtils.showToast(res.getString(R.string.login_fail));
                        } else {
                            UIApplication.getInstance().setUserInfo(response);
                            EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                            // Finishes the host before the success toast; a null activity only
                            // skips the finish.
                            if (activity != null) activity.finish();
                            ToastUtils.showToast(res.getString(R.string.login_sucessed));
                            Constants.maxRetry = 0xb;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError t) {
                        handler.sendEmptyMessage(1);
                        ToastUtils.showToast(RequestManager.getErrorMessage(t));
                    }
                });
    }

    /**
     * Sends an implicit broadcast with only an action and no extras.
     */
    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.jalsaria.cosmetic.login.sucess");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_select_layout:
                // The chosen area comes back as a SelectAreaEvent, handled in onEventMainThread.
                ActivityLauncher.startActivity(activity,UserPhoneAreaSelectActivity.class);
                break;
            case R.id.login_sure:
                // 手机登陆
                thirdLoginHelper.loginByPhone(areaNumber,nameInput.getText().toString(),passwordInput.getText().toString());
                break;
            case R.id.login_about:
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                break;
            case R.id.login_upda:
                Intent contactWeIntent = new Intent(activity, ContactWeActivity.class);
                activity.startActivity(contactWeIntent);
                break;
            case R.id.login_find_password:
                Intent forgetPassIntent=new Intent(activity, UserFindPasswordActivity.class);
                activity.startActivity(forgetPassIntent);
                // Unlike the about and contact pages, which keep the login screen underneath, this
                // finishes the host after opening password recovery.
                activity.finish();
                break;
        }
    }
}
