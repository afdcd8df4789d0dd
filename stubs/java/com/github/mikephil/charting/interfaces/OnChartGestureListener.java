// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.interfaces.OnChartGestureListener (chart
// library, not served by Maven Central): the gestures a chart reports.
package com.github.mikephil.charting.interfaces;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);
}
