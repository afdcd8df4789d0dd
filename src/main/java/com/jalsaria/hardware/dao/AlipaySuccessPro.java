/*
 * Forwards a payment result string to the store server as the payment_result field of a POST; the
 * reply and any error are only logged, and nothing is returned to the caller.
 */
package com.jalsaria.hardware.dao;

import android.text.TextUtils;

import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AlipaySuccessPro {
    private static final String TAG = AlipaySuccessPro.class.getSimpleName();
    private String payment_result;

    public AlipaySuccessPro(String payment_result) {
        // Only whether the value is non-empty is logged, not the value itself.
        LogUtil.w(TAG, "---传入的值= " + (!TextUtils.isEmpty(payment_result)));
        this.payment_result = payment_result;
    }

    /**
     * Each call queues a new request, so calling it twice sends the same result twice.
     */
    public void setAlipaySuccess() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://store.vendor.example/payment/alipay/notify/source/app/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.w(TAG, "---回调通知成功---" + "\n" + response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.w(TAG, "---支付宝回调结果----");
                        // Falls back to a fixed message when the error carries no text.
                        LogUtil.w(TAG, TextUtils.isEmpty(error.getErrMsg()) ? "---回调失败---" : error.getErrMsg());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The value is sent as given; AlipayDao only builds this object when the result
                // text is non-empty.
                params.put("payment_result", payment_result);
                return params;
            }
        };
        VolleyDao.getRequestQueue().add(request);
    }
}
