package com.jalsaria.hardware.net;

import android.content.Context;

import com.jalsaria.hardware.common.NetworkChecker;

/**
 * The older name of {@link NetworkChecker}.
 */
public class HttpUtils_2 {

    public static boolean isNetCanWork(Context context) {
        return NetworkChecker.isNetworkAvailable(context);
    }
}
