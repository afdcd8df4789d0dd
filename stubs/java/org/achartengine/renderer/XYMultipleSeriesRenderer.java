// Replacement for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (chart library, not served by
// Maven Central), with the members this app added to it (target line, max/min values, the skin chart's
// differences, axis line switches, bar colour): the axes, ranges, labels and grid of an XY chart with one or more
// y scales.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private final int scales;
    private final double[] xMin, xMax, yMin, yMax;
    private final String[] yTitles;
    private final Align[] yAxisAligns, yLabelsAligns;
    private final int[] yLabelsColors;
    private String xTitle = "";
    private int xLabels = 5;
    private int yLabels = 5;
    private Align xLabelsAlign = Align.CENTER;
    private float xLabelsAngle;
    private int xLabelsColor = Color.LTGRAY;
    private float yLabelsPadding;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int gridColor = Color.argb(75, 200, 200, 200);
    private boolean showGridX = false;
    private boolean showGridY = false;
    private int marginsColor = Color.TRANSPARENT;
    private float pointSize = 3f;
    private double barSpacing = 0;
    private double[] panLimits;
    private boolean panXEnabled = true, panYEnabled = true;
    private boolean zoomXEnabled = true, zoomYEnabled = true;

    private boolean maxMinAble;
    private boolean showCustomTextGrid;
    private boolean showYzhou = true;
    private float xZhouSize = 1f;
    private boolean targetAble;
    private double targetLineHeight;
    private float targetLineX;
    private float targetLineWidth = 1f;
    private int targetLineTextSize = 20;
    private String targetLineText = "";
    private int barColor = Color.WHITE;
    private boolean skin;
    private List<Double> diffValues = new ArrayList<Double>();
    private String valueSymbol = "";
    private int moisOrOil;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        scales = scaleNumber;
        xMin = nan(scaleNumber);
        xMax = nan(scaleNumber);
        yMin = nan(scaleNumber);
        yMax = nan(scaleNumber);
        yTitles = new String[scaleNumber];
        Arrays.fill(yTitles, "");
        yAxisAligns = new Align[scaleNumber];
        Arrays.fill(yAxisAligns, Align.LEFT);
        yLabelsAligns = new Align[scaleNumber];
        Arrays.fill(yLabelsAligns, Align.CENTER);
        yLabelsColors = new int[scaleNumber];
        Arrays.fill(yLabelsColors, Color.LTGRAY);
    }

    private static double[] nan(int n) {
        double[] values = new double[n];
        Arrays.fill(values, Double.NaN);
        return values;
    }

    public int getScalesCount() {
        return scales;
    }

    // Axis ranges; NaN means "from the data".

    public void setXAxisMin(double min) {
        setXAxisMin(min, 0);
    }

    public void setXAxisMin(double min, int scale) {
        xMin[scale] = min;
    }

    public double getXAxisMin(int scale) {
        return xMin[scale];
    }

    public void setXAxisMax(double max) {
        setXAxisMax(max, 0);
    }

    public void setXAxisMax(double max, int scale) {
        xMax[scale] = max;
    }

    public double getXAxisMax(int scale) {
        return xMax[scale];
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yMin[scale] = min;
    }

    public double getYAxisMin(int scale) {
        return yMin[scale];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        yMax[scale] = max;
    }

    public double getYAxisMax(int scale) {
        return yMax[scale];
    }

    public void setPanLimits(double[] limits) {
        this.panLimits = limits;
    }

    public double[] getPanLimits() {
        return panLimits;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }

    // Labels and titles.

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        setYTitle(title, 0);
    }

    public void setYTitle(String title, int scale) {
        yTitles[scale] = title;
    }

    public String getYTitle(int scale) {
        return yTitles[scale];
    }

    /** About how many numeric x labels to draw; 0 for none. */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    /** About how many numeric y labels to draw; 0 for none. */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setXLabelsAlign(Align align) {
        this.xLabelsAlign = align;
    }

    public Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAngle(float angle) {
        this.xLabelsAngle = angle;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }

    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColors[scale] = color;
    }

    public int getYLabelsColor(int scale) {
        return yLabelsColors[scale];
    }

    public void setYLabelsAlign(Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Align align, int scale) {
        yLabelsAligns[scale] = align;
    }

    public Align getYLabelsAlign(int scale) {
        return yLabelsAligns[scale];
    }

    /** Which side the y axis of a scale stands on: LEFT, or RIGHT of the plot. */
    public void setYAxisAlign(Align align, int scale) {
        yAxisAligns[scale] = align;
    }

    public Align getYAxisAlign(int scale) {
        return yAxisAligns[scale];
    }

    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    // Grid, colours and sizes.

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setShowGrid(boolean show) {
        setShowGridX(show);
        setShowGridY(show);
    }

    /** Vertical grid lines at the x labels. */
    public void setShowGridX(boolean show) {
        this.showGridX = show;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    /** Horizontal grid lines at the y labels. */
    public void setShowGridY(boolean show) {
        this.showGridY = show;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    /** The radius of point marks, in pixels. */
    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    /** The gap between bars, as a part of a bar's width. */
    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** Shows or hides the value texts of every series renderer added so far. */
    public void setDisplayChartValues(boolean display) {
        for (int i = 0; i < getSeriesRendererCount(); i++) {
            getSeriesRendererAt(i).setDisplayChartValues(display);
        }
    }

    /** Sets the value text size of every series renderer added so far. */
    public void setChartValuesTextSize(float size) {
        for (int i = 0; i < getSeriesRendererCount(); i++) {
            getSeriesRendererAt(i).setChartValuesTextSize(size);
        }
    }

    // Members this app added.

    /** Shows the value texts only at each series' highest and lowest point. */
    public void setMaxMinAble(boolean able) {
        this.maxMinAble = able;
    }

    public boolean isMaxMinAble() {
        return maxMinAble;
    }

    /** Draws a vertical grid line at each x text label. */
    public void setShowCustomTextGrid(boolean show) {
        this.showCustomTextGrid = show;
    }

    public boolean isShowCustomTextGrid() {
        return showCustomTextGrid;
    }

    /** Draws the y axis line. */
    public void setShowYzhou(boolean show) {
        this.showYzhou = show;
    }

    public boolean isShowYzhou() {
        return showYzhou;
    }

    /** The width of the axis lines, in pixels. */
    public void setxZhouSize(float size) {
        this.xZhouSize = size;
    }

    public float getxZhouSize() {
        return xZhouSize;
    }

    /** Draws a horizontal target line at the target height. */
    public void setTargetAble(boolean able) {
        this.targetAble = able;
    }

    public boolean isTargetAble() {
        return targetAble;
    }

    /** The y value of the target line, on scale 0. */
    public void setTargetLineHeight(double height) {
        this.targetLineHeight = height;
    }

    public double getTargetLineHeight() {
        return targetLineHeight;
    }

    /** The x value where the target line's text is drawn. */
    public void setTargetlineX(float x) {
        this.targetLineX = x;
    }

    public float getTargetlineX() {
        return targetLineX;
    }

    public void setTargetLineWidth(float width) {
        this.targetLineWidth = width;
    }

    public float getTargetLineWidth() {
        return targetLineWidth;
    }

    public void setTargetLineTextSize(int size) {
        this.targetLineTextSize = size;
    }

    public int getTargetLineTextSize() {
        return targetLineTextSize;
    }

    public void setTargetLineText(String text) {
        this.targetLineText = text;
    }

    public String getTargetLineText() {
        return targetLineText;
    }

    /** The colour of the value texts drawn over bars. */
    public void setBarColor(int color) {
        this.barColor = color;
    }

    public int getBarColor() {
        return barColor;
    }

    /** For the skin charts: series 0's value texts show the differences instead of the values. */
    public void setSkin(boolean skin) {
        this.skin = skin;
    }

    public boolean isSkin() {
        return skin;
    }

    /** The difference shown at each point of series 0, in point order, on a skin chart. */
    public void setmDiffValues(List<Double> diffValues) {
        this.diffValues = diffValues == null ? new ArrayList<Double>() : diffValues;
    }

    public List<Double> getmDiffValues() {
        return diffValues;
    }

    /** The sign put before a positive difference. */
    public void setmValueSymbol(String symbol) {
        this.valueSymbol = symbol;
    }

    public String getmValueSymbol() {
        return valueSymbol;
    }

    /** Which skin measure the chart shows; kept for the caller, it changes nothing drawn. */
    public void setmMoisOrOil(int moisOrOil) {
        this.moisOrOil = moisOrOil;
    }

    public int getmMoisOrOil() {
        return moisOrOil;
    }
}
