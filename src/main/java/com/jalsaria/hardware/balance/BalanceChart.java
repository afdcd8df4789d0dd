/*
 * Builds a two-scale achartengine line chart. The constructor fills defaults, loads sample points
 * into two XYSeries (scale 0 and scale 1), styles the shared multi-series renderer, registers both
 * series, then runs styleCharts. Because later setter calls replace values set by earlier ones,
 * the constructor's call order decides the final look. An optional ChartStyleListener receives all
 * six chart objects at build time, so its changes come last before a build method passes dataset
 * and renderer to ChartFactory.getLineChartLeeBalanceView.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 采用achartengine开源框架
 */
public class BalanceChart {

	/**
	 * Public, so callers can change data or styling after construction; the build methods use them
	 * as they are at call time.
	 */
	public XYMultipleSeriesDataset dataset;
	public XYMultipleSeriesRenderer renderer;
	public XYSeriesRenderer spareSeriesRenderer;
	public XYSeriesRenderer firstSeriesRenderer;
	public XYSeries firstSeries;
	public XYSeriesRenderer secondSeriesRenderer;
	public XYSeries secondSeries;
	/**
	 * Optional. When it is null, each build method uses the constructor styling unchanged, and
	 * buildCircleChart and buildPointChart also skip their point-style changes.
	 */
	private ChartStyleListener listener;

	protected String chartTitle = "默认";
	public String xTitle;
	protected String yTitle;

	protected double xMin;
	protected double xMax;
	protected double yMin;
	protected double yMax;
	protected final double baseFactor = 0.6f;
	protected final double scaleFactor = 1.1;
	protected String placeholderText = "space";

	/**
	 * getDimension returns pixels as a float; the cast truncates toward zero, so 12.7px becomes
	 * 12.
	 */
	private int dimenPx(int id) {
		return (int) UIApplication.getInstance().getResources().getDimension(id);
	}

	/**
	 * Runs last in the constructor, so its renderer settings replace earlier ones on the same
	 * property: the scale-0 y range 5..13 replaces -1..15, x range 1..7 replaces -1..15, label
	 * counts drop from 20 to 0, and the background flag turns off. secondSeries keeps its ten
	 * populated points.
	 */
	private void styleCharts(
			XYSeriesRenderer firstRenderer,
			XYSeries firstSeries,
			XYSeriesRenderer secondRenderer,
			XYSeries secondSeries,
			XYMultipleSeriesRenderer renderer,
			XYMultipleSeriesDataset dataSet) {

		// Drops the ten points populateSeries added, so firstSeries ends with only the point added
		// below.
		firstSeries.clear();

		double[] firstXData = {1};
		double[] firstYData = {10.5};

		// Each array holds one value, so the nested loop adds exactly one point, (1, 10.5); longer
		// arrays would pair every x with every y.
		for (double x : firstXData) {
			for (double y : firstYData)
				firstSeries.add(x, y);
		}

		firstRenderer.setColor(UIApplication.getInstance().getResources().getColor(R.color.balance_achart_yellow));
		firstRenderer.setDisplayChartValues(true);
		firstRenderer.setDisplayChartValuesDistance(10);
		firstRenderer.setChartValuesTextSize(dimenPx(R.dimen.achart_txt));
		firstRenderer.setChartValuesSpacing(dimenPx(R.dimen.achart_space));
		firstRenderer.setLineWidth(dimenPx(R.dimen.achart_line_width));
		firstRenderer.setPointStyle(PointStyle.CIRCLE);

		secondRenderer.setColor(Color.WHITE);
		secondRenderer.setDisplayChartValues(true);
		secondRenderer.setDisplayChartValuesDistance(10);
		secondRenderer.setChartValuesTextSize(dimenPx(R.dimen.achart_txt));
		secondRenderer.setChartValuesSpacing(dimenPx(R.dimen.achart_space));
		secondRenderer.setLineWidth(dimenPx(R.dimen.achart_line_width));
		secondRenderer.setPointStyle(PointStyle.CIRCLE);

		renderer.setPointSize(dimenPx(R.dimen.achart_point));
		renderer.setChartTitleTextSize(dimenPx(R.dimen.achart_txt));
		// 设置边距
		renderer.setMargins(new int[]{dimenPx(R.dimen.achart_margin_top),
				dimenPx(R.dimen.achart_margin_left),
				dimenPx(R.dimen.achart_margin_bottom),
				dimenPx(R.dimen.achart_margin_right)}); // t、l、b、r
		renderer.setShowGridX(false);
		renderer.setShowGridY(false);
		renderer.setChartTitle("");
		renderer.setYTitle("");
		renderer.setYTitle("", 1);
		// A count of 0 hides numeric labels; the x axis shows the custom text labels added at the
		// end instead.
		renderer.setYLabels(0);
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		renderer.setAxesColor(Color.WHITE);
		//设置表格内背景颜色
		renderer.setApplyBackgroundColor(false);
		renderer.setMarginsColor(0xffffff);
		renderer.setBackgroundColor(Color.WHITE);
		// 设置y轴的范围
		renderer.setYAxisMin(5);
		renderer.setYAxisMax(13);
		renderer.setGridColor(Color.parseColor("#66ffffff"));//网格颜色
		renderer.setAxesColor(Color.WHITE);
		renderer.setYLabelsColor(0, Color.WHITE);
		renderer.setXLabelsColor(Color.WHITE);
		renderer.setXLabels(0);
		// The range 1..7 matches the seven custom text labels added below, so each one sits inside
		// the visible x range.
		renderer.setXAxisMin(1);
		renderer.setXAxisMax(7);
		renderer.setShowLegend(false);
		renderer.setShowCustomTextGrid(true);
		renderer.addXTextLabel(1, "一");
		renderer.addXTextLabel(2, "二");
		renderer.addXTextLabel(3, "三");
		renderer.addXTextLabel(4, "四");
		renderer.addXTextLabel(5, "五");
		renderer.addXTextLabel(6, "六");
		renderer.addXTextLabel(7, "日");
	}

	/**
	 * Field initializers run before the constructor body, so initDefaults replaces these arrays
	 * and the label counts of 10 with its own values.
	 */
	protected double[] axisBounds = new double[4];
	protected double[] axisScales = new double[4];
	protected int[] margins = new int[4];
	protected float xLabelsAngle;
	protected int xLabelCount = 10;
	protected int yLabelCount = 10;
	protected int axesColor;
	protected int labelsColor;
	protected List<double[]> xValues;
	protected List<double[]> yValues;

	/**
	 * Must run first in the constructor: populateSeries reads xValues and yValues at index 0 and
	 * 1, and styleRenderer reads the limits, colors and label counts set here. Each y array
	 * matches its x array in length.
	 */
	private void initDefaults() {
		xMin = -1;
		xMax = 15;
		yMin = -1;
		yMax = 15;
		xLabelCount = 20;
		yLabelCount = 20;
		axesColor = Color.LTGRAY;
		labelsColor = Color.LTGRAY;
		placeholderText = "blank（/blank）";
		axisBounds = new double[]{0, 20, 0, 20};
		axisScales = new double[]{0, 1, 0, 1};
		margins = new int[]{80, 20, 50, 80};
		xValues = new ArrayList<double[]>();
		yValues = new ArrayList<double[]>();
		xValues.add(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
		yValues.add(new double[]{5, 5.1, 5.2, 6.0, 6.7, 6.8, 3.0, 8.0, 9.0, 2.0});
		xValues.add(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
		yValues.add(new double[]{12.0, 14.0, 15.0, 13.0, 17.0, 16.0, 13.0, 18.0, 19.0, 12.0});
	}

	/**
	 * The finished chart shows firstSeries as one point on scale 0 and secondSeries as ten points
	 * on scale 1 (y 0..30, x 5..10).
	 */
	public BalanceChart() {
		initDefaults();
		dataset = new XYMultipleSeriesDataset();
		// Index 0 serves firstSeries and index 1 serves secondSeries, matching the scale numbers
		// passed to the XYSeries constructors below.
		renderer = new XYMultipleSeriesRenderer(2);//两个坐标系
		spareSeriesRenderer = new XYSeriesRenderer();
		firstSeriesRenderer = new XYSeriesRenderer();
		firstSeries = new XYSeries("第1坐标系", 0);
		secondSeriesRenderer = new XYSeriesRenderer();
		secondSeries = new XYSeries("第2坐标系", 1);
		populateSeries();
		configureSecondYAxis();
		styleRenderer();
		addSeriesToChart();
		styleCharts(firstSeriesRenderer, firstSeries, secondSeriesRenderer, secondSeries, renderer, dataset);
	}

	/**
	 * Sets scale-0 limits from the initDefaults values (-1..15 on both axes) and 20 labels per
	 * axis; styleCharts later replaces several of these. No value is assigned to xTitle or yTitle
	 * before this runs.
	 */
	private void styleRenderer() {
		int axisTitleTextSize = dimenPx(R.dimen.achart_txt);
		int chartTitleTextSize = dimenPx(R.dimen.achart_txt);
		int labelsTextSize = dimenPx(R.dimen.achart_txt);
		int legendTextSize = dimenPx(R.dimen.achart_txt);
		renderer.setAxisTitleTextSize(axisTitleTextSize);
		renderer.setChartTitleTextSize(chartTitleTextSize);
		renderer.setLabelsTextSize(labelsTextSize);
		renderer.setLegendTextSize(legendTextSize);
		renderer.setLegendHeight(0);
		renderer.setMarginsColor(0xFFF3F3F3);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(0xFFF3F3F3);
		renderer.setChartTitle(chartTitle);
		renderer.setXTitle(xTitle);
		renderer.setXLabelsAngle(xLabelsAngle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setXLabels(xLabelCount);
		renderer.setYLabels(yLabelCount);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Per-scale titles; this one replaces the scale-0 title set by the plain setYTitle above.
		// styleCharts later sets both titles to empty strings.
		renderer.setYTitle("好1", 0);
		renderer.setYTitle("好2", 1);
		renderer.setPanEnabled(false);// 关闭滑动缩放功能
		renderer.setZoomEnabled(false, false);
	}

	/**
	 * Renderer index and dataset order must line up: renderer 0 styles the first series added, and
	 * renderer 1 styles the second. styleCharts replaces these green and red colors with yellow
	 * and white.
	 */
	private void addSeriesToChart() {
		firstSeriesRenderer.setColor(Color.GREEN);
		renderer.addSeriesRenderer(0, firstSeriesRenderer);
		dataset.addSeries(firstSeries);
		secondSeriesRenderer.setColor(Color.RED);
		renderer.addSeriesRenderer(1, secondSeriesRenderer);
		dataset.addSeries(secondSeries);
	}

	/**
	 * Loop length comes from the x array, so a shorter y array would throw
	 * ArrayIndexOutOfBoundsException. It appends without clearing, so calling it again adds the
	 * same points a second time.
	 */
	public void populateSeries() {
		double[] xValues = this.xValues.get(0);
		double[] yValues = this.yValues.get(0);
		int seriesLength = xValues.length;
		for (int k = 0; k < seriesLength; k++) {
			firstSeries.add(xValues[k], yValues[k]);
		}
		xValues = this.xValues.get(1);
		yValues = this.yValues.get(1);
		seriesLength = xValues.length;
		for (int k = 0; k < seriesLength; k++) {
			secondSeries.add(xValues[k], yValues[k]);
		}
	}

	/**
	 * Gives scale 1 its own right-side axis with left-aligned labels, y 0..30 and x 5..10.
	 * styleCharts does not change these scale-1 ranges, so they stay in effect.
	 */
	public void configureSecondYAxis() {
		renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		renderer.setYAxisMin(0, 1);
		renderer.setYAxisMax(30, 1);

		renderer.setXAxisMin(5, 1);
		renderer.setXAxisMax(10, 1);
	}

	/**
	 * The listener runs just before the view is created, so its settings win over the constructor
	 * styling. Each call reapplies it to the same shared objects.
	 */
	public GraphicalView buildChart(Context act) {
		if (null != listener) {
			listener.applyStyle(firstSeriesRenderer, firstSeries,
					secondSeriesRenderer, secondSeries, renderer, dataset);
		}
		return ChartFactory.getLineChartLeeBalanceView(act, dataset, renderer);
	}

	/**
	 * CIRCLE is forced after the listener and overrides any style it chose, but only when a
	 * listener is set. Without a listener, the CIRCLE style from styleCharts already applies.
	 */
	public GraphicalView buildCircleChart(Context act) {

		if (null != listener) {
			listener.applyStyle(firstSeriesRenderer, firstSeries,
					secondSeriesRenderer, secondSeries, renderer, dataset);
			firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
			secondSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
		}
		return ChartFactory.getLineChartLeeBalanceView(act, dataset, renderer);
	}

	/**
	 * With a listener set, this also calls setMaxMinAble(true) and switches both series to POINT
	 * after the listener runs. These changes stay on the shared renderers for later builds.
	 */
	public GraphicalView buildPointChart(Context act) {

		if (null != listener) {
			listener.applyStyle(firstSeriesRenderer, firstSeries,
					secondSeriesRenderer, secondSeries, renderer, dataset);
			renderer.setMaxMinAble(true);
			firstSeriesRenderer.setPointStyle(PointStyle.POINT);
			secondSeriesRenderer.setPointStyle(PointStyle.POINT);
		}
		return ChartFactory.getLineChartLeeBalanceView(act, dataset, renderer);
	}

	/**
	 * Receives the chart's live objects, so any change made to them shows in the view that is
	 * built next.
	 */
	public interface ChartStyleListener {
		void applyStyle(XYSeriesRenderer firstSeriesRenderer,
						XYSeries firstSeries, XYSeriesRenderer secondSeriesRenderer,
						XYSeries secondSeries, XYMultipleSeriesRenderer renderer,
						XYMultipleSeriesDataset dataset);
	}

	/**
	 * Replaces any earlier listener; pass null to build with the constructor styling only.
	 */
	public void setListener(ChartStyleListener listenerr) {
		this.listener = listenerr;
	}

}
