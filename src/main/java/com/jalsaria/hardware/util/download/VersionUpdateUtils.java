/*
 * Checks a remote config endpoint for a newer app build and offers the user an update.
 * doGetUpdateInfo fetches the config through the shared Volley request queue. It parses the
 * config_content field into a CheckUpdateEntity and hands that entity, or null, to the caller's
 * ModeResponseAble. That entity is what isNeedUpdate, updateTipDialog and autoDialog take; each
 * compares the server version_code with the installed versionCode. Both dialog methods start
 * VersionDownLoadmanager on confirmation when apk_url is non-empty, and the single shared instance
 * keeps the last dialog it built in a field that the click listeners read.
 */
package com.jalsaria.hardware.util.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.jalsaria.hardware.dialog.VersionUpDialog;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ModeResponseAble;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import org.json.JSONObject;

public class VersionUpdateUtils {
	private VersionUpDialog mVersionDialog;
	private UpDateDialog mUpdateDialog;
	/**
	 * Created eagerly when the class loads; getInstance returns this one object, so every caller
	 * shares the dialog fields.
	 */
	private static VersionUpdateUtils versionUpdateUtils = new VersionUpdateUtils();

	public static VersionUpdateUtils getInstance() {
		return versionUpdateUtils;
	}

	private static final String TAG = "VersionUpdateUtils";

	/**
	 * The result arrives later on a listener, not as a return value. Responses that
	 * isResultUnableData flags and responses that fail to parse both report null to able, while
	 * request errors go to able.onErrorResponse.
	 */
	public void doGetUpdateInfo(final Context context,
			final ModeResponseAble able) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://update.example/api/config/read/config_id/10010/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							LogUtil.i("devlog", "===读取版本信息===" + response);

							if (VolleyRequestParams.isResultUnableData(response)) {
								able.onModeResponse(null);
							} else {
								try {
									// The update details are a string inside config_content,
									// parsed separately by PaseJsonUtil; optString yields an empty
									// string when the field is missing.
									JSONObject json = new JSONObject(response);
									String info = json
											.optString("config_content");
									CheckUpdateEntity entity = PaseJsonUtil
											.paseUpdateSystem(info);
									if (able != null)
										able.onModeResponse(entity);
								} catch (Exception e) {
									if (able != null)
										able.onModeResponse(null);
								}
							}
						} else if (able != null) {
							able.onModeResponse(null);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, "onErrorResponse:--" + error.getErrMsg());
						able.onErrorResponse(error);
					}
				});

		VolleyDao.getRequestQueue().add(request);

	}

	/**
	 * Shows VersionUpDialog only when the installed versionCode is lower than the server's. For
	 * example, installed 12 and server "13" shows the dialog, while server "12" shows nothing. A
	 * non-numeric version_code makes Integer.valueOf throw NumberFormatException out of this
	 * method, because only NameNotFoundException is caught.
	 */
	public void updateTipDialog(final Context context,
			final CheckUpdateEntity entity) {

		// 服务端的版本
		int serverVersionCode = Integer.valueOf(entity.getVersion_code());
		int versionCode;
		try {

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			if (versionCode < serverVersionCode) {
				mVersionDialog = new VersionUpDialog(context,
						entity.getUpdate_info());

				mVersionDialog
						.setCancelListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mVersionDialog.dismiss();
							}
						});

				mVersionDialog
						.setSureListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is dismissed first, then the download starts for the
								// entity's apk_url.
								mVersionDialog.dismiss();
								update(context, entity.getApk_url());
							}
						});
				mVersionDialog.show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void update(final Context context, String apkUrl) {
		LogUtil.i("devlog", "apkUrl = " + apkUrl);
		// A null or empty URL skips the download without any message.
		if (!TextUtils.isEmpty(apkUrl)) {
			VersionDownLoadmanager mDownloader = new VersionDownLoadmanager(
					context, apkUrl);
			mDownloader.startDownLoad();
		}
	}

	/**
	 * 直接显示自动更新的dialog
	 * 
	 * @param context
	 * @param entity
	 */
	public void autoDialog(final Context context,
			final CheckUpdateEntity entity) {

		// 服务端的版本
		int serverVersionCode = Integer.valueOf(entity.getVersion_code());
		int versionCode;
		try {

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			boolean isforce = false;
			// Only "2" makes the update forced; "1" and any other value leave isforce false.
			if ("1".equals(entity.getUpgrade()))
				isforce = false;
			else if ("2".equals(entity.getUpgrade()))
				isforce = true;
			if (versionCode < serverVersionCode) {
				// UpDateDialog receives the negation of isforce, so a forced update passes false.
				mUpdateDialog = new UpDateDialog(context, isforce ? false
						: true);
				mUpdateDialog.setTip("有新版本:" + entity.getVersion_name());
				mUpdateDialog.setUpdateContent(entity.getUpdate_info());
				mUpdateDialog
						.setCancleListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mUpdateDialog.dismiss();
							}
						});

				mUpdateDialog
						.setSureListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The download starts before the dismiss; with no apk_url the
								// dialog simply closes.
								if (!TextUtils.isEmpty(entity.getApk_url())) {
									VersionDownLoadmanager mDownloader = new VersionDownLoadmanager(
											context, entity.getApk_url());
									mDownloader.startDownLoad();
								}
								mUpdateDialog.dismiss();
							}
						});
				mUpdateDialog.show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the dialog methods, this catches every exception, including a null entity or a
	 * non-numeric version_code, and returns false. For example, installed 12 and server "13"
	 * returns true.
	 */
	public boolean isNeedUpdate(Context context, final CheckUpdateEntity entity) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			int serverVersionCode = Integer.valueOf(entity.getVersion_code());
			LogUtil.i("devlog", "aaaaaaaaaaaaaaa" + serverVersionCode);
			return (versionCode < serverVersionCode);
		} catch (Exception e) {
			return false;
		}
	}
}
