/*
 * Abstract fragment base that styles and fills a line chart and a pie chart of cosmetics spending.
 * Subclasses assign mLineChart and mPieChart, then call initLineChart and initPieChart. They
 * compute figures with getMonthData, which totals price times quantity inside a time window, and
 * getPercentData, which totals per category and computes each share. The results go to
 * setLineChartData and setPieChartData. getPercentData rebuilds the shared lists results,
 * resultsMoney and listDatas, and setPieChartData reads rows in that listDatas layout.
 * initLineChart and setLineChartData read colors through the activity saved in onAttach, so they
 * need the fragment attached first.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.MyMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 美妆汇总费用基类
 */
public abstract class BaseCosmeticsBillFragment extends BaseFragment {
	private static final String TAG = "BaseCosmeticsBillFragment";

	protected LineChart mLineChart;

	protected PieChart mPieChart;

	/**
	 * Holds the share string of each category with nonzero spending, in ids order. resultsMoney
	 * holds the matching amounts.
	 */
	protected List<String> results = new ArrayList<String>();

	protected List<String> resultsMoney = new ArrayList<String>();

	protected MyMarkerView mv;

	/**
	 * Set in onAttach. It is used only for marker creation and color resource lookups.
	 */
	private Activity mActivity;

	/**
	 * 设置默认的分类数据
	 */

	protected String[] mParties = new String[] { "身体类型", "洗护类型", "护肤类型",
			"彩妆类型", "其他类型" };

	/**
	 * These ids line up by position with mParties: 40 body, 30 wash care, 20 skin care, 10 makeup,
	 * 50 other. getPercentData scans them in this order.
	 */
	protected String[] ids = new String[] { "40", "30", "20", "10", "50" };

	/**
	 * Read only by getPercentData. When isHaveBeenData is false and this list is null or empty,
	 * the pie gets fixed sample figures from setDefaultDataForPie.
	 */
	protected List<LocalCosmeticsInfo> localDatas;//本地基础数据 用于计算

	/**
	 * Each row is [category id, short name, share string, amount]. setPieChartData reads index 0
	 * for the color and index 2 for the value.
	 */
	protected List<List<String>> listDatas = new ArrayList<List<String>>();//列表数据

	//根据消费时间计算使用月份
	protected List<String> lineMonthCharts = new ArrayList<String>();

	/**
	 * This list and lineMonthCharts are only forwarded to the marker view in setLineChartData.
	 * Subclasses fill them.
	 */
	protected List<String> lineYearCharts = new ArrayList<String>();

	//这个数据为默认的没有消费记录时的初始化数据
	protected boolean isHaveBeenData = true;

	public BaseCosmeticsBillFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	/**
	 * 设置折线图表的默认配置属性
	 */
	protected void initLineChart() {
		// Styling is skipped when the chart has not been assigned yet.
		if (mLineChart == null) {
			LogUtil.w(TAG, "---请确保先调用了initView---");
			return;
		}
		mLineChart.setValueTypeface(UIApplication.typeface);
		mLineChart.setUnit("");
		mLineChart.setDrawUnitsInChart(false);
		mLineChart.setStartAtZero(false);
		mLineChart.setDrawLegend(false);// 不显示图例
		// 设置x轴样式
		mLineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mLineChart.getXLabels().setTextColor(
				mActivity.getResources().getColor(R.color.head_back));
		// Labels are 13f on xhigh-density screens and denser, and 10f below that.
		mLineChart.getXLabels().setTextSize(
				UIApplication.screenDpi >= DisplayMetrics.DENSITY_XHIGH ? 13f : 10f);
		mLineChart.getXLabels().setTypeface(UIApplication.typeface);

		mLineChart.setDrawYValues(false);
		mLineChart.setDrawYLabels(false);// 设置是否绘制y轴信息
		mLineChart.setDrawXLabels(true);
		mLineChart.setDrawHorizontalGrid(false);
		mLineChart.setDrawVerticalGrid(false);
		// 设置是否显示表图边框
		mLineChart.setDrawBorder(false);

		mLineChart
				.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });

		mLineChart.setDescription("");
		mLineChart.setNoDataTextDescription("未知");

		mLineChart.setHighlightEnabled(true);

		mLineChart.setTouchEnabled(true);

		mLineChart.setBackgroundColor(mActivity.getResources().getColor(
				R.color.white));

		mLineChart.setDragEnabled(true);
		mLineChart.setScaleEnabled(true);

		mLineChart.setPinchZoom(true);

		mLineChart.setOffsets(0, 0, 0, 0);

		// 点击数据点时显示的标记视图
		mv = new MyMarkerView(mActivity, R.layout.custom_marker_view);
		// The marker is shifted left by half its measured width and up by its full height, each
		// adjusted by 2dp. This places it above the tapped point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2 + DisplayUtil.dip2px(mActivity, 2.0f), -mv.getMeasuredHeight()-DisplayUtil.dip2px(mActivity, 2.0f));
		mLineChart.setMarkerView(mv);// 自定义defaultContentMarker

		mLineChart.setHighlightIndicatorEnabled(false);// 设置点击值的线
	}

	/**
	 * 给折线表图赋值<br/>
	 * 应该这个方法由各子类处理并传入数据
	 */
	protected void setLineChartData(List<String> months, List<String> lines) {
		// The marker gets the month and year lists to label a tapped point. This is skipped if
		// initLineChart never created mv.
		if (mv != null)
			mv.setLineMonths(lineMonthCharts, lineYearCharts);
		int count = lines.size();

		int xWeekSize = months.size();

		ArrayList<String> yMonth = new ArrayList<String>();
		for (int i = 0; i < xWeekSize; i++) {
			// Each month string gets the 月 suffix as its x-axis label; "3" becomes "3月".
			yMonth.add(months.get(i) + "月");
		}
		// 为数据点赋值
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		if (lines != null && !lines.isEmpty()) {
			for (int i = 0; i < count; i++) {
				// lines[i] is parsed to a float and placed at x index i, so it pairs with
				// months[i]. A non-numeric string throws NumberFormatException.
				yVals.add(new Entry(Float.parseFloat(lines.get(i)), i));
			}
		}

		// 创建集合set
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
		set1.enableDashedLine(10, 0, 0);
		// 调整线条颜色
		set1.setColor(mActivity.getResources().getColor(R.color.head_back));

		set1.setCircleColor(mActivity.getResources()
				.getColor(R.color.head_back));
		set1.setLineWidth(1.5f);// 设置线条宽度
		set1.setCircleSize(2f);// 设置圆点宽度
		set1.setFillAlpha(65);// 透明度
		set1.setFillColor(mActivity.getResources().getColor(R.color.head_back));

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		System.out.println("xVals.size() === " + yMonth.size());
		System.out.println("yVals.size() === " + yVals.size());
		// 设置x轴的刻度
		LineData data = new LineData(yMonth, dataSets);
		// set data
		mLineChart.setData(data);
		mLineChart.animateX(2500);

		Legend l = mLineChart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
	}

	/**
	 * 初始化圆饼图表的部分基础属性
	 */
	protected void initPieChart() {
		if (mPieChart == null) {
			LogUtil.w(TAG, "---请确保先调用了initView---");
			return;
		}
		if (UIApplication.typeface != null) {
			mPieChart.setValueTypeface(UIApplication.typeface);

			mPieChart.setCenterTextTypeface(UIApplication.typeface);
		}
		mPieChart.setHoleColor(Color.rgb(235, 235, 235));// 设置pieChart图表中心圆圈的颜色
		mPieChart.setHoleRadius(60f);// 设置pieChart图表中心圆圈半径
		mPieChart.setDescription("");
		mPieChart.setDrawYValues(false);
		mPieChart.setDrawCenterText(true);
		mPieChart.setDrawLegend(false);// 不显示图例
		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setRotationAngle(0);
		mPieChart.setDrawXValues(false);// 不显示各项的名称
		mPieChart.setRotationEnabled(true);// 旋转表图
		mPieChart.setUsePercentValues(false);// 设置百分比
		mPieChart.setCenterTextSize(16f);// 圆饼图中间字大小
	}

	/**
	 * 给圆饼图标绘制内容
	 */
	protected void setPieChartData(int count, List<List<String>> datas) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Null or empty datas leaves both lists empty, giving a pie with no slices.
		if (datas == null || datas.isEmpty()) {
		} else {

			int dataSize = datas.size();

			for (int i = 0; i < dataSize; i++) {
				yVals1.add(new Entry(
						Float.parseFloat(datas.get(i).get(2)) * 100, i));
				colors.add(getColorById(Integer.parseInt(datas.get(i).get(0))));
			}
		}
		ArrayList<String> xVals = new ArrayList<String>();

		// Labels cycle through mParties by position, so a count above five repeats names.
		for (int i = 0; i < count; i++)
			xVals.add(mParties[i % mParties.length]);

		PieDataSet set1 = new PieDataSet(yVals1, "Election Results");
		set1.setSliceSpace(0f);

		set1.setColors(colors);
		PieData data = new PieData(xVals, set1);
		mPieChart.setData(data);
		// Any previous highlight is cleared before the new data animates in.
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
		// 设置饼图动画
		mPieChart.animateXY(1500, 1500);

		Legend l = mPieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}

	/**
	 * 根据本月的开始和结束时间计算当月的消费总额
	 * 
	 * @param start
	 *            当月开始时间戳
	 * @param end
	 *            当月结束时间戳
	 * @return
	 */
	protected String getMonthData(List<LocalCosmeticsInfo> adds, long start,
			long end) {
		// Empty or null input returns null, not "0.0".
		if (adds == null || adds.isEmpty())
			return null;
		int commingCount = adds.size();
		LogUtil.i(TAG, "start = " + start);
		LogUtil.i(TAG, "end = " + end);
		long buyTime;
		double productNum = 0;
		double total = 0;
		for (int i = 0; i < commingCount; i++) {
			// buy_time is parsed for every row, before the status and price checks.
			buyTime = Long.parseLong(adds.get(i).getBuy_time());
			// Rows with status 0 or less, or with a price that isResultUnableData flags, add
			// nothing.
			if(adds.get(i).getProduct_status() <= 0 || VolleyRequestParams.isResultUnableData(adds.get(i).getProduct_price()))
				continue;
			// Both bounds are inclusive. For example, quantity 2 at price 15.5 bought inside the
			// window adds 31.0.
			if (buyTime >= start && buyTime <= end) {
				productNum = adds.get(i).getProduct_num();
				total += productNum * Double.parseDouble(adds.get(i).getProduct_price());
				continue;
			}
		}

		LogUtil.i(TAG, "总净额 = " + String.valueOf(total));
		// The total is returned as plain double text, e.g. "31.0", or "0.0" when no row matched.
		return String.valueOf(total);
	}

	/**
	 * 计算圆饼中各项的百分比
	 * 
	 * @param totalMoney
	 */
	protected List<String> getPercentData(String totalMoney,
			List<LocalCosmeticsInfo> adds, String centerText) {
		// Needs mPieChart to be set. results, listDatas and resultsMoney are rebuilt on each call.
		mPieChart.setCenterText(centerText);

		// The lists are cleared before the early returns, so a null result still leaves them
		// empty.
		listDatas.clear();
		results.clear();
		resultsMoney.clear();
		if(TextUtils.isEmpty(totalMoney)){
			return null;
		}else{
			// Sample figures replace real ones only when there is no recorded spending and no
			// local base data.
			if(!isHaveBeenData && ( localDatas == null || localDatas.isEmpty())){
				//默认的初始化数据
				setDefaultDataForPie(totalMoney);
				return results;
			}else{
				if (adds == null || adds.isEmpty())
					return null;
			}
		}
		String percent;
		LocalCosmeticsInfo li;
		// DecimalFormat "0.0" keeps one decimal; 123.456 becomes "123.5".
		DecimalFormat df = new DecimalFormat("0.0");
		double sum, d, v;
		int count = adds.size();
		List<String> _temps = null;
		// The loop runs once per entry in ids, building one total per category.
		for (int i = 0; i < 5; i++) {
			_temps = new ArrayList<String>();
			sum = 0;
			for (int j = 0; j < count; j++) {
				li = adds.get(j);
				if(li.getProduct_status() <= 0)
					continue;
				// The trimmed top_cat_id must equal the id exactly. Rows with any other id count
				// toward no category.
				if(!TextUtils.isEmpty(li.getTop_cat_id()) && ids[i].equals(li.getTop_cat_id().trim())){
					v = li.getProduct_num();
					// An empty price counts as 0. Status 0 or less was already skipped above.
					d = Double.parseDouble(TextUtils.isEmpty(li.getProduct_price()) ? "0" : li.getProduct_price());
					sum += v*d;
				}
			}
			
			// Categories that sum to zero are left out, so results and listDatas can hold fewer
			// than five rows.
			if (sum != 0) {
				resultsMoney.add(df.format(Double.parseDouble(String
						.valueOf(sum))));
				// The share is the category sum over the total; 250 of 1000 gives 0.25 before
				// Utility.splitPercent formats it.
				percent = Utility.splitPercent(String.valueOf(sum
						/ Double.parseDouble(totalMoney)));
				results.add(percent);
				
				_temps.add(ids[i]);
				_temps.add(getCategoryNameById(Integer.parseInt(ids[i]), 0));
				_temps.add(percent);
				_temps.add(df.format(Double.parseDouble(String
						.valueOf(sum))));
				
				listDatas.add(_temps);
			}
		}
		return results;
	}

	protected String getCategoryNameById(int id, int big) {
		// big == 0 gives the short name; any other value adds the 类型 suffix. Ids outside 10–50
		// fall back to the "other" name.
		String name = big == 0 ? "其他" : "其他类型";
		
		switch (id) {
		case 10:
			name = big == 0 ? "彩妆" : "彩妆类型";
			break;
		case 20:
			name = big == 0 ? "护肤" : "护肤类型";
			break;
		case 30:
			name = big == 0 ? "洗护" : "洗护类型";
			break;
		case 40:
			name = big == 0 ? "身体" : "身体类型";
			break;
		case 50:
			name = big == 0 ? "其他" : "其他类型";
			break;

		default:
			break;
		}
		return name;
	}
	
	protected int getColorById(int id) {
		// Unknown ids get the same color as id 50.
		int name = Color.parseColor("#f5b3fc");

		switch (id) {
		case 10:
			name = Color.parseColor("#fd849c");
			break;
		case 20:
			name = Color.parseColor("#fad059");
			break;
		case 30:
			name = Color.parseColor("#a9ee61");
			break;
		case 40:
			name = Color.parseColor("#8ad3ff");
			break;
		case 50:
			name = Color.parseColor("#f5b3fc");
			break;

		default:
			break;
		}
		return name;
	}

	/**
	 * Subclasses load their data here and fill the charts.
	 */
	public abstract void initData();
	
	/**
	 * Fills results and listDatas with fixed amounts 610, 1140, 60 and 30 for ids 10 to 40, each
	 * share being the amount over totalMoney to two decimals. For example, totalMoney "1840" gives
	 * 610/1840 = 0.33. resultsMoney stays empty.
	 */
	protected void setDefaultDataForPie(String totalMoney){
		DecimalFormat df = new DecimalFormat("0.00");
		results.add(df.format(610/Double.parseDouble(totalMoney)));
		results.add(df.format(1140/Double.parseDouble(totalMoney)));
		results.add(df.format(60/Double.parseDouble(totalMoney)));
		results.add(df.format(30/Double.parseDouble(totalMoney)));
		
		List<String> _temps = new ArrayList<String>();
		_temps.add("10");
		_temps.add("彩妆");
		_temps.add(df.format(610/Double.parseDouble(totalMoney)));
		_temps.add(String.valueOf(610));
		listDatas.add(_temps);
		
		List<String> _temps2 = new ArrayList<String>();
		_temps2.add("20");
		_temps2.add("护肤");
		_temps2.add(df.format(1140/Double.parseDouble(totalMoney)));
		_temps2.add(String.valueOf(1140));
		listDatas.add(_temps2);
		
		List<String> _temps3 = new ArrayList<String>();
		_temps3.add("30");
		_temps3.add("洗护");
		_temps3.add(df.format(60/Double.parseDouble(totalMoney)));
		_temps3.add(String.valueOf(60));
		listDatas.add(_temps3);
		
		List<String> _temps4 = new ArrayList<String>();
		_temps4.add("40");
		_temps4.add("身体");
		_temps4.add(df.format(30/Double.parseDouble(totalMoney)));
		_temps4.add(String.valueOf(30));
		listDatas.add(_temps4);
	}
}
