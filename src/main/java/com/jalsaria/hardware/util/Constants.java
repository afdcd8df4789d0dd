package com.jalsaria.hardware.util;

public class Constants {
    /**
     * Computed once, when the class is loaded, from the clock in seconds. The other fields are
     * mutable statics shared by the whole process.
     */
    public static final long startTime = System.currentTimeMillis() / 1000 * 4;
    public static int maxRetry = 13;
    public static long lastSyncTime = 0;
    public static int maxCount = 200;
    public static int limit = 300;
}
