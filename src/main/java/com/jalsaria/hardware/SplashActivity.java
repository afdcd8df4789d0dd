/*
 * Shows a full-screen splash image for one second, then opens the guide screen on the first launch
 * and the main screen after that.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.LogUtil;

public class SplashActivity extends BaseFragmentActivity implements
        Runnable {
    private Handler mHandler = new Handler();
    private ImageView mImageView;
    private boolean isBack = false;
    private static final int SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeStatusBarWhenKITKAT();
        setContentView(R.layout.activity_splash);
        mImageView = (ImageView) findViewById(R.id.splsh);
        CacheUtils.changeOldData(this);
        // This activity is itself the Runnable, so run calls toIntent after SPLASH_TIME
        // milliseconds.
        mHandler.postDelayed(this, SPLASH_TIME);
    }

    private void initImageView() {
    }

    private void toIntent() {
        if (!isBack) {
            Intent intent = new Intent();
            // The stored "isfrist" flag is set to true right after this check, so the guide is
            // shown only until the first time this runs.
            if (UIApplication.mSharePreference.getBoolean("isfrist")) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.setClass(this, GuideActivity.class);
            }
            UIApplication.mSharePreference.put("isfrist", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }

    @Override
    protected void onDestroy() {
        LogUtil.w("BaseFragmentActivity", "--- onDestroy ---");
        //关闭启动页面
        isBack = false;
        // Removing the pending callback stops toIntent from starting a screen after this one is
        // gone. It must happen before mHandler is set to null.
        mHandler.removeCallbacks(this);
        mHandler = null;
        ImageUtils.recycleImageView(mImageView);
        System.runFinalization();
        System.gc();
        super.onDestroy();
        
    }

    @Override
    public void run() {
        toIntent();
    }

}
