/*
 * Static helpers that start the push SDK and tell the backend about this client. uploadClientId
 * and deleteClientId build their URLs through RequestParams; sendSunshineAlert posts form fields.
 * Every request goes onto the shared RequestQueue, and the responses are ignored. Errors are only
 * logged, and sendSunshineAlert drops them without logging.
 */
package com.jalsaria.hardware.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 个推初始化，以及 clientId 的上传与清除
 */
public class PushManager2 {

    /**
     * 个推 初始化
     */
    public static void init(Context context) {
        Log.d("GetuiSdkDemo", "initializing sdk...");
        // Hands the context to the SDK, which starts its own push service.
        PushManager.getInstance().initialize(context);
    }

    /**
     * 获取app 版本号
     */
    private static int getVersionCode(Context context) throws Exception {
        // getPackageInfo throws if the package name is not found; the caller catches this.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 个推上传用户数据
     */
    public static void uploadClientId(Context context, String client_id) {
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://app.vendor.example/api/getuipush/add/platform/a/");
        // If the version lookup fails, app_version is left out and the request is still sent.
        try {
            params.addParam("app_version", getVersionCode(context) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("tester", "cid = " + client_id);
        // String.valueOf turns a null client id into the text "null" instead of failing.
        params.addParam("client_id", String.valueOf(client_id));
        params.addParam("tag", "2");

        // Uses the URL-only constructor; all parameters travel in the query string built by
        // buildUrl.
        StringRequest stringRequest = new StringRequest(params.buildUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // nothing at all
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e("PushNotificationRequest", "onErrorResponse:--" + error.getErrMsg());
                    }
                });
        RequestManager.getRequestQueue().add(stringRequest);

    }

    /**
     * Sends platform, client id and a binding flag as POST form fields; the response and any error
     * are both ignored.
     */
    public static void sendSunshineAlert(final Context context, final String id) {
        LogUtils.d("tester4", "id == " + id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.vendor.example/api/pushbn/sunshinealert/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "a");
                params.put("client_id", id);
                // No stored address for device id 1 gives is_bind "0"; any address gives "1".
                boolean isWearClear = TextUtils.isEmpty(DeviceStore.getAddressById(context, 1));
                params.put("is_bind", isWearClear ? "0" : "1");
                return params;
            }

        };
        RequestManager.getRequestQueue().add(stringRequest);
    }

    /*
    * 清除个推记录接口
    * */
    public static void deleteClientId() {
        // Only the base URL is set here before buildUrl is called; no parameters are added in this
        // method.
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://app.vendor.example/api/getuipush/delete/");
        StringRequest stringRequest = new StringRequest(params.buildUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // nothing at all
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.v("PushNotificationRequest", "doPushEnd:--");
                    }
                });
        RequestManager.getRequestQueue().add(stringRequest);
    }

}
