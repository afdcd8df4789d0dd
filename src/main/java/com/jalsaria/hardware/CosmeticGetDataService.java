/*
 * Keeps a local database of brand, product and color records in step with a server by fetching
 * only changes newer than a stored version number. Startup creates a background HandlerThread
 * whose handler first builds the database manager (message 0). An intent with DO_PRODUCT_ACTION or
 * DO_SYNCHRONIZED_DABTABASE then queues message 1, which sends a GET request carrying that
 * version. A usable response goes to an AsyncTask that parses it, applies each record's status as
 * a delete, update or insert, stores the new version and posts a success event. The request
 * callback and the task share the fields version, mCosmeticListEntity, start and end.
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

import com.jalsaria.hardware.db.CosmeticSQLiteManager;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticListEntity;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.event.ServiceSuccessEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticGetDataService extends Service {

	/**
	 * 表示当前的Action类型，并且处理相应的逻辑
	 */
	public static final String SERVICE_INTENT_TYPE = "service_intent_type";
	
	/**
	 * 请求产品数据
	 */
	public static final String DO_PRODUCT_ACTION = "do_product_action";
	
	/**
	 * 表示用户是否需要显示同步
	 */
	public static final String DO_SYNCHRONIZED_ACTION = "do_synchronized_action";
	
	/**
	 * 同步数据库
	 */
	public static final String DO_SYNCHRONIZED_DABTABASE = "do_synchronized_dabtabase";
	
	
	private static final String TAG = "GetDataService";
	private Looper mLooper;
	private ServiceHandler mHandler;
	/**
	 * Filled from the is_show_tip extra for DO_SYNCHRONIZED_ACTION; a non-empty value queues
	 * message 2, an empty or missing one queues message 3.
	 */
	private String isShowTip;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "--- onCreate ---");
		// The looper thread keeps database setup and request dispatch off the main thread. Message
		// 0 is queued here, so the manager is built before any message that onStartCommand queues
		// later on the same looper.
		HandlerThread mHandlerThread = new HandlerThread(TAG+"_handlerThread");
		mHandlerThread.start();
		mLooper = mHandlerThread.getLooper();
		mHandler = new ServiceHandler(mLooper);
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "--- onStartCommand ---");
		// A null intent or an empty action queues nothing and only returns the default start
		// result.
		if(intent == null) return super.onStartCommand(intent, flags, startId);
		String action = intent.getStringExtra(SERVICE_INTENT_TYPE);
		if(TextUtils.isEmpty(action)) return super.onStartCommand(intent, flags, startId);
		if(action.equals(DO_PRODUCT_ACTION)){//请求产品数据
			mHandler.sendEmptyMessage(1);
		}else if(action.equals(DO_SYNCHRONIZED_ACTION)){//发送是否同步
			isShowTip = intent.getStringExtra("is_show_tip");
			if(!TextUtils.isEmpty(isShowTip)){
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}else if (action.equals(DO_SYNCHRONIZED_DABTABASE)) {
			// Database sync shares message 1 with the product request, so both run the same
			// versioned fetch.
			mHandler.sendEmptyMessage(1);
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
			// Message codes: 0 builds the database manager, 1 starts the network fetch, and 2 and
			// 3 are accepted with no action here.
			if (msg.what == 0) {
				manager = new CosmeticSQLiteManager(CosmeticGetDataService.this);
			} else if (msg.what == 1) {
				getDailyMakeUpInfo();
			} else if (msg.what == 2) {
				
			} else if (msg.what == 3) {
				
			}
		}
	}

	private SyncProductTask syncTask;
	/**
	 * Asks for changes newer than the stored version_for_brand, sending 0 when nothing is stored,
	 * so a first run receives the full list. The host and version param are set before getUrl
	 * builds the URL. The listener only starts SyncProductTask, so parsing and database writes run
	 * in the task's background step.
	 */
	private void getDailyMakeUpInfo() {
		Log.i("test","读取品牌数据。。。。。。。。。。");
		start = System.currentTimeMillis();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://service.example/api/syncdb/getproductforinner/");
		String v = UIApplication.mSharePreference.get("version_for_brand");
		if(TextUtils.isEmpty(v)) v="0";
		vrp.addParam("version", v);
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

				@Override
				public void onResponse(String res) {
					// Responses the helper marks as unusable stop here, so no task runs and the
					// stored version stays as it was.
					if (VolleyRequestParams.isResultUnableData(res))
						return;
					LogUtil.i("test","res == "+res);
					LogUtil.e(TAG,"=== 网络交互花了时间 === " + (System.currentTimeMillis() - start) / 1000);
					// Only the latest task is kept, which is the one onDestroy can cancel.
					syncTask = new SyncProductTask(res);
					syncTask.execute();
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		VolleyDao.getRequestQueue().add(request);
	}

	// 美妆data

	private class SyncProductTask extends AsyncTask<Object, Object, Object> {

		private String mJson;

		public SyncProductTask(String json) {
			mJson = json;
		}

		/**
		 * Reads the new version and the listdata payload, then applies brands, products and colors
		 * in that order. The version is stored only after all three writes. A parse failure or a
		 * null result therefore keeps the old version, and the next fetch asks again from it.
		 * Returns TRUE on success and null otherwise, which onPostExecute checks.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				JSONObject object = new JSONObject(mJson);
				// 版本信息
				version = object.optString("version");
				String _json = object.optString("listdata");
				mCosmeticListEntity = PaseJsonUtil.parseBrandInfo(_json);
			} catch (JSONException e) {
				e.printStackTrace();
				mCosmeticListEntity = null;
			}

			if (mCosmeticListEntity != null) {
				saveDataToDatabase(mCosmeticListEntity);
				saveProductToDatabase(mCosmeticListEntity);
				saveColorToDatabase(mCosmeticListEntity);
				UIApplication.mSharePreference.put("version_for_brand", version);
				end = System.currentTimeMillis();
				System.out.println("=== 整个过程花了 === " + (end - start)/1000);
				LogUtil.i("test","=== 整个过程花了 ===  "+(end - start)/1000);
				return Boolean.TRUE;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Subscribers receive ServiceSuccessEvent only when the background step returned TRUE.
			super.onPostExecute(result);
			if (result == null)
				return;
			//发送服务成功信息 EventBus 
			EventBus.getDefault().post(new ServiceSuccessEvent("service_success"));
		}

	}
	/**
	 * Built by message 0 on the handler thread; each save method builds it itself if it is still
	 * null when the task runs.
	 */
	CosmeticSQLiteManager manager;
	private CosmeticListEntity mCosmeticListEntity;
	private String version;
	/**
	 * Applies each brand by its status. Status 0 deletes the row with that brand_id, status 1
	 * updates an existing row or inserts a new one, and any other status or a null entry is
	 * skipped. Example: a status 1 brand whose id is already stored is updated in place, not added
	 * twice.
	 */
	private void saveDataToDatabase(CosmeticListEntity cosmeticListEntity) {
		if (cosmeticListEntity == null
				|| cosmeticListEntity.getBrandInfos() == null
				|| cosmeticListEntity.getBrandInfos().isEmpty())
			return;
		if (manager == null) {
			manager = new CosmeticSQLiteManager(this);
		}
		int size = cosmeticListEntity.getBrandInfos().size();
		for (int i = 0; i < size; i++) {
			BrandInfo bInfo = cosmeticListEntity.getBrandInfos().get(i);
			if (bInfo == null)
				continue;
			if (bInfo.getBrand_status() == 0) {
				manager.deleteLocalDatabase("brandinfo",
						"brand_id", bInfo.getBrand_id());
			} else if (bInfo.getBrand_status() == 1) {
				if (manager.isExistInDatabase("brandinfo",
						"brand_id", bInfo.getBrand_id())) {
					manager.updateLocalDatabase(bInfo,
							"brandinfo", "brand_id",
							bInfo.getBrand_id());
				} else {
					manager.setDataToLocalDatabase(bInfo,
							"brandinfo");
				}
			}
		}
	}

	/**
	 * Same status rule as the brand loop, applied to the productinfo table and matched by
	 * product_id.
	 */
	private void saveProductToDatabase(CosmeticListEntity cosmeticListEntity) {
		if (cosmeticListEntity == null
				|| cosmeticListEntity.getProductInfos() == null
				|| cosmeticListEntity.getProductInfos().isEmpty())
			return;
		if (manager == null) {
			manager = new CosmeticSQLiteManager(this);
		}
		List<ProductInfo> productInfos = cosmeticListEntity.getProductInfos();
		if (productInfos == null || productInfos.isEmpty())
			return;
		int size = productInfos.size();
		for (int i = 0; i < size; i++) {
			ProductInfo productInfo = productInfos.get(i);
			if (productInfo == null)
				continue;
			if (productInfo.getProduct_status() == 0) {
				manager.deleteLocalDatabase("productinfo",
						"product_id", productInfo.getProduct_id());
			} else if (productInfo.getProduct_status() == 1) {
				if (manager.isExistInDatabase(
						"productinfo", "product_id",
						productInfo.getProduct_id())) {
					manager.updateLocalDatabase(productInfo,
							"productinfo", "product_id",
							productInfo.getProduct_id());
				} else {
					manager.setDataToLocalDatabase(productInfo,
							"productinfo");
				}
			}

		}
	}

	/**
	 * Color rows are matched in colorinfo by product_id and follow the same delete, update or
	 * insert rule, driven by the color's product status.
	 */
	private void saveColorToDatabase(CosmeticListEntity cosmeticListEntity) {
		if (cosmeticListEntity == null
				|| cosmeticListEntity.getColorInfos() == null
				|| cosmeticListEntity.getColorInfos().isEmpty())
			return;
		if (manager == null) {
			manager = new CosmeticSQLiteManager(this);
		}
		List<ColorInfo> colorInfos = cosmeticListEntity.getColorInfos();// 颜色值
		if (colorInfos == null || colorInfos.isEmpty())
			return;
		int size = colorInfos.size();
		for (int i = 0; i < size; i++) {
			ColorInfo color = colorInfos.get(i);
			if (color.getProduct_status() == 0) {
				manager.deleteLocalDatabase("colorinfo",
						"product_id", color.getProduct_id());
			} else if (color.getProduct_status() == 1) {
				if (manager.isExistInDatabase("colorinfo",
						"product_id", color.getProduct_id())) {
					manager.updateLocalDatabase(color,
							"colorinfo", "product_id",
							color.getProduct_id());
				} else {
					manager.setDataToLocalDatabase(color,
							"colorinfo");
				}
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mLooper.quit();
		stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops queued messages. Cancelling with interruption stops a running
		// sync, and a cancelled AsyncTask skips onPostExecute, so no success event is posted.
		mLooper.quit();
		if(syncTask != null){
			syncTask.cancel(true);
		}
		stopSelf();
		System.runFinalization();
		System.gc();
	}

	/**
	 * Set when a fetch starts and read by the task to log elapsed whole seconds; end is set only
	 * after a successful sync.
	 */
	private long start = 0 ;
	private long end = 0 ;
	
	/**
	 * 内存不足时，回收objects
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.w(TAG, "--- GetDataService onLowMemory ---");
		System.runFinalization();
		System.gc();
	}
	
}
