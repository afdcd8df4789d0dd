// Replacement for AChartEngine's org.achartengine.renderer.DefaultRenderer (chart library, not served by Maven
// Central): the settings shared by every chart - title, colours, text sizes, legend, margins and its series
// renderers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private float chartTitleTextSize = 15f;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private int legendHeight = 0;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor = false;
    private int[] margins = {20, 30, 10, 20};
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean displayValues = false;
    private boolean fitLegend = false;
    private boolean clickEnabled = false;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private float zoomRate = 1.5f;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
        renderers.add(index, renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    /** The height kept for the legend below the chart, in pixels; 0 for the text's own height. */
    public void setLegendHeight(int height) {
        this.legendHeight = height;
    }

    public int getLegendHeight() {
        return legendHeight;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** The space around the chart, in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setShowAxes(boolean show) {
        this.showAxes = show;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowLabels(boolean show) {
        this.showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLegend(boolean show) {
        this.showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    /**
     * The flag is only stored here: this stub has no getter for it, while AChartEngine's
     * DefaultRenderer also offers isFitLegend() for reading it back.
     */
    public void setFitLegend(boolean fit) {
        this.fitLegend = fit;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomRate(float rate) {
        this.zoomRate = rate;
    }

    public float getZoomRate() {
        return zoomRate;
    }
}
