/*
 * Singleton that checks a remote config for a newer app version and offers the update.
 * fetchRemoteConfig requests the config through the shared request queue and reports a parsed
 * CheckUpdateEntity, or null on an empty or unparsable reply, or the network error.
 * showUpdateDialog compares the remote version code with the installed versionCode and, when it is
 * higher, shows a dialog whose confirm button starts ApkDownloader. isUpdateAvailable makes the
 * same comparison and returns a boolean.
 */
package com.jalsaria.hardware.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.VersionUpDialog;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ModeResponseAble;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import org.json.JSONObject;

public class UpdateChecker {

	private static UpdateChecker INSTANCE = new UpdateChecker();

	/**
	 * The dialog's click listeners read this field when clicked, not a local copy.
	 */
	private VersionUpDialog updateDialog;

	public static UpdateChecker getInstance() {
		return INSTANCE;
	}
	
	// 获取线上版本
	public void fetchRemoteConfig(final Context context,final ModeResponseAble callback) {
		RequestParams requestParams = RequestParams.getInstance();
		// The base URL is set on the shared RequestParams instance, and buildUrl produces the URL
		// that is both logged and requested.
		requestParams
				.setBaseUrl("https://api.app.example/api/config/read/config_id/10010/");
		LogUtils.warn("devuser", "url = " + requestParams.buildUrl());
		StringRequest request = new StringRequest(requestParams.buildUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// An empty response reports a null result and returns here.
						if (RequestParams.isEmptyValue(response)) {
							callback.onModeResponse(null);
							return;
						}

						LogUtils.debug("devuser", "===读取版本信息===" + response);
						if (RequestParams.isEmptyValue(response)) {
							callback.onModeResponse(null);
							return;
						}
						
						// Parse failures report a null result to the callback for
						// malformed content.
						try {
							// The config payload is the string under config_content. Any JSON or
							// parser exception goes to the catch and is reported as null.
							JSONObject object = new JSONObject(response);
							CheckUpdateEntity mCheckUpdate = CosmeticJsonParser
									.parseCheckUpdate(object.optString("config_content"));

							if (callback != null) {
								callback.onModeResponse(mCheckUpdate);
							}
						} catch (Exception e) {
							if (callback != null) {
								callback.onModeResponse(null);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.warn("VersionUpdateUtils", "onErrorResponse:--"
								+ error.getErrMsg());
						// Network failures go to the callback's error method instead of
						// onModeResponse.
						callback.onErrorResponse(error);
					}
				});
		RequestManager.getRequestQueue().add(request);
	}
	
	// 显示更新对话框
	public void showUpdateDialog(final Context context,final CheckUpdateEntity entity) {
		// A non-numeric version code throws NumberFormatException here, outside the try, which
		// catches only NameNotFoundException, so it reaches the caller.
		int updateCode = Integer.valueOf(entity.getVersion_code());
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		int currentVersionCode;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			currentVersionCode = packageInfo.versionCode;
			// With installed 12 and remote 13, the dialog shows. With equal codes nothing is
			// shown.
			if (currentVersionCode < updateCode) {// 要升级了
				updateDialog = new VersionUpDialog(context,
						entity.getUpdate_info());		
				updateDialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateDialog.dismiss();
					}
				});
				updateDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the download starts; an empty APK URL
						// then does nothing, with no message.
						updateDialog.dismiss();
						// 点击确定更新版本
						downloadAndInstall(context, entity.getApk_url());
					}
				});
				updateDialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
	}
	
	private void downloadAndInstall(Context context,String url) {
		LogUtils.debug("devuser", "apkUrl = " + url);
		if (!TextUtils.isEmpty(url)) {// 如果apk下载地址不为空
			// A new downloader is created for each confirmation, and start runs its storage checks
			// and toasts.
			ApkDownloader mApkDownloader = new ApkDownloader(context, url);
			mApkDownloader.start();
		}
	}
	
	// 判断是否需要更新，如果需要更新，返回true
	public boolean isUpdateAvailable(Context context,CheckUpdateEntity mCheckUpdate) {
		try {
			// Unlike showUpdateDialog, this comparison is wrapped in the try, so a non-numeric
			// code or a missing package returns false. Remote "13" against installed 12 returns
			// true.
			if (context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode < Integer
					.valueOf(mCheckUpdate.getVersion_code())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;

	}
}
