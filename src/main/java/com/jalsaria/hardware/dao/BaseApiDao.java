/*
 * Holds one shared BaseApiDao, created when the class loads, and a batch-order listener set
 * through a setter. getInstance returns that instance and replaces a static context with the
 * caller's on every call, so the last caller's context is the one kept.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;

import com.jalsaria.hardware.dialog.LoadDialog;

public class BaseApiDao {
	private static final String TAG = "BaseApiDao";

	private static Context context;
	private static BaseApiDao baseApiDao = new BaseApiDao();
	private IBatchOrderListener batchOrderListener;
	private LoadDialog mLoadDialog;

	public static BaseApiDao getInstance(Context cxt) {
		context = cxt;
		if (baseApiDao == null) {
			baseApiDao = new BaseApiDao();
		}
		return baseApiDao;
	}

	public void setBatchOrderListener(IBatchOrderListener batchOrderListener) {
		this.batchOrderListener = batchOrderListener;
	}

	public interface IBatchOrderListener {
		void orderResult();
	}
}
