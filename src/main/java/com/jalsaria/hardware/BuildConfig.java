package com.jalsaria.hardware;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.jalsaria.hardware";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mushu";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "2.5.1";

    /**
     * LogUtils的标识：用于控制开关
     */
    public static final boolean LOG_DEBUG = false;

}
