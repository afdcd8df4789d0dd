/*
 * An abstract activity base that turns LocalCosmeticsInfo purchase records into a spending total,
 * per-category shares, a category table and the pie and line charts that show them. A subclass
 * assigns pieChart and lineChart; only then do initPieChart and initLineChart style them.
 * calculateTotalSales sums price times quantity for records with a positive status, a non-empty
 * price and a buy time inside [start, end]. updateCategoryPercents splits that total over the five
 * category ids and refills the shared percentList, amountList and tableRows fields. Rows in
 * tableRows use the layout that updatePieChart reads to build slices and colours.
 */
package com.jalsaria.hardware;

import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.view.LineChartMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 化妆品账单父组件
 * 
 */
public abstract class BaseCosmeticBillActivity extends BaseFragmentActivity {
	/* 饼状图实例 */
	protected PieChart pieChart;
	/* 线状图实例 */
	protected LineChart lineChart;
	/* 线状图Marker */
	protected LineChartMarkerView markerView;
	/* 分类百分比列表 */
	protected List<String> percentList = new ArrayList<String>();
	/* 总分类金额 */
	protected List<String> amountList = new ArrayList<String>();
	/* 分类名称 */
	protected String[] categoryNames = new String[] { "身体类型", "洗护类型", "护肤类型", "彩妆类型", "其他类型" };
	/* 分类ID */
	protected String[] categoryIds = new String[] { "40", "30", "20", "10", "50" };
	/* 所有化妆品信息 */
	protected List<LocalCosmeticsInfo> cosmeticsInfos = new ArrayList<LocalCosmeticsInfo>();
	/* 列表数据 */
	protected List<List<String>> tableRows = new ArrayList<List<String>>();
	/* X轴点列表 */
	protected List<String> xValues = new ArrayList<String>();
	/* Y轴点列表 */
	protected List<String> yValues = new ArrayList<String>();
	/* 是否需要真实数据 */
	protected boolean realDataEnabled = true;

	/**
	 * 初始化线型图
	 */
	protected void initLineChart() {
		// A subclass must assign lineChart before this runs; if it is still null, only a warning
		// is logged and no styling is applied.
		if (lineChart == null) {
			LogUtils.warn("BaseCosmeticsBillFragment", "---请确保先调用了initView---");
		} else {
			lineChart.setValueTypeface(UIApplication.typeface);
			lineChart.setUnit("");
			lineChart.setDrawUnitsInChart(false);
			lineChart.setStartAtZero(false);
			lineChart.setDrawLegend(false);

			lineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
			lineChart.getXLabels().setTextColor(getResources().getColor(R.color.head_back));// 设置X轴字体颜色
			// Screens 320 px or wider get 13f x-axis labels, narrower ones get 10f.
			lineChart.getXLabels().setTextSize(UIApplication.screenWidth >= 320 ? 13f : 10f);// 设置X轴字体大小
			lineChart.getXLabels().setTypeface(UIApplication.typeface);// 设置X轴字体
			lineChart.setDrawYValues(false);
			lineChart.setDrawYLabels(false);
			lineChart.setDrawXLabels(true);

			lineChart.setDrawHorizontalGrid(false);
			lineChart.setDrawVerticalGrid(false);

			lineChart.setDrawBorder(false);
			lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });

			lineChart.setDescription("");
			lineChart.setNoDataTextDescription("未知");
			lineChart.setHighlightEnabled(true);

			lineChart.setTouchEnabled(true);
			lineChart.setBackgroundColor(getResources().getColor(R.color.white));// 设置背景

			lineChart.setDragEnabled(true);
			lineChart.setScaleEnabled(true);
			lineChart.setPinchZoom(true);

			// Zero offsets on all four sides let the plot area fill the whole view.
			lineChart.setOffsets(0.0f, 0.0f, 0.0f, 0.0f);

			markerView = new LineChartMarkerView(this, R.layout.item_cosmetic_custom_marker_view);
			// Centres the marker horizontally on the highlighted point and lifts it above the
			// point, using the marker's measured size. For example, a 100 px wide, 40 px tall
			// marker moves left by 50 px less 2 dp and up by 40 px plus 2 dp.
			markerView.setOffsets(
					-markerView.getMeasuredWidth() / 2 + DisplayUtils.dpToPx(this, 2.0f),
					-markerView.getMeasuredHeight() - DisplayUtils.dpToPx(this, 2.0f));
			lineChart.setMarkerView(markerView);
			lineChart.setHighlightIndicatorEnabled(false);
		}
	}

	/**
	 * @param days
	 *            x坐标列表
	 * @param percent
	 *            y坐标列表
	 */
	protected void updateLineChart(List<String> days, List<String> percent) {
		// The marker gets the xValues and yValues fields, not this method's arguments, so callers
		// must fill those fields for marker text to match the plotted points.
		if (markerView != null) {
			markerView.setLabels(xValues, yValues);
		}

		int count = percent.size();
		int rawSize = days.size();
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < rawSize; i++) {
			// Each x label is the day string with 月 appended, so "3" becomes "3月".
			xVals.add(days.get(i) + "月");
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		if (percent != null && !percent.isEmpty()) {
			for (int i = 0; i < count; i++) {
				// Each y string is parsed as a float and placed at x index i; ["0.25", "0.4"]
				// gives the entries (0.25, 0) and (0.4, 1). A non-numeric string throws
				// NumberFormatException.
				yVals.add(new Entry(Float.parseFloat(percent.get(i)), i));
			}
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
		// A 10 px dash with a zero gap draws the line as continuous.
		set1.enableDashedLine(10f, 0f, 0f);
		set1.setColor(getResources().getColor(R.color.head_back));
		set1.setCircleColor(getResources().getColor(R.color.head_back));

		set1.setLineWidth(1.5f);
		set1.setCircleSize(2f);
		set1.setFillAlpha(65);

		set1.setFillColor(getResources().getColor(R.color.head_back));
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		System.out.println("xVals.size() === " + xVals.size());
		System.out.println("yVals.size() === " + yVals.size());
		// The x labels come from days and the entries come from percent, so the two counts are set
		// independently.
		LineData data = new LineData(xVals, dataSets);
		lineChart.setData(data);

		// The line is drawn in left to right over 2500 ms.
		lineChart.animateX(2500);
		lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
	}

	/**
	 * 初始化饼图
	 */
	protected void initPieChart() {
		// Same precondition as initLineChart: pieChart must already be assigned, or only a warning
		// is logged.
		if (pieChart == null) {
			LogUtils.warn("BaseCosmeticsBillFragment", "---请确保先调用了initView---");
		} else {
			// The typeface is applied only when it has loaded; otherwise the library default
			// stays.
			if (UIApplication.typeface != null) {
				pieChart.setValueTypeface(UIApplication.typeface);
				pieChart.setCenterTextTypeface(UIApplication.typeface);
			}
			pieChart.setHoleColor(Color.rgb(235, 235, 235));
			pieChart.setHoleRadius(60f);
			pieChart.setDescription("");
			pieChart.setDrawYValues(false);
			pieChart.setDrawCenterText(true);
			pieChart.setDrawLegend(false);
			pieChart.setDrawHoleEnabled(true);
			pieChart.setRotationAngle(0);
			pieChart.setDrawXValues(false);

			pieChart.setRotationEnabled(true);
			// Percent mode is off because updatePieChart already scales fractions to percentages
			// itself.
			pieChart.setUsePercentValues(false);
			pieChart.setCenterTextSize(16f);
		}
	}

	/**
	 * 更新饼图
	 */
	protected void updatePieChart(int size, List<List<String>> dataList) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		if (dataList != null && !dataList.isEmpty()) {
			int count = dataList.size();
			for (int i = 0; i < count; i++) {
				// Each row must follow the tableRows layout, with the category id at index 0 and
				// the fraction of the total at index 2. A fraction of "0.25" becomes a 25 slice,
				// and the row's id picks its colour.
				entries.add(new Entry(Float.parseFloat(dataList.get(i).get(2)) * 100, i));
				colors.add(getCategoryColor(Integer.parseInt(dataList.get(i).get(0))));
			}
		}

		ArrayList<String> typeNames = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// Labels come from categoryNames in fixed order, cycling by modulo; a size of 7 uses
			// indexes 0, 1, 2, 3, 4, 0, 1.
			typeNames.add(categoryNames[i % categoryNames.length]);
		}

		PieDataSet dataSet = new PieDataSet(entries, "Election Results");
		dataSet.setSliceSpace(0f);
		dataSet.setColors(colors);
		PieData data = new PieData(typeNames, dataSet);

		pieChart.setData(data);
		// Clears any highlighted slice before redrawing with the new data.
		pieChart.highlightValues((Highlight[]) null);
		pieChart.invalidate();

		// Animates both axes over 1500 ms.
		pieChart.animateXY(1500, 1500);
		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}

	/**
	 * 计算总金额
	 */
	protected String calculateTotalSales(List<LocalCosmeticsInfo> list, long start, long end) {
		// Stays null for a null or empty list, so callers receive null rather than "0.0".
		String totalSales = null;
		if (list != null && !list.isEmpty()) {
			int length = list.size();
			double sum = 0;
			LogUtils.debug("BaseCosmeticsBillFragment", "start = " + start);
			LogUtils.debug("BaseCosmeticsBillFragment", "end = " + end);
			for (int i = 0; i < length; i++) {
				// Every record's buy time is parsed, including records the filter then skips; a
				// non-numeric value throws NumberFormatException.
				long buy_time = Long.parseLong(list.get(i).getBuy_time());

				// A record counts only if its status is above zero, its price is not empty, and
				// its buy time falls inside the inclusive range.
				if (list.get(i).getProduct_status() > 0 && !RequestParams.isEmptyValue(list.get(i).getProduct_price())
						&& buy_time >= start && buy_time <= end) {
					double value = list.get(i).getProduct_num();

					// For example, a price of "12.5" with a quantity of 2 adds 25.0.
					sum += Double.parseDouble(list.get(i).getProduct_price()) * value;
					if ("10".equals(list.get(i).getTop_cat_id())) {
					}
				}
			}

			// String.valueOf keeps the double form, so a sum of 25 is returned as "25.0".
			totalSales = String.valueOf(sum);
		}
		return totalSales;
	}

	/**
	 * 计算分类百分比
	 */
	protected List<String> updateCategoryPercents(String totalSales, List<LocalCosmeticsInfo> cosmetics, String value,
			long start, long end) {
		// The centre text is set and both lists are cleared before any early return. amountList is
		// not cleared here, so amounts from earlier calls remain.
		pieChart.setCenterText(value);
		tableRows.clear();
		percentList.clear();

		LogUtils.debug("jifu", "percent == " + cosmetics.size());

		// An empty or null total returns null and leaves the cleared lists empty.
		if (TextUtils.isEmpty(totalSales)) {
			return null;
		} else if (!realDataEnabled && (cosmeticsInfos == null || cosmeticsInfos.isEmpty())) {
			fillDefaultStats(totalSales);
			return percentList;
		}

		if (cosmetics != null && !cosmetics.isEmpty()) {
			DecimalFormat df = new DecimalFormat("0.0");
			int count = cosmetics.size();
			// Walks categoryIds in the order 40, 30, 20, 10, 50, so percentList and tableRows
			// follow that order.
			for (int i = 0; i < 5; i++) {
				List<String> items = new ArrayList<String>();
				double value1 = 0;
				for (int j = 0; j < count; j++) {
					LocalCosmeticsInfo item = cosmetics.get(j);

					if (cosmetics.get(j).getProduct_status() > 0
							&& !RequestParams.isEmptyValue(cosmetics.get(j).getProduct_price())) {

						if (!TextUtils.isEmpty(item.getTop_cat_id())) {
							// The record's top category id is trimmed before it is compared, so "
							// 20" matches "20".
							if (categoryIds[i].equals(item.getTop_cat_id().trim())) {
								long buy_time = Long.parseLong(cosmetics.get(j).getBuy_time());
								if (buy_time >= start && buy_time <= end) {

									double data = item.getProduct_num();
									// Records pass this point only with a non-empty price, so the
									// "0" fallback just keeps the parse from failing.
									value1 += Double.parseDouble(TextUtils.isEmpty(item.getProduct_price()) ? "0" : item
											.getProduct_price()) * data;
								}
							}
						}
					}
				}

				// A category with a zero sum adds no entry, so a period with spending in only two
				// categories yields two rows.
				if (value1 != 0) {
					String money = df.format(Double.parseDouble(String.valueOf(value1)));
					amountList.add(money);
					// The share is the category sum over the total; 25 out of a total of "100"
					// gives 0.25 before CommonUtils.normalizeDecimal formats it.
					String calPercent = CommonUtils.normalizeDecimal(String.valueOf(value1
							/ Double.parseDouble(totalSales)));
					percentList.add(calPercent);

					// Row layout: category id, short name, fraction, and the amount with one
					// decimal. updatePieChart depends on indexes 0 and 2.
					items.add(categoryIds[i]);
					items.add(getCategoryName(Integer.parseInt(categoryIds[i]), 0));
					items.add(calPercent);

					items.add(df.format(Double.parseDouble(String.valueOf(value1))));
					tableRows.add(items);
				}
			}
		} else {
			return null;
		}

		return percentList;
	}

	/**
	 * 获取分类名称
	 * 
	 * @param id
	 *            分类Id
	 * @param type
	 *            0 分类名称 1 分类类型名称
	 * @return 根据类型返回对应名称 默认将分类名称以类型名称代替
	 */
	protected String getCategoryName(int id, int type) {
		// Type 0 returns the short name and any other type returns the longer type name. Unknown
		// ids fall back to the "其他" pair.
		String categoryName = type == 0 ? "其他" : "其他类型";
		switch (id) {
		case 10:
			categoryName = type == 0 ? "彩妆" : "彩妆类型";
			break;
		case 20:
			categoryName = type == 0 ? "护肤" : "护肤类型";
			break;
		case 30:
			categoryName = type == 0 ? "洗护" : "洗护类型";
			break;
		case 40:
			categoryName = type == 0 ? "身体" : "身体类型";
			break;
		case 50:
			categoryName = type == 0 ? "其他" : "其他类型";
			break;
		}
		return categoryName;
	}

	/**
	 * 获取分类颜色
	 */
	protected int getCategoryColor(int id) {
		// Unknown ids get the same colour as id 50.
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
	 * 填充默认数据
	 */
	protected void fillDefaultStats(String totalSales) {
		// Fixed amounts 610, 1140, 60 and 30 are divided by the total and shown to two decimals. A
		// total of "1840" gives "0.33", "0.62", "0.03" and "0.02".
		DecimalFormat df = new DecimalFormat("0.00");

		percentList.add(df.format(610 / Double.parseDouble(totalSales)));
		percentList.add(df.format(1140 / Double.parseDouble(totalSales)));
		percentList.add(df.format(60 / Double.parseDouble(totalSales)));
		percentList.add(df.format(30 / Double.parseDouble(totalSales)));

		List<String> items = new ArrayList<String>();
		items.add("10");
		items.add("彩妆");
		items.add(df.format(610 / Double.parseDouble(totalSales)));
		// The amount column holds plain integers such as "610", unlike the one-decimal amounts
		// built from real data.
		items.add(String.valueOf(610));
		tableRows.add(items);

		List<String> items1 = new ArrayList<String>();
		items1.add("20");
		items1.add("护肤");
		items1.add(df.format(1140 / Double.parseDouble(totalSales)));
		items1.add(String.valueOf(1140));
		tableRows.add(items1);

		List<String> items2 = new ArrayList<String>();
		items2.add("30");
		items2.add("洗护");
		items2.add(df.format(60 / Double.parseDouble(totalSales)));
		items2.add(String.valueOf(60));
		tableRows.add(items2);

		List<String> items3 = new ArrayList<String>();
		items3.add("40");
		items3.add("身体");
		items3.add(df.format(30 / Double.parseDouble(totalSales)));
		items3.add(String.valueOf(30));
		tableRows.add(items3);
	}
}
