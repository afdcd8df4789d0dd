/*
 * Keeps older method names working by forwarding each call to DisplayUtils. The dp, px and sp
 * conversions round to the nearest whole pixel. The three style setters all shrink the last
 * unitLength characters of the text to half size.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The older name of {@link DisplayUtils}; hands each call on to it.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return DisplayUtils.pxToDp(context, px);
    }

    public static int px2sp(Context context, float px) {
        return DisplayUtils.pxToSp(context, px);
    }

    public static void setTextviewStyle(Context context, TextView textView, String text, int unitLength) {
        DisplayUtils.setTitleWithUnit(context, textView, text, unitLength);
    }

    public static void setTextviewBigStyle(Context context, TextView textView, String text, int unitLength) {
        // Does exactly what setTextviewStyle does; no larger size is applied here.
        DisplayUtils.setTitleWithUnit(context, textView, text, unitLength);
    }

    public static void setTextviewRedStyle(Context context, TextView textView, String text, int unitLength) {
        DisplayUtils.setTitleWithUnit(context, textView, text, unitLength);
        // The colour is set after the spanned text, so the whole text turns red, unit included.
        textView.setTextColor(Color.RED);
    }
}
