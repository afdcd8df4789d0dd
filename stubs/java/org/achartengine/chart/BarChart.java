// Replacement for AChartEngine's org.achartengine.chart.BarChart (chart library, not served by Maven Central):
// the bar chart's kinds; org.achartengine.GraphicalView draws the bars.
package org.achartengine.chart;

public class BarChart {

    /** DEFAULT puts the series' bars side by side, STACKED draws them over each other at one place. */
    public enum Type {
        DEFAULT, STACKED
    }
}
