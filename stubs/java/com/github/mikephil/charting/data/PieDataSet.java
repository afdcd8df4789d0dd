// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.data.PieDataSet (chart library, not served
// by Maven Central): the slices of a pie, with their colours and the gap between them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class PieDataSet extends DataSet {

    private float sliceSpace = 0f;
    private ArrayList<Integer> colors = new ArrayList<Integer>();

    public PieDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap left between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        this.sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors == null ? new ArrayList<Integer>() : colors;
    }

    /** The colour of slice i; the colours repeat when there are more slices than colours. */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.rgb(140, 234, 255) : colors.get(i % colors.size());
    }
}
