package com.jalsaria.hardware.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Unit conversions, and value texts whose unit part is drawn smaller than the number.
 */
public class DisplayUtils {

    /** Size of the small part (a unit or a label) relative to the view's text size. */
    private static final float SMALL = 0.5f;

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Shows text with its last unitLength characters (the unit) small.
     */
    public static void setTitleWithUnit(Context context, TextView textView, String text, int unitLength) {
        textView.setText(buildBigSmallUnitSpan(context, text, unitLength));
    }

    public static void setTitleWithUnitWhite(Context context, TextView textView, String text, int unitLength) {
        setTitleWithUnit(context, textView, text, unitLength);
        textView.setTextColor(Color.WHITE);
    }

    /** The number at full size, its last unitLength characters small. */
    public static SpannableString buildBigSmallUnitSpan(Context context, String text, int unitLength) {
        SpannableString span = new SpannableString(text);
        int split = text.length() - clamp(unitLength, text);
        span.setSpan(new RelativeSizeSpan(SMALL), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildBigSmallTwoUnitSpan(Context context, String text, int unitLength) {
        return buildBigSmallUnitSpan(context, text, unitLength);
    }

    /** The leading label small, its last bigLength characters at full size. */
    public static SpannableString buildSmallBigUnitSpan(Context context, String text, int bigLength) {
        SpannableString span = new SpannableString(text);
        int split = text.length() - clamp(bigLength, text);
        span.setSpan(new RelativeSizeSpan(SMALL), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A tab title: the first smallLength characters (the name) small, the count after it full size. */
    public static SpannableString buildSmallTwoCosmeticSpan(Context context, String text, int smallLength) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(SMALL), 0, clamp(smallLength, text), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The value red, the unit after it gray and small. */
    public static SpannableString buildRedGrayTextSpan(Context context, String value, String unit) {
        SpannableString span = new SpannableString(value + unit);
        markRedGray(span, 0, value.length(), value.length() + unit.length());
        return span;
    }

    /** Two value-unit pairs, as "3h20min": values red, units gray and small. */
    public static SpannableString buildRedGrayFourPartSpan(Context context, String valueOne, String unitOne,
                                                           String valueTwo, String unitTwo) {
        SpannableString span = new SpannableString(valueOne + unitOne + valueTwo + unitTwo);
        int oneEnd = valueOne.length() + unitOne.length();
        markRedGray(span, 0, valueOne.length(), oneEnd);
        markRedGray(span, oneEnd, oneEnd + valueTwo.length(), span.length());
        return span;
    }

    private static void markRedGray(SpannableString span, int start, int unitStart, int end) {
        span.setSpan(new ForegroundColorSpan(Color.RED), start, unitStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.GRAY), unitStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(SMALL), unitStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int clamp(int length, String text) {
        return Math.max(0, Math.min(length, text.length()));
    }
}
