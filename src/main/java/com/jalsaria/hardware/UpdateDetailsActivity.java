/*
 * Shows the upgrade notes page in a WebView with a progress bar, and lets the user either download
 * the APK named by the "url" intent extra or leave. initWebView sets up the chrome client that
 * drives progressBar and then starts loading the page. The bar is hidden both when progress
 * reaches 100 and when UpdateWebViewClient reports the page finished. onDestroy releases the most
 * recent downloader, destroys the WebView, then asks for finalization and garbage collection.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.update.ApkDownloader;

public class UpdateDetailsActivity extends BaseFragmentActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		FontManager.changeFonts((ViewGroup)findViewById(R.id.main),this);

		initWebView();

		url = getIntent().getStringExtra("url");
		findViewById(R.id.update_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload();
			}
		});

		findViewById(R.id.update_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private ApkDownloader downloader;

	/**
	 * A null or empty url does nothing. Each tap creates a new ApkDownloader and overwrites the
	 * field, so onDestroy releases only the last one.
	 */
	private void startDownload() {
		if (!TextUtils.isEmpty(url)) {
			downloader = new ApkDownloader(this, url);
			downloader.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloader != null) {
			downloader.release();
		}

		// The load is stopped before destroy, and the field is nulled so no later code touches the
		// destroyed view.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}

		System.runFinalization();
		System.gc();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("版本升级");
		progressBar = (ProgressBar) ViewFinder.findViewById(this, R.id.myProgressBar);
		webView = (WebView) ViewFinder.findViewById(this, R.id.help_webview_view);

		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UpdateWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, 40 sets the bar to 40 and keeps it visible, while 100 hides it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl("https://m.vendor.example/index/index/appupgrade/platform/android/");
	}

	private class UpdateWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the bar a second time here, in case progress never reported exactly 100.
			progressBar.setVisibility(View.GONE);
		}
	}

}
