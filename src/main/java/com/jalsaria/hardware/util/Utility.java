/*
 * Forwards older helper names to CommonUtils and adds two helpers of its own. One turns a
 * NameValuePair list into an ordered map before encoding; the other draws a bounded random integer
 * from one shared Random.
 */
package com.jalsaria.hardware.util;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * The older name of {@link CommonUtils}: each member hands on to the CommonUtils method that does
 * the same job.
 */
public class Utility {

    private static final Random random = new Random();

    public static int getAndroidOSVersion() {
        return CommonUtils.getSdkVersion();
    }

    public static String getImageUrl(String url, String mediaSuffix) {
        return CommonUtils.appendImageSuffix(url, mediaSuffix);
    }

    public static double stringToDouble(String content) {
        return CommonUtils.parseDoubleOrZero(content);
    }

    public static Integer stringToIntger(String content) {
        return CommonUtils.parseIntegerOrZero(content);
    }

    public static boolean isTelephoneNumber(String content) {
        return CommonUtils.isDigitsOnly(content);
    }

    /**
     * Path-style parameters ("key/value/key/value"), in the order they were added.
     */
    public static String encodeUrl(List<NameValuePair> params) {
        // LinkedHashMap keeps the pairs in their original order. For a repeated name, the later
        // value replaces the earlier one, but the key stays at its first position.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        for (NameValuePair pair : params) {
            map.put(pair.getName(), pair.getValue());
        }
        return CommonUtils.encodeUrlParams(map);
    }

    public static String splitPercent(String percent) {
        return CommonUtils.normalizeDecimal(percent);
    }

    public static String changeValue(String value) {
        return CommonUtils.trimTrailingZeros(value);
    }

    public static String changeMainSprayValue(String value) {
        return CommonUtils.emptyToZero(value);
    }

    public static String divisorTwo(String value) {
        return CommonUtils.formatTwoDecimals(CommonUtils.parseDoubleOrZero(value));
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomNumber(int min, int max) {
        // nextInt(max - min + 1) yields 0 to max - min, so min 3 and max 5 give 3, 4 or 5. A max
        // below min makes the bound zero or negative, and nextInt throws.
        return min + random.nextInt(max - min + 1);
    }
}
