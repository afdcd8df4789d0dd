/*
 * Holds one static Volley request queue and a static list of StringRequests, so that all of them
 * can be cancelled together. init must run before getRequestQueue, which otherwise throws
 * IllegalStateException. addRequest only records a request in the list; it does not put it on the
 * queue.
 */
package com.jalsaria.hardware.common;

import android.content.Context;

import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.toolbox.Volley;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        // Calling init again replaces the static queue reference with a new queue.
        requestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    //管理请求
    protected static List<StringRequest> requests = new ArrayList<StringRequest>();

    public static void addRequest(StringRequest request) {
        // Entries are removed only by cancelAll, so it goes over every request added since its last call.
        requests.add(request);
    }

    /**
     * 销毁请求重用的是已添加进去的tag标记的请求
     */
    public static void cancelAll() {
        LogUtils.info("VolleyDao", "--- cancleTheRequestings ---");
        if (!requests.isEmpty()) {  //如果当前队列中有请求
            for (StringRequest request : requests) {
                request.cancel();
            }
            // The list is cleared after the loop rather than inside it, so it is never changed
            // while being iterated.
            requests.clear();
        }
    }
}
