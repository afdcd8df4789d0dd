package com.jalsaria.hardware.volley.toolbox;

import android.content.Context;

import com.jalsaria.hardware.volley.RequestQueue;

public class Volley {

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(context.getApplicationContext()));
        queue.start();
        return queue;
    }
}
