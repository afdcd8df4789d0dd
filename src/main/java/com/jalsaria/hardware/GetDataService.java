/*
 * Background service that downloads the cosmetics catalog and writes brands, products and colors
 * into a local database through CosmeticDao. onCreate starts a HandlerThread whose ServiceHandler
 * first creates the DAO as message 0. onStartCommand then turns the "service_intent_type" extra
 * into message 1 for the catalog download, or into message 2 or 3 for a SyncTask. The download is
 * a request on the shared RequestManager queue; its response is parsed and saved on an AsyncTask,
 * which then stores the new version and posts ServiceSuccessEvent. The handler thread, the
 * AsyncTask and the save methods share cosmeticDao, version, cosmeticList and the timing fields.
 */
package com.jalsaria.hardware;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.jalsaria.cosmetcs.db.CosmeticDao;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticListEntity;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.event.ServiceSuccessEvent;
import com.jalsaria.hardware.helper.SyncTask;
import com.jalsaria.hardware.network.ApiClient;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.CosmeticParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataService extends Service {

	/**
	 * Created by message 0 on the handler thread; each save method also creates it if it is still
	 * null.
	 */
	CosmeticDao cosmeticDao;
	private ServiceHandler handler;
	private Looper looper;
	/**
	 * Version string from the last parsed response; it reaches preferences only after all three
	 * tables are written.
	 */
	private String version;
	/**
	 * Only emptiness matters here: any non-empty "is_show_tip" value selects message 2.
	 */
	private String showTip; // 是否提示“加载数据提示”
	/**
	 * Shared between doInBackground and onPostExecute; null marks a failed parse and suppresses
	 * the success event.
	 */
	private CosmeticListEntity cosmeticList;
	/**
	 * Millisecond timestamps used only for the timing logs.
	 */
	private long startTime = 0, endTime = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, so it is driven only through
		// onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug("GetDataService", "--- onCreate ---");
		// Messages are handled one at a time on this thread in the order sent, so the DAO from
		// message 0 exists before any message that onStartCommand queues later.
		HandlerThread handlerThread = new HandlerThread(
				"GetDataService_handlerThread");
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new ServiceHandler(looper);
		handler.sendEmptyMessage(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.debug("GetDataService", "--- onStartCommand ---");
		// A null intent, which the system passes when it restarts a sticky service, or a missing
		// type sends no message and only returns the default result.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String serviceIntentType = intent.getStringExtra("service_intent_type");
		if (TextUtils.isEmpty(serviceIntentType)) {
			return super.onStartCommand(intent, flags, startId);
		}

		// "do_product_action" and "do_synchronized_dabtabase" both lead to message 1; an unknown
		// type sends nothing.
		if (serviceIntentType.equals("do_product_action")) {
			handler.sendEmptyMessage(1);
		} else if (serviceIntentType.equals("do_synchronized_action")) {
			showTip = intent.getStringExtra("is_show_tip");
			if (!TextUtils.isEmpty(showTip)) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		} else if (serviceIntentType
				.equals("do_synchronized_dabtabase")) {
			handler.sendEmptyMessage(1);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 creates the DAO, 1 requests catalog data, 2 starts a SyncTask after setMode(1),
			// and 3 starts one with its default mode; other codes are ignored.
			if (msg.what == 0) {
				cosmeticDao = new CosmeticDao(GetDataService.this);
			} else if (msg.what == 1) {
				requestCosmeticData();
			} else if (msg.what == 2) {
				SyncTask syncTask = new SyncTask(GetDataService.this);
				syncTask.setMode(1).start();
			} else if (msg.what == 3) {
				SyncTask syncTask = new SyncTask(GetDataService.this);
				syncTask.start();
			}
		}
	}

	/**
	 * 请求品牌数据
	 * 
	 */
	private void requestCosmeticData() {
		Log.i("test", "读取品牌数据。。。。。。。。。。");
		// The stored "version_for_brand" is sent as "version", or "0" when none is stored yet, for
		// example before the first successful save.
		startTime = System.currentTimeMillis();
		ApiClient client = ApiClient.getInstance();
		String url = "http://catalog.example/api/syncdb/getproduct/";
		client.setUrl(url);
		String version = UIApplication.preferences.get("version_for_brand");
		if (TextUtils.isEmpty(version)) {
			client.addParam("version", "0");
		} else {
			client.addParam("version", version);
		}

		StringRequest request = new StringRequest(Request.Method.GET, client.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only a response that ApiClient does not flag as an error is saved; error
						// responses and request failures are only logged, with no retry and no
						// event.
						if (!ApiClient.isErrorResponse(response)) {
							// Integer division gives whole seconds, so 2500 ms logs as 2.
							LogUtils.info("GetDataService", "=== 网络交互花了时间 === "
									+ (System.currentTimeMillis() - startTime)
									/ 1000);
							saveCosmeticData(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.warn("GetDataService", "--- 请求品牌数据失败 --- " + error);
					}
				});

		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * 保存品牌、商品、颜色
	 * 
	 * @param json
	 */
	private void saveCosmeticData(final String json) {
		new AsyncTask<Object, Object, Object>() {
			// Parsing and database writes run in doInBackground, off the main thread;
			// onPostExecute then runs on the main thread and posts the event.
			@Override
			protected Object doInBackground(Object... params) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optString returns an empty string when a key is missing, so a response
					// without "version" stores an empty value, which the next requestCosmeticData
					// sends as "0".
					version = jsonObject.optString("version");
					String listData = jsonObject.optString("listdata");
					cosmeticList = CosmeticParser.parse(listData);
				} catch (JSONException e) {
					e.printStackTrace();
					cosmeticList = null;
				}
				// Brands, products and colors are written in that order, and the version is saved
				// last, so it only advances once all three tables have been written.
				if (cosmeticList != null) {
					// 存入品牌
					saveBrands(cosmeticList);
					// 存入产品
					saveProducts(cosmeticList);
					// 存入颜色信息
					saveColors(cosmeticList);
					// 保存version
					UIApplication.preferences.put("version_for_brand",
							version);
					endTime = System.currentTimeMillis();
					System.out.println("=== 整个过程花了 === "
							+ (endTime - startTime) / 1000);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A failed parse leaves cosmeticList null, so no ServiceSuccessEvent is posted.
				if (cosmeticList == null)
					return;
				EventBus.getDefault().post(new ServiceSuccessEvent("service_success"));
			}
		}.execute();
	}

	/**
	 * 存入品牌
	 * 
	 * @param cosmeticsList
	 */
	private void saveBrands(CosmeticListEntity cosmeticsList) {
		// A null or empty brand list returns before the DAO is touched.
		if (cosmeticsList == null
				|| cosmeticsList.getBrandInfos() == null
				|| (cosmeticsList.getBrandInfos() != null && cosmeticsList
						.getBrandInfos().isEmpty())) {
			return;
		}
		
		if (cosmeticDao == null) {
			cosmeticDao = new CosmeticDao(GetDataService.this);
		}
		
		int mSize = cosmeticsList.getBrandInfos().size();
		for (int i = 0; i < mSize; i++) {
			BrandInfo tempBrandInfo = (BrandInfo) cosmeticsList.getBrandInfos().get(i);
			// 判断表中是否存在
			if (tempBrandInfo != null) {
				// Status 0 deletes the row with this brand_id, status 1 updates an existing row or
				// inserts a new one, and any other status is skipped; for example, a brand with
				// status 1 not yet in "brandinfo" is inserted.
				if (tempBrandInfo.getBrand_status() == 0) {
					cosmeticDao.delete("brandinfo",
							"brand_id", tempBrandInfo.getBrand_id());
				} else if (tempBrandInfo.getBrand_status() == 1) {
					boolean isExit = cosmeticDao.exists(
							"brandinfo",
							"brand_id", tempBrandInfo.getBrand_id());
					if (isExit) {
						cosmeticDao.update(tempBrandInfo,
								"brandinfo", "brand_id",
								tempBrandInfo.getBrand_id());
					} else {
						cosmeticDao.insert(tempBrandInfo,
								"brandinfo");
					}
				}
			}
		}
	}

	/**
	 * 存入产品
	 * 
	 * @param cosmeticsList
	 */
	private void saveProducts(CosmeticListEntity cosmeticsList) {
		if (cosmeticsList == null
				|| cosmeticsList.getProductInfos() == null
				|| (cosmeticsList.getProductInfos() != null && cosmeticsList
						.getProductInfos().isEmpty())) {
			return;
		}
		
		if (cosmeticDao == null) {
			cosmeticDao = new CosmeticDao(GetDataService.this);
		}
		
		List<ProductInfo> productInfoList = cosmeticsList.getProductInfos();
		if (productInfoList == null || productInfoList.isEmpty()) {
			return;
		}
		
		ProductInfo tempProductInfo;
		int mSize = productInfoList.size();
		for (int i = 0; i < mSize; i++) {
			tempProductInfo = productInfoList.get(i);
			// 判断表中是否存在
			if (tempProductInfo != null) {
				// Same status rule as for brands, keyed by product_id in "productinfo"; null
				// entries are skipped.
				if (tempProductInfo.getProduct_status() == 0) {
					cosmeticDao.delete("productinfo",
							"product_id", tempProductInfo.getProduct_id());
				} else if (tempProductInfo.getProduct_status() == 1) {
					boolean isExit = cosmeticDao.exists(
							"productinfo",
							"product_id", tempProductInfo.getProduct_id());
					if (isExit) {
						cosmeticDao.update(tempProductInfo,
								"productinfo",
								"product_id", tempProductInfo.getProduct_id());
					} else {
						cosmeticDao.insert(tempProductInfo,
								"productinfo");
					}
				}
			}
			}
	}

	/**
	 * 存入颜色
	 * 
	 * @param cosmeticsList
	 */
	private void saveColors(CosmeticListEntity cosmeticsList) {
		if (cosmeticsList == null
				|| cosmeticsList.getColorInfos() == null
				|| (cosmeticsList.getColorInfos() != null && cosmeticsList
						.getColorInfos().isEmpty())) {
			return;
		}
		
		if (cosmeticDao == null) {
			cosmeticDao = new CosmeticDao(GetDataService.this);
		}
		
		List<ColorInfo> productInfoList = cosmeticsList.getColorInfos();
		if (productInfoList == null || productInfoList.isEmpty()) {
			return;
		}
		
		ColorInfo tempProductInfo;
		int mSize = productInfoList.size();
		for (int i = 0; i < mSize; i++) {
			tempProductInfo = productInfoList.get(i);
			// 判断表中是否存在
			if (tempProductInfo.getProduct_status() == 0) {
				cosmeticDao.delete("colorinfo",
						"product_id", tempProductInfo.getProduct_id());
			} else if (tempProductInfo.getProduct_status() == 1) {
				boolean isExit = cosmeticDao.exists(
						"colorinfo",
						"product_id", tempProductInfo.getProduct_id());
				if (isExit) {
					cosmeticDao.update(tempProductInfo,
							"colorinfo", "product_id",
							tempProductInfo.getProduct_id());
				} else {
					cosmeticDao.insert(tempProductInfo,
							"colorinfo");
				}
			}
		}
	}
	
	
	@Override
	public boolean onUnbind(Intent intent) {
		looper.quit();
		stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the handler thread, and Looper.quit drops any messages still
		// queued.
		looper.quit();
		stopSelf();
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtils.warn("GetDataService",
				"--- GetDataService onLowMemory ---");
		System.runFinalization();
		System.gc();
	}
}
