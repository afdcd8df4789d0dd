// Replacement for AChartEngine's org.achartengine.chart.PointStyle (chart library, not served by Maven Central):
// how the points of a line are marked.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, POINT
}
