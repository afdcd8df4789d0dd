/*
 * Shows the operation guide as a web page in a JavaScript-enabled WebView. loadHelpPage checks
 * network availability first. When the device is offline it shows a tip layout, and tapping that
 * layout retries the load. A WebChromeClient moves the top progress bar, and HelpWebViewClient
 * hides the tip layout and that bar when a page finishes. The back key walks the WebView history
 * before it leaves the activity.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

/**
 * 操作指南
 *
 */
public class SkinHelpActivity extends BaseFragmentActivity {

    private ProgressBar webProgressBar;
    private ProgressBar loadingBar;

    private WebView webView;

    private LinearLayout loadingLayout;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about screen's layout, so the view ids looked up below must exist in it.
        setContentView(R.layout.activity_about);
        ViewGroup mainContainer = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(mainContainer, this);
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        initToolBar(R.string.operate_guide);

        loadingLayout = ViewUtils.findActivityView(this, R.id.loading_layout);
        tipText = ViewUtils.findActivityView(this, R.id.tip_text);
        webProgressBar = ViewUtils.findActivityView(this, R.id.myProgressBar);
        loadingBar = ViewUtils.findActivityView(this, R.id.loading_bar);
        webView = ViewUtils
                .findActivityView(this, R.id.help_webview_view);

        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first loadUrl so that onPageFinished fires for the initial
        // page.
        webView.setWebViewClient(new HelpWebViewClient());
        loadHelpPage();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value updates it and makes it visible again.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    webProgressBar.setProgress(newProgress);
                    webProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Hides the tip layout, then calls loadHelpPage, which shows the layout again if the network
     * is still unavailable.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingLayout.setVisibility(View.GONE);
            loadHelpPage();
        }
    };

    private void loadHelpPage() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            webView.loadUrl("http://m.vendor.example/help/index/");
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            // The offline case hides both bars and leaves only the tip text visible.
            tipText.setText(getResources().getString(
                    R.string.network_fail_refresh));
            webProgressBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            // The same listener goes on the text and its container, so tapping either one retries.
            tipText.setOnClickListener(retryListener);
            loadingLayout.setOnClickListener(retryListener);
        }
    }

    private class HelpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, so followed links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also hides the tip layout in case the page finished after a retry.
            loadingLayout.setVisibility(View.GONE);
            webProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            // 返回前一个页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
