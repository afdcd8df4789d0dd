/*
 * Shows a store web page in a full-screen activity, opened with optional "url" and "title" intent
 * extras. onCreate reads the extras, and initView sets up the header, the WebView settings and
 * both clients, then calls checkAndLoadData. That method loads either the default store index, a
 * store-host URL moved to https with the stored sso value added, or any other URL unchanged. With
 * no network it shows a tap-to-retry layout whose listener calls checkAndLoadData again. After
 * each page finishes, the WebViewClient refreshes isCanBack, which decides whether the header back
 * button steps back in history or closes the activity.
 */
package com.jalsaria.hardware.main;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

/**
 * 商城页面
 */
public class MushuShopActivity extends FragmentActivity {
	private String mUrl;
	private String mTitle;
	private WebView mWebView;
	private LinearLayout mLoadLayout;
	private TextView mTextView;
	private ProgressBar mProgressBar;
	private ProgressBar mTabProgressBar;
	/**
	 * Written only in onPageFinished, so until a first page finishes the header back button
	 * finishes the activity.
	 */
	private boolean isCanBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about); 
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		// Either extra may be null; later checks use TextUtils.isEmpty, which treats null and ""
		// alike.
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		initView();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mTextView = (TextView) findViewById(R.id.tip_text);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
		mTabProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		TextView title = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the value cached at the last page finish, while onKeyDown asks the WebView
				// directly.
				if (isCanBack) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		// The passed title is shown only when it is non-empty and CommonUtils.isEnglish returns
		// true; every other case shows the fixed store title.
		if (!TextUtils.isEmpty(mTitle) && CommonUtils.isEnglish(this)) {
			title.setText(mTitle);
		} else {
			title.setText(getString(R.string.mushu_shop));
		}

		mWebView = (WebView) findViewById(R.id.help_webview_view);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// With no-cache mode and DOM storage, databases and app cache switched off, each load
		// comes from the network and the page keeps no local storage.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(false);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.setWebViewClient(new ShopActivityWebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// 不把登录凭证写进日志
				String safeUrl = url == null ? null : url.replaceAll("sso=[^&]*", "sso=***");
				// The masked URL turns "…?x=1&sso=abc&y=2" into "…?x=1&sso=***&y=2"; returning
				// super's result keeps the default alert handling.
				LogUtils.info("jifu", "url = " + safeUrl);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 hides the bar, and every lower value updates it and shows it again, so
				// each new navigation brings it back.
				if (newProgress == 100) {
					mTabProgressBar.setVisibility(View.GONE);
				} else {
					mTabProgressBar.setProgress(newProgress);
					mTabProgressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Runs last, so both clients are in place before the first load starts.
		checkAndLoadData();
	}

	private void checkAndLoadData() {
		if (NetworkChecker.isNetworkAvailable(this)) {
			// An empty URL loads the default index with sso; a store-host URL has a leading
			// "http:" swapped for "https:" (an https URL stays as is) and "&sso=" plus the stored
			// value appended; any other host loads unchanged and without sso.
			if (TextUtils.isEmpty(mUrl)) {
				mWebView.loadUrl(("https://m.store.example/index/?app_ver=1"
						+ "&sso=" + UIApplication.storage.get("sso")));
			} else if (isStoreUrl(mUrl)) {
				mWebView.loadUrl(mUrl.replaceFirst("^http:", "https:") + "&sso="
						+ UIApplication.storage.get("sso"));
			} else {
				mWebView.loadUrl(mUrl);
			}
		} else {
			// When offline, the loading layout becomes a retry prompt: both progress bars are
			// hidden, and both the text and the layout are made tappable.
			mLoadLayout.setVisibility(View.VISIBLE);
			mTextView.setText(getString(R.string.network_fail_refresh));
			mProgressBar.setVisibility(View.GONE);
			mTabProgressBar.setVisibility(View.GONE);
			mTextView.setOnClickListener(mListener);
			mLoadLayout.setOnClickListener(mListener);
		}
	}

	/**
	 * The host is compared case-insensitively; Uri.parse gives a null host for relative or
	 * host-less strings, so such URLs count as non-store and get no sso.
	 */
	private static boolean isStoreUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		return host != null && host.equalsIgnoreCase("m.store.example");
	}

	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Hides the prompt before retrying; if the device is still offline, checkAndLoadData
			// shows it again.
			mLoadLayout.setVisibility(View.GONE);
			checkAndLoadData();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// The hardware back key walks back through WebView history while any exists; otherwise the
		// key goes to the default Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Stops any load in progress, then releases the WebView before the activity is torn
			// down.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	private class ShopActivityWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Any retry prompt left visible is hidden once a page loads, and history availability
			// is saved for the header back button.
			mLoadLayout.setVisibility(View.GONE);
			isCanBack = mWebView.canGoBack();
		}
	}
}
