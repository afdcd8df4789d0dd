package com.jalsaria.hardware.util;

/**
 * Another older name of {@link CommonUtils}; hands each call on to the CommonUtils method that
 * does the same job.
 */
public class BarcodeUtils {

    public static boolean isPhoneNumber(String content) {
        return CommonUtils.isDigitsOnly(content);
    }

    public static boolean isMobileNumber(String content) {
        return CommonUtils.isDigitsOnly(content);
    }

    /** A scanned bar code is valid when it is all digits. */
    public static boolean isValid(String code) {
        return CommonUtils.isDigitsOnly(code);
    }

    public static double toDouble(String content) {
        return CommonUtils.parseDoubleOrZero(content);
    }

    public static double parseDouble(String content) {
        return CommonUtils.parseDoubleOrZero(content);
    }

    public static int toInt(String content) {
        return CommonUtils.parseIntegerOrZero(content);
    }
}
