// Replacement for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (chart library, not served by
// Maven Central): how one series (or one pie slice) is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean displayChartValues = false;
    private float chartValuesTextSize = 10f;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    /** The value text size, in pixels. */
    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
