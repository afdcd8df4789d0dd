/*
 * Checks for an app update through VersionUpdateUtils and reports the result. checkVersionUpdate
 * shows the loading dialog and the toasts only when isShowTip is true. When an update is needed,
 * the update dialog opens whether or not isShowTip is set. getErrorListener builds a Volley error
 * listener with the same choice between showing a toast and staying silent.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ModeResponseAble;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.download.VersionUpdateUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

public class SystemDao {

	private static final String TAG = "SystemDao";
	private Context context;
	private LoadDialog mLoadDialog;

	public SystemDao(Context context) {
		this.context = context;
		mLoadDialog = new LoadDialog(context);
	}

	/**
	 * 检查版本更新
	 * 
	 * @param isShowTip
	 */
	public void checkVersionUpdate(final boolean isShowTip) {

		// With isShowTip false, no dialog, "latest version" toast or error toast appears; only a
		// needed update is surfaced.
		if (isShowTip) {
			mLoadDialog.show();
		}

		VersionUpdateUtils.getInstance().doGetUpdateInfo(context, new ModeResponseAble() {

			@Override
			public void onModeResponse(Object object) {
				if (isShowTip) {
					mLoadDialog.dismiss();
				}

				// A null result ends silently once the dialog is dismissed.
				if (object != null) {
					// The callback is expected to deliver a CheckUpdateEntity; any other type
					// would fail this cast.
					CheckUpdateEntity updateEntity = (CheckUpdateEntity) object;

					if (VersionUpdateUtils.getInstance().isNeedUpdate(context, updateEntity)) {
						VersionUpdateUtils.getInstance().updateTipDialog(context, updateEntity);
					} else {
						if (isShowTip) {
							ToastUtil.show("当前已经是最新版本");
						}
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isShowTip) {
					mLoadDialog.dismiss();
					// A non-empty server message is shown; otherwise the generic network-failure
					// text is used.
					ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "加载失败，请检查网络");
				}
			}
		});
	}

	/**
	 * 错误返回监听
	 * 
	 * @param isShow
	 * @param mLoadDialog
	 */
	private Response.ErrorListener getErrorListener(boolean isShow, final LoadDialog mLoadDialog) {
		// isShow is copied into a final local so the anonymous listener can capture it.
		final boolean isShow_final = isShow;
		Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				// Always logs, using a placeholder text when the error or its message is missing,
				// even when no toast is shown.
				LogUtil.w(TAG, error == null || TextUtils.isEmpty(error.getErrMsg()) ? "=== error is null ===" : error.getErrMsg());
				if (mLoadDialog != null) {
					mLoadDialog.dismiss();
				}

				if (isShow_final) {
					ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "网络不给力");
				}

			}
		};

		return mErrorListener;

	}
}
