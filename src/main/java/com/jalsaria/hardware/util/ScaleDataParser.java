package com.jalsaria.hardware.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ScaleDataParser {
    private static double rangeMin = 0.0d;
    private static double rangeLow = 30.0d;
    private static double rangeMid = 250.0d;
    private static double rangeMax = 450.0d;
    private static double rangeHigh = 480.0d;
    private static double rangeTop = 500.0d;

    // Reads the hex reading from a frame that starts with 5a5a5a and has type 02.
    public static double parseWeight(String blevalue) {
        double weight = 0.0d;
        if (blevalue.startsWith("5a5a5a")) {
            // Removes only the "5a5a5a" prefix. Later offsets count from the remaining string.
            String substring = blevalue.substring(6);
            if (substring.startsWith("02")) {
                // Takes the four hex digits ending two before the end, e.g. "0200012c00" gives
                // "012c" = 300. At least six characters must remain, or substring throws.
                blevalue = substring.substring(substring.length() - 6, substring.length() - 2);
                Log.i("linwb", "valuedd ==== " + blevalue);
                if (blevalue.equals("fffe")) {
                    weight = (double) Integer.parseInt(blevalue, 16);
                } else {
                    weight = Double.valueOf((double) Integer.parseInt(blevalue, 16)).doubleValue();
                }
            } else {
                Log.i("linwb", "体重测试仪");
            }
        } else {
            Log.i("linwb", "校验码不对");
        }
        return weight;
    }

    /**
     * Returns the third byte after the 5a5a5a prefix as a binary string with no leading zeros, e.g.
     * "0200012c00" gives "01" → "1", and 0x05 gives "101". Bad frames give "0", the same as a zero
     * byte.
     */
    public static String parseBinaryValue(String bleValue) {
        if (bleValue.startsWith("5a5a5a")) {
            bleValue = bleValue.substring(6);
            if (bleValue.startsWith("02")) {
                String str = bleValue.substring(4, 6);
                bleValue = Integer.toBinaryString(Integer.parseInt(str, 16));
                Log.i("linwb2", "bleValue = " + str + "str2 ＝" + bleValue);
            } else {
                bleValue = "0";
                Log.i("linwb", "体重测试仪");
            }
        } else {
            bleValue = "0";
            Log.i("linwb", "校验码不对");
        }
        return bleValue;
    }

    // Maps the value onto a piecewise linear score from 0 to 60.
    public static double scoreForValue(double value) {
        // The bounds are reset on each call, so scoring always uses 0–30–310–500 rather than the
        // field initializers.
        rangeLow = 30.0d;
        rangeMid = 310.0d;
        rangeMax = 500.0d;
        if (value >= rangeMin && value < rangeLow) {
            return ((value - rangeMin) / (rangeLow - rangeMin)) * 15.0d;
        } else if (value >= rangeLow && value < rangeMid) {
            // E.g. 170 → (140 / 280) × 23 + 15 = 26.5.
            return ((value - rangeLow) / (rangeMid - rangeLow)) * 23.0d + 15.0d;
        } else if (value >= rangeMid && value < rangeMax) {
            // E.g. 405 → (95 / 190) × 22 + 38 = 49.
            return ((value - rangeMid) / (rangeMax - rangeMid)) * 22.0d + 38.0d;
        } else {
            // Values of 500 and above score 60, and so do negative values, since they match no
            // range.
            return 60.0d;
        }
    }

    public static double roundToOneDecimal(double value) {
        // Anything above 3000 returns 99 instead of a rounded value.
        if (value > 3000.0d) {
            return 99.0d;
        }
        // DecimalFormat uses US symbols and HALF_EVEN rounding, e.g. 2.25 → "2.2", so the
        // decimal separator is always a dot.
        String format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        try {
            return Double.valueOf(format).doubleValue();
        } catch (Exception e) {
            return 0.0d;
        }
    }
}
