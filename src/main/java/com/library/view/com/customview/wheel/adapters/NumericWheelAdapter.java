/*
 * Supplies a wheel's items as a run of integers, formatting each as text on demand instead of
 * storing them. A wheel registers itself through attach when given the adapter, and
 * notifyDataChangedEvent hands the adapter back to each registered wheel so it re-clamps and
 * redraws.
 */
package com.library.view.com.customview.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.library.view.com.customview.wheel.AbstractWheel;

/**
 * The numbers from minValue to maxValue as wheel items, each written with the format and
 * followed by the label.
 */
public class NumericWheelAdapter {

    private final Context context;
    private int minValue;
    private int maxValue;
    private final String format;
    private String label = "";
    private int itemResource;
    private int itemTextResource;
    private Typeface typeface;
    private final java.util.List<AbstractWheel> wheels = new java.util.ArrayList<AbstractWheel>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Bounds are inclusive: min 1 and max 12 give 12 items, and index 0 maps to value 1.
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        // Trimming drops the format's padding, so "%2d" on 5 gives "5" before the label.
        return text.trim() + label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setItemTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * The range setters do not reach the wheels; notifyDataChangedEvent makes them re-clamp and
     * redraw.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /** Tells the wheels showing this adapter that its items changed. */
    public void notifyDataChangedEvent() {
        for (AbstractWheel wheel : wheels) {
            wheel.setViewAdapter(this);
        }
    }

    public void attach(AbstractWheel wheel) {
        // Each wheel is kept once, since setViewAdapter attaches again on every notify.
        if (!wheels.contains(wheel)) {
            wheels.add(wheel);
        }
    }

    public Typeface getItemTypeface() {
        return typeface;
    }
}
