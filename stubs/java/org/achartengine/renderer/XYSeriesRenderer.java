// Replacement for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (chart library, not served by Maven
// Central): how one line of an XY chart is drawn - width, point marks and value texts.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle pointStyle = PointStyle.POINT;
    private float lineWidth = 1f;
    private int displayChartValuesDistance = 100;
    private float chartValuesSpacing = 5f;

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    /** The line width, in pixels. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** The least distance, in pixels, between two value texts; a text closer to the last one is left out. */
    public void setDisplayChartValuesDistance(int distance) {
        this.displayChartValuesDistance = distance;
    }

    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }

    /** The gap between a point and its value text, in pixels. */
    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }
}
