// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.data.LineData (chart library, not served by
// Maven Central): the x-axis labels and the lines of a line chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

    private final ArrayList<String> xVals;
    private final ArrayList<LineDataSet> dataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return dataSets;
    }
}
