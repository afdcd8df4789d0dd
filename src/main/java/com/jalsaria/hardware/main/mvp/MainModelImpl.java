/*
 * Loads the logged-in user's profile in two stages: a background task first reads the cached user
 * and publishes it, then a network request fetches fresh data, which a second background task
 * parses, stores and publishes. Each stage reports to the presenter and posts a GET_USERINFO event
 * on EventBus. Running tasks are kept in a sparse array under fixed keys so doCleanAction can
 * cancel them. setBaseFragmentActivity must be called before the request is sent, because the
 * activity is handed to RequestManager.
 */
package com.jalsaria.hardware.main.mvp;

import android.os.AsyncTask;
import android.util.SparseArray;

import de.greenrobot.event.EventBus;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.helper.UserCache;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

public class MainModelImpl implements MainContract.MainModel {
	private final static String TAG = "MainModelImpl";
	private MainContract.MainPresenter presenter;
	/**
	 * Key 0 holds the cache-reading task and key 1 the parsing task; each task removes its own key
	 * in onPostExecute.
	 */
	private SparseArray<AsyncTask> tasks = new SparseArray<>(); // 在本地线程
														// 更新用户资料的AsyncTask

	private BaseFragmentActivity mActivity;

	@Override
	public void doGetUserInfo() {
		// 如果没有登录，就不获取，也不去解析
		if (!UserCache.isLogin()) {
			return;
		}
			LogUtils.warn("devlog", "1111111111");
			AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
					// 第一次，如果本地有值，即直接刷新UI选填充一些数据
					UserInfo userInfo = UserCache.getInstance().getUser();
					if (userInfo != null) {
						UIApplication.getInstance().setUserInfo(userInfo);
						// 发通知，更新左边菜单栏
						EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));
					}
					return userInfo;
				}

				@Override
				protected void onPostExecute(Object result) {
					// A missing cached user only skips this early callback; the network fetch
					// below still runs.
					if (result != null) {
						presenter.doGetUserInfoSuccess((UserInfo) result);
					}

					// 获取用户资料...
					doHttpGetUserInfo(false);
					tasks.delete(0);
				}

			};
			tasks.put(0, task);
			task.execute();
		

	}

	/**
	 * showError chooses between a toast and a log line on failure, and in both cases the
	 * presenter's failure callback runs. A successful response goes on to parseUserInfoAsync
	 * instead of reaching the view directly.
	 */
	public void doHttpGetUserInfo(final boolean showError) {
		RequestManager.getInstance().sendRequest(
				mActivity,
				"http://user.vendor.example/api/my/getinfo/",
				null, // parameters
				String.class, false, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.debug(TAG, "== onResponse == " + response);
						parseUserInfoAsync(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMsg = RequestManager.getErrorMessage(error);

						if (showError) {
							ToastUtils.showToast(errorMsg);
						} else {
							LogUtils.warn(TAG, "== onErrorResponse == " + errorMsg);
						}
						presenter.doGetUserInfoFailed(errorMsg);
					}
				});
		
	}

	private void parseUserInfoAsync(final String json) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
				// The sso value is copied from preferences into the parsed user, so the copy saved
				// below keeps it.
				userInfo.setSso(UIApplication.prefs.get("sso"));

				// 保存用户信息
				UIApplication.getInstance().setUserInfo(userInfo);
				// Saving to UserCache means the next doGetUserInfo call shows this copy before its
				// own network fetch.
				UserCache.getInstance().saveUser(userInfo);

				// 发通知，更新左边菜单栏
				EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));

				return userInfo;
			}

			@Override
			protected void onPostExecute(Object result) {
				LogUtils.info(TAG, "===获取到用户资料，开始刷新左边的菜单栏===");
				presenter.doGetUserInfoSuccess((UserInfo) result);
				tasks.delete(1);
			}
		};

		tasks.put(1, task);
		task.execute();
		

	}

	@Override
	public void setPresenter(MainContract.MainPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void doCleanAction() {
		cancleTasks();
	}

	/**
	 * Cancels every tracked task that is still running and then empties the array. A cancelled
	 * AsyncTask does not run onPostExecute, so those tasks send no presenter callback afterwards.
	 */
	public void cancleTasks() {
		if (tasks.size() != 0) {
			for (int i = 0; i < tasks.size(); i++) {
				int key = tasks.keyAt(i);
				AsyncTask asyncTask = tasks.get(key);
				if (asyncTask != null && !asyncTask.isCancelled()) {
					asyncTask.cancel(true);
				}
			}
			tasks.clear();
		}
	}

	@Override
	public void setBaseFragmentActivity(BaseFragmentActivity activity) {
		this.mActivity = activity;
	}

}
