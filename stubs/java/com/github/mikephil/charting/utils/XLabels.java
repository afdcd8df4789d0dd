// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.utils.XLabels (chart library, not served by
// Maven Central): where and how the x-axis labels of a chart are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class XLabels {

    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private XLabelPosition position = XLabelPosition.TOP;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The label text size, in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
