/*
 * Builds an AChartEngine line chart of two series on a shared multi-series renderer for a skin
 * test report. The constructor runs a fixed chain: sample arrays are set up and copied into both
 * series, and a second Y scale is placed on the right. General renderer settings are then applied
 * and both series are registered with green and red renderers. A final pass replaces the first
 * series with one point and overrides colors, axis ranges and labels for a seven-slot weekday X
 * axis. The three create methods let an optional listener rewrite the public series and renderers
 * before handing the same dataset and renderer to ChartFactory.
 */
package com.jalsaria.hardware.skin.view;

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
 * 皮肤检测报告 统计图表
 */
public class SkinLineChart {
	/**
	 * Read only once, in configureRenderer during construction, so assigning it afterwards does
	 * not reach the renderer.
	 */
	public String xTitle;//x坐标系名称

	public XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();//多折线数据集
	/**
	 * Built with two scales: scale 0 for the left Y axis, and scale 1, set up in
	 * configureSecondAxis, for the right one.
	 */
	public XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(2);//绘制X,Y轴中点的属性
	public XYSeriesRenderer defaultSeriesRenderer = new XYSeriesRenderer();//默认渲染器
	public XYSeriesRenderer greenRenderer = new XYSeriesRenderer();//第1条折线渲染器
	/**
	 * Both series are constructed on scale index 0.
	 */
	public XYSeries firstSeries = new XYSeries("第1坐标系", 0);//第1条折线数据点
	public XYSeriesRenderer redRenderer = new XYSeriesRenderer();//第2条折线渲染器
	public XYSeries secondSeries = new XYSeries("第2坐标系", 0);//第2条折线数据点

	protected String chartTitle = "默认";//标题名称
	protected String yTitle;//y坐标系名称
	protected double xAxisMin;// 最小 X 轴数据点
	protected double xAxisMax;// 最大 X 轴数据点
	protected double yAxisMin;// 最小 Y 轴数据点
	protected double yAxisMax;//最大 Y 轴数据点
	protected int gridColor;// 线条的颜色
	protected int labelsColor;// 标签的颜色

	protected double[] defaultBounds = new double[4];// 默认
	protected double[] defaultScales = new double[4];// 默认参数

	protected int[] margins = new int[4];//边缘

	protected String gridLabelText = "space";
	protected int xLabelCount = 10;//X 坐标值的点数
	protected int yLabelCount = 10;//Y 坐标值的点数
	protected float xLabelsAngle = 0;//x 轴的标签角度。(X 坐标点值的显示方向)
	protected final double scaleMin = 0.6f;
	protected final double scaleMax = 1.1;
	/**
	 * Each list holds one array per series: index 0 feeds firstSeries and index 1 secondSeries;
	 * fillSeriesData needs both entries, with x and y arrays of equal length.
	 */
	protected List<double[]> xValues;//存放x的值
	protected List<double[]> yValues;//存放y的值

	/**
	 * Optional; when null, the create methods draw the constructor's configuration unchanged.
	 */
	private ChartConfigListener configListener;

	public interface ChartConfigListener {
		void onConfigure(XYSeriesRenderer greenRenderer, XYSeries firstSeries, XYSeriesRenderer redRenderer, XYSeries secondSeries, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset);
	}

	public void setConfigListener(ChartConfigListener listener) {
		this.configListener = listener;
	}

	/**
	 * getDimension returns the density-scaled pixel size as a float, and the cast drops the
	 * fraction, so 10.5 becomes 10.
	 */
	private int dimenToPixels(int resId) {
		return (int) UIApplication.getInstance().getResources().getDimension(resId);
	}

	/**
	 * Order matters: fillSeriesData needs the lists from initDefaults, and configureRenderer reads
	 * fields set there. configureSeries runs last, so its values win on every setting it shares
	 * with the earlier steps.
	 */
	public SkinLineChart() {
		initDefaults();
		fillSeriesData();
		configureSecondAxis();
		configureRenderer();
		attachSeries();
		configureSeries(greenRenderer, firstSeries, redRenderer, secondSeries, renderer, dataset);
	}

	private void configureSeries(XYSeriesRenderer greenRenderer, XYSeries firstSeries, XYSeriesRenderer redRenderer, XYSeries secondSeries, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset) {
		// Clearing drops the ten points added by fillSeriesData, leaving firstSeries with the
		// single point (1, 10.5); secondSeries keeps its ten points.
		firstSeries.clear();
		double[] x = new double[]{1};
		double[] y = new double[]{10.5};
		int length = x.length;
		for (int i = 0; i < length; i++) {
			firstSeries.add(x[i], y[i]);
		}

		firstSeries.setTextDriection(1);
		secondSeries.setTextDriection(2);

		firstSeries.setmChartLeftSpacing(dimenToPixels(R.dimen.left_space));//左边距
		firstSeries.setmChartUpSpacing(dimenToPixels(R.dimen.up_space));//上边距

		secondSeries.setmChartLeftSpacing(dimenToPixels(R.dimen.left_space));//左边距
		secondSeries.setmChartUpSpacing(dimenToPixels(R.dimen.up_space));//上边距

		// These colors replace the green and red set in attachSeries.
		greenRenderer.setColor(Color.WHITE);
		greenRenderer.setDisplayChartValues(true);
		greenRenderer.setDisplayChartValuesDistance(10);
		greenRenderer.setChartValuesTextSize(dimenToPixels(R.dimen.skin_achart_txt));
		greenRenderer.setChartValuesSpacing(dimenToPixels(R.dimen.skin_achart_space));
		greenRenderer.setLineWidth(dimenToPixels(R.dimen.achart_grid_width));
		greenRenderer.setPointStyle(PointStyle.CIRCLE);

		redRenderer.setColor(0xFFE3FF1E);
		redRenderer.setDisplayChartValues(true);
		redRenderer.setDisplayChartValuesDistance(10);
		redRenderer.setChartValuesTextSize(dimenToPixels(R.dimen.skin_achart_txt));
		redRenderer.setChartValuesSpacing(dimenToPixels(R.dimen.skin_achart_space));
		redRenderer.setLineWidth(dimenToPixels(R.dimen.achart_grid_width));
		redRenderer.setPointStyle(PointStyle.CIRCLE);

		//设置坐标点的粗细
		renderer.setPointSize(dimenToPixels(R.dimen.achart_line_width));
		//设置标题文字的粗细
		renderer.setChartTitleTextSize(dimenToPixels(R.dimen.achart_txt));
		renderer.setMargins(new int[]{dimenToPixels(R.dimen.achart_margin_top),
				dimenToPixels(R.dimen.achart_margin_left),
				dimenToPixels(R.dimen.achart_margin_bottom),
				dimenToPixels(R.dimen.achart_margin_right)});
		// 不显示X轴、Y轴的网格
		renderer.setShowGridX(false);
		renderer.setShowGridY(false);

		// From here, settings from configureRenderer are overridden. Titles are emptied and the
		// label counts of 20 become 0, so no numeric ticks are drawn and the X axis shows only the
		// text labels below. The background turns off with a fully transparent margin color.
		renderer.setChartTitle("");
		renderer.setYTitle("");
		renderer.setYTitle("", 1);
		renderer.setYLabels(0);//y轴坐标上点的数量
		renderer.setYLabels(0);
		renderer.setXLabels(0);

		// 坐标轴颜色
		renderer.setAxesColor(Color.WHITE);
		// 不应用背景色
		renderer.setApplyBackgroundColor(false);
		// 边距颜色
		renderer.setMarginsColor(0x00FFFFFF);
		// 背景色
		renderer.setBackgroundColor(Color.WHITE);

		// Y轴上最小的数值
		renderer.setYAxisMin(5);
		// y轴上最多的数值 值越大两个坐标点距离越近
		renderer.setYAxisMax(13);
		// 网格颜色
		renderer.setGridColor(Color.parseColor("#ffffff"));

		// 坐标轴颜色
		renderer.setAxesColor(Color.WHITE);
		// Y轴字体颜色
		renderer.setYLabelsColor(0, Color.WHITE);
		// X轴字体颜色
		renderer.setXLabelsColor(Color.WHITE);
		// X值数量
		renderer.setXLabels(0);
		// X轴上最小的数值
		renderer.setXAxisMin(1);
		// X轴上最大的数值 值越大两个坐标点距离越近
		double xAxisSize = 7;
		// The X range 1–7 matches the seven text labels below, one per slot. Like the Y range 5–13
		// set above, it replaces the -1 to 15 range from initDefaults.
		renderer.setXAxisMax(xAxisSize);
		// 不显示图例
		renderer.setShowLegend(false);

		renderer.setShowCustomTextGrid(false);

		renderer.setShowYzhou(true);
		renderer.setxZhouSize(dimenToPixels(R.dimen.achart_grid_width));

		// Text labels are keyed by X value, so a point at x=3 sits under 三.
		renderer.addXTextLabel(1, "一");
		renderer.addXTextLabel(2, "二");
		renderer.addXTextLabel(3, "三");
		renderer.addXTextLabel(4, "四");
		renderer.addXTextLabel(5, "五");
		renderer.addXTextLabel(6, "六");
		renderer.addXTextLabel(7, "日");
	}

	private void initDefaults() {
		xAxisMin = -1;
		xAxisMax = 15;
		yAxisMin = -1;
		yAxisMax = 15;

		xLabelCount = 20;
		yLabelCount = 20;

		gridColor = Color.LTGRAY;
		labelsColor = Color.LTGRAY;
		gridLabelText = "blank（/blank）";

		defaultBounds = new double[]{0, 20, 0, 20};
		defaultScales = new double[]{0, 1, 0, 1};
		margins = new int[]{80, 20, 50, 80};

		xValues = new ArrayList<double[]>();
		yValues = new ArrayList<double[]>();
		xValues.add(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
		yValues.add(new double[]{5, 5.1, 5.2, 6, 6.7, 6.8, 3, 8, 9, 2});
		xValues.add(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
		yValues.add(new double[]{12, 14, 15, 13, 17, 16, 13, 18, 19, 12});
	}

	private void configureRenderer() {
		// 设置坐标轴标题的字体大小
		renderer.setAxisTitleTextSize(dimenToPixels(R.dimen.achart_txt));

		renderer.setChartTitleTextSize(dimenToPixels(R.dimen.achart_txt));
		//设置表格标签名称的字体大小。
		renderer.setLabelsTextSize(dimenToPixels(R.dimen.achart_txt));
		//设置图例注释名称的字体大小
		renderer.setLegendTextSize(dimenToPixels(R.dimen.achart_txt));

		renderer.setLegendHeight(0);

		renderer.setMarginsColor(0xFFF3F3F3);
		renderer.setApplyBackgroundColor(true);

		renderer.setChartTitle(chartTitle);
		renderer.setXTitle(xTitle);
		renderer.setXLabelsAngle(xLabelsAngle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xAxisMin);
		renderer.setXAxisMax(xAxisMax);

		renderer.setYAxisMin(yAxisMin);
		renderer.setYAxisMax(yAxisMax);
		renderer.setAxesColor(Color.WHITE);
		renderer.setLabelsColor(labelsColor);

		renderer.setXLabels(xLabelCount);
		renderer.setYLabels(yLabelCount);
		renderer.setShowGrid(false);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		// Titles for scale 0 and scale 1; configureSeries later sets both to empty strings.
		renderer.setYTitle("好1", 0);
		renderer.setYTitle("好2", 1);

		// Pan and zoom are off on both axes, so the configured ranges stay fixed on screen.
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false, false);
	}

	/**
	 * Renderer indices 0 and 1 pair with the series in the order they are added to the dataset;
	 * the two must stay in step.
	 */
	private void attachSeries() {

		greenRenderer.setColor(0xFF00FF00);
		renderer.addSeriesRenderer(0, greenRenderer);
		dataset.addSeries(firstSeries);

		redRenderer.setColor(0xFFFF0000);
		renderer.addSeriesRenderer(1, redRenderer);
		dataset.addSeries(secondSeries);
	}

	/**
	 * Appends rather than replaces, so calling it again after construction adds a second copy of
	 * every point to both series.
	 */
	public void fillSeriesData() {
		double[] x = xValues.get(0);
		double[] y = yValues.get(0);
		int length = x.length;

		for (int i = 0; i < length; i++) {
			firstSeries.add(x[i], y[i]);
		}

		x = xValues.get(1);
		y = yValues.get(1);
		length = x.length;
		for (int i = 0; i < length; i++) {
			secondSeries.add(x[i], y[i]);
		}
	}

	/**
	 * Applies only to scale 1: its Y axis is drawn on the right with labels aligned left, with a Y
	 * range of 0–30 and an X range of 5–10.
	 */
	public void configureSecondAxis() {
		// 把第二个坐标轴的左右进行对调
		renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		{
			renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		}
		renderer.setYAxisMin(0.00f, 1);
		renderer.setYAxisMax(30.00f, 1);
		renderer.setXAxisMin(5f, 1);
		renderer.setXAxisMax(10f, 1);
	}

	/**
	 * The listener runs first, so whatever it changes on the shared objects is what the factory
	 * draws; each call builds a new view over the same dataset and renderer.
	 */
	public GraphicalView createChartView(Context context){
		  if (configListener != null) {
				configListener.onConfigure(greenRenderer, firstSeries, redRenderer, secondSeries, renderer, dataset);
	        }
		return ChartFactory.getLineChartLeeBalanceView(context, dataset, renderer);
	}

	/**
	 * 创建有转折点的 chart view
	 * @param context
	 * @return chart view
	 */
	public GraphicalView createChartWithPoints(Context context){
		// Point styles are reapplied only when a listener is set, and after it runs, so a listener
		// cannot change them through this method.
		if (configListener != null) {
			configListener.onConfigure(greenRenderer, firstSeries, redRenderer, secondSeries, renderer, dataset);
			greenRenderer.setPointStyle(PointStyle.CIRCLE);
			redRenderer.setPointStyle(PointStyle.CIRCLE);
		}
		return ChartFactory.getLineChartLeeBalanceView(context, dataset, renderer);
	}

	/**
	 * 创建关闭 MaxMin 显示的 chart view
	 * @param context
	 * @return chart view
	 */
	public GraphicalView createChartLocked(Context context){
		// setMaxMinAble(false) is applied only when a listener is present; without one, the
		// renderer keeps its earlier setting.
		if (configListener != null) {
			configListener.onConfigure(greenRenderer, firstSeries, redRenderer, secondSeries, renderer, dataset);
			renderer.setMaxMinAble(false);
			greenRenderer.setPointStyle(PointStyle.CIRCLE);
			redRenderer.setPointStyle(PointStyle.CIRCLE);
		}
		return ChartFactory.getLineChartLeeBalanceView(context, dataset, renderer);
	}
}
