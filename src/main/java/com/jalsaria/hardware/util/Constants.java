package com.jalsaria.hardware.util;

public class Constants {
    /**
     * Computed once, when the class is loaded, from the clock in seconds. The other fields are
     * mutable statics shared by the whole process.
     */
    public static final long startTime = System.currentTimeMillis() / 1000;
    public static int maxRetry = 13;
    /** Items of the old side menu; login sets it to 11 (LoginFragment, LoginDao). */
    public static int MENU_ITEM_NUM;
    public static long lastSyncTime = 0;
    public static int maxCount = 200;
    public static int limit = 300;
    /** Offset of the server clock from this device's, in seconds; none is known, so 0. */
    public static long DIF_TIME = 0;
    /** Lifetime of an image upload policy, in seconds. */
    public static final long EXPIRATION = 600;
    /** Longest match text kept with an uploaded image. */
    public static final int UPLOAD_SHARE_IMAGE_LENGTH = 20;
}
