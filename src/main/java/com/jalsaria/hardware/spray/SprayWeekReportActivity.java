/*
 * Shows the spray report web page in a WebView, with a progress bar fed by load progress and a
 * tap-to-retry panel when there is no network. loadPage either loads the page with the stored sso
 * value in its query, or shows the panel; tapping the panel hides it and calls loadPage again. The
 * back key steps through WebView history before leaving the screen.
 */
package com.jalsaria.hardware.spray;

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
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

public class SprayWeekReportActivity extends BaseFragmentActivity{

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout loadingLayout;
    private TextView tipText;
    private ProgressBar loadingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_about layout, so every view id looked up in initViews must exist
        // there.
        setContentView(R.layout.activity_about);
        ViewGroup container = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(container, this);
        initViews();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        
        loadingLayout = (LinearLayout) ViewUtils.findActivityView(this, R.id.loading_layout);
        tipText = (TextView) ViewUtils.findActivityView(this, R.id.tip_text);
        progressBar = (ProgressBar) ViewUtils.findActivityView(this, R.id.myProgressBar);
        loadingBar = (ProgressBar) ViewUtils.findActivityView(this, R.id.loading_bar);
        
        initToolBarBacClick(res.getString(R.string.sprayer_week_report), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) ViewUtils.findActivityView(this, R.id.help_webview_view);
        // JavaScript is turned on for the report page; the matching lint warning is suppressed on
        // initViews.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReportWebViewClient());
         loadPage();
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than left full; any lower value shows it again,
                // so a new navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    
    private void loadPage() {
        if (NetworkChecker.isNetworkAvailable(this)) {
             // The stored sso preference is appended to the query string without encoding.
             webView.loadUrl("https://m.vendor.example/app/spray/record?sso="+UIApplication.preferences.get("sso") );
        }else {
            // Offline: shows the panel with the retry text, hides both progress bars, and makes
            // both the text and the panel retry.
            loadingLayout.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.network_fail_refresh));
            progressBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            tipText.setOnClickListener(retryClickListener);
            loadingLayout.setOnClickListener(retryClickListener);
        }
    }
    
    /**
     * The panel is hidden before the retry; if the device is still offline, loadPage shows it
     * again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            loadingLayout.setVisibility(View.GONE);
            loadPage();
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history; otherwise the activity handles it
        // normally.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Keeps default URL handling and, once a page finishes, hides the retry panel and the progress
     * bar.
     */
    private class ReportWebViewClient extends WebViewClient{
        

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        
    }

}
