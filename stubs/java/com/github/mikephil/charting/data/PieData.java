// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.data.PieData (chart library, not served by
// Maven Central): the slice names and the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieData {

    private final ArrayList<String> xVals;
    private final PieDataSet dataSet;

    public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
