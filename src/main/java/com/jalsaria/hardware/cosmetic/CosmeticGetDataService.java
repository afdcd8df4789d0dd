/*
 * Syncs brand, product and color records from a server into the local CosmeticDatabase in the
 * background. onCreate starts a HandlerThread and sends message 0, which opens the database on
 * that thread. onStartCommand turns the intent's type into a message code, and code 1 calls
 * loadBrandData to request changes since the stored version. SyncDataTask parses the response off
 * the main thread and applies each record: status 0 deletes it and status 1 inserts or updates it.
 * It then stores the new version and posts an EventBus event. WorkerHandler acts only on codes 0
 * and 1.
 */
package com.jalsaria.hardware.cosmetic;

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

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.database.CosmeticDatabase;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticListEntity;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.event.ServiceSuccessEvent;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台同步品牌、产品和色号数据到本地数据库
 */
public class CosmeticGetDataService extends Service {
    /**
     * Created on the handler thread by message 0; each save method also creates it if it is still
     * null.
     */
    CosmeticDatabase database;
    private WorkerHandler handler;
    private String tipText;
    /**
     * Read from the response in the background task and saved to preferences only after all three
     * tables are written.
     */
    private String version;
    /**
     * Shared with the task, which resets it to null at the start of each run.
     */
    private CosmeticListEntity listData;
    private SyncDataTask parseTask;
    //开始网络交互和结束的时间
    private long startTime = 0, endTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("GetDataService", "--- onCreate ---");
        // The handler thread keeps database setup and request dispatch off the main thread.
        HandlerThread handlerThread = new HandlerThread("GetDataService_handlerThread");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new WorkerHandler(looper);
        handler.sendEmptyMessage(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("GetDataService", "--- onStartCommand ---");
        // A null intent or a missing type falls back to the default return and sends no message.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String serviceIntentType = intent.getStringExtra("service_intent_type");
        if (TextUtils.isEmpty(serviceIntentType)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Both "do_product_action" and "do_synchronized_dabtabase" send code 1 and so start a
        // sync.
        if (serviceIntentType.equals("do_product_action")) {
            handler.sendEmptyMessage(1);
        } else if (serviceIntentType.equals("do_synchronized_action")) {
            // 更新
            tipText = intent.getStringExtra("is_show_tip");
            // A non-empty "is_show_tip" sends 2, otherwise 3.
            if (!TextUtils.isEmpty(tipText)) { // 文字不为空
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        } else if (serviceIntentType.equals("do_synchronized_dabtabase")) {
            handler.sendEmptyMessage(1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 网络获取品牌
     */
    private void loadBrandData() {
        Log.i("test", "读取品牌数据。。。。。。。。。。");
        startTime = System.currentTimeMillis();
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://app.cosmetics.example/api/syncdb/getproductforinner/");
        // When no version is stored yet, "0" is sent.
        String version = UIApplication.preferences.get("version_for_brand");
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        params.addParam("version", version);
        StringRequest request = new StringRequest(Request.Method.GET, params.buildUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reuslt) {
                        // An empty body is ignored; any other body is parsed and saved in a
                        // background task.
                        if (!RequestParams.isEmptyValue(reuslt)) {
                            LogUtils.debug("test", "res == " + reuslt);
                            LogUtils.info("GetDataService", "=== 网络交互花了时间 === " + ((System.currentTimeMillis() - startTime) / 1000L));
                            parseTask = new SyncDataTask(reuslt);
                            parseTask.execute();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request does nothing, so the stored version stays as it was.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 保存品牌
     */
    private void saveBrands(CosmeticListEntity listEntity) {
        // A null entity or an empty brand list leaves the table unchanged.
        if (listEntity == null || listEntity.getBrandInfos() == null || listEntity.getBrandInfos().isEmpty()) {
            return;
        }

        if (database == null) {
            database = new CosmeticDatabase(this);
        }

        int size = listEntity.getBrandInfos().size();
        BrandInfo brandInfo;
        for (int i = 0; i < size; i++) {
            brandInfo = listEntity.getBrandInfos().get(i);
            if (brandInfo == null) {
                continue;
            }

            // Status 0 deletes every row with this brand_id, and status 1 updates or inserts
            // depending on an exists check. Any other status is skipped.
            if (brandInfo.getBrand_status() == 0) { // 删除
                database.deleteRows("brandinfo", "brand_id", brandInfo.getBrand_id());
            } else if (brandInfo.getBrand_status() == 1) {
                if (database.exists("brandinfo", "brand_id", brandInfo.getBrand_id())) {
                    database.updateRow(brandInfo, "brandinfo", "brand_id", brandInfo.getBrand_id());
                } else {
                    database.insertRow(brandInfo, "brandinfo");
                }
            }
        }
    }

    /**
     * 保存产品
     *
     * @param listData
     */
    private void saveProducts(CosmeticListEntity listData) {
        if (listData == null || listData.getProductInfos() == null || listData.getProductInfos().isEmpty()) {
            return;
        }

        if (database == null) {
            database = new CosmeticDatabase(this);
        }

        // Products follow the same status rules as brands, keyed by product_id.
        List<ProductInfo> list = listData.getProductInfos();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        ProductInfo productInfo;
        for (int i = 0; i < size; i++) {
            productInfo = list.get(i);
            if (productInfo == null) {
                continue;
            }

            if (productInfo.getProduct_status() == 0) { // 删除
                database.deleteRows("productinfo", "product_id", productInfo.getProduct_id());
            } else if (productInfo.getProduct_status() == 1) {
                if (database.exists("productinfo", "product_id", productInfo.getProduct_id())) {
                    database.updateRow(productInfo, "productinfo", "product_id", productInfo.getProduct_id());
                } else {
                    database.insertRow(productInfo, "productinfo");
                }
            }
        }
    }

    /**
     * 保存color
     *
     * @param listData
     */
    private void saveColors(CosmeticListEntity listData) {
        if (listData == null || listData.getColorInfos() == null || listData.getColorInfos().isEmpty()) {
            return;
        }

        if (database == null) {
            database = new CosmeticDatabase(this);
        }

        List<ColorInfo> list = listData.getColorInfos();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        ColorInfo colorInfo;
        for (int i = 0; i < size; i++) {
            colorInfo = list.get(i);
            // Color rows are keyed by product_id, so status 0 removes all color rows for that
            // product.
            if (colorInfo.getProduct_status() == 0) {
                database.deleteRows("colorinfo", "product_id", colorInfo.getProduct_id());
            } else if (colorInfo.getProduct_status() == 1) {
                if (database.exists("colorinfo", "product_id", colorInfo.getProduct_id())) {
                    database.updateRow(colorInfo, "colorinfo", "product_id", colorInfo.getProduct_id());
                } else {
                    database.insertRow(colorInfo, "colorinfo");
                }
            }
        }
    }

    private Looper looper;

    /**
     * Runs on the HandlerThread's looper, so its work never runs on the main thread.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) { // 初始化数据库
                database = new CosmeticDatabase(CosmeticGetDataService.this);
            } else if (msg.what == 1) {
                loadBrandData();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Quits the worker looper and stops the service when a client unbinds.
        looper.quit();
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops queued messages; a parse still running is cancelled.
        looper.quit();
        if (parseTask != null) {
            parseTask.cancel(true);
        }
        stopSelf();
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.warn("GetDataService", "--- GetDataService onLowMemory ---");
        System.runFinalization();
        System.gc();
    }

    private class SyncDataTask extends AsyncTask<Object, Object, Object> {
        private String rawJson;

        public SyncDataTask(String result) {
            this.rawJson = result;
        }

        /**
         * Runs on an AsyncTask thread. A JSONException leaves listData null, so the method returns
         * null: nothing is saved, the version is kept, and no event is posted.
         */
        @Override
        protected Object doInBackground(Object... params) {
            JSONObject object = null;
            listData = null;
            try {
                object = new JSONObject(rawJson);
                version = object.optString("version");
                String listdata = object.optString("listdata");
                listData = CosmeticJsonParser.parseCosmeticList(listdata); // 解析成实体
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listData != null) {
                // Brands, then products, then colors are written; the version is stored only after
                // all three.
                saveBrands(listData); // 保存品牌
                saveProducts(listData); // 保存产品
                saveColors(listData); // 保存color
                UIApplication.preferences.put("version_for_brand", version);
                endTime = System.currentTimeMillis();
                System.out.println("=== 整个过程花了 === " + ((endTime - startTime) / 1000L));
                LogUtils.debug("test", "=== 整个过程花了 ===  " + ((endTime - startTime) / 1000L));
                return Boolean.TRUE;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread, and the success event is posted only when the task returned
            // TRUE.
            if (o != null) {
                de.greenrobot.event.EventBus.getDefault().post(new ServiceSuccessEvent("service_success"));
            }
        }
    }
}
