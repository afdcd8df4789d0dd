/*
 * Hosts the store in a WebView inside a fragment that MainActivity switches to. onCreate inflates
 * the view once and initView builds it, so onCreateView only detaches and returns that same view.
 * mUrl defaults to the store index. The two header buttons switch it to the index or the cart and
 * reload through checkAndLoadData, which appends the stored sso value for store-host URLs. Page
 * script can call share on the "mushu" bridge, which parses JSON into a ShareConfig and shows a
 * ShareMenu on the main thread. onPageFinished refreshes isCanBack, and the back layout uses it to
 * step back in history or ask MainActivity to show its main fragment.
 */
package com.jalsaria.hardware.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.entity.ShareConfig;
import com.jalsaria.hardware.helper.ShareMenu;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class MushuShopFragment extends BaseFragment implements OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent in onCreate rather than onCreateView, so one view instance
        // survives view re-creation and keeps its WebView state.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mushu_shop, null);
        ViewGroupUtils.prepareViewGroup((LinearLayout) view.findViewById(R.id.main));
        // Only a URL passed through setmUrl before this point reaches the first load; initView
        // falls back to the store index when it is empty.
        initView();
    }

    private View backView;
    /**
     * 要加载的页面url
     */
    private String mUrl;
    private View view;
    private WebView mWebView;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private ProgressBar mTabProgressBar;
    /**
     * Starts false and is refreshed after every finished page; the back_layout click reads it.
     */
    private boolean isCanBack;

    public static MushuShopFragment newInstance() {
        return new MushuShopFragment();
    }

    /**
     * Only stores the URL; nothing is loaded until checkAndLoadData runs.
     */
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    private void initView() {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "https://m.store.example/index/?app_ver=1";
        }
        view.findViewById(R.id.head_right_image_main).setOnClickListener(this);
        view.findViewById(R.id.head_right_image).setOnClickListener(this);
        mLoadLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        mLoadLayout.setOnClickListener(mListener);
        mTextView = (TextView) view.findViewById(R.id.tip_text);
        backView = view.findViewById(R.id.back_layout);
        backView.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        mTabProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        mWebView = (WebView) view.findViewById(R.id.help_webview_view);
        checkAndLoadData();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JSInterface to page script under the name "mushu", so a page calls
        // mushu.share(json) with a ShareConfig JSON string.
        mWebView.addJavascriptInterface(new JSInterface(), "mushu");
        mWebView.setWebViewClient(new ShopFragmentWebViewClient());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means loading is done and the bar is hidden; any other value updates the bar
                // and shows it.
                if (newProgress == 100) {
                    mTabProgressBar.setVisibility(View.GONE);
                } else {
                    mTabProgressBar.setProgress(newProgress);
                    mTabProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Tapping the tip text retries just like tapping the loading layout, set a few lines
        // above.
        mTextView.setOnClickListener(mListener);
    }

    private OnClickListener mListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            mLoadLayout.setVisibility(View.GONE);
            checkAndLoadData();
        }
    };

    public void checkAndLoadData() {
        // Being public, this can be called before onCreate has found the views; it then returns
        // without loading anything.
        if (mLoadLayout == null || mWebView == null) {
            return;
        }
        if (NetworkChecker.isNetworkAvailable(getActivity())) {
            // Store-host URLs get "&sso=" plus the stored value appended as they are, with no
            // scheme rewrite; URLs on other hosts load unchanged.
            if (isStoreUrl(mUrl)) {
                mWebView.loadUrl(mUrl + "&sso=" + UIApplication.storage.get("sso"));
            } else {
                mWebView.loadUrl(mUrl);
            }
        } else {
            // When offline, the loading layout becomes a retry prompt, and the listeners set in
            // initView call back here.
            mLoadLayout.setVisibility(View.VISIBLE);
            mTextView.setText(getString(R.string.network_fail_refresh));
            mProgressBar.setVisibility(View.GONE);
            mTabProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be a MainActivity, or a ClassCastException is
        // thrown on any click.
        MainActivity activity = (MainActivity) getContext();
        switch (v.getId()) {
            case R.id.back_layout:
                // With WebView history it steps back a page; otherwise MainActivity switches back
                // to its main fragment.
                if (isCanBack) {
                    mWebView.goBack();
                } else {
                    activity.showMainFragment();
                }
                break;
            case R.id.head_right_image_main:
                // Overwriting mUrl means later retries from the offline prompt reload this same
                // page.
                mUrl = "https://m.store.example/index/?app_ver=1";
                checkAndLoadData();
                break;
            case R.id.head_right_image:
                mUrl = "https://m.store.example/cart/index/?app_ver=1";
                checkAndLoadData();
                break;
            default:
                break;
        }
    }

    private static boolean isStoreUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A case-insensitive host match; a null host, as from a relative string, counts as
        // non-store, so no sso is added.
        return host != null && host.equalsIgnoreCase("m.store.example");
    }

    private void showShare(ShareConfig output) {
        // The menu is anchored on the fragment's root view.
        new ShareMenu(getActivity(), output).show(false, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused view may still sit in the container from an earlier onCreateView, and adding
        // a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private class ShopFragmentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 不把登录凭证写进日志
            String safeUrl = url == null ? null : url.replaceAll("sso=[^&]*", "sso=***");
            // For example, "…?app_ver=1&sso=abc" is logged as "…?app_ver=1&sso=***".
            LogUtils.debug("shop_web", "url == " + safeUrl);
            mLoadLayout.setVisibility(View.GONE);
            isCanBack = mWebView.canGoBack();
            // Whatever this test gives, the back layout is made visible.
            if (!isCanBack || TextUtils.isEmpty(url) || url.startsWith("https://m.store.example/index/?app_ver=1")) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class JSInterface {
        @JavascriptInterface
        public void share(String json) {
            // fastjson throws on malformed JSON, so a bad payload fails here before anything is
            // posted to the view.
            final ShareConfig mShareConfig = JSON.parseObject(json, ShareConfig.class);
            // The page's script calls in on the WebView's own thread; the menu is shown on the main one.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through view.post, after the bridge call has already
                    // returned.
                    showShare(mShareConfig);
                }
            });
        }

    }

}
