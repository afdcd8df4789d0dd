/*
 * Shows a web page inside a WebView. The address comes from the intent extra
 * "hardware_type_intent", and a stored "sso" value is appended as a query parameter when one
 * exists. A loading layout covers the view until a page finishes. JavaScript is enabled, and the
 * page can reach a bridge object named "pba". The back key steps through the WebView history
 * before it is handled normally. A separate method fetches a remote config record and hands its
 * "config_content" field to a parser.
 */
package com.jalsaria.hardware;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.download.VersionDownLoadmanager;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import org.json.JSONObject;

public class WebInterfaceActivity extends BaseFragmentActivity{
	private String type;
	private WebView mWebView;
	private LinearLayout mLoadLayout;
	private String downloadUrl;
	private VersionDownLoadmanager mDownloader;
	private Handler mHandler= new Handler();
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// This extra is the whole base URL used in initView; if it is absent, type is null and
		// string concatenation makes the loaded address begin with "null".
		type = getIntent().getStringExtra("hardware_type_intent");
		Log.e("type", type+"");
		initView();
	}

	private void initView() {
		TextView mTvTitle = (TextView) findViewById(R.id.header_name);
		mTvTitle.setText("数据迁移");
		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mWebView = (WebView) findViewById(R.id.help_webview_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		setWebViewClient();
		setWebViewChromeClient();
		String sso = UIApplication.mSharePreference.get("sso");
		mWebView.loadUrl(type+ (TextUtils.isEmpty(sso)?"":("?sso="+ sso)));
	}

	private void setWebViewClient() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so followed links load inside this WebView rather
				// than being handed to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, including later navigations; hiding an
				// already hidden layout changes nothing.
				mLoadLayout.setVisibility(View.GONE);
			}
		});
	}

	private void setWebViewChromeClient() {
		// initView calls this before loadUrl, so the page's scripts find window.pba from the
		// start; only methods marked @JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(new JSInterface(), "pba");
	}

	public class JSInterface{
		/**
		 * Bridge calls arrive on a WebView background thread, so the work is posted to mHandler;
		 * that handler was created with the activity on the UI thread, so the runnable runs there.
		 */
		@JavascriptInterface  
		public void download(){
			mHandler.post(mRunnable);
		}
	}
	
	public void doGetUpdateInfo(Context context) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://app.example/api/config/read/config_id/10010/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if(VolleyRequestParams.isResultUnableData(data)){
							return;
						}
						LogUtil.i("linwb", "===读取版本信息==="+data);
						if(VolleyRequestParams.isResultUnableData(data)){
							return;
						}
						try {
							JSONObject json = new JSONObject(data);
							// optString yields an empty string when the key is missing, so the
							// parser receives "" rather than null.
							String config_xml = json.optString("config_content");
							PaseJsonUtil.paseUpdateSystem(config_xml);
						} catch (Exception e) {
							// malformed config is ignored
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("BaseFragmentActivity", "onErrorResponse:--"+ error.getErrMsg());
					}
				});
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back rewinds the web history only while a previous page exists; otherwise the key, and
		// every other key, goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			result =  true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending posts of mRunnable are dropped so they cannot run after destruction; the
        // receiver is unregistered only if a downloader was ever created.
        mHandler.removeCallbacks(mRunnable);
        if(mDownloader !=null){
            mDownloader.unRegisterReceiver();
        }
        System.gc();
    }
}
