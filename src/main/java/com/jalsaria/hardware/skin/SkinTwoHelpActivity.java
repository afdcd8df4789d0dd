/*
 * Shows a help page in a JavaScript-enabled WebView, loading it only when NetworkChecker reports a
 * connection. When offline, a tappable message takes the page's place, and a tap repeats the same
 * check. A WebChromeClient drives a thin progress bar, a WebViewClient hides the loading views
 * once a page finishes, and the back key walks the WebView's history before leaving the screen.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ViewFinder;

/**
 * Overview : 智能皮肤测试帮助界面
 */
public class SkinTwoHelpActivity extends FragmentActivity {

    private WebView mWebView;
    /**
     * This is the spinner inside the loading layout and is hidden when the offline message shows;
     * mTabProgressBar is the separate page-progress bar driven by onProgressChanged.
     */
    private ProgressBar mProgressBar;// 加载页面的进度条，显示加载状态
    private LinearLayout mLoadLayout;
    private TextView mTextView;
    private ProgressBar mTabProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // 更换字体
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mLoadLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.loading_layout);
        mTextView = (TextView) ViewFinder.findViewById(this, R.id.tip_text);
        mTabProgressBar = (ProgressBar) ViewFinder.findViewById(this, R.id.myProgressBar);
        mProgressBar = (ProgressBar) ViewFinder.findViewById(this, R.id.loading_bar);
        // -------------标题-----------------
        TextView titleTv = (TextView) ViewFinder.findViewById(this, R.id.head_title);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv.setText(getResources().getString(R.string.operate_guide));
        mWebView = (WebView) ViewFinder.findViewById(this, R.id.help_webview_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        MyWebView myWebView = new MyWebView();
        // The WebViewClient is set before checkAndLoadData so that onPageFinished also covers the
        // very first page load.
        mWebView.setWebViewClient(myWebView);
        checkAndLoadData();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides; any lower value shows it again, so a new page load brings
                // it back.
                if (newProgress == 100) {
                    mTabProgressBar.setVisibility(View.GONE);
                } else {
                    mTabProgressBar.setProgress(newProgress);
                    mTabProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void checkAndLoadData() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            mWebView.loadUrl("http://m.vendor.example/help/index/");
        } else {
            mLoadLayout.setVisibility(View.VISIBLE);
            mTextView.setText(getResources().getString(R.string.network_fail_refresh));
            mTabProgressBar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            // Both the message and the whole layout retry, so a tap anywhere on the offline view
            // works.
            mTextView.setOnClickListener(mListener);
            mLoadLayout.setOnClickListener(mListener);
        }
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The layout is hidden before the check; if still offline, checkAndLoadData shows it
            // again with the same message.
            mLoadLayout.setVisibility(View.GONE);
            checkAndLoadData();
        }
    };

    /**
     * 页面加载完成后隐藏加载视图和进度条
     */
    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default result, so links open inside this WebView rather than in another
            // app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Also hides a loading layout left visible from an offline attempt once a later retry
            // succeeds.
            mLoadLayout.setVisibility(View.GONE);
            mTabProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the WebView; only with no history left
        // does it reach the default handling that closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
