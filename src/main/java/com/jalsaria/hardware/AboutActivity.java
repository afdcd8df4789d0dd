/*
 * Shows a fixed about page in a WebView, with a retry screen when the device is offline. onCreate
 * applies the app font to the root view and calls initView, which wires the back button and title,
 * configures the WebView and then calls checkAndLoadData. That method either loads the page or
 * turns the loading layout into a tap-to-retry message. mListener hides that message and calls
 * checkAndLoadData again, so each tap repeats the network check. The two client callbacks hide the
 * loading layout and the top progress bar as the page completes.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ViewFinder;

/**
 * 关于我们页面
 *
 */
public class AboutActivity extends FragmentActivity {


    private WebView mWebView;
    /**
     * Also serves as the offline message area: checkAndLoadData makes it visible with the retry
     * text, and onPageFinished or a retry tap hides it.
     */
    private LinearLayout mLoadLayout;
    /**
     * Thin bar driven by onProgressChanged, shown while progress is below 100 and hidden at 100
     * and again in onPageFinished.
     */
    private ProgressBar mTabProgressBar;
    private TextView mTextView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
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
        TextView titleTv = (TextView) ViewFinder.findViewById(this, R.id.head_title);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv.setText(getResources().getString(R.string.about_mushu));
        mWebView = (WebView) ViewFinder.findViewById(this, R.id.help_webview_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Installs the client whose onPageFinished clears the loading and error views.
        mWebView.setWebViewClient(new MyWebView());
        //加载需要显示的网页
        checkAndLoadData();
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; for example 40 sets the bar to 40 and shows it, and
                // only exactly 100 hides it.
                if (newProgress == 100) {
                    // 网页加载完成
                    mTabProgressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    mTabProgressBar.setProgress(newProgress);
                    mTabProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }


    private void checkAndLoadData() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            mWebView.loadUrl("http://m.maker.example/index/aboutus/");
        } else {
            // When offline, the layout that normally shows loading now shows the retry text. Both
            // spinners are hidden so it reads as a message, and both the text and the layout
            // accept taps.
            mLoadLayout.setVisibility(View.VISIBLE);
            mTextView.setText(getString(R.string.network_fail_refresh));
            mTabProgressBar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mTextView.setOnClickListener(mListener);
            mLoadLayout.setOnClickListener(mListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also clears an earlier offline message once a page has loaded.
            mLoadLayout.setVisibility(View.GONE);
            mTabProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shared retry handler for the text and the layout; if the network is still down,
     * checkAndLoadData shows the message again at once.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoadLayout.setVisibility(View.GONE);
            checkAndLoadData();
        }
    };

}
