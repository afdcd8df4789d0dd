/*
 * Shows a SyncDialog, built in the constructor, asking whether local data should be added to the
 * account. Each answer starts a fresh task of type UPDATE_LOCAL_DATA or DELETE_LOCAL_DATA. The
 * background step returns tip unchanged.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.jalsaria.hardware.dialog.SyncDialog;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.util.LogUtil;

import java.util.List;

public class LocalAsyncTaskDao extends AsyncTask<Object, Object, Object> {
	
	private static final String TAG = "LocalAsyncTaskDao";
	
	private Context context;
	private String tip = "0";
	private List<LocalCosmeticsInfo> locals;
	
	private SyncDialog mSyncDialog;
	/** 查询所有数据并更新*/
	public static final int QUERY_LOCAL_DATA = 0;
	/** 更新本地所有数据*/
	public static final int UPDATE_LOCAL_DATA = 1;
	/** 删除本地所有数据*/
	public static final int DELETE_LOCAL_DATA = 2;
	/** 不用进行提示框*/
	public static final int DONT_SHOW_DIALOG = 4;
	
	/**
	 * Set by the two-argument constructor; defaults to QUERY_LOCAL_DATA.
	 */
	public int type = QUERY_LOCAL_DATA;

	public LocalAsyncTaskDao(Context context) {
		this.context = context;
		mSyncDialog = new SyncDialog(context, "是否将本地数据添加到该账号?");
		mSyncDialog.setSureListener(sureListener);
		mSyncDialog.setCancleListener(cancleListener);
	}
	
	public LocalAsyncTaskDao(Context context,int type) {
		this(context);
		this. type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return tip;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	/**
	 * Listener fields are initialised before the constructor body runs, so they are non-null when
	 * the constructor hands them to the dialog.
	 */
	private View.OnClickListener sureListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mSyncDialog.dismiss();
			LogUtil.i(TAG, "=== 确定的情况先更新本地数据然后在坐等上传 ===");
			// A new task is needed because an AsyncTask instance can execute only once; its
			// constructor builds another dialog of its own.
			new LocalAsyncTaskDao(context, UPDATE_LOCAL_DATA).execute(tip);
		}
	};
	
	private View.OnClickListener cancleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mSyncDialog.dismiss();
			LogUtil.i(TAG, "=== 取消的情况下进行删除处理 ===");
			new LocalAsyncTaskDao(context, DELETE_LOCAL_DATA).execute(tip);
		}
	};

}
