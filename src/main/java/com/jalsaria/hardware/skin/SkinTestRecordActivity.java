/*
 * Shows the trend chart of skin test records for one body area. The area tag comes from the
 * intent, and the time range and period come from a date bar and tab bar. Each change of area,
 * period or range calls requestTrendData. That method either loads local sample JSON or sends a
 * GET request, then parseTrendData fills the before and after lists. showChart then rebuilds the
 * chart, and the config listener copies those lists into the chart series and sets axes per tab
 * index through configureRenderer.
 */
package com.jalsaria.hardware.skin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.skin.AfterEntity;
import com.jalsaria.hardware.entity.skin.BefroeEntity;
import com.jalsaria.hardware.entity.skin.SkinRecordEntity;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.skin.view.DayRecordAdapter;
import com.jalsaria.hardware.skin.view.SkinDateBarView;
import com.jalsaria.hardware.skin.view.SkinLineChart;
import com.jalsaria.hardware.skin.view.SkinSwapTabBar;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SkinTestRecordActivity extends BaseFragmentActivity {
	private TextView contentText;

	private RequestQueue requestQueue;
	/**
	 * Start and end of the current range, kept as strings of the ints reported by the date bar and
	 * sent as request parameters.
	 */
	private String startTime;
	private String endTime;
	private String skinTag;
	private RelativeLayout chartContainer;
	private SkinSwapTabBar swapTabBar;
	private SkinDateBarView dateBar;
	private LoadingDialog loadingDialog;

	/**
	 * beforeList feeds the line series and afterList the point series. Both are refilled on every
	 * parse.
	 */
	private List<BefroeEntity> beforeList = new ArrayList<BefroeEntity>();
	private List<AfterEntity> afterList = new ArrayList<AfterEntity>();
	private SkinLineChart chartBuilder = new SkinLineChart();

	// tag ids of hand, forehead, left face, right face, nose and neck
	private int[] maskValues = { 150, 140, 50, 180, 160, 170 };
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_record);
		changeStatusBarWhenKITKAT();
		ViewGroupUtils
				.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		// The tag arrives as a string and is parsed with parseIntegerOrZero for the title and the
		// grid selection.
		skinTag = getIntent().getStringExtra("tag");
		requestQueue = RequestManager.getRequestQueue();
		initViews();
		// Read after initViews, because dateBar is only bound there.
		int[] statrtEndTime = dateBar.getStatrtEndTime();
		startTime = String.valueOf(statrtEndTime[0]);
		endTime = String.valueOf(statrtEndTime[1]);
		requestTrendData();
	}

	private void loadExperienceRecord() {
		parseTrendData(SkinExperienceSampleData.skinScoreJson);
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		initTitleViewForNoRight(getPartName(CommonUtils
				.parseIntegerOrZero(skinTag)));
		titleText = (TextView) findViewById(R.id.head_title);
		contentText = (TextView) findViewById(R.id.skin_record_content);
		chartContainer = (RelativeLayout) findViewById(R.id.chart);

		dateBar = (SkinDateBarView) findViewById(R.id.dateBar);
		swapTabBar = (SkinSwapTabBar) findViewById(R.id.swapTabBar);
		swapTabBar.setSwapTabListener(new SkinSwapTabBar.OnSwapTabListener() {
			@Override
			public void onTabSelected(View view, int index) {
				// The tab only passes its index to the date bar. The reload request is sent from
				// the date bar's change listener below.
				dateBar.setIndex(index);
			}
		});
		dateBar.setOnDateBarChangeListener(new SkinDateBarView.OnDateBarChangeListener() {
			@Override
			public void onDateBarChanged(int index, Calendar calendar,
					int startTime, int endTime) {
				// Stores the new range, then reloads using the current tag and tab.
				SkinTestRecordActivity.this.startTime = String.valueOf(startTime);
				SkinTestRecordActivity.this.endTime = String.valueOf(endTime);
				requestTrendData();
			}
		});
		UnScrollGridView grid = (UnScrollGridView) findViewById(R.id.skin_test_mask_area_grid);
		// Six columns, one per area in maskValues. A grid position p maps back to tag
		// maskValues[p].
		grid.setNumColumns(6);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		DayRecordAdapter dAdapter = new DayRecordAdapter(this);
		dAdapter.setSelectedIndex(toPartIndex(CommonUtils
				.parseIntegerOrZero(skinTag)));
		grid.setAdapter(dAdapter);
		dAdapter.setItemClickListener(new DayRecordAdapter.DayRecordClickListener() {
			@Override
			public void onDayClick(int position) {
				// Updates the title and tag for the tapped area, then reloads with the current
				// range.
				titleText.setText(getPartName(maskValues[position]));
				skinTag = String.valueOf(maskValues[position]);
				requestTrendData();
			}
		});
	}

	private int toPartIndex(int tag) {
		// Maps a tag to its grid position in the same order as maskValues. For example, 180 gives
		// 3. Any unknown tag, including 0 from an unparsable extra, falls back to 2.
		int index = 2;
		switch (tag) {
		case 150:
			index = 0;
			break;
		case 140:
			index = 1;
			break;
		case 50:
			index = 2;
			break;
		case 180:
			index = 3;
			break;
		case 160:
			index = 4;
			break;
		case 170:
			index = 5;
			break;
		}
		return index;
	}

	private String getPartName(int tag) {
		// Any unknown tag leaves the title as an empty string.
		String tagName = "";
		switch (tag) {
		case 150:
			tagName = res.getString(R.string.hand);
			break;
		case 140:
			tagName = res.getString(R.string.forehead);
			break;
		case 50:
			tagName = res.getString(R.string.left_face);
			break;
		case 180:
			tagName = res.getString(R.string.right_face);
			break;
		case 160:
			tagName = res.getString(R.string.nose);
			break;
		case 170:
			tagName = res.getString(R.string.neck);
			break;
		default:
			break;
		}
		return tagName;
	}

	private void requestTrendData() {
		// With the come_experitence extra, the local sample JSON is parsed instead; no request is
		// made and no dialog is shown.
		if (getIntent().getBooleanExtra("come_experitence", false)) {
			loadExperienceRecord();
		} else {
			loadingDialog.show();
			RequestParams param = RequestParams.getInstance();
			param.setBaseUrl("http://skin-api.example/api/skin/trendanalyse/");
			param.addParam("tag_id", skinTag);
			// The period is the date bar index plus one, so index 0 is sent as type_id "1".
			param.addParam("type_id", String.valueOf(dateBar.getIndex() + 1));
			param.addParam("start_time", startTime);
			param.addParam("end_time", endTime);
			final StringRequest stringRequest = new StringRequest(
					Request.Method.GET, param.buildUrl(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							LogUtils.debug("skinlog", "res == " + arg0);
							// The dialog is dismissed in both the success and error callbacks. On
							// error nothing is parsed, so the previous chart stays.
							loadingDialog.dismiss();
							parseTrendData(arg0);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							loadingDialog.dismiss();
						}
					});
			requestQueue.add(stringRequest);
		}
	}

	private void parseTrendData(String arg0) {
		LogUtils.info("skinlog1", "json = " + arg0);
		// The lists are cleared first, so a parse failure or a null result draws an empty chart
		// instead of stale points.
		beforeList.clear();
		afterList.clear();
		SkinRecordEntity info = null;
		try {
			info = JSON.parseObject(arg0, SkinRecordEntity.class);
		} catch (JSONException e) {
			LogUtils.info("skinlog1", "parse error = " + e.getMessage());
		}
		if (info != null) {
			if (getIntent().getBooleanExtra("come_experitence", false)) {
				contentText.setText(CommonUtils.convertToTraditional(this,
						res.getString(R.string.test_anaylyse)));
			} else {
				contentText.setText(CommonUtils.convertToTraditional(this,
						info.getMessage()));
			}
			List<List<String>> before = info.getBefore();
			List<List<String>> after = info.getAfter();

			int beforeSize = before != null ? before.size() : 0;
			int afterSize = after != null ? after.size() : 0;
			for (int i = 0; i < beforeSize; i++) {
				BefroeEntity entity = new BefroeEntity();
				// Each pair holds the y value at index 0 and the x value at index 1. For example,
				// ["63.5","3"] becomes x=3, y=63.5.
				entity.setBeforeX(CommonUtils.parseIntegerOrZero(before.get(i)
						.get(1)));
				entity.setBefroeY(CommonUtils.parseDoubleOrZero(before.get(i)
						.get(0)));
				beforeList.add(entity);
			}
			for (int i = 0; i < afterSize; i++) {
				AfterEntity entity = new AfterEntity();
				entity.setAfterX(CommonUtils.parseIntegerOrZero(after.get(i)
						.get(1)));
				entity.setAfterY(CommonUtils
						.parseDoubleOrZero(after.get(i).get(0)));
				afterList.add(entity);
			}
		}
		// The chart is redrawn even when parsing failed, using the tab bar's current index.
		showChart(swapTabBar.getIndex());
	}

	public void showChart(int index) {
		// setupChartData installs the config listener and already attaches a chart. The view built
		// below replaces it in the container.
		setupChartData(index);
		GraphicalView chartView = chartBuilder.createChartView(this);
		// Tab 0 uses the chart with points, tabs 1 and 2 the locked chart, and any other index the
		// default view.
		switch (index) {
		case 0:
			chartView = chartBuilder.createChartWithPoints(this);
			break;
		case 1:
			chartView = chartBuilder.createChartLocked(this);
			break;
		case 2:
			chartView = chartBuilder.createChartLocked(this);
			break;
		}
		chartContainer.removeAllViews();
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setupChartData(final int index) {
		chartBuilder.setConfigListener(new SkinLineChart.ChartConfigListener() {
			@Override
			public void onConfigure(XYSeriesRenderer rendererBlue,
					XYSeries seriesBlue, XYSeriesRenderer rendererPoint,
					XYSeries seriesPoint, XYMultipleSeriesRenderer renderer,
					XYMultipleSeriesDataset dataSet) {
				// The series are cleared first so that repeated draws do not pile up points.
				seriesBlue.clear();
				seriesPoint.clear();
				double[] x2 = new double[beforeList.size()];
				double[] y2 = new double[beforeList.size()];
				double[] x1 = new double[afterList.size()];
				double[] y1 = new double[afterList.size()];
				int sizeBefore = beforeList.size();
				int sizeAfter = afterList.size();
				for (int i = 0; i < sizeBefore; i++) {
					// 开始的 X坐标
					x2[i] = beforeList.get(i).getBeforeX();
					// 开始的 Y坐标
					y2[i] = beforeList.get(i).getBefroeY();
					seriesBlue.add(beforeList.get(i).getBeforeX(), beforeList
							.get(i).getBefroeY());
				}

				for (int i = 0; i < sizeAfter; i++) {
					x1[i] = afterList.get(i).getAfterX();
					y1[i] = afterList.get(i).getAfterY();
					seriesPoint.add(afterList.get(i).getAfterX(),
							afterList.get(i).getAfterY());
				}
				// The Y axis is fixed at 0 to 100 with six labels, whatever the data holds.
				renderer.setYLabels(6);
				renderer.setYLabelsColor(0, Color.WHITE);
				renderer.setYAxisMin(0.0);
				renderer.setYAxisMax(100.0);
				renderer.setYLabelsPadding(10.0f);
				configureRenderer(index, rendererBlue, seriesBlue,
						rendererPoint, seriesPoint, renderer, dataSet);
			}
		});
		GraphicalView chartView = chartBuilder.createChartView(this);
		switch (index) {
		case 0:
			chartView = chartBuilder.createChartWithPoints(this);
			break;
		case 1:
			chartView = chartBuilder.createChartLocked(this);
			break;
		case 2:
			chartView = chartBuilder.createChartLocked(this);
			break;
		}
		chartContainer.removeAllViews();
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void configureRenderer(int index, XYSeriesRenderer rendererBlue,
			XYSeries seriesBlue, XYSeriesRenderer rendererPoint,
			XYSeries seriesPoint, XYMultipleSeriesRenderer renderer,
			XYMultipleSeriesDataset dataSet) {
		renderer.setMaxMinAble(false); // 设置是否滑动坐标
		switch (index) {
		case 0:
			// The day view spans x 1 to 12, set for both the default scale and scale 1, with
			// labels 0, 12 and 24h at x 1, 6 and 12.
			renderer.setXAxisMin(1);
			renderer.setXAxisMin(1.0, 1);
			renderer.setXAxisMax(12.0);
			renderer.setXAxisMax(12, 1);
			renderer.setDisplayChartValues(false);
			renderer.clearXTextLabels();
			renderer.addXTextLabel(1.0, "0");
			renderer.addXTextLabel(6, "12");
			renderer.addXTextLabel(12.0, "24h");
			break;
		case 1:
			// The week view spans x 1 to 7, with one label string per day position.
			renderer.setXAxisMin(1);
			renderer.setXAxisMin(1.0, 1);
			renderer.setXAxisMax(7.0);
			renderer.setXAxisMax(7, 1);
			renderer.clearXTextLabels();
			renderer.setDisplayChartValues(false);
			renderer.addXTextLabel(1.0, res.getString(R.string.one));
			renderer.addXTextLabel(2.0, res.getString(R.string.two));
			renderer.addXTextLabel(3.0, res.getString(R.string.three));
			renderer.addXTextLabel(4.0, res.getString(R.string.four));
			renderer.addXTextLabel(5.0, res.getString(R.string.five));
			renderer.addXTextLabel(6.0, res.getString(R.string.six));
			renderer.addXTextLabel(7.0, res.getString(R.string.seven));
			break;
		case 2:
			// The month view squeezes 30 days into x 1 to 10, so each 1.5 units stands for 5 days.
			// For example, x 5.5 is labelled "15".
			renderer.setXAxisMin(1.0);
			renderer.setXAxisMin(1.0, 1);
			renderer.setXAxisMax(10.0);
			renderer.setXAxisMax(10.0, 1);
			renderer.setDisplayChartValues(false);
			renderer.clearXTextLabels();
			renderer.addXTextLabel(1.0, "1");
			renderer.addXTextLabel(2.5, "5");
			renderer.addXTextLabel(4.0, "10");
			renderer.addXTextLabel(5.5, "15");
			renderer.addXTextLabel(7.0, "20");
			renderer.addXTextLabel(8.5, "25");
			renderer.addXTextLabel(10.0, "30");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
