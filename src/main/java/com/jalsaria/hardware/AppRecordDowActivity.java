/*
 * Shows a web page whose address arrives in the intent extra "url", with the stored sso value
 * appended as a query parameter. It reuses the about page layout and its offline retry flow:
 * checkAndLoadData loads the page when the network is available and otherwise shows a tap-to-retry
 * message. Caching and local storage are switched off. Going back is handled in two places: the
 * header back button uses isCanBack, recorded when each page finishes, while the hardware back key
 * asks the WebView directly. Both step back through page history before leaving the activity.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;

/**
 * 应用 下载 和应用 推荐界面
 *
 */
public class AppRecordDowActivity extends FragmentActivity {

    private WebView mWebView;
    private LinearLayout mLoadLayout;
    private ProgressBar mTabProgressBar, mProgressBar;
    private TextView mTextView;
    /**
     * Read once in onCreate and must be set before initView, because initView ends with the first
     * load.
     */
    private String mUrl;
    /**
     * Snapshot of canGoBack taken in onPageFinished. It is false until the first page finishes, so
     * an early tap on the header back button closes the activity.
     */
    private boolean isCanBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);

        mUrl = getIntent().getStringExtra("url");
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mTextView = (TextView) findViewById(R.id.tip_text);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
        mTabProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        TextView titleTv = (TextView) findViewById(R.id.head_title);
        // mWebView is assigned further down, but this listener only reads it when clicked, after
        // initView has finished.
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanBack) {
                    mWebView.goBack();
                } else {
                    finish();
                }

            }
        });
        titleTv.setText("应用下载");
        mWebView = (WebView) findViewById(R.id.help_webview_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置不缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置WebView的缓存模型
        mWebView.getSettings().setDomStorageEnabled(false); //关闭本地DOM存储
        mWebView.getSettings().setDatabaseEnabled(false);    //关闭本地数据库存储
        mWebView.getSettings().setAppCacheEnabled(false); //关闭 Application Caches 缓存

        mWebView.setWebViewClient(new MyWebView());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Logs the page address, then leaves the alert to the default handling.
                LogUtil.i("jifu", "url = " + url);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
        //加载需要显示的网页
        checkAndLoadData();
    }

    private void checkAndLoadData() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            // The sso value is joined with "?", so mUrl is expected to carry no query string of
            // its own; for example an address ending in /page/ becomes /page/?sso= followed by the
            // stored value.
            mWebView.loadUrl(mUrl + "?sso=" + UIApplication.mSharePreference.get("sso"));
        } else {
            mLoadLayout.setVisibility(View.VISIBLE);
            mTextView.setText(getString(R.string.network_fail_refresh));
            mProgressBar.setVisibility(View.GONE);
            mTabProgressBar.setVisibility(View.GONE);
            mTextView.setOnClickListener(mListener);
            mLoadLayout.setOnClickListener(mListener);
        }
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoadLayout.setVisibility(View.GONE);
            checkAndLoadData();
        }
    };


    /**
     * 重写此方法，点击返回键时若网页可后退则返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while page history exists; otherwise the normal back behaviour
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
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

    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadLayout.setVisibility(View.GONE);
            // Refreshed after every finished page, so the header back button follows the history
            // of the page just shown.
            isCanBack = mWebView.canGoBack();
        }
    }
}
