/*
 * Shows a shop web page in a WebView, starting from the intent's "url" extra or DEFAULT_URL. When
 * the page's host matches DEFAULT_URL's host, the stored "sso" value is added to the query string.
 * onCreate reads the URL and calls initView, which configures the WebView and then calls
 * checkAndLoadData. That method either loads the page or, when offline, shows a tap-to-retry
 * layout that loops back into it. The header back button and the hardware back key both step back
 * through WebView history before they close the activity.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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

public class MushuShopActivity extends FragmentActivity{
	/**
	 * Used as the page to open when no URL is passed, and as the reference host that isShopHost
	 * compares against.
	 */
	private static final String DEFAULT_URL = "https://m.beautyapp.example/index/app/";
	/**
	 * Refreshed only in onPageFinished, so the header back button acts on the history state of the
	 * last finished page; the hardware back key instead checks canGoBack at the moment it is
	 * pressed.
	 */
	private boolean isCanBack = false;
	private LinearLayout mLoadLayout;
	private WebView mWebView;
	private TextView mTextView;
	private ProgressBar mProgressBar;
	private ProgressBar mTabProgressBar;
	
	private String mUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, MushuShopActivity.this);
		mUrl = getIntent().getStringExtra("url");
		// TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so either
		// case falls back to DEFAULT_URL.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = DEFAULT_URL;
		}
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mTextView = (TextView) findViewById(R.id.tip_text);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
		mTabProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCanBack){
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		titleTv.setText(getString(R.string.mushu_shop));
		mWebView = (WebView) findViewById(R.id.help_webview_view);
		// JavaScript is on, while the HTTP cache and the DOM storage, database and app cache
		// stores are off, so each load goes to the network and pages keep no local storage.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(false);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.setWebViewClient(new MyWebView());
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtil.i("jifu", "url = " + url);
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the thin bar is hidden; any lower value is shown as the bar's progress,
				// so the bar reappears whenever a new navigation starts.
				if(newProgress == 100){
					mTabProgressBar.setVisibility(View.GONE);
				}else{
					mTabProgressBar.setProgress(newProgress);
					mTabProgressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		checkAndLoadData();
	}
	private void checkAndLoadData(){
		// Runs at startup and again from mListener on each retry tap.
		if(NetworkChecker.isNetworkAvailable(this)){
			if(isShopHost(mUrl)){
				// The scheme is forced to https, and the separator depends on whether a query
				// already exists: a URL ending in "?x=1" gets "&sso=…" appended, and one without a
				// query gets "?sso=…".
				mWebView.loadUrl(mUrl.replaceFirst("^http:", "https:")+ (mUrl.contains("?") ? "&" : "?") + "sso=" + UIApplication.mSharePreference.get("sso"));
			}else{
				mWebView.loadUrl(mUrl);
			}
		}else{
			// When offline, the loading layout becomes the retry prompt, both spinners are hidden,
			// and taps on the layout or its text call mListener.
			mLoadLayout.setVisibility(View.VISIBLE);
			mTextView.setText(getString(R.string.network_fail_refresh));
			mProgressBar.setVisibility(View.GONE);
			mTabProgressBar.setVisibility(View.GONE);
			mTextView.setOnClickListener(mListener);
			mLoadLayout.setOnClickListener(mListener);
		}
	}
	
	private static boolean isShopHost(String url){
		String host = Uri.parse(url).getHost();
		// A URL with no parsable host (for example a relative path) gives a null host and returns
		// false; otherwise the hosts are compared ignoring case.
		return host != null && host.equalsIgnoreCase(Uri.parse(DEFAULT_URL).getHost());
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides the prompt before retrying; if the network is still down, checkAndLoadData
			// shows it again.
			mLoadLayout.setVisibility(View.GONE);
			checkAndLoadData();
		}
	};
	
	/**
	 * 点击系统返回键时，网页可后退则返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key with WebView history available is consumed here; every other key, and
		// back on the first page, goes to the default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			handled = true;
			mWebView.goBack();
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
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
			// Recorded after each completed page so the header back button knows whether to go
			// back in the WebView or to finish.
			isCanBack = mWebView.canGoBack();
		}
	}
	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before super.onDestroy so the page does not
		// keep running after the activity is gone.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
		System.gc();
	}

	
	
}
