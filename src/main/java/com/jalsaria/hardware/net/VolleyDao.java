/*
 * Keeps a static request queue and a static list of recorded StringRequests, so every recorded
 * request can be cancelled at once. getRequestQueue falls back to the app-wide queue from
 * common.RequestManager when init was never called. addRequest only records a request; it does not
 * put it on any queue.
 */
package com.jalsaria.hardware.net;

import android.content.Context;

import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.jalsaria.hardware.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class VolleyDao {
	private static final String TAG = "VolleyDao";
	private static RequestQueue mRequestQueue;
	/**
	 * Grows with each addRequest call until cancleTheRequestings clears it.
	 */
	protected static List<StringRequest> mStringRequestIngs = new ArrayList<StringRequest>();

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * The queue of init, else the app's one (common.RequestManager).
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) return com.jalsaria.hardware.common.RequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static void addRequest(StringRequest request) {
		mStringRequestIngs.add(request);
	}

	/**
	 * 取消已记录的请求
	 */
	public static void cancleTheRequestings() {
		LogUtil.w(TAG, "--- cancleTheRequestings ---");
		if (!mStringRequestIngs.isEmpty()) {
			// Each recorded request is cancelled. The list is cleared afterwards.
			for (StringRequest stringRequest : mStringRequestIngs) {
				stringRequest.cancel();
			}
			// Clearing after the loop, not inside it, avoids a ConcurrentModificationException
			// from changing the list while iterating.
			mStringRequestIngs.clear();
		}
	}
}
