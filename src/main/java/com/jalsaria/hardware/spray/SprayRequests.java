/*
 * Sends the spray feature's HTTP requests through a Volley-style queue and hands each parsed or
 * raw response back to the screen that asked for it. The static fields hold the state these calls
 * share: the queue and main spray screen stored by startSprayMain, and the last parsed moisture
 * info. startSprayMain takes one of two paths, a recommendation by stored skin type or the
 * moisture load with its follow-up smart request, and both end in deliverIntellectualInfo, which
 * always notifies the stored main screen. A successful submitSprayRecord clears local sync data
 * and chains into loadSprayChart. Only the chart, skin-type, day and week calls react to network
 * errors.
 */
package com.jalsaria.hardware.spray;

import android.text.TextUtils;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.SkinTypeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.entity.event.SpraySaveEvent;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SpraySkinWaterInfo;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SprayRequests {

    /**
     * Queue used by requestSmartSpray and requestRecommendSpray; it is set by startSprayMain, or
     * by fetchSkinType from RequestManager while it is still null.
     */
    private static RequestQueue requestQueue;
    /**
     * Result of the last non-empty moisture response, replaced by each later one; it stays null
     * until loadPartMoisture gets a response.
     */
    private static SpraySkinWaterInfo skinWaterInfo;

    /**
     * Screen that deliverIntellectualInfo always notifies; only startSprayMain assigns it, so that
     * call has to come first.
     */
    private static SprayMainActivity sprayActivity;
    /**
     * Returns whatever loadPartMoisture stored last, which may be null.
     */
    public static SpraySkinWaterInfo getSkinWaterInfo() {
        return skinWaterInfo;
    }
    
    /**
     * An empty response and the error path both call stopRefreshing.
     */
    public static void loadSprayChart(final SprayMainActivity activity, final RequestQueue queue) {
        // buildUrl reads the base URL set on the next line, so the setter has to run before the
        // URL is built.
        RequestParams requestParams = RequestParams.getInstance();
        requestParams.setBaseUrl("https://api.vendor.example/api/spray/chart/");
        StringRequest stringRequest = new StringRequest(com.jalsaria.hardware.volley.Request.Method.GET, requestParams.buildUrl(),
               new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res == "+ response);
                        // The chart payload goes to the activity as a raw string; parsing is left
                        // to handleRecordResponse.
                        if (!RequestParams.isEmptyValue(response)) {
                            activity.handleRecordResponse(response);
                        } else {
                            activity.stopRefreshing();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.stopRefreshing();
                    }
                });
        // The tag identifies this request inside the queue, so it can be matched later when
        // requests are cancelled by tag.
        stringRequest.setTag("SprayMainActivity_doGetSyncData");
        queue.add(stringRequest);
    }

    
    /**
     * Posts with no form fields and stores the parsed result in skinWaterInfo. The activity may be
     * null, as startSprayMain passes it; then only the smart-spray follow-up runs, and its result
     * reaches only sprayActivity.
     */
    public static void loadPartMoisture(final SparyIntelligentDetailsActivity activity,final RequestQueue queue) {
        queue.add(new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/skin/getpartmoisture/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res == "+ response);
                        if (!RequestParams.isEmptyValue(response)) {
                            skinWaterInfo = com.alibaba.fastjson.JSON.parseObject(response, SpraySkinWaterInfo.class);
                            // A non-blank average starts a second request keyed on it; the detail
                            // screen still gets the moisture info when the average is missing.
                            if (skinWaterInfo != null && !TextUtils.isEmpty(skinWaterInfo.getAvg())) {
                                requestSmartSpray(skinWaterInfo.getAvg(), activity);
                            }
                            // Null when the call came from startSprayMain.
                            if (activity != null) {
                                activity.setSkinWaterInfo(skinWaterInfo);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // An empty map sends the POST with no body fields.
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Stores the queue and screen first, because both follow-up requests and
     * deliverIntellectualInfo read them from the statics rather than from parameters.
     */
    public static void startSprayMain(SprayMainActivity activity,RequestQueue queue) {
        requestQueue = queue;
        sprayActivity = activity;
        //判断是否有皮肤测试信息
        if (DeviceStore.isSkinEmpty(activity)) {
            // The stored user skin info is parsed from preferences; if parsing yields null, no
            // request is sent and the main screen gets no recommendation.
            UserSkinInfo skinInfo = com.alibaba.fastjson.JSON.parseObject(UIApplication.preferences.get(PrefsHelper.userSkinInfoKey),UserSkinInfo.class);
            if (skinInfo != null) {
                requestRecommendSpray(skinInfo.getSkin_type());
            }
        }else {
            // Moisture path with no detail screen, so its results go only to sprayActivity.
            loadPartMoisture(null, queue);
        }
    }
    
    /**
     * Posts the face average as face_avg; the response goes through deliverIntellectualInfo to the
     * detail screen, if any, and to the main screen.
     */
    private static void requestSmartSpray(final String str,final SparyIntelligentDetailsActivity activity) {
        StringRequest stringRequest = new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/spray/smartspary/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res == "+ response);
                        if (!RequestParams.isEmptyValue(response)) {
                            deliverIntellectualInfo(response, activity);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                LogUtils.debug("SprayDebug", "ave = " + str);
                params.put("face_avg", str);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    
    /**
     * Posts the stored skin type as tags; the response is always delivered with no detail screen,
     * so only the main screen sees it.
     */
    private static void requestRecommendSpray(final String tag) {
        StringRequest stringRequest = new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/spray/commendspary/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res == "+ response);
                        if (!RequestParams.isEmptyValue(response)) {
                            deliverIntellectualInfo(response, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tags", tag);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    
    /**
     * Parses once and hands the same object to both screens. The detail screen is optional; the
     * main screen is not, so sprayActivity must already be set. A null parse result is passed on
     * as is.
     */
    private static void deliverIntellectualInfo(String val, SparyIntelligentDetailsActivity sparyIntelligentDetailsActivity) {
        SprayIntellectualInfo intellectualInfo = com.alibaba.fastjson.JSON.parseObject(val, SprayIntellectualInfo.class);
        if (sparyIntelligentDetailsActivity != null) { //智能推荐喷雾器
            sparyIntelligentDetailsActivity.setIntellectualInfo(intellectualInfo);
        }
        sprayActivity.showIntellectualInfo(intellectualInfo);
    }
    
    /**
     * 获取用户的皮肤测试结果
     */
    public static void fetchSkinType(final SparyIntelligentDetailsActivity activity) {
        // Falling back to RequestManager's queue lets this run without startSprayMain; the queue
        // then stays set for the other calls.
        if (requestQueue == null) {
            requestQueue = RequestManager.getRequestQueue();
        }
        // The activity is called on every outcome, so it must not be null.
        StringRequest stringRequest = new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://app.vendor.example/api/cosmeticnew/userskintype/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res == "+ response);
                        if (!RequestParams.isEmptyValue(response)) {
                            // The raw response is cached before it is used. An empty response
                            // or a network error shows a null skin type.
                            DiskCache.open(activity).put(PreferenceKeys.spraySkinInfo, response);
                            SkinTypeInfo skinInfo = com.alibaba.fastjson.JSON.parseObject(response, SkinTypeInfo.class);
                            activity.showSkinType(skinInfo);
                        }else {
                            activity.showSkinType((SkinTypeInfo)null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.showSkinType((SkinTypeInfo)null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        requestQueue.add(stringRequest);
    }
    
    /**
     * The dialog is shown before sending and dismissed on both success and error. An empty
     * response leaves the screen showing its previous data. The date string is posted unchanged as
     * the date field.
     */
    public static void requestDaySpray(final SprayerRecordActivity activity,RequestQueue queue,final String date,final LoadingDialog dialog) {
        dialog.show();
        queue.add(new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/spray/day/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        LogUtils.debug("SprayDebug", "res 11== "+ response);
                        if (!RequestParams.isEmptyValue(response)) {
                            activity.showDayData(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("date", date);
                return params;
            }
        });
    }
    
    /**
     * Works like requestDaySpray but posts a date range plus a type; SprayerRecordActivity passes
     * its period index as that type, for example "1".
     */
    public static void requestWeekSpray(final SprayerRecordActivity activity,RequestQueue queue,final String startDate, final String endDate, final String type,final LoadingDialog dialog) {
        dialog.show();
        queue.add(new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/spray/weekyear/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res 11== "+ response);
                        dialog.dismiss();
                        if (!RequestParams.isEmptyValue(response)) {
                            activity.showWeekData(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                params.put("type", type);
                return params;
            }
        });
    }
    
    /**
     * A non-empty response counts as saved: local sync info is cleared and the chart is reloaded.
     * On an empty response or an error, the pending sync data is kept.
     */
    public static void submitSprayRecord(final SprayMainActivity activity, final RequestQueue queue,final String time) {
        // Posts the given value as the data field.
        queue.add(new StringRequest(com.jalsaria.hardware.volley.Request.Method.POST, "https://api.vendor.example/api/spray/add/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("SprayDebug", "res 11== "+ response);
                        if (RequestParams.isEmptyValue(response)) {
                            activity.stopRefreshing();
                            return;
                        }
                        // Clears the stored sync list, then the screen's copy, then reloads the
                        // chart. loadSprayChart only queues a request, so the save event below is
                        // posted before the refreshed chart arrives.
                        SprayUtil.clearSyncInfoList();
                        activity.clearSyncData();
                        loadSprayChart(activity,queue);
                        // 通知喷雾记录已保存
                        SpraySaveEvent event = new SpraySaveEvent();
                        // Posted on greenrobot EventBus's default bus, so any subscriber to
                        // SpraySaveEvent hears of the save.
                        de.greenrobot.event.EventBus.getDefault().post(event);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", time);
                return params;
            }
        });
    }
}
