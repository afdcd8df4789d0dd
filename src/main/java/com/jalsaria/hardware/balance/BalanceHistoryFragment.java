/*
 * Shows one person's weight and body-fat history as a week, month or quarter chart, plus a summary
 * row of average weight, average fat and recorded days. On creation it resolves the person id,
 * wires the tab bar and date bar, then fetches the target weight and the trend records for the
 * current window. Changing the tab or the date, or flinging across the chart, drives new trend
 * requests for a new window. Each trend response is turned into historyList, whose points the
 * style listener on the shared chart helper copies into the weight and fat series before a new
 * chart view is swapped into the container.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.two.BalanceTwoAnalyseActivity;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;
import com.jalsaria.hardware.entity.balance.BalanceHisEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.HistoryEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for gestures on the chart and for clicks; of the gesture callbacks only onFling acts,
 * the others return false or just log.
 */
public class BalanceHistoryFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Person whose records are requested; taken from the arguments, or from the stored
	 * balance_people entry when the argument is empty.
	 */
	private String peopleId;
	private SwapTabBar swapTabBar;
	private DateBarView dateBar;

	private TextView weightText, fatText, dayText;
	private GestureDetector gestureDetector;

	/**
	 * Only filled from the stored preference entry, so it stays null when a people_id argument was
	 * supplied.
	 */
	private BalancePeopleListEntity peopleEntity;
	protected ViewGroup chartContainer;
	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so the same widgets and
	 * listeners survive view recreation.
	 */
	private View rootView;

	/**
	 * Set in onAttach; the cast throws ClassCastException if the fragment is attached to any other
	 * activity type.
	 */
	private BalanceTwoAnalyseActivity activity;

	/**
	 * Stores the id under people_id, which onCreate reads back; an empty or null id makes onCreate
	 * fall back to the stored person.
	 */
	public static BalanceHistoryFragment newInstance(String peopleId) {
		BalanceHistoryFragment fragment = new BalanceHistoryFragment();
		Bundle arguments = new Bundle();
		arguments.putString("people_id", peopleId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BalanceTwoAnalyseActivity) activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with no parent here so that initViews and the requests below can bind to
		// widgets before any view is requested.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_balance_history_data, null);

		peopleId = getArguments().getString("people_id");

		// When no stored person exists either, the method returns before initViews, so no widgets
		// are bound and no request is sent.
		if (TextUtils.isEmpty(peopleId)) {
			peopleEntity = com.alibaba.fastjson.JSON.parseObject(
					PrefsHelper.getInstance(this.activity).getString(
							"balance_people"), BalancePeopleListEntity.class);
			if (peopleEntity != null) {
				peopleId = peopleEntity.getPeople_id();
			} else {
				return;
			}
		}

		initViews();
		// The target-weight callbacks issue their own tab-0 trend request, so together with the
		// call below two trend requests start for the initial window.
		requestTargetWeight();
		if (!TextUtils.isEmpty(peopleId)) {
			int[] startEnd = dateBar.getStatrtEndTime();

			requestTrend(peopleId, 0, String.valueOf(startEnd[0]),
					String.valueOf(startEnd[1]));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view may have only one parent; since rootView is reused, it is detached from the old
		// container first, or adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {

		weightText = (TextView) rootView.findViewById(R.id.txt_weight);
		fatText = (TextView) rootView.findViewById(R.id.txt_fat);
		dayText = (TextView) rootView.findViewById(R.id.txt_day);

		dateBar = (DateBarView) rootView.findViewById(R.id.dateBar);

		swapTabBar = (SwapTabBar) rootView.findViewById(R.id.swapTabBar);
		// Title order week, month, quarter gives positions 0, 1 and 2, the same index values every
		// switch in this class handles.
		swapTabBar.setTitleName(new String[] { res.getString(R.string.week),
				res.getString(R.string.month), res.getString(R.string.quarter) });
		chartContainer = (ViewGroup) rootView.findViewById(R.id.chart);
		gestureDetector = new GestureDetector(activity, this);
		// Returning true consumes every touch on the chart so the detector receives the whole
		// gesture, including the up event that ends a fling.
		chartContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		rootView.findViewById(R.id.layout_none).setVisibility(View.GONE);
		swapTabBar
				.setSwapTabListener(new SwapTabBar.OnSwapTabListener() {
					@Override
					public void onTabSelected(View v, int position) {
						LogUtils.log("balance", "onSwapClick + " + position);
						// The tab position becomes the date bar's index, which showSummary and
						// configureChart read as 0 week, 1 month, 2 quarter.
						dateBar.setIndex(position);
					}
				});
		dateBar.setOnDateBarChangeListener(new DateBarView.OnDateBarChangeListener() {
			@Override
			public void onDateChanged(int index, Calendar mCalendar,
					int startTime, int endTime) {
				LogUtils.log("balance", "startTime: " + startTime + "  endTime:"
						+ endTime);
				// The index passed back here selects the count parameter and the aggregation
				// applied to the response.
				requestTrend(peopleId, index, String.valueOf(startTime),
						String.valueOf(endTime));
			}
		});
	}

	/**
	 * Day text is recorded days over days in the period, e.g. 4 in a 30-day month shows 4/30; only
	 * the week case sets the text color, and an index outside 0 to 2 leaves the previous day text.
	 */
	private void showSummary(String weight, String fat, String day) {
		weightText.setText(weight);
		fatText.setText(fat);

		switch (dateBar.getIndex()) {
		case 0:
			dayText.setText(day + "/" + 7);
			dayText.setTextColor(activity.getResources().getColor(
					R.color.gray_shen_text));
			break;
		case 1:
			dayText.setText(day + "/"
					+ BalanceDateUtils.daysInMonth(dateBar.getmCalendar()
							.getTime()));
			break;
		case 2:
			dayText.setText(day
					+ "/"
					+ BalanceDateUtils.daysInQuarter(dateBar.getmCalendar()
							.getTime()));
			break;
		}
	}

	/**
	 * Styles mRenderer for the tab index: an optional target line, label and grid colors, and the
	 * x range with its tick labels.
	 */
	public void configureChart(int index, XYSeriesRenderer seriesRenderer,
			XYSeries series, XYSeriesRenderer seriesRenderer2, XYSeries series2,
			XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDataset) {

		// A target below 5 disables the line; the default of 40 passes, so a line is drawn at 40
		// until a fetched target replaces it.
		if (targetWeight >= 5) {
			LogUtils.log("balance", "-------target true------" + targetWeight);
			mRenderer.setTargetAble(true);
			mRenderer.setTargetLineHeight(targetWeight);
			mRenderer.setTargetlineX(1f);
			mRenderer.setTargetLineWidth(getResources().getDimension(
					R.dimen.achart_target_line_width));

			mRenderer.setXLabelsColor(activity.getResources().getColor(
					R.color.white));
			mRenderer.setLabelsColor(activity.getResources().getColor(
					R.color.gray_shen_text));
			mRenderer.setTargetLineTextSize((int) getResources().getDimension(
					R.dimen.achart_target_txt_size));

			mRenderer.setYLabelsColor(0, activity
					.getResources().getColor(R.color.white));

			// The # pattern drops decimals, e.g. a target of 62.4 is labelled 62kg.
			mRenderer.setTargetLineText(new DecimalFormat("#").format(targetWeight)
					+ "kg");

		} else {
			LogUtils.log("balance", "-------target false------" + targetWeight);
			mRenderer.setTargetAble(false);
		}
		// These run for both branches, so the label colors set inside the target branch end up
		// white.
		mRenderer.setXLabelsColor(activity.getResources().getColor(R.color.white));
		mRenderer.setLabelsColor(activity.getResources().getColor(R.color.white));
		mRenderer.setTargetLineTextSize((int) getResources().getDimension(
				R.dimen.achart_target_txt_size));

		// 第二个渲染器y坐标颜色
		mRenderer.setYLabelsColor(1, activity
				.getResources().getColor(R.color.white));

		// 柱状图渲染器
		mRenderer.setBarColor(activity.getResources().getColor(R.color.white));

		mRenderer.setGridColor(activity.getResources().getColor(R.color.red_bg));
		mRenderer.setAxesColor(activity.getResources().getColor(R.color.gray_line));

		mRenderer.setShowAxes(true);
		switch (index) {
		case 0:
			// 设置x坐标轴范围
			mRenderer.setXAxisMin(1);
			// Week x values run Monday 1 to Sunday 7, as produced by aggregateRecords.
			mRenderer.setXAxisMin(1, 1); // X轴左侧最小值为1
			mRenderer.setXAxisMax(7);
			mRenderer.setXAxisMax(7, 1);

			mRenderer.setDisplayChartValues(true);

			mRenderer.addXTextLabel(1, res.getString(R.string.one));
			mRenderer.addXTextLabel(2, res.getString(R.string.two));
			mRenderer.addXTextLabel(3, res.getString(R.string.three));
			mRenderer.addXTextLabel(4, res.getString(R.string.four));
			mRenderer.addXTextLabel(5, res.getString(R.string.five));
			mRenderer.addXTextLabel(6, res.getString(R.string.six));
			mRenderer.addXTextLabel(7, res.getString(R.string.seven));

			break;
		case 1:
			// 设置x坐标轴范围
			mRenderer.setXAxisMin(1);
			mRenderer.setXAxisMin(1, 1); // X轴左侧最小值为1
			// 31 covers the longest month; x is the day of month.
			mRenderer.setXAxisMax(31);
			mRenderer.setXAxisMax(31, 1);

			mRenderer.setDisplayChartValues(true);

			// 清空横坐标显示
			mRenderer.clearXTextLabels();
			// Numbered labels every five days, with blank labels placed between them.
			mRenderer.addXTextLabel(1, "1");
			mRenderer.addXTextLabel(3, "");
			mRenderer.addXTextLabel(5, "5");
			mRenderer.addXTextLabel(7.5, "");
			mRenderer.addXTextLabel(10, "10");
			mRenderer.addXTextLabel(12.5, "");
			mRenderer.addXTextLabel(15, "15");
			mRenderer.addXTextLabel(17.5, "");
			mRenderer.addXTextLabel(20, "20");
			mRenderer.addXTextLabel(22.5, "");
			mRenderer.addXTextLabel(25, "25");
			mRenderer.addXTextLabel(27.5, "");
			mRenderer.addXTextLabel(30, "30");

			break;
		case 2:
			List<Integer> months = BalanceDateUtils.quarterMonths(dateBar
					.getmCalendar().getTime());
			// 设置x坐标轴范围
			mRenderer.setXAxisMin(1);
			mRenderer.setXAxisMin(1, 1); // X轴左侧最小值为1
			// 93 spans three 31-day months; each month occupies about 30 units (1-31, 31-61,
			// 61-91) with its name centred at 16, 46 and 76.
			mRenderer.setXAxisMax(93);
			mRenderer.setXAxisMax(93, 1);

			mRenderer.setDisplayChartValues(true);

			// 清空横坐标显示
			mRenderer.clearXTextLabels();
			mRenderer.addXTextLabel(1, "");
			mRenderer.addXTextLabel(8.5, "");

			// Calendar months are 0-based, so 1 is added; int addition happens before string
			// concatenation, so month 3 yields 4 followed by the month word.
			mRenderer.addXTextLabel(16,
					months.get(0) + 1 + res.getString(R.string.month));
			mRenderer.addXTextLabel(23.5, "");
			mRenderer.addXTextLabel(31, "");
			mRenderer.addXTextLabel(31, "");

			mRenderer.addXTextLabel(38.5, "");
			mRenderer.addXTextLabel(46,
					months.get(1) + 1 + res.getString(R.string.month));
			mRenderer.addXTextLabel(53.5, "");
			mRenderer.addXTextLabel(61, "");
			mRenderer.addXTextLabel(61, "");

			mRenderer.addXTextLabel(68.5, "");
			mRenderer.addXTextLabel(76,
					months.get(2) + 1 + res.getString(R.string.month));
			mRenderer.addXTextLabel(83.5, "");
			mRenderer.addXTextLabel(91, "");
			break;
		}
	}

	/**
	 * Installs a style listener on the shared chartHelper, then builds the chart and makes it the
	 * only child of chartContainer; when the listener runs, historyList must hold at least one
	 * entry because computeMinMax reads its first element.
	 */
	public void updateChart(final int tabIndex) {

		chartHelper.setListener(new BalanceChart.ChartStyleListener() {
			@Override
			public void applyStyle(XYSeriesRenderer seriesRenderer,
					XYSeries series, XYSeriesRenderer seriesRenderer2,
					XYSeries series2, XYMultipleSeriesRenderer mRenderer,
					XYMultipleSeriesDataset mDataset) {
				LogUtils.debug("balance", "--- onSetCoordinateData ---");

				series.clear();
				series2.clear();
				// 左边坐标
				double[] xValues = new double[historyList.size()];
				double[] weightValues = new double[historyList.size()];
				// 右边坐标
				double[] fatValues = new double[historyList.size()];

				for (int i = 0; i < historyList.size(); i++) {
					xValues[i] = historyList.get(i).getX();
					weightValues[i] = historyList.get(i).getyWeight();
					fatValues[i] = historyList.get(i).getyFat();
					// Weight goes to series and fat to series2 at the same x, so each record draws
					// one point in each series.
					series.add(historyList.get(i).getX(), historyList.get(i)
							.getyWeight());
					series2.add(historyList.get(i).getX(), historyList.get(i)
							.getyFat());
				}

				double[] weightMinMax = computeMinMax(weightValues); // 计算体重的最小值和最大值
				double weightRange = Math.abs(weightMinMax[1] - weightMinMax[0]);
				// A floor of 40 keeps small ranges from squashing the scale; e.g. weights 58 to 65
				// give range 7, raised to 40, so the top is 65 + 4 = 69.
				weightRange = weightRange < 40 ? 40 : weightRange;

				mRenderer.setYAxisMin(0);
				mRenderer.setYAxisMax(weightMinMax[1] + weightRange * 0.1);

				// The second axis gets the same 0-to-max scale, so fat values are plotted against
				// the weight scale.
				mRenderer.setYAxisMin(0, 1);
				mRenderer.setYAxisMax(
						weightMinMax[1] + weightRange * 0.1,
						1);

				// 第二列颜色
				seriesRenderer2.setColor(activity.getResources().getColor(
						R.color.white));
				seriesRenderer
						.setColor(activity.getResources().getColor(
								R.color.yellow_bg));

				configureChart(tabIndex, seriesRenderer, series,
						seriesRenderer2, series2, mRenderer, mDataset);

			}
		});
		// Tabs 0 to 2 replace this with the point chart; any other index keeps the result of
		// buildChart.
		GraphicalView mChart = chartHelper.buildChart(activity);
		switch (tabIndex) {
		case 0:
			LogUtils.debug("balance", "---index=0---");
			mChart = chartHelper.buildPointChart(activity);
			break;
		case 1:
			LogUtils.debug("balance", "---index=1---");
			mChart = chartHelper.buildPointChart(activity);
			break;
		case 2:
			LogUtils.debug("balance", "---index=2---");
			mChart = chartHelper.buildPointChart(activity);
			break;
		}
		chartContainer.removeAllViews();
		chartContainer.addView(mChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Needs at least one element, since data[0] seeds both bounds; an empty array throws
	 * ArrayIndexOutOfBoundsException. E.g. {62.0, 58.5, 60.1} returns {58.5, 62.0}.
	 */
	public double[] computeMinMax(double[] data) {
		double max = data[0];
		double min = data[0];
		for (double temp : data) {
			min = temp < min ? temp : min;
			max = temp > max ? temp : max;
		}

		LogUtils.log("balance", "min:  " + min + "  max:  dst" + max);
		double[] result = { min, max };
		return result;
	}

	/**
	 * Points of the current chart, rebuilt by aggregateRecords or replaced by the placeholder list
	 * in refreshChart; the style listener always draws from this field.
	 */
	private List<HistoryEntity> historyList;
	private final String tag = "balance";
	
	
	/**
	 * The chart reads historyList rather than list, so a non-empty list must already be
	 * historyList, as parseTrendData passes it.
	 */
	public void refreshChart(int index,List<HistoryEntity> list) {
		if(list == null || list.size() == 0){
			list = new ArrayList<HistoryEntity>();
			historyList = list;
			
			// A single placeholder at x = -10, left of every axis minimum of 1, keeps
			// computeMinMax from seeing an empty array while no point is visible; its weight of -1
			// gives a y axis from 0 to -1 + 4 = 3.
			HistoryEntity punchHis = new HistoryEntity();
			punchHis.x = -10;
			punchHis.yFat = -1.0;
			punchHis.yMetabolism = -1.0;
			punchHis.yWeight = -1.0;
			
			list.add(punchHis);
			
		}
		
		
		
		// 左边坐标
		double[] xValues = new double[list.size()];
		double[] weightValues = new double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			xValues[i] = list.get(i).x;
			weightValues[i] = list.get(i).yWeight;
		}

		computeMinMax(weightValues);

		// updateChart installs the listener and attaches one chart; the lines below build it again
		// with the same listener and swap the new view in.
		updateChart(index);
		GraphicalView mChart = chartHelper.buildChart(activity);
		switch (index) {
		case 0:
			mChart = chartHelper.buildPointChart(activity);
			break;
		case 1:
			mChart = chartHelper.buildPointChart(activity);
			break;
		case 2:
			mChart = chartHelper.buildPointChart(activity);
			break;
		}

		chartContainer.removeAllViews();
		chartContainer.addView(mChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * One helper for the fragment's lifetime; each updateChart call replaces its style listener.
	 */
	private BalanceChart chartHelper = new BalanceChart();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			// peopleEntity is null here when the fragment was created with a people_id argument.
			Intent intent = new Intent(activity, BalanceAnalyzeActivity.class);
			intent.putExtra("Balance_People_Intent", peopleEntity);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Shows a loading dialog, then requests up to 7, 31 or 93 records for the window; tabIndex
	 * selects both the count and the aggregation of the response, and an index outside 0 to 2
	 * sends no count parameter.
	 */
	private void requestTrend(String peopleId, final int tabIndex, String startTime,
			String endTime) {
		final LoadingDialog loadingDialog = new LoadingDialog(activity,
				R.style.dialog_transparent);
		loadingDialog.show();
		RequestParams paramsHis = RequestParams.getInstance();
		paramsHis
				.setBaseUrl("http://api.example/api/balance/trendlistnew/");
		paramsHis.addParam("people_id", peopleId);
		paramsHis.addParam("start_time", startTime);
		paramsHis.addParam("end_time", endTime);
		paramsHis.addParam("page", "1");
		switch (tabIndex) {
		case 0:
			paramsHis.addParam("count", "7");
			break;
		case 1:
			paramsHis.addParam("count", "31");
			break;
		case 2:
			paramsHis.addParam("count", "93");
			break;
		}

		StringRequest trendRequest = new StringRequest(
				paramsHis.buildUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				Log.i("trend", "res1111 == "+res);
				if (!activity.isFinishing()) {
					loadingDialog.dismiss();
				}
				// An empty body is shown as zero averages and the placeholder chart; the chart
				// uses the tab bar's current index, not tabIndex.
				if (RequestParams.isEmptyValue(res)) {
					LogUtils.log("balance", "data is empty");
					showSummary("0.0", "0.0", "0");
					refreshChart(swapTabBar.getIndex(), null);
				} else {
					parseTrendData(tabIndex, res);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the dialog is closed; the previous chart and summary stay as
				// they were.
				LogUtils.debug("balance", "error get data");
				loadingDialog.dismiss();
			}
		});
		RequestManager.addRequest(trendRequest);
		RequestManager.getRequestQueue().add(trendRequest);

	}
	private void parseTrendData(int tabIndex,String res) {
		chartContainer.setVisibility(View.VISIBLE);

		BalanceHisEntity resumeEntity = com.alibaba.fastjson.JSON.parseObject(res,
				BalanceHisEntity.class);
		if (resumeEntity == null || resumeEntity.getList() == null
				|| resumeEntity.getList().size() == 0) {
			showSummary("0.0", "0.0", "0");
			refreshChart(swapTabBar.getIndex(), null);

		} else {
			List<BalanceAnalyEntity> list = resumeEntity.getList();

			LogUtils.log(tag, "tmpList.size() = " + list.size() + "  tmpList: "
					+ list.toString());
			// Returns {weight sum, fat sum, point count}; the count matches the records summed
			// because both are limited by the same cap.
			double[] sums = aggregateRecords(tabIndex, list);
			double weightSum = sums[0];
			double fatSum = sums[1];
			double count = sums[2];

			refreshChart(swapTabBar.getIndex(), historyList);

			// Averages over the kept points, e.g. weights summing 180.4 over 3 points give 60.13,
			// shown as 60.1; with # before .0 a value under 1 has no leading zero, e.g. .5.
			showSummary(new DecimalFormat("#.0").format(weightSum / count),
					new DecimalFormat("#.0").format(fatSum
									/ count), resumeEntity.getDay_number());
		}
	}


	/**
	 * 图表横坐标赋值
	 * 
	 * @param list
	 *            集合数据
	 * @return 总数据
	 */
	private double[] aggregateRecords(int tag, List<BalanceAnalyEntity> list) {
		// tag here is the tab index and shadows the log-tag field; historyList is replaced, not
		// appended to, so each response yields a fresh point set.
		historyList = new ArrayList<HistoryEntity>();
		// count is overwritten at the end with the number of points kept.
		double tempWeight = 0, tempFat = 0, count = list.size();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.clear();
		// 设置第一天为星期一
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		LogUtils.trace("balance", "------tag-------" + tag);
		int size = list.size();
		switch (tag) {

		case 0:
			tempWeight = 0;
			tempFat = 0;
			// At most the first 7 records are used; later ones are left out of both the points and
			// the sums.
			for (int i = 0; i < size && i < 7; i++) {
				// day_time 是以秒为单位的时间戳，所以 *1000
				calendar.setTimeInMillis(Integer.valueOf(list.get(i)
						.getDay_time()) * 1000L);
				// DAY_OF_WEEK runs Sunday 1 to Saturday 7; subtracting 1 and mapping 0 to 7 gives
				// Monday 1 to Sunday 7, e.g. Wednesday 4 becomes 3 and Sunday becomes 7.
				int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (day == 0) {
					day = 7;
				}
				LogUtils.log("balance", "calendar: week " + day);
				// Record fields go through Double.parseDouble; a non-numeric value throws
				// NumberFormatException, which neither this method nor its callers catch.
				tempWeight += Double.parseDouble(list.get(i).getRecord_weight());
				tempFat += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				historyEntity.x = day;
				historyEntity.yWeight = Double.parseDouble(list.get(i)
						.getRecord_weight());
				historyEntity.yFat = Double.parseDouble(list.get(i)
						.getRecord_fat());

				historyEntity.yMetabolism = Double.parseDouble(list.get(i)
						.getRecord_bmr());
				historyList.add(historyEntity);

			}
			// Sorted with HistoryEntity's own ordering before being drawn.
			Collections.sort(historyList);

			break;
		case 1:
			tempWeight = 0;
			tempFat = 0;
			for (int i = 0; i < size && i < 31; i++) {
				// Multiplying by the long 1000L makes the product a long, so large second counts
				// convert to milliseconds without int overflow.
				calendar.setTimeInMillis(Integer.valueOf(list.get(i)
						.getDay_time()) * 1000L);
				// x is the day of month, 1 to 31, matching the month axis.
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				LogUtils.log("balance", "calendar: day_of_moth " + day);
				tempWeight += Double.parseDouble(list.get(i).getRecord_weight());
				tempFat += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				historyEntity.x = day;
				historyEntity.yWeight = Double.parseDouble(list.get(i)
						.getRecord_weight());
				historyEntity.yFat = Double.parseDouble(list.get(i)
						.getRecord_fat());

				historyEntity.yMetabolism = Double.parseDouble(list.get(i)
						.getRecord_bmr());
				historyList.add(historyEntity);
			}
			Collections.sort(historyList);
			break;

		case 2:
			tempWeight = 0;
			tempFat = 0;
			for (int i = 0; i < size && i < 93; i++) {
				calendar.setTimeInMillis(Integer.valueOf(list.get(i)
						.getDay_time()) * 1000L);
				// x comes from BalanceDateUtils for the record's date and is placed on the 1-to-93
				// quarter axis.
				int day = BalanceDateUtils.daysSinceQuarterStart(calendar
						.getTime());
				LogUtils.log("balance", "calendar: day_of_season " + day);
				tempWeight += Double.parseDouble(list.get(i).getRecord_weight());
				tempFat += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				historyEntity.x = day;
				historyEntity.yWeight = Double.parseDouble(list.get(i)
						.getRecord_weight());
				historyEntity.yFat = Double.parseDouble(list.get(i)
						.getRecord_fat());

				historyEntity.yMetabolism = Double.parseDouble(list.get(i)
						.getRecord_bmr());
				historyList.add(historyEntity);
			}
			Collections.sort(historyList);
			break;
		}

		count = historyList.size();
		double[] result = { tempWeight, tempFat, count };
		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LogUtils.log("balance", "-----------手势滑动-------------");
		// A horizontal move of more than 50 pixels counts as a swipe; a left swipe clicks the date
		// bar's next arrow, and any exception from the click is swallowed so the gesture simply
		// has no effect.
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
			LogUtils.log("balance", "-----------向左-------------");
			try {
				dateBar.getNextImageView().performClick();
			} catch (Exception e) {

			}
		} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
			LogUtils.log("balance", "-----------向右-------------");
			// 是从左边向右边滑动
			try {
				// A right swipe clicks the date bar's previous arrow.
				dateBar.getUpImageView().performClick();
			} catch (Exception e) {

			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		LogUtils.log("balance", "-----------onLongPress-------------");
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Stays 40 until the target request succeeds; configureChart draws the line only when it is at
	 * least 5.
	 */
	private  float targetWeight = 40;
	/**
	 * Fetches the person's target weight, then requests tab-0 trend data for the current window
	 * after both a non-empty response and an error; an empty response sends no trend request.
	 */
	private void requestTargetWeight() {

		// 开始请求数据
		RequestParams targetParams = RequestParams.getInstance();
		targetParams
				.setBaseUrl("http://forwarded.api.example:8005/api/target/get/");
		targetParams.addParam("people_id", peopleId);

		StringRequest request = new StringRequest(targetParams.buildQueryUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {

				if (!RequestParams.isEmptyValue(res)) {

					try {
						JSONObject json = new JSONObject(res);
						// The target value is read as text whether it is a nested object or a JSON
						// string, then parsed again to reach target_weight.
						String target = json.optString("target");
						if (!TextUtils.isEmpty(target)) {
							json = new JSONObject(target);
							target = json.optString("target_weight");
							if (!TextUtils.isEmpty(target)) {
								// 自定义目标体重
								targetWeight = Float.valueOf(target);
								LogUtils.trace("balance",
										"----target----" + targetWeight);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.debug("balance", "json null or error");
					}
					// Runs whether or not parsing succeeded, so the chart is redrawn with whatever
					// targetWeight now holds.
					int[] times = dateBar.getStatrtEndTime();
					requestTrend(peopleId, 0, String.valueOf(times[0]),
							String.valueOf(times[1]));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				int[] times = dateBar.getStatrtEndTime();
				requestTrend(peopleId, 0, String.valueOf(times[0]),
						String.valueOf(times[1]));
			}
		});
		RequestManager.addRequest(request);
		RequestManager.getRequestQueue().add(request);


	}

}
