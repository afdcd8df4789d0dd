/*
 * Builds the dataset and renderer objects an achartengine XY chart needs, plus a helper that sets
 * titles, axis ranges and colors on a renderer. buildDataset and buildRenderer pair up by index:
 * series i in the dataset is drawn with the renderer made from colors[i], so titles, the value
 * list and colors should line up. applyRendererSettings should run after buildRenderer, because it
 * replaces the 20f chart title size set there with 30f.
 */
package com.jalsaria.hardware.util;

import java.util.List;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartUtil {
    /**
     * Makes one series per title, using list.get(i) for its values, so list needs at least
     * titles.length entries; extra entries are ignored. An empty titles array gives an empty
     * dataset.
     */
    public static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> list) {
        XYMultipleSeriesDataset xYMultipleSeriesDataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            CategorySeries categorySeries = new CategorySeries(titles[i]);
            double[] values = list.get(i);
            for (double value : values) {
                categorySeries.add(value);
            }
            xYMultipleSeriesDataset.addSeries(categorySeries.toXYSeries());
        }
        return xYMultipleSeriesDataset;
    }

    public static XYMultipleSeriesRenderer buildRenderer(int[] colors) {
        XYMultipleSeriesRenderer xYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        xYMultipleSeriesRenderer.setAxisTitleTextSize(16.0f);
        xYMultipleSeriesRenderer.setChartTitleTextSize(20.0f);
        xYMultipleSeriesRenderer.setLabelsTextSize(15.0f);
        xYMultipleSeriesRenderer.setLegendTextSize(15.0f);
        // One renderer per color, added in array order, so the color at index k styles the k-th
        // series added to the dataset.
        for (int color : colors) {
            SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
            simpleSeriesRenderer.setColor(color);
            xYMultipleSeriesRenderer.addSeriesRenderer(simpleSeriesRenderer);
        }
        return xYMultipleSeriesRenderer;
    }

    public static void applyRendererSettings(XYMultipleSeriesRenderer xYMultipleSeriesRenderer, String title, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
        xYMultipleSeriesRenderer.setChartTitle(title);
        xYMultipleSeriesRenderer.setChartTitleTextSize(30.0f);
        xYMultipleSeriesRenderer.setXTitle(xTitle);
        xYMultipleSeriesRenderer.setYTitle(yTitle);
        xYMultipleSeriesRenderer.setXAxisMin(xMin);
        xYMultipleSeriesRenderer.setXAxisMax(xMax);
        xYMultipleSeriesRenderer.setYAxisMin(yMin);
        xYMultipleSeriesRenderer.setYAxisMax(yMax);
        xYMultipleSeriesRenderer.setAxesColor(axesColor);
        xYMultipleSeriesRenderer.setLabelsColor(labelsColor);
    }
}
