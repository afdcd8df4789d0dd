/*
 * Builds and holds one dual-axis AChartEngine chart setup: a dataset with two series, one plotted
 * against the left Y scale (0) and one against the right Y scale (1), plus a shared multi-series
 * renderer with one renderer per series. The constructor fills demo lists and copies them into the
 * series. It then sets both scales, registers each series with its renderer, and finally reshapes
 * the chart into a seven-day balance view. The view methods turn the same dataset and renderer
 * into line, bar or time chart views, and several of them first rewrite the first series or the
 * renderer ranges, so each call changes state that every later view sees. An optional
 * OnInitDataListener can edit the series and renderers just before the balance-line views are
 * built.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DoubleY {

	// 数据
	public XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	// 核心类
	public XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);
	// 核心类
	public XYSeriesRenderer mCurrentRenderer = new XYSeriesRenderer();
	/**
	 * 左右坐标一样的数据大小
	 */
	public XYSeriesRenderer xySeriesRenderer0 = new XYSeriesRenderer();
	/**
	 * Scale index 0 binds this series to the left Y axis; initCoordinate pairs it with
	 * xySeriesRenderer0 through the matching index.
	 */
	public XYSeries xySeries0 = new XYSeries("第1坐标系", 0);
	/**
	 * 左右坐标不一样的数据大小
	 */
	public XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
	/**
	 * Scale index 1 plots this series against the right Y axis, whose alignment and ranges
	 * config() sets.
	 */
	public XYSeries xySeries1 = new XYSeries("第2坐标系", 1);
	/**
	 * This is an alias of xySeries0, so every method that rewrites mCurrentSeries changes the
	 * left-axis series.
	 */
	public XYSeries mCurrentSeries = xySeries0;
	protected String title = "默认";
	/**
	 * x,y轴标题
	 */
	public String xTitle;
	/**
	 * y轴标题
	 */
	protected String yTitle;
	public int lineColor;
	/**
	 * 图表的颜色
	 */
	protected int axesColor,
	/**
	 * 标签的颜色
	 */
	labelsColor;
	/**
	 * x,y轴最小值与最大值
	 */
	protected double xMin,
	xMax,
	yMin,
	yMax;
	/**
	 * x,y轴的长度 xMin,xMax,yMin,yMax
	 */
	protected double[] panLimits = new double[4],
	zoomLimits = new double[4];
	/**
	 * 图表到底部的距离 上左下右
	 */
	protected int[] margins = new int[4];
	/**
	 * lineTitle为不绘制标题
	 */
	protected String lineTitle = "space";
	/**
	 * 图表的x,y轴标签数
	 */
	protected int xLabelNums = 10, yLabelNums = 10;
	protected GraphicalView mChartView;
	protected float angle = 0;
	/**
	 * 柱形间的间距
	 */
	protected final double barSpace = 0.6f;

	/**
	 * Headroom factor for the Y maximum: a largest value of 20 gives an axis top of 22.
	 */
	protected final double zoomY = 1.1;
	protected List<double[]> xList;
	/**
	 * 存放数据
	 */
	protected List<double[]> yList;

	/**
	 * getDimension returns the resource size in pixels as a float, and the cast drops the
	 * fraction, so 12.75 becomes 12.
	 */
	private int getpx(int R) {
		return (int) UIApplication.getInstance().getResources().getDimension(R);
	}

	private OnInitDataListener initDataListener;
	private OnConfigXYListener configXYListener;

	/**
	 * Order matters here. configXySeries reads the lists that demoData creates, and initCoordinate
	 * registers renderers and series at matching indices. initBalanceLine runs last so its colors,
	 * ranges and single point replace the earlier defaults.
	 */
	public DoubleY() {
		demoData();
		configXySeries();
		config();
		configRendererDefault();
		initCoordinate();
		/**
		 * 设置平衡线的坐标
		 */
		initBalanceLine(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);

	}

	/**
	 * Clears only the first series and gives it one point at (1, 10.5); the second series keeps
	 * the ten demo points added by configXySeries.
	 */
	private void initBalanceLine(XYSeriesRenderer xySeriesRenderer0, XYSeries xySeries0, XYSeriesRenderer xySeriesRenderer1, XYSeries xySeries1, XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDate) {
		// 左侧第一条折线图
		xySeries0.clear();
		double[] x0 = { 1 }, y0 = { 10.5 };
		for (int k = 0; k < x0.length; k++) {
			xySeries0.add(x0[k], y0[k]);
		}
		// This replaces the green set in initCoordinate, which is why this method has to run after
		// it.
		xySeriesRenderer0.setColor(UIApplication.getInstance().getResources().getColor(R.color.balance_achart_yellow));
		xySeriesRenderer0.setDisplayChartValues(true);
		xySeriesRenderer0.setDisplayChartValuesDistance(10);
		xySeriesRenderer0.setChartValuesTextSize(getpx(R.dimen.achart_txt));
		xySeriesRenderer0.setChartValuesSpacing(getpx(R.dimen.achart_space));
		xySeriesRenderer0.setLineWidth(getpx(R.dimen.achart_line_width));
		xySeriesRenderer0.setPointStyle(PointStyle.CIRCLE);

		// 右侧第二条折线图
		xySeriesRenderer1.setColor(Color.WHITE);
		xySeriesRenderer1.setDisplayChartValues(true);
		xySeriesRenderer1.setDisplayChartValuesDistance(10);
		xySeriesRenderer1.setChartValuesTextSize(getpx(R.dimen.achart_txt));
		xySeriesRenderer1.setChartValuesSpacing(getpx(R.dimen.achart_space));
		xySeriesRenderer1.setLineWidth(getpx(R.dimen.achart_line_width));
		xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);

		mRenderer.setPointSize(getpx(R.dimen.achart_point));
		mRenderer.setChartTitleTextSize(getpx(R.dimen.achart_txt));
		mRenderer.setMargins(new int[] { getpx(R.dimen.achart_margin_top), getpx(R.dimen.achart_margin_left), getpx(R.dimen.achart_margin_bottom), getpx(R.dimen.achart_margin_right) });
		mRenderer.setShowGridX(false);
		mRenderer.setShowGridY(false);

		mRenderer.setChartTitle("");
		mRenderer.setYTitle("");
		mRenderer.setYTitle("", 1);

		mRenderer.setYLabels(0);
		mRenderer.setYLabels(0);
		mRenderer.setXLabels(0);
		mRenderer.setAxesColor(Color.WHITE);

		mRenderer.setApplyBackgroundColor(false);
		mRenderer.setMarginsColor(0xffffff);
		mRenderer.setBackgroundColor(Color.WHITE);

		// These calls set the scale-0 ranges and replace the -1 to 15 values from
		// configRendererDefault; scale 1 keeps the 0 to 30 Y range from config.
		mRenderer.setYAxisMin(5);
		mRenderer.setYAxisMax(13);

		mRenderer.setGridColor(Color.parseColor("#66ffffff"));
		mRenderer.setAxesColor(Color.WHITE);
		mRenderer.setYLabelsColor(0, Color.WHITE);
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setXLabels(0);

		mRenderer.setXAxisMin(1);
		mRenderer.setXAxisMax(7);
		mRenderer.setShowLegend(false);

		mRenderer.setShowCustomTextGrid(true);
		// Labels X positions 1 to 7 with the weekdays Monday to Sunday, matching the X range 1 to
		// 7 above, while setXLabels(0) hides the numeric labels.
		mRenderer.addXTextLabel(1, "一");
		mRenderer.addXTextLabel(2, "二");
		mRenderer.addXTextLabel(3, "三");
		mRenderer.addXTextLabel(4, "四");
		mRenderer.addXTextLabel(5, "五");
		mRenderer.addXTextLabel(6, "六");
		mRenderer.addXTextLabel(7, "日");

	}

	/**
	 * 初始化xyVlaues
	 * 
	 */
	private void demoData() {
		// These axis defaults reach scale 0 of the renderer only when configRendererDefault copies
		// them.
		xMin = -1;
		xMax = 15;
		yMin = -1;
		yMax = 15;
		xLabelNums = 20;
		yLabelNums = 20;
		axesColor = Color.LTGRAY;
		labelsColor = Color.LTGRAY;
		lineTitle = "blank（/blank）";
		panLimits = new double[] { 0, 20, 0, 20 };
		zoomLimits = new double[] { 0, 1, 0, 1 };
		margins = new int[] { 80, 20, 50, 80 };
		xList = new ArrayList<double[]>();
		yList = new ArrayList<double[]>();
		// Each list index holds one series: index 0 feeds xySeries0 and index 1 feeds xySeries1,
		// and the x and y arrays at the same index must be equally long.
		xList.add(new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		yList.add(new double[] { 5, 5.1, 5.2, 6, 6.7, 6.8, 3, 8, 9, 2 });
		xList.add(new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		yList.add(new double[] { 12, 14, 15, 13, 17, 16, 13, 18, 19, 12 });
	}

	/**
	 * 配置renderer的数据
	 */
	private void configRendererDefault() {
		mRenderer.setAxisTitleTextSize(getpx(R.dimen.achart_txt));
		mRenderer.setChartTitleTextSize(getpx(R.dimen.achart_txt));
		mRenderer.setLabelsTextSize(getpx(R.dimen.achart_txt));
		mRenderer.setLegendTextSize(getpx(R.dimen.achart_txt));
		mRenderer.setLegendHeight(0);
		mRenderer.setMarginsColor(0xfff3f3f3);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(0xfff3f3f3);
		mRenderer.setChartTitle(title);
		mRenderer.setXTitle(xTitle);
		mRenderer.setXLabelsAngle(angle);
		mRenderer.setYTitle(yTitle);
		mRenderer.setXAxisMin(xMin);
		mRenderer.setXAxisMax(xMax);
		mRenderer.setYAxisMin(yMin);
		mRenderer.setYAxisMax(yMax);
		mRenderer.setAxesColor(axesColor);
		mRenderer.setLabelsColor(labelsColor);
		mRenderer.setXLabels(xLabelNums);
		mRenderer.setYLabels(yLabelNums);
		mRenderer.setShowGrid(true);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

		// The per-scale titles set here are later blanked for both scales by initBalanceLine.
		mRenderer.setYTitle("好1", 0);
		mRenderer.setYTitle("好2", 1);

		// With panning and zooming off, the user sees exactly the ranges set in the constructor
		// and by later view calls.
		mRenderer.setPanEnabled(false);
		mRenderer.setZoomEnabled(false, false);

	}

	/**
	 * 初始化左右两个坐标
	 */
	private void initCoordinate() {
		// Renderer index n styles dataset series n, so each addSeriesRenderer must be matched by
		// an addSeries in the same order.
		xySeriesRenderer0.setColor(Color.GREEN);
		mRenderer.addSeriesRenderer(0, xySeriesRenderer0);

		mDataset.addSeries(xySeries0);
		xySeriesRenderer1.setColor(Color.RED);
		mRenderer.addSeriesRenderer(1, xySeriesRenderer1);

		mDataset.addSeries(xySeries1);
	}

	public void configXySeries() {

		// Appends without clearing, so calling this again (for example after setXYDatas) adds the
		// list points to those already present. It throws if either list has fewer than two
		// entries or if a y array is shorter than its x array.
		double[] x0 = xList.get(0), y0 = yList.get(0);
		for (int k = 0; k < x0.length; k++) {
			xySeries0.add(x0[k], y0[k]);
		}

		double[] x1 = xList.get(1), y1 = yList.get(1);
		for (int k = 0; k < x1.length; k++) {
			xySeries1.add(x1[k], y1[k]);
		}

	}

	public void config() {

		// Moves the scale-1 axis and its labels to the right edge and gives that scale its own
		// ranges, so the two series can span different values on one chart.
		mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		mRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		mRenderer.setYAxisMin(0, 1);
		mRenderer.setYAxisMax(30, 1);
		mRenderer.setXAxisMin(5, 1);
		mRenderer.setXAxisMax(10, 1);
	}

	public Intent execute(Context context) {
		// Builds an Intent that opens the chart as its own activity rather than as an embedded
		// view.
		Intent intent = ChartFactory.getLineChartIntent(context, mDataset, mRenderer, "Average temperature");
		return intent;
	}

	public View getBarView(Context context) {
		// Stacked bar view over both series; the spacing stays on the shared renderer for later
		// views.
		mRenderer.setBarSpacing(barSpace);
		return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.STACKED);
	}

	public View getBarView(Context context, double space) {
		mRenderer.setBarSpacing(space);
		return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.STACKED);
	}

	/**
	 * 
	 * @param context
	 * @param x
	 *            数据的x值
	 * @param y
	 *            数据的y值
	 * @return 被修改后的视图
	 */
	public View getBarView(Context context, double[] x, double[] y) {
		// Replaces every point of the left series; y needs at least x.length entries, and any
		// extra entries are ignored.
		mRenderer.setBarSpacing(barSpace);
		mCurrentSeries.clear();
		for (int k = 0; k < x.length; k++) {
			mCurrentSeries.add(x[k], y[k]);
		}
		// The scale-0 Y top becomes the series maximum times zoomY, so a maximum of 50 gives 55.
		mRenderer.setYAxisMax(mCurrentSeries.getMaxY() * zoomY);

		Log.d("11", "getBarView");
		return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.STACKED);
	}

	public View getBarView(Context context, double[] x, double[] y, int auto) {
		mRenderer.setBarSpacing(barSpace);

		mRenderer.setDisplayValues(true);
		mCurrentSeries.clear();
		for (int k = 0; k < x.length; k++) {
			mCurrentSeries.add(x[k], y[k]);
		}
		// Starts the X axis one unit left of the smallest x, so a first bar at x = 1 gives an axis
		// minimum of 0 and one empty unit before it.
		mRenderer.setXAxisMin(mCurrentSeries.getMinX() - 1);
		mRenderer.setYAxisMax(mCurrentSeries.getMaxY() * zoomY);

		Log.d("11", "getBarView");
		return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.STACKED);
	}

	/**
	 * 显示平衡线
	 * 
	 * @param context
	 * @return
	 */
	public GraphicalView getLineView(Context context) {
		// Lets the caller change the points, colors and ranges of both series right before the
		// view is built; without a listener, the constructor's balance setup is shown.
		if (initDataListener != null) {
			initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
		}
		GraphicalView view = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);

		return view;
	}

	//点集合
	public GraphicalView getPointLineView(Context context) {
		if (initDataListener != null) {
			initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
			// The circle point styles are applied only when a listener is set.
			xySeriesRenderer0.setPointStyle(PointStyle.CIRCLE);
			xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
		}
		GraphicalView view = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);
		return view;
	}
	//最大值最小值点集合
	public GraphicalView getMaxMinLineView(Context context) {
		if (initDataListener != null) {
			initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
			// Max/min marking and the POINT style are switched on only when a listener is set, and
			// they stay on the shared renderer for later views.
			mRenderer.setMaxMinAble(true);
			xySeriesRenderer0.setPointStyle(PointStyle.POINT);
			xySeriesRenderer1.setPointStyle(PointStyle.POINT);
		}
		GraphicalView view = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);
		return view;
	}
	// 得到线图的view,将所有点连起来最为一条线
	public View getLineView(Context context, double[] x, double[] y) {
		// 先删除,再加入最新数据
		mDataset.removeSeries(mCurrentSeries);
		// Removing the series first and re-adding it at index 0 keeps it paired with renderer 0;
		// adding it again without the removal would put it in the dataset twice.
		mCurrentSeries.clear();
		for (int k = 0; k < x.length; k++) {
			mCurrentSeries.add(x[k], y[k]);
		}
		mDataset.addSeries(0, mCurrentSeries);
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);
	}

	public GraphicalView getCloseLineView(Context context) {
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);
	}

	public View getCloseLineView(Context context, double[] x, double[] y) {
		// 先删除,再加入最新数据
		mDataset.removeSeries(mCurrentSeries);
		// This uses the same remove, refill and re-insert steps as getLineView, so the left series
		// stays at dataset index 0.
		mCurrentSeries.clear();
		for (int k = 0; k < x.length; k++) {
			mCurrentSeries.add(x[k], y[k]);
		}
		mDataset.addSeries(0, mCurrentSeries);
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);
	}

	/**
	 * Only replaces the stored arrays; the chart series change only when configXySeries runs
	 * again.
	 */
	public void setXYDatas(double[] x, double[] y) {
		xList.set(0, x);
		yList.set(0, y);
	}

	public View getTimeLineView(Context context, String titleLab, Date[] x, double[] y) {
		XYMultipleSeriesDataset dateDataset = buildDateDataset(titleLab, x, y);
		// Uses a fresh dataset with a single TimeSeries but the shared renderer, so the Y maximum
		// set here also applies to every later view from this object. The "HH:mm" pattern formats
		// the time labels on the X axis as hours and minutes.
		mRenderer.setYAxisMax(dateDataset.getSeriesAt(0).getMaxY() * zoomY);
		View mView = ChartFactory.getTimeChartView(context, dateDataset, mRenderer, "HH:mm");
		return mView;
	}

	protected XYMultipleSeriesDataset buildDateDataset(String titles, Date[] x, double[] y) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		TimeSeries series = new TimeSeries(titles);
		// TimeSeries stores each Date by its millisecond time as the X value, and y must have at
		// least x.length entries.
		for (int k = 0; k < x.length; k++) {
			series.add(x[k], y[k]);
		}
		dataset.addSeries(series);
		return dataset;
	}

	public OnInitDataListener getInitDataListener() {
		return initDataListener;
	}

	public void setInitDataListener(OnInitDataListener initDataListener) {
		this.initDataListener = initDataListener;
	}

	public XYMultipleSeriesDataset getmDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getmRenderer() {
		return mRenderer;
	}

	public XYSeriesRenderer getXySeriesRenderer0() {
		return xySeriesRenderer0;
	}

	public XYSeries getXySeries0() {
		return xySeries0;
	}

	public OnConfigXYListener getConfigXYListener() {
		return configXYListener;
	}

	public void setConfigXYListener(OnConfigXYListener configXYListener) {
		this.configXYListener = configXYListener;
	}

	/**
	 * 初始化数据的回调
	 * 
	 * @param renderer0
	 * @param series0
	 * @param renderer1
	 * @param series1
	 */
	public interface OnInitDataListener {
		/**
		 * Receives the live series, renderers and dataset held by the chart object, so any change
		 * made here shows in the view built right after the call.
		 */
		void onSetCoordinateData(XYSeriesRenderer renderer0, XYSeries series0, XYSeriesRenderer renderer1, XYSeries series1, XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDataset);
	}

	/**
	 * 配置坐标
	 * 
	 * @param renderer0
	 * @param series0
	 * @param renderer1
	 * @param series1
	 * @param mRenderer
	 * @param mDataset
	 */
	public interface OnConfigXYListener {
		void onConfigCoordinate(XYSeriesRenderer renderer0, XYSeries series0, XYSeriesRenderer renderer1, XYSeries series1, XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDataset);
	}

}
