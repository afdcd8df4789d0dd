/*
 * Splash screen that shows a full-screen image and settles the app language. After 500 ms it sends
 * the user to GuideActivity while the "isfrist" flag is unset, or to MainActivity otherwise, and
 * then finishes. The delay is this activity posted as a Runnable on a Handler and cancelled in
 * onDestroy.
 */
package com.jalsaria.hardware.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;

public class SplashActivity extends BaseFragmentActivity implements Runnable {

    private static final int SPLASH_TIME = 500;// 启动页停顿时间
    private Handler mHandler = new Handler();
    private ImageView mImageView;
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeStatusBarWhenKITKAT();
        setContentView(R.layout.activity_splash);
        showImageView();
        saveLocalLanguage();
        // The activity itself is the Runnable, so run calls toIntent after SPLASH_TIME
        // milliseconds.
        mHandler.postDelayed(this, SPLASH_TIME);
    }


    private void showImageView() {
        mImageView = (ImageView) findViewById(R.id.splsh);
        ImageLoader.getInstance().loadResource(SplashActivity.this, R.drawable.splash_mei, mImageView);
    }

    /**
     * 本地未保存手机默认语言.
     */
    private void saveLocalLanguage() {
        String localLanguage = PrefsHelper.getInstance(this).getString(PreferenceKeys.localLanguage);
        CommonUtils.getCurrentLanguage(this);
        // When no language is saved yet, the current device language is stored; otherwise the
        // saved choice is applied.
        if (TextUtils.isEmpty(localLanguage)) {
            PrefsHelper.getInstance(this).saveString(PreferenceKeys.localLanguage, CommonUtils.getCurrentLanguage(this));
        } else {
            CommonUtils.applyLanguage(this, localLanguage);
        }
    }

    private void toIntent() {
        if (!isBack) {
            Intent intent = new Intent();
            // The flag is written as true on every pass, so only a run where it is still false
            // goes to GuideActivity.
            if (UIApplication.preferences.getBoolean("isfrist")) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.setClass(this, GuideActivity.class);
            }
            UIApplication.preferences.put("isfrist", true);
            this.startActivity(intent);
            // finish removes the splash from the back stack, so pressing back does not return to
            // it.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.logInfo("BaseBalanceTwoActivity", "--- onDestroy ---");
        isBack = false;
        // The callback is removed before mHandler is cleared, so a pending run cannot open the
        // next screen after the splash is destroyed.
        mHandler.removeCallbacks(this);
        mHandler = null;
        ImageUtils.recycleImageViewBitmap(mImageView);
        super.onDestroy();
    }

    @Override
    public void run() {
        toIntent();
    }
}
