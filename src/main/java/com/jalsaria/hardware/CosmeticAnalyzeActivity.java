/*
 * Shows a bill analysis screen with a line chart of monthly spending totals and a pie chart or
 * list that breaks down the selected month. An initial AnalyzeLoadTask of type 0 loads the user's
 * bills on a worker thread and builds the parallel per-month lists of start and end times, labels
 * and totals. On the main thread it then draws the line chart and starts a type 1 task for the
 * current month. A type 1 task is also started when a different line point is tapped, and it fills
 * the inherited pieItems list that backs both the pie chart and the list adapter. UiHandler
 * carries messages from the worker back to the main thread to show the empty-data notice or the
 * loading dialog.
 */
package com.jalsaria.hardware;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.jalsaria.hardware.a.BillDataManager;
import com.jalsaria.hardware.adapter.AnalyzeListAdapter;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.view.SelectorView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账单分析页面
 */
public class CosmeticAnalyzeActivity extends AnalyzeBaseFragmentActivity implements View.OnClickListener,
        com.github.mikephil.charting.interfaces.OnChartGestureListener, OnChartValueSelectedListener, SelectorView.SelectorListener {

    /**
     * Button currently marked selected; after a type 1 load it decides whether the pie chart
     * layout or the list is shown. It starts as circleBtn.
     */
    private ImageButton selectedButton;

    private AnalyzeListAdapter analyzeAdapter;

    private LoadingDialog loadingDialog;

    private LinearLayout loadingLayout, chartLayout;

    private ListView analyzeListView;

    private TextView currentTimeText, percentMoneyText, emptyText, monthTopText, monthTopEmptyText;

    private ImageButton listBtn, circleBtn;

    // 折线图上当前选中的位置、当前年份、当前月份（从0开始）
    private int currentPosition = 0, currentYear = 0, currentMonth = 0;

    /**
     * Start of each month's range in epoch seconds, kept as strings; index i lines up with
     * endTimes, monthLabels, yearLabels and monthValues.
     */
    private List<String> startTimes = new ArrayList<String>();

    /**
     * End of each month's range in epoch seconds, filled in the same loops as startTimes.
     */
    private List<String> endTimes = new ArrayList<String>();

    // 折线图上的每个月中所有账单加在一起的总价格
    private List<String> monthValues = new ArrayList<String>();

    /**
     * Unpadded pattern, so the formatted date is year, month 1 to 12 and day joined by dashes,
     * which initMonthRange splits into exactly three parts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-M-d");

    private boolean firstLoad = true;

    private boolean sampleMode = false;

    /**
     * Index of the line point last handled by onLineChartItemClick; -1 until the first call, which
     * only updates the labels.
     */
    private int lastPosition = -1;

    /**
     * Created with the activity on the main thread, so its messages are handled there even when
     * sent from doInBackground.
     */
    UiHandler uiHandler = new UiHandler();

    @Override
    int getLayoutId() {
        return R.layout.activity_analyze;
    }

    /**
     * 初始化控件
     */
    @Override
    void initView() {
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // The dialog's button only dismisses it; UiHandler message 1 shows it when there are no
        // bills outside demo mode.
        loadingDialog = new LoadingDialog(CosmeticAnalyzeActivity.this, 1);
        loadingDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });

        ((TextView) findViewById(R.id.head_title)).setText("账单分析");
        lineChart = (LineChart) findViewById(R.id.chart_line);
        pieChart = (PieChart) findViewById(R.id.chart_pie);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        analyzeListView = (ListView) findViewById(R.id.analyze_listview);
        currentTimeText = (TextView) findViewById(R.id.current_time_tv);
        percentMoneyText = (TextView) findViewById(R.id.percent_money);
        listBtn = (ImageButton) findViewById(R.id.list_btn);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        emptyText = (TextView) findViewById(R.id.empty_textView);
        monthTopText = (TextView) findViewById(R.id.month_top_textView);
        monthTopEmptyText = (TextView) findViewById(R.id.month_top_empty_textView);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // Set before selectButton, so that call unmarks and then re-marks the same button, leaving
        // circle mode selected.
        selectedButton = circleBtn;
        selectButton(circleBtn);
        // The adapter is given the inherited pieItems list; later code changes that list in place
        // and then calls notifyDataSetChanged.
        analyzeAdapter = new AnalyzeListAdapter(this,pieItems);
        analyzeListView.setAdapter(analyzeAdapter);

        listBtn.setOnClickListener(this);
        circleBtn.setOnClickListener(this);

        sampleMode = true;

        // Chart setup runs before the chart listeners are attached and before loadData starts the
        // background load.
        initCharts();
        initChartData();

        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

        loadData();
    }

    /**
     * 初始化数据
     */
    @Override
    void loadData() {
        // A type 0 task reads bills and builds the month lists off the main thread; its
        // onPostExecute chains a type 1 task for the current month.
        new AnalyzeLoadTask(0).execute();
    }

    /**
     * 没有账单数据时使用的样本数据
     */
    private void loadSampleValues() {
        // Twelve fixed totals, one for each entry initMonthRange builds, so every month label has
        // a point on the line chart.
        monthValues.add("100");
        monthValues.add("120");
        monthValues.add("130");
        monthValues.add("140");
        monthValues.add("150");
        monthValues.add("90");
        monthValues.add("80");
        monthValues.add("80");
        monthValues.add("50");
        monthValues.add("100");
        monthValues.add("140");
        monthValues.add("100");
    }

    /**
     * 计算所有月份的月消费总金额
     */
    private void computeMonthlyValues() {
        // Each month's sum from sumBills over its start and end seconds is rounded to one decimal,
        // e.g. "1234.56" gives "1234.6"; an empty sum is stored as "0". monthValues is appended
        // to, so it must be empty before this runs.
        int startSize = startTimes.size();
        for (int i = 0; i < startSize; i++) {
            String money = sumBills(billList, Long.parseLong(startTimes.get(i)),
                    Long.parseLong(endTimes.get(i)));
            if (!TextUtils.isEmpty(money)) {
                monthValues.add(new DecimalFormat("0.0")
                        .format(Double.parseDouble(money)));
            } else {
                monthValues.add("0");
            }
        }
    }

    /**
     * 每个月的数据分析
     *
     * @return 该月有账单数据时返回 true
     */
    private boolean loadMonthData(int position) {

        LogUtils.debug("CosmeticAnalyzeActivity", "position == " + position);
        String money;

        // With demo mode on or bills present, the total comes from sumBills over the month's
        // range; otherwise a fixed amount string is used.
        if (demoMode || !(billList == null || billList.isEmpty())) {
            money = sumBills(billList, Long.parseLong(startTimes.get(position)),
                    Long.parseLong(endTimes.get(position)));
        } else {
            money = "1840";
        }

        UserInfo uerInfo = UIApplication.getInstance().getUserInfo();

        // Falls back to a fixed uid when getUserInfo returns null, as in the type 0 load.
        String uid = uerInfo == null ? "default_user" : uerInfo.getUid();

        // Only a positive total leads to the month's bill query, and a non-null result from
        // showMonthBills counts as data. Every false path clears pieItems and pieColors so the
        // chart and list keep nothing from the previous month.
        if (!TextUtils.isEmpty(money) && Double.parseDouble(money) > 0) {
            LogUtils.debug("CosmeticAnalyzeActivity", "--- 当前月份的金额为0 ---");
            if (showMonthBills(money, BillDataManager.getInstance().queryMonthBills(uid,
                    startTimes.get(position), endTimes.get(position)), monthLabels.get(position) + "月账单") != null) {
                return true;
            } else {
                pieItems.clear();
                pieColors.clear();
                return false;
            }
        } else {
            LogUtils.debug("CosmeticAnalyzeActivity", "--- 当前月份的金额为0所以将总额置为0 ---");
            pieItems.clear();
            pieColors.clear();
            return false;
        }
    }

    /**
     * 绘制折线图
     */
    private void drawLineChart() {
        // With no month totals nothing is drawn or highlighted.
        if (monthValues != null && !monthValues.isEmpty()) {
            // Hands this activity to the inherited listener so that line taps reach
            // onLineChartItemClick.
            if (lineItemClickListener != null) {
                lineItemClickListener.setLineChartItemClick(this);
            }
            setLineData(monthLabels, monthValues);
            // Highlights the point at currentPosition in data set 0; after the type 0 load that is
            // the last index, the current month.
            com.github.mikephil.charting.utils.Highlight highlight = new com.github.mikephil.charting.utils.Highlight(currentPosition, 0);
            lineChart.highlightTouch(highlight);
        }
    }

    /**
     * 绘制圆饼图
     */
    private void drawPieChart() {
        // With empty pieItems the pie data is left as it was, but the click listener below is
        // still set.
        if (pieItems != null && !pieItems.isEmpty()) {
            LogUtils.info("CosmeticAnalyzeActivity", "圆柱上的数据有 === " + pieItems.size());
            setPieData(pieItems.size(), pieItems);
        }
        // 设置点击事件
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int arg1) {
                if (entry != null) {
                    LogUtils.info("CosmeticAnalyzeActivity", "选中的是 = " + entry.toString());
                    // getXIndex() is the slice index, which also indexes pieItems. In each row, index 0 is
                    // passed to formatAmount, index 2 is a fraction and index 3 is the amount.
                    int current = entry.getXIndex();
                    String percent = pieItems.get(current).get(2);
                    String money = pieItems.get(current).get(3);
                    // The fraction is scaled by 100 and shown with one decimal, e.g. 0.256 gives
                    // 25.6%.
                    percentMoneyText.setText(formatAmount(Integer.parseInt(pieItems.get(current)
                            .get(0)), 1)
                            + "￥"
                            + money
                            + "  占"
                            + formatPercent(Double
                            .parseDouble(percent) * 100) + "%");
                }
            }

            @Override
            public void onNothingSelected() {

                LogUtils.info("CosmeticAnalyzeActivity", "--- onNothingSelected ---");
            }
        });
    }

    /**
     * 选择列表展示还是圆饼展示
     *
     * @param button
     */
    private void selectButton(ImageButton button) {
        // Clears the previous button first, so only one of the two buttons is marked at a time.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        button.setSelected(true);
        selectedButton = button;

    }

    /**
     * 初始化最近12个月每个月的时间范围，当前日期格式 yyyy-M-d
     */
    private void initMonthRange() {
        // With month m taken from the date, the months after m in last year are added first and
        // then months 1 to m of this year. This always gives twelve entries, oldest first. E.g. m
        // = 3 gives last year's labels 4 to 12, then 1, 2, 3. All lists are appended to, not
        // cleared.
        String currentData = dateFormat.format(new Date(System.currentTimeMillis()));
        LogUtils.info("CosmeticAnalyzeActivity", "=== 当前时间 === " + currentData);

        if (!TextUtils.isEmpty(currentData)) {
            // Without bills and outside demo mode, a fixed date string replaces today's date as
            // the end of the range.
            if (!demoMode && (billList == null || billList.isEmpty())) {
                currentData = "2015-12-30";
            }
            String[] currentTimes = currentData.split("-");
            if (currentTimes != null && currentTimes.length == 3) {

                currentYear = Integer.parseInt(currentTimes[0]);
                // Calendar months are 0-based, so the parsed month is lowered by one; currentMonth
                // + 1 gives back the label.
                currentMonth = Integer.parseInt(currentTimes[1]) - 1;
                LogUtils.info("CosmeticAnalyzeActivity", "=== 当前月份 === " + currentMonth);

                /** 获取 去年 当前月份的下一个月至12月 */
                for (int j = Integer.parseInt(currentTimes[1]) + 1; j <= 12; j++) {
                    // Here j is a 1-based month, so j - 1 is passed as the Calendar month; when m
                    // is 12 this loop adds nothing.
                    startTimes.add(String.valueOf(monthStartMillis(currentYear - 1, j - 1)));
                    endTimes.add(String.valueOf(monthEndMillis(currentYear - 1, j - 1)));
                    monthLabels.add(String.valueOf(j));
                    yearLabels.add(String.valueOf(currentYear - 1));
                }
                /** 获取 今年 1到 当前月份 */
                for (int j = 0; j <= currentMonth; j++) {
                    // Here j is already 0-based, so the label is j + 1.
                    startTimes.add(String.valueOf(monthStartMillis(currentYear, j)));
                    endTimes.add(String.valueOf(monthEndMillis(currentYear, j)));
                    monthLabels.add(String.valueOf(j + 1));
                    yearLabels.add(String.valueOf(currentYear));
                }
            }
        }
    }

    /**
     * 获取指定year的某个月第一天零点的时间戳（秒）
     *
     * @param targetYear
     * @param targetMonth
     * @return
     */
    private long monthStartMillis(int targetYear, int targetMonth) {
        // Starts from the current time in the default time zone and resets every field down to
        // milliseconds, giving midnight on day 1; dividing by 1000 gives seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, targetYear);
        calendar.set(Calendar.MONTH, targetMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取指定year的某个月的月末最后一天的时间戳（秒）
     *
     * @param targetYear
     * @param targetMonth
     * @return long
     */
    private long monthEndMillis(int targetYear, int targetMonth) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before year and month so getActualMaximum measures the target month;
        // if today's day were left at 31, a February target would roll into March first.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, targetYear);
        calendar.set(Calendar.MONTH, targetMonth);
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Sets the last second of the month's final day; dividing by 1000 drops the millisecond
        // field.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 59);
        return calendar.getTimeInMillis() / 1000;
    }



    /**
     * The chart gesture callbacks do nothing here; month changes are handled in
     * onLineChartItemClick.
     */
    @Override
    public void onChartLongPressed(MotionEvent motionEvent) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent motionEvent) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent motionEvent) {
    }

    @Override
    public void onChartFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
    }

    /**
     * Only logs; it is registered on the line chart in initView, while month switching goes
     * through onLineChartItemClick.
     */
    @Override
    public void onValueSelected(Entry entry, int i) {
        LogUtils.info("CosmeticAnalyzeActivity", "选中的是 = " + entry.toString());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClick(View v) {
        // Each button marks itself selected and switches between the pie chart layout and the
        // list; when pieItems is empty, either button shows only the empty text.
        switch (v.getId()) {
            case R.id.list_btn:
                selectButton(listBtn);
                if (pieItems != null && !pieItems.isEmpty()) {
                    chartLayout.setVisibility(View.GONE);
                    analyzeListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    analyzeListView.setVisibility(View.GONE);
                }
                break;
            case R.id.circle_btn:
                selectButton(circleBtn);

                if (pieItems != null && !pieItems.isEmpty()) {
                    chartLayout.setVisibility(View.VISIBLE);
                    analyzeListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    analyzeListView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One decimal digit, e.g. 33.333 gives "33.3".
     */
    private String formatPercent(double percent) {

        return new DecimalFormat("0.0").format(percent);
    }

    @Override
    public void onLineChartItemClick(Entry entry, final int index) {

        if (entry != null) {
            LogUtils.debug("CosmeticAnalyzeActivity", "=== Entry === " + entry.toString());

            // Repeated taps on the same point are ignored. The first call, with lastPosition at
            // -1, only updates the labels, because the type 0 load already started the type 1 task
            // for the current month. Later calls start a type 1 task for the tapped index.
            if (lastPosition != entry.getXIndex()) {
                LogUtils.debug("CosmeticAnalyzeActivity", "=== mLastPosition === " + lastPosition);
                currentTimeText.setText(yearLabels.get(entry.getXIndex()) + "-" + monthLabels.get(entry.getXIndex()));
                monthTopText.setText(yearLabels.get(entry.getXIndex()) + "年" + monthLabels.get(entry.getXIndex()) + "月账单");
                if (lastPosition != -1) {
                    new AnalyzeLoadTask(1).execute(entry.getXIndex());
                }
                lastPosition = entry.getXIndex();
                // Circle mode is selected again, so any task started above shows the chart layout.
                selectButton(circleBtn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to the destroyed window, then asks the
        // runtime to run finalization and garbage collection.
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();

        System.runFinalization();
        System.gc();
    }

    /**
     * taskType 0 runs the bill query and month setup in doInBackground; type 1 only passes its
     * Integer position through to onPostExecute.
     */
    class AnalyzeLoadTask extends AsyncTask<Object, Object, Object> {

        private int taskType; // 0 初始化 1 选择账单

        public AnalyzeLoadTask(int type) {
            this.taskType = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            switch (taskType) {
                case 0:
                    UserInfo userInfo = UIApplication.getInstance().getUserInfo();
                    String uid = userInfo == null ? "default_user" : userInfo.getUid();
                    // billList, the month lists and currentPosition are written here on the worker
                    // thread and read in onPostExecute, which AsyncTask runs on the main thread
                    // after this returns.
                    billList = BillDataManager.getInstance().queryBills(uid, new String[0]);
                    LogUtils.info("CosmeticAnalyzeActivity", "=== 今年有多少数据 === " + billList.size());
                    // 初始化时间
                    initMonthRange();
                    // Without bills outside demo mode, the twelve sample totals are used. In demo
                    // mode monthValues stays empty, so drawLineChart draws nothing and message 0
                    // hides the line chart.
                    if(billList ==null || billList.isEmpty()){
                        if(!demoMode){
                            loadSampleValues();
                        }else{
                            uiHandler.sendEmptyMessage(0);
                        }
                    }else{
                        computeMonthlyValues();
                    }
                    int monthLabelSize = monthLabels.size();
                    // Finds the first label equal to the current month. Last year's entries hold
                    // only later months, so the match is this year's last entry, and with twelve
                    // entries currentPosition becomes 11.
                    for (int i = 0; i < monthLabelSize; i++) {
                        if (Integer.parseInt(monthLabels.get(i)) == (currentMonth + 1)) {
                            currentPosition = i;
                            break;
                        }
                    }
                    LogUtils.verbose("CosmeticAnalyzeActivity", "currentPosition == " + currentPosition);
                    break;

                case 1:
                    // pieItems backs the list adapter, so the month is loaded in onPostExecute.
                    return params[0];
                default:
                    return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Every finished task hides the loading layout, whichever type it is.
            loadingLayout.setVisibility(View.GONE);
            if (taskType == 0) {
                currentTimeText.setText(String.valueOf(currentYear) + "-" + String.valueOf(currentMonth + 1));
                monthTopText.setText(currentYear + "年" + String.valueOf(currentMonth + 1) + "月账单");
                // 加载折线图
                drawLineChart();
                if((billList==null || billList.isEmpty()) && !demoMode){
                    // Shows the loading dialog when the sample totals are being charted.
                    uiHandler.sendEmptyMessage(1);

                }
                // 再加载圆环图
                new AnalyzeLoadTask(1).execute(currentPosition);
            } else if (taskType == 1) {
                // 圆饼图分析
                int position = (Integer) result;
                // -1 means the month has bill data and the pie can be drawn. Any other value is
                // the position of a month without data, used for the empty message.
                if (loadMonthData(position)) {
                    position = -1;
                }
                // The chart or the list is shown depending on which button is selected. The summary
                // line shows the first slice.
                if (position == -1) {
                    drawPieChart();

                    if (!pieItems.isEmpty()) {
                        percentMoneyText.setText(formatAmount(Integer.parseInt(pieItems.get(0)
                                .get(0)), 1)
                                + "￥"
                                + pieItems.get(0).get(3)
                                + "  占"
                                + formatPercent(Double
                                        .parseDouble(pieItems.get(0)
                                                .get(2)) * 100) + "%");
                        analyzeAdapter.notifyDataSetChanged();
                    }

                    if (selectedButton == circleBtn) {
                        chartLayout.setVisibility(View.VISIBLE);
                        analyzeListView.setVisibility(View.GONE);
                    } else {
                        chartLayout.setVisibility(View.GONE);
                        analyzeListView.setVisibility(View.VISIBLE);
                    }

                    emptyText.setVisibility(View.GONE);
                }else {
                    LogUtils.debug("CosmeticAnalyzeActivity", "--- 当前月份无数据 ---" + position);
                    // position still holds the month index here, so monthLabels gives the month
                    // named in the empty message.
                    pieItems.clear();
                    pieColors.clear();
                    analyzeAdapter.notifyDataSetChanged();
                    chartLayout.setVisibility(View.GONE);
                    analyzeListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(monthLabels
                            .get(position) + "月暂无数据");
                }
            }

        }
    }



    /**
     * Message 0, sent from doInBackground in demo mode with no bills, replaces the month title
     * with the no-records notice and hides the line chart. Message 1, sent from onPostExecute,
     * shows the loading dialog.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                monthTopEmptyText.setText("12个月内暂无消费记录");
                monthTopEmptyText.setVisibility(View.VISIBLE);
                monthTopText.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                loadingDialog.show();
            }
        }
    }
}
