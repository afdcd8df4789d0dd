/*
 * Builds the data behind a cosmetics spending screen and draws it as a monthly line chart and a
 * category pie chart. A subclass assigns mLineChart and mPieChart, then calls initLineChart and
 * initPieChart before feeding data; initLineChart and setLineChartData read resources through the
 * activity stored in onAttach. getMonthData totals one period's spend. getPercentData splits a
 * period by the five category ids into listDatas rows, and setPieChartData turns those rows into
 * slices. results, resultsMoney and listDatas are shared fields that are cleared and rebuilt on
 * each getPercentData call.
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
 * 化妆品账单（折线图、饼状图）基类
 */
public abstract class BaseCosmeticsBillFragment_new extends BaseFragment {
	
	private static final String TAG = "BaseCosmeticsBillFragment";
	
	/**
	 * Created in initLineChart; setLineChartData passes month and year labels to it only when it
	 * exists.
	 */
	protected MyMarkerView mv;
	
	/*
	 * 饼状图  
	 */
	protected PieChart mPieChart;
	/**
	 * 月折线图 
	 */
	protected LineChart mLineChart;
	
	/**
	 * 饼状百分比
	 */
	protected List<String> results = new ArrayList<String>();
	/**
	 * Money for each shown category as "0.0" strings, in the same order as results.
	 */
	protected List<String> resultsMoney = new ArrayList<String>();
	/**
	 * Long category names, matched by position to ids: position 0 pairs with id 40, the same name
	 * getCategoryNameById(40, 1) gives.
	 */
	protected String[] mParties = new String[] {
	"身体类型", "洗护类型", "护肤类型", "彩妆类型", "其他类型",
	};
	/**
	 * Top category ids, checked in this order by getPercentData, so its rows come out in this
	 * order, minus categories with no spend.
	 */
	protected String[] ids = new String[] {
			"40", "30", "20", "10", "50",
	};
	protected List<LocalCosmeticsInfo> localDatas = new ArrayList<LocalCosmeticsInfo>();
	private Activity mActivity;
	/**
	 * Pie rows of four strings: id, short name, percent, money. setPieChartData reads index 0 for
	 * the color and index 2 for the slice value.
	 */
	protected List<List<String>> listDatas = new ArrayList<List<String>>();
	protected List<String> lineMonthCharts = new ArrayList<String>();
	protected List<String> lineYearCharts = new ArrayList<String>();
	
	/**
	 * When false and localDatas is empty, getPercentData fills the pie with the fixed default rows
	 * of setDefaultDataForPie.
	 */
	protected boolean isHaveBeenData = true;
	
	/***
	 * 请调用这些方法以初始化
	 */
	public abstract void initData();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	/**
	 * 初始化 月折线图
	 */
	protected void initLineChart() {
		// Returns without configuring anything when the subclass has not assigned the chart yet.
		if (mLineChart == null) {
			LogUtil.w(TAG, "---请确保先调用了initView---");
			return;
		}
		mLineChart.setValueTypeface(UIApplication.typeface);
		mLineChart.setUnit("");
		mLineChart.setDrawUnitsInChart(false);
		mLineChart.setStartAtZero(false);//y不从0开始
		mLineChart.setDrawLegend(false);//右下角文字说明
		
		mLineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mLineChart.getXLabels().setTextColor(mActivity.getResources().getColor(R.color.head_back));
		// Labels are size 13 on extra-high density screens or above, and 10 below that.
		mLineChart.getXLabels().setTextSize(UIApplication.screenDpi >= DisplayMetrics.DENSITY_XHIGH?13:10);//设置字体大小
		mLineChart.getXLabels().setTypeface(UIApplication.typeface);
		
		
		mLineChart.setDrawYValues(false);
		mLineChart.setDrawYLabels(false);
		mLineChart.setDrawXLabels(true);
		mLineChart.setDrawHorizontalGrid(false);
		mLineChart.setDrawVerticalGrid(false);
		mLineChart.setDrawBorder(false);
		mLineChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
				BarLineChartBase.BorderPosition.BOTTOM});
		mLineChart.setDescription("");
		mLineChart.setNoDataTextDescription("未知");
		// enable touch gestures
		mLineChart.setHighlightEnabled(true);
		mLineChart.setTouchEnabled(true);
		mLineChart.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		// enable scaling and dragging
		mLineChart.setDragEnabled(true);
		mLineChart.setScaleEnabled(true);
		// if disabled, scaling can be done on x- and y-axis separately
		mLineChart.setPinchZoom(true);
		mLineChart.setOffsets(0.0f, 0.0f, 0.0f, 0.0f);
		
		mv = new MyMarkerView(mActivity, R.layout.custom_marker_view);
		// Centres the marker horizontally over the touched point, nudged 2 dp, and lifts it by its
		// own measured height plus 2 dp.
		mv.setOffsets(-mv.getMeasuredWidth() / 2  + DisplayUtil.dip2px(mActivity, 2), -mv.getMeasuredHeight() - DisplayUtil.dip2px(mActivity, 2));
        mLineChart.setMarkerView(mv);
        
        mLineChart.setHighlightIndicatorEnabled(false);
	}

	protected void setLineChartData(List<String> months, List<String> lines) {
		// The marker receives the fields lineMonthCharts and lineYearCharts, not the months
		// argument, so a subclass fills those before this call.
		if(mv != null)
			mv.setLineMonths(lineMonthCharts, lineYearCharts);
		
		int size = lines.size();
		int monthSize = months.size();
		
		ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < monthSize; i++) {
            // Each x label is the month string with 月 appended, e.g. "3" becomes "3月"; the label
            // count comes from months while the point count comes from lines.
            xVals.add(months.get(i) + "月");
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        if (lines != null && !lines.isEmpty()) {
        	for (int i = 0; i < size; i++) {
                // Each value must parse as a float; point i sits at x index i, so lines[i] pairs
                // with months[i].
                yVals.add(new Entry(Float.parseFloat(lines.get(i)), i));
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.enableDashedLine(10f, 0f, 0f);
        set1.setColor(mActivity.getResources().getColor(R.color.head_back));
        set1.setCircleColor(mActivity.getResources().getColor(R.color.head_back));
        set1.setLineWidth(1.5f);
        set1.setCircleSize(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(mActivity.getResources().getColor(R.color.head_back));
        
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        
        System.out.println("xVals.size() === " + xVals.size());
        System.out.println("yVals.size() === " + yVals.size());
        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
     
        // set data
        mLineChart.setData(data);
        // Animates the line drawing along x over 2500 ms.
        mLineChart.animateX(2500);
        
        Legend l = mLineChart.getLegend();
        
        // modify the legend ...
        l.setForm(Legend.LegendForm.CIRCLE);
	}
	
	/**
	 * 初始化饼状图
	 */
	protected void initPieChart() {
		if (mPieChart == null) {
			LogUtil.w(TAG, "---请确保先调用了initView---");
			return;
		}
		// 设置字体
		if (null != UIApplication.typeface) {
			mPieChart.setValueTypeface(UIApplication.typeface);
			mPieChart.setCenterTextTypeface(UIApplication.typeface);
		}
		mPieChart.setHoleColor(Color.rgb(235, 235, 235));
		mPieChart.setHoleRadius(60f);
		mPieChart.setDescription("");
		mPieChart.setDrawYValues(false);
		mPieChart.setDrawCenterText(true);
		mPieChart.setDrawLegend(false);//不绘制图例
		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setRotationAngle(0);
		// draw entry labels are pie chart
		mPieChart.setDrawXValues(false);//  绘制每个条目的标签
		// enable rotation of the chart by touch
		mPieChart.setRotationEnabled(true);
		// display percentage values
		mPieChart.setUsePercentValues(false);
		mPieChart.setCenterTextSize(16);
	}

	/**
	 * 生成饼状图数据
	 */
	protected void setPieChartData(int count, List<List<String>> datas) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Each row's percent string at index 2 is scaled by 100 for the slice value, e.g. "0.33"
		// gives 33; the row's id at index 0 picks the slice color.
		if (datas != null && !datas.isEmpty()) {
			int dataSize = datas.size();
			for (int i = 0; i < dataSize; i++) {
				yVals1.add(new Entry(Float.parseFloat(datas.get(i).get(2)) * 100, i));
				colors.add(getColorById(Integer.parseInt(datas.get(i).get(0))));
			}
		}

		ArrayList<String> xVals = new ArrayList<String>();

		// Slice labels are taken from mParties by position, cycling when count exceeds five, not
		// from each row's id.
		for (int i = 0; i < count; i++)
			xVals.add(mParties[i % mParties.length]);

		PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
		dataSet.setSliceSpace(0f);

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		mPieChart.setData(data);

		// undo all highlights
		mPieChart.highlightValues(null);

		mPieChart.invalidate();
		
        mPieChart.animateXY(1500, 1500);
        
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

	}
	
	/**
	 * 获取一个月的总金额
	 * @param adds
	 * @param start
	 * @param end
	 * @return
	 */
	protected String getMonthData(List<LocalCosmeticsInfo> adds, long start, long end) {
		String value = null;
		// Returns null for a null or empty list; otherwise a number string, "0.0" when no entry
		// qualifies.
		if (adds != null && !adds.isEmpty()) {
			int size = adds.size();
			double sumMoney = 0;//一个月的总金额
			
			LogUtil.i(TAG, "start = " + start);
			LogUtil.i(TAG, "end = " + end);
			for (int i = 0; i < size; i++) {
				// The buy time is parsed before the filters, so every entry, even one that is then
				// skipped, needs a numeric time or this throws NumberFormatException.
				long local = Long.parseLong(adds.get(i).getBuy_time());
				if (adds.get(i).getProduct_status() <= 0) {
					continue;
				}
				if (VolleyRequestParams.isResultUnableData(adds.get(i).getProduct_price())) {
					continue;
				}
				// Both bounds are inclusive. Example: price "12.5" with quantity 2 adds 25.0 to
				// the sum.
				if (local >= start && local <= end) {
					
					double num = adds.get(i).getProduct_num();
					sumMoney += Double.parseDouble(adds.get(i).getProduct_price()) * num;
					if ("10".equals(adds.get(i).getTop_cat_id())) {
					}
				}else {
					continue;
				}
			}
			value = String.valueOf(sumMoney);
		}
		return value;
	}
	
	protected List<String> getPercentData(String totalMoney, 
            List<LocalCosmeticsInfo> adds, 
            String centerText, 
            long start, 
            long end) {
		// The center text is set and the shared lists are cleared even when the method then
		// returns null.
		mPieChart.setCenterText(centerText);
		listDatas.clear();
		// resultsMoney is cleared here too, so it holds only this call's amounts.
		resultsMoney.clear();
		results.clear();
		LogUtil.i("jifu", "percent == " + (adds == null ? 0 : adds.size()));
        // An empty total returns null before any division by it.
        if (TextUtils.isEmpty(totalMoney)) {return null;}
        // The default pie is used only when isHaveBeenData is false and localDatas is empty; adds
        // is not consulted in that case.
        if (!isHaveBeenData && (localDatas == null || localDatas.isEmpty())) {
                // 先更新饼状图
                setDefaultDataForPie(totalMoney);
        } else {
                if (adds != null && !adds.isEmpty()) {
                        DecimalFormat df = new DecimalFormat("0.0");
                        int count = adds.size();
                        // One pass over adds for each category id; an entry counts only if its
                        // status is positive, its price is usable, its category is non-empty and
                        // matches after trimming, and its buy time lies inside [start, end].
                        for (int i = 0; i < 5; i++) {
                        	List<String> _temps = new ArrayList<String>();
                        	double sum = 0;
                        	for (int j = 0; j < count; j++) {
                        		LocalCosmeticsInfo li = adds.get(j);
                        		if (adds.get(j).getProduct_status() <= 0) {
									continue;
								}
                        		if (VolleyRequestParams.isResultUnableData(adds.get(j).getProduct_price())) {
									continue;
								}
                        		if (TextUtils.isEmpty(li.getTop_cat_id())) {
                        			continue;
    							}
                        		if (ids[i].equals(li.getTop_cat_id().trim())) {
                        			long local = Long.parseLong(adds.get(j).getBuy_time());
                        			if (local >= start && local <= end) {
                        				// An empty price counts as 0 here.
                        				sum += li.getProduct_num() * Double.parseDouble(TextUtils.isEmpty(li.getProduct_price())?"0":li.getProduct_price());
                        			}else {
										continue;
									}
                        		}else {
									continue;
								}
                        	}
                        	// Categories with no spend get no row, so results may hold fewer than
                        	// five entries.
                        	if (sum == 0) {
								continue;
							}
                        	resultsMoney.add(df.format(Double.parseDouble(String.valueOf(sum))));
                        	// The share is sum over total, e.g. 25 of 100 passes "0.25" to
                        	// Utility.splitPercent, whose result becomes both the results entry
                        	// and index 2 of the row.
                        	String percent = Utility.splitPercent(String.valueOf(sum/Double.parseDouble(totalMoney)));
                        	results.add(percent);
                        	_temps.add(ids[i]);
                        	_temps.add(getCategoryNameById(Integer.parseInt(ids[i]), 0));
                        	_temps.add(percent);
                        	_temps.add(df.format(Double.parseDouble(String.valueOf(sum))));
                        	listDatas.add(_temps);
						}
                        return results;
                }else {
					// Null when the data path is taken but adds is null or empty.
					return null;
				}
        }
        return results;
	}
	
	/**
	 * @param id
	 * @param index 0表示返回 小范围 如返回"其他"
	 * 				非0表示大范围  如返回"其他类型"
	 * @return
	 */
	protected String getCategoryNameById(int id, int index) {
		// Index 0 gives the short name and any other index gives the name with 类型; unknown ids
		// fall back to the 其他 forms.
		String result = "其他";
		if (index == 0) {
			result = "其他";
		}else {
			result = "其他类型";
		}
		switch (id) {
		case 10:
			if (index == 0) {
				result = "彩妆";
			}else {
				result = "彩妆类型";
			}
			break;
		case 20:
			if (index == 0) {
				result = "护肤";
			}else {
				result = "护肤类型";
			}
			break;
		case 30:
			if (index == 0) {
				result = "洗护";
			}else {
				result = "洗护类型";
			}
			break;
		case 40:
			if (index == 0) {
				result = "身体";
			}else {
				result = "身体类型";
			}
			break;
		case 50:
			if (index == 0) {
				result = "其他";
			}else {
				result = "其他类型";
			}
			break;
		}
		return result;
	}
	
	protected int getColorById(int id) {
		// Unknown ids get the same color as id 50.
		int color = Color.parseColor("#f5b3fc");
		switch (id) {
		case 10:
			color = Color.parseColor("#fd849c");
			break;
		case 20:
			color = Color.parseColor("#fad059");
			break;
		case 30:
			color = Color.parseColor("#a9ee61");
			break;
		case 40:
			color = Color.parseColor("#8ad3ff");
			break;
		case 50:
			color = Color.parseColor("#f5b3fc");
			break;
		}
		return color;
	}
	
	/**
	 * 设置为默认图标数据
	 * @param totalMoney
	 */
	protected void setDefaultDataForPie(String totalMoney) {
		// Default rows for ids 10, 20, 30 and 40 with amounts 610, 1140, 60 and 30. Each percent
		// is the amount over totalMoney in "0.00" form, e.g. a total of 1840 gives 610/1840 =
		// 0.3315, shown as "0.33". No row is added for id 50, and resultsMoney stays empty.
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
		
		_temps = new ArrayList<String>();
		_temps.add("20");
		_temps.add("护肤");
		_temps.add(df.format(1140/Double.parseDouble(totalMoney)));
		_temps.add(String.valueOf(1140));
		listDatas.add(_temps);
		
		_temps = new ArrayList<String>();
		_temps.add("30");
		_temps.add("洗护");
		_temps.add(df.format(60/Double.parseDouble(totalMoney)));
		_temps.add(String.valueOf(60));
		listDatas.add(_temps);
		
		_temps = new ArrayList<String>();
		_temps.add("40");
		_temps.add("身体");
		_temps.add(df.format(30/Double.parseDouble(totalMoney)));
		_temps.add(String.valueOf(30));
		listDatas.add(_temps);
	}
	
}
