/*
 * Wraps android.util.Log so that every call, under whichever name, ends in one of five level
 * methods. Those methods write only while BuildConfig.LOG_DEBUG is true; with it false, nothing is
 * logged at any level.
 */
package com.jalsaria.hardware.util;

import android.util.Log;

import com.jalsaria.hardware.BuildConfig;

/**
 * Log wrapper; BuildConfig.LOG_DEBUG switches all output on or off.
 */
public class LogUtils {

    public static void verbose(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * The short and alternative names below add no behaviour and only map to a level method. log,
     * print and logDebug write at debug level, trace at verbose and logInfo at info.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }
}
