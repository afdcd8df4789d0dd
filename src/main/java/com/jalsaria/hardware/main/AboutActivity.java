/*
 * Shows an about page in a WebView when the network is up, picking one of two pages by whether the
 * device language is English. Without a network it shows a tap-to-retry message in the loading
 * layout instead. A WebChromeClient drives a thin page-progress bar from load progress. The
 * WebViewClient hides that bar and the loading layout once the page finishes.
 */
package com.jalsaria.hardware.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

public class AboutActivity extends BaseFragmentActivity {

	private WebView mWebView;
	private LinearLayout mLoadLayout;
	private TextView mTextView;
	/**
	 * Spinner inside the loading layout, hidden only on the offline path; mTabProgressBar is the
	 * separate page-progress bar.
	 */
	private ProgressBar mProgressBar;
	private ProgressBar mTabProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),
				this);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		initToolBar(R.string.about_mushu);
		mLoadLayout = ViewUtils.findActivityView(this, R.id.loading_layout);
		mTextView = ViewUtils.findActivityView(this, R.id.tip_text);
		mTabProgressBar = (ProgressBar) ViewUtils.findActivityView(this,
				R.id.myProgressBar);
		mProgressBar = (ProgressBar) ViewUtils.findActivityView(this,
				R.id.loading_bar);
		mWebView = ViewUtils.findActivityView(this, R.id.help_webview_view);
		// The click listener used below is a field initializer, so it already exists when this
		// method runs during onCreate.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AboutWebViewClient());
		// The load starts before the chrome client is attached on the next line, so early progress
		// callbacks may arrive before the bar is wired.
		checkAndLoadData();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any other value updates and re-shows it, so a value of
				// 40 sets progress 40 and makes the bar visible again.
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

	private class AboutWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hiding both here covers the case where the page finishes without the chrome client
			// reporting 100 first.
			mLoadLayout.setVisibility(View.GONE);
			mTabProgressBar.setVisibility(View.GONE);
		}
	}

	private void checkAndLoadData() {
		if (NetworkChecker.isNetworkAvailable(this)) {
			if (CommonUtils.isEnglish(this)) {
				mWebView.loadUrl("http://m.app.example/publicity/18.html");
			} else {
				mWebView.loadUrl("http://m.app.example/index/aboutus/?isapp=1");
			}
		} else {
			// Offline path: the failure text replaces the spinner, both bars are hidden, and both
			// the text and the whole layout become retry targets.
			mLoadLayout.setVisibility(View.VISIBLE);
			mTextView.setText(getString(R.string.network_fail_refresh));
			mTabProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setOnClickListener(mListener);
			mLoadLayout.setOnClickListener(mListener);
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The layout is hidden before the recheck; if still offline, checkAndLoadData makes it
			// visible again with the same message.
			mLoadLayout.setVisibility(View.GONE);
			checkAndLoadData();
		}
	};
}
