// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.interfaces.OnChartValueSelectedListener
// (chart library, not served by Maven Central): told when a touch selects a value, or selects none.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
