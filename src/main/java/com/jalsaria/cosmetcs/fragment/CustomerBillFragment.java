/*
 * A mode 0 BillLoadTask queries all of the user's bills off the main thread, builds twelve month
 * windows ending at the current month and sums each one. Its onPostExecute draws the line chart
 * and chains a mode 1 task, which fills pieData for one month on the main thread. Picking another
 * point on the line chart chains more mode 1 tasks. startTimes, endTimes, monthLabels, yearLabels
 * and amounts are parallel lists indexed by chart position, and pieData also backs the list
 * adapter.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.PieChart;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.AnalyzeListAdapter;
import com.jalsaria.hardware.data.BillDataManager;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.SelectorView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bill screen showing a line chart of monthly totals for twelve months and a pie chart or list of
 * the selected month's bills. The first load runs once after onCreate and repeats when a
 * MANAGE_REFRESH_BILL CosmeticsManageEvent arrives.
 */
public class CustomerBillFragment extends BaseCosmeticsBillFragment implements View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener,
        SelectorView.SelectorListener {

    private static final String TAG = "CustomerBillFragment";

    private View rootView;
    private TextView timeText;
    private TextView percentText;
    private ImageButton listButton;
    private ImageButton circleButton;
    private TextView emptyText;
    private TextView monthTopText;
    private TextView monthTopEmptyText;
    private LinearLayout loadingLayout;
    private ListView listView;

    private AnalyzeListAdapter listAdapter;

    /**
     * Index of the current month among the twelve windows. The mode 0 load sets it, and it is used
     * as the line chart's first highlight and the first month refreshed for the pie chart.
     */
    private int currentPosition = 0;
    /**
     * The toggle now selected. After a refresh, circleButton means the pie chart is shown and
     * listButton means the list.
     */
    private ImageButton selectedButton;
    private int currentYear = 0;
    /**
     * Zero-based month, as Calendar uses, so labels add one; for the fourth month it holds 3.
     */
    private int currentMonth = 0;
    /**
     * Start of each month window in epoch seconds, kept as strings and parsed back with
     * Long.parseLong. It is parallel to endTimes, monthLabels and yearLabels.
     */
    private List<String> startTimes = new ArrayList<String>();
    private List<String> endTimes = new ArrayList<String>();
    /**
     * Summed amount for each month window, drawn on the line chart and parallel to monthLabels.
     */
    private List<String> amounts = new ArrayList<String>();
    private Activity activity;
    private LoadingDialog loadingDialog;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Set on the first visible hint. Until then refresh events are ignored and the loading dialog
     * is not shown.
     */
    private boolean hasBeenVisible = false;
    /**
     * Set in onDestroy so that message 1 can no longer show the dialog.
     */
    private boolean destroyed = false;
    /**
     * Line chart index last selected by the user. -1 means none yet, so the first selection only
     * updates the labels.
     */
    private int lastPosition = -1;
    /**
     * Set in onCreate so that the first setUserVisibleHint call after it starts exactly one load.
     */
    private boolean pendingLoad = false;
    /**
     * Lets the background load ask for UI changes. Its messages run on the Looper thread the
     * handler was bound to when it was created.
     */
    MessageHandler handler = new MessageHandler();
    private LinearLayout chartLayout;
    
    public static CustomerBillFragment newInstance() {
        CustomerBillFragment fragment = new CustomerBillFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating rootView and building the dialog and adapter in onCreate, which runs
        // before onCreateView.
        this.activity = activity;
    }

    @SuppressLint("InflateParams") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "--- onCreate ---");
        pendingLoad = true;
        // When false and there are no bills, the screen falls back to sample data: fixed amounts,
        // a fixed date and a fixed month total.
        defaultShowFlag = UIApplication.preferences.getBoolean("default_show_flag");
        // Inflated once with no parent and returned by every onCreateView call, so the views and
        // charts outlive view recreation.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_analyze, null);
        initViews();
        
        // onEventMainThread receives events only while the fragment is registered; onDestroy
        // unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(TAG, "--- onCreateView ---");
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. rootView is taken out of the old container before it is
        // returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    void initViews() {
        ViewUtils.initLayout((ViewGroup) rootView.findViewById(R.id.main), activity);

        loadingDialog = new LoadingDialog(activity, 1);
        loadingDialog.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        lineChart = (com.github.mikephil.charting.charts.LineChart) rootView.findViewById(R.id.chart_line);
        pieChart = (PieChart) rootView.findViewById(R.id.chart_pie);
        chartLayout = (LinearLayout) rootView.findViewById(R.id.chart_layout);

        /**
         * 统计
         * */
        listView = (ListView) rootView.findViewById(R.id.analyze_listview);

        timeText = (TextView) rootView.findViewById(R.id.current_time_tv);
        percentText = (TextView) rootView.findViewById(R.id.percent_money);
        listButton = (ImageButton) rootView.findViewById(R.id.list_btn);
        circleButton = (ImageButton) rootView.findViewById(R.id.circle_btn);
        emptyText = (TextView) rootView.findViewById(R.id.empty_textView);
        monthTopText = (TextView) rootView.findViewById(R.id.month_top_textView);
        monthTopEmptyText = (TextView) rootView.findViewById(R.id.month_top_empty_textView);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        
        // selectedButton is set first, so selectButton deselects and then reselects the same
        // button, leaving the pie chart toggle on.
        selectedButton = circleButton;
        selectButton(circleButton);

        // The adapter gets the same pieData list, so changes to pieData reach the list after
        // notifyDataSetChanged.
        listAdapter = new AnalyzeListAdapter(activity, pieData);
        listView.setAdapter(listAdapter);

        listButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        
        initLineChart();
        initPieChart();

        // These gesture and value callbacks only log or do nothing; month switching is done in
        // onChartItemSelected.
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.info(TAG, "--- setUserVisibleHint === " + isVisibleToUser);
        // hasBeenVisible only ever changes from false to true.
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
        // This runs whether or not the fragment is visible, so data starts loading on the first
        // hint after onCreate, even for a page not yet shown.
        if (pendingLoad) {
            pendingLoad = false;
            reload();
        }
    }

    public void onEventMainThread(BaseEvent event) {
        // Events that arrive before the fragment was first visible are dropped.
        if (event != null && hasBeenVisible) {
            if (event instanceof CosmeticsManageEvent) {
                int type = ((CosmeticsManageEvent) event).getType();
                if (type == CosmeticsManageEvent.MANAGE_REFRESH_BILL) {
                    LogUtils.info(TAG, "-+++++++++-- 账单接收到改变数据 ---");
                    reload();
                }
            }
        }
    }

    // Fragment 强制刷新
    public void reload() {
        LogUtils.debug(TAG, "--- kkkkkkkkkkkkkkkkkkkkkkkkkk ---");
        // Mode 0 reloads everything and then chains a mode 1 task for the current month. Each call
        // starts a new task.
        new BillLoadTask(0).execute();
    }

    private void fillDefaultAmounts() {
        // The list is cleared so repeated loads do not append a second set. Twelve fixed values
        // follow, one per month window.
        if (amounts != null && !amounts.isEmpty()) {
            amounts.clear();
        }
        amounts.add("100");
        amounts.add("120");
        amounts.add("130");
        amounts.add("140");
        amounts.add("150");
        amounts.add("90");
        amounts.add("80");
        amounts.add("80");
        amounts.add("50");
        amounts.add("100");
        amounts.add("140");
        amounts.add("100");
    }

    private void computeAmounts() {
        // One amount is appended per window, so amounts matches startTimes in length and order.
        int size = startTimes.size();
        if (!amounts.isEmpty()) {
            amounts.clear();
        }
        for (int i = 0; i < size; i++) {
            // amountBetween gets the window bounds in epoch seconds, parsed back from the string
            // lists.
            String monthAmount = amountBetween(bills, Long.parseLong(startTimes.get(i)), Long.parseLong(endTimes.get(i)));
            if (!TextUtils.isEmpty(monthAmount)) {
                // A non-empty sum is formatted to one decimal, so 1234.56 becomes 1234.6; an empty
                // sum becomes 0.
                amounts.add(new DecimalFormat("0.0").format(Double.parseDouble(monthAmount)));
            } else {
                amounts.add("0");
            }
        }
    }

    /**
     * 更改曲线图上的下标时，对饼状图的显示进行刷新
     */
    private boolean refreshMonth(int position) {
        // Returns true only when the month's amount is above zero and showBill returns non-null.
        // Otherwise pieData and pieLabels are emptied, which leaves the pie chart and list with no
        // rows.
        LogUtils.debug(TAG, "position == " + position);
        String monthAmount = "";
        // With no bills and defaultShowFlag false, the fixed total is used so that the sample
        // month still shows.
        if (defaultShowFlag || (bills != null && !bills.isEmpty())) {
            monthAmount = amountBetween(bills, Long.parseLong(startTimes.get(position)), Long.parseLong(endTimes.get(position)));
        } else {
            monthAmount = "1840";
        }

        UserInfo profile = UIApplication.getInstance().getUserInfo();
        // Falls back to the default_user id when no UserInfo is available, as the mode 0 load
        // does.
        String uid = "default_user";
        if (profile != null) {
            uid = profile.getUid();
        }

        boolean hasData = true;
        // 如果月消费0无数据，直接把label置为空
        if (!TextUtils.isEmpty(monthAmount) && Double.parseDouble(monthAmount) > 0) {
            LogUtils.debug(TAG, "--- 当前月份的金额为0 ---");
            // showBill gets the month total, that month's bills from a range query on the same
            // window strings, and a title such as 3月账单.
            if (showBill(monthAmount, BillDataManager.getInstance().queryBills(uid, startTimes.get(position), endTimes.get(position)),
                    monthLabels.get(position) + "月账单") == null) {
                hasData = false;
                pieData.clear();
                pieLabels.clear();
            }
        } else {
            LogUtils.debug(TAG, "--- 当前月份的金额为0所以将总额置为0 ---");
            hasData = false;
            pieData.clear();
            pieLabels.clear();
        }
        return hasData;
    }

    private void showLineChart() {
        // Nothing is drawn while amounts is empty.
        if (amounts != null && !amounts.isEmpty()) {
            if (chartClickListener != null) {
                // Registers this fragment for line chart item callbacks on each draw.
                chartClickListener.setLineChartItemClick(this);
            }
            drawLineChart(monthLabels, amounts);

            // Highlights the point at currentPosition in data set 0, which is the current month
            // right after a load.
            com.github.mikephil.charting.utils.Highlight entry = new com.github.mikephil.charting.utils.Highlight(currentPosition, 0);
            lineChart.highlightTouch(entry);
        }
    }

    private void setupPieChart() {
        // The chart is drawn only when there is data, but the selection listener is set on every
        // call.
        if (pieData != null && !pieData.isEmpty()) {
            LogUtils.info(TAG, "圆柱上的数据有 === " + pieData.size());
            drawPieChart(pieData.size(), pieData);
        }
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex) {
                if (entry != null) {
                    LogUtils.info(TAG, "选中的是 = " + entry.toString());
                    // The slice's x index picks the pieData row. Column 0 is the amount, column 2
                    // the share as a fraction and column 3 the goods name.
                    int position = entry.getXIndex();
                    String percent = pieData.get(position).get(2);
                    String goodsName = pieData.get(position).get(3);
                    // The share is multiplied by 100, so 0.256 is shown as 25.6.
                    percentText.setText(formatMoney(Integer.parseInt(pieData.get(position).get(0)), 1)
                            + "￥" + goodsName + "  占" + formatPercent(Double.parseDouble(percent) * 100) + "%");
                }
            }

            @Override
            public void onNothingSelected() {
                LogUtils.info(TAG, "--- onNothingSelected ---");
            }
        });
    }

    private void selectButton(ImageButton imageButton) {
        // Deselects the previous toggle so that only one button shows as selected.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        imageButton.setSelected(true);
        selectedButton = imageButton;
    }

    private void loadMonths() {
        // 加载曲线图所需要的 12个时段
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        LogUtils.info(TAG, "=== 当前时间 === " + date);
        if (!TextUtils.isEmpty(date)) {
            startTimes.clear();
            endTimes.clear();
            monthLabels.clear();
            yearLabels.clear();

            // 默认展示数据
            String testDate = "2015-12-30";
            if (!defaultShowFlag && (bills == null || bills.isEmpty())) {
                date = testDate;
            }
            String[] items = date.split("-");
            // For current month 3, the first loop adds months 4 to 12 of the previous year and the
            // second adds months 1 to 3 of this year. That gives twelve windows, oldest first,
            // ending with the current month.
            if (items != null && items.length == 3) {
                currentYear = Integer.parseInt(items[0]);
                currentMonth = Integer.parseInt(items[1]) - 1;
                LogUtils.info(TAG, "=== 当前月份 === " + currentMonth);
                // i is a one-based month and i - 1 the zero-based Calendar month. When the current
                // month is the twelfth, this loop adds nothing.
                for (int i = Integer.parseInt(items[1]) + 1; i <= 12; i++) {
                    startTimes.add(String.valueOf(monthStart(currentYear - 1, i - 1)));
                    endTimes.add(String.valueOf(monthEnd(currentYear - 1, i - 1)));
                    monthLabels.add(String.valueOf(i));
                    yearLabels.add(String.valueOf(currentYear - 1));
                }
                // currentMonth is zero-based, so i runs through every month up to and including
                // the current one.
                for (int i = 0; i <= currentMonth; i++) {
                    startTimes.add(String.valueOf(monthStart(currentYear, i)));
                    endTimes.add(String.valueOf(monthEnd(currentYear, i)));
                    monthLabels.add(String.valueOf(i + 1));
                    yearLabels.add(String.valueOf(currentYear));
                }
            }
        }
    }

    /**
     * Returns midnight on the first day of the given zero-based month, in the default time zone,
     * as epoch seconds.
     */
    private long monthStart(int year, int month) {
        Calendar currentMonth = Calendar.getInstance();
        currentMonth.set(Calendar.YEAR, year);
        currentMonth.set(Calendar.MONTH, month);

        // 设置日
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        currentMonth.set(Calendar.HOUR_OF_DAY, 0);
        currentMonth.set(Calendar.MINUTE, 0);
        currentMonth.set(Calendar.SECOND, 0);
        currentMonth.set(Calendar.MILLISECOND, 0);

        // Dividing by 1000 turns milliseconds into the seconds that amountBetween and the bill
        // queries receive.
        long start = currentMonth.getTimeInMillis() / 1000;
        return start;
    }

    private long monthEnd(int year, int month) {
        Calendar currentMonth = Calendar.getInstance();
        // The day is set to 1 before the month, so a current day such as 31 cannot roll a shorter
        // month like February into the next month when getActualMaximum resolves the fields.
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        currentMonth.set(Calendar.YEAR, year);
        currentMonth.set(Calendar.MONTH, month);

        // 本月最大天数
        int lastDay = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentMonth.set(Calendar.DAY_OF_MONTH, lastDay);
        currentMonth.set(Calendar.HOUR_OF_DAY, 23);
        currentMonth.set(Calendar.MINUTE, 59);
        currentMonth.set(Calendar.SECOND, 59);
        currentMonth.set(Calendar.MILLISECOND, 59);
        // Integer division drops the millisecond field, so the result is 23:59:59 on the last day
        // of the month.
        long end = currentMonth.getTimeInMillis() / 1000;
        return end;
    }

    /**
     * Mode 0 returns null. Mode 1 returns the requested position, and onPostExecute refreshes that
     * month on the main thread, using -1 when the month has pie data. onPostExecute unboxes it, so
     * a real position must never be -1.
     */
    class BillLoadTask extends AsyncTask<Object, Object, Object> {

        // 0: 加载全部数据, 1: 刷新指定月份的账单
        private int mode;

        public BillLoadTask(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Mode 0 writes bills, the label and time lists, currentPosition and amounts, which
            // onPostExecute then reads.
            if (mode == 0) {
                UserInfo profile = UIApplication.getInstance().getUserInfo();
                String uid = "default_user";
                if (profile != null) {
                    uid = profile.getUid();
                }

                // Loads all of the user's bills, not just one month's; each window is summed from
                // this list.
                bills = BillDataManager.getInstance().queryBills(uid);
                LogUtils.info(TAG, "=== 今年有多少数据 === " + bills.size());
                loadMonths();

                int size = monthLabels.size();
                // Finds the window whose label equals the current month. With twelve windows
                // ending at the current month, this is the last index, 11.
                for (int i = 0; i < size; i++) {
                    if (Integer.parseInt(monthLabels.get(i)) == currentMonth + 1) {
                        currentPosition = i;
                        break;
                    }
                }

                LogUtils.verbose(TAG, "currentPosition == " + currentPosition);

                // 饼状图和曲线图数据的准备
                if (bills != null && !bills.isEmpty()) {
                    computeAmounts();

                } else {
                    if (!defaultShowFlag) {
                        // 没有数据，放假数据
                        fillDefaultAmounts();
                    } else {
                        // When defaultShowFlag is true and there are no bills, amounts is left
                        // unchanged. Message 0 then hides the line chart and shows the empty-month
                        // text.
                        handler.sendEmptyMessage(0);
                    }
                }

            } else if (mode == 1) {
                // pieData backs the list adapter, so the month is refreshed in onPostExecute.
                return params[0];
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The loading layout is hidden after either mode.
            loadingLayout.setVisibility(View.GONE);
            if (mode == 0) {

                // currentMonth is zero-based, so 1 is added for display.
                timeText.setText(String.valueOf(currentYear) + "-" + String.valueOf(currentMonth + 1));
                monthTopText.setText(currentYear + "年" + String.valueOf(currentMonth + 1) + "月账单");

                showLineChart();
                
                if ((bills == null || bills.isEmpty()) && !defaultShowFlag) {
                    // Message 1 shows the loading dialog for sample data, but only once the
                    // fragment has been visible and while it is not destroyed.
                    handler.sendEmptyMessage(1);
                }

                // These views are only turned on here; message 0 is what turns them off.
                if (bills != null && bills.size() > 0) {
                    monthTopEmptyText.setVisibility(View.GONE);
                    monthTopText.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.VISIBLE);
                }
                
                // Chains the pie chart refresh for the current month.
                new BillLoadTask(1).execute(currentPosition);

            } else if (mode == 1) {
                // The Integer passed to execute, either here or in onChartItemSelected.
                int position = (Integer) result;
                if (refreshMonth(position)) {
                    position = -1;
                }
                if (position == -1) {
                    // 将数据设置饼状图上去
                    setupPieChart();
                    if (!pieData.isEmpty()) {
                        // The first row's amount, name and share are shown until the user picks a
                        // slice.
                        percentText.setText(formatMoney(Integer.parseInt(pieData.get(0).get(0)), 1)
                                + "￥" + pieData.get(0).get(3) + "  占" + formatPercent(Double.parseDouble(pieData.get(0).get(2)) * 100) + "%");
                        listAdapter.notifyDataSetChanged();
                    }

                    // The view is chosen from which toggle is selected.
                    if (selectedButton == circleButton) {
                        chartLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        chartLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    emptyText.setVisibility(View.GONE);
                } else {
                    // 如果当前月无数据
                    LogUtils.debug(TAG, "--- 当前月份无数据 ---" + position);
                    // Clears again so the adapter and pie chart are empty. position still holds
                    // the real index here, so the label names the month.
                    pieData.clear();
                    pieLabels.clear();
                    listAdapter.notifyDataSetChanged();
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(monthLabels.get(position) + "月暂无数据");
                }
            }
            LogUtils.info(TAG, "--- onPostExecute ---");
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent event) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent event) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent event) {

    }

    @Override
    public void onChartFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {

    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex) {
        // Line chart values are only logged here.
        LogUtils.info(TAG, "选中的是 = " + entry.toString());
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        // Each toggle switches between the pie chart and the list, or shows emptyText when pieData
        // has no rows. selectedButton records the choice for later refreshes.
        switch (v.getId()) {
            case R.id.list_btn:
                selectButton(listButton);
                if (pieData == null || pieData.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                break;
            case R.id.circle_btn:
                selectButton(circleButton);
                if (pieData == null || pieData.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    chartLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
    
    private String formatPercent(double percent) {
        // One decimal place, so 33.333 becomes 33.3.
        return new DecimalFormat("0.0").format(percent);
    }

    /**
     * Message 0 shows the empty-month notice in place of the line chart; message 1 shows the
     * loading dialog.
     */
    @SuppressLint("HandlerLeak") public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                monthTopEmptyText.setText((currentMonth + 1) + "月内暂无消费记录");
                monthTopEmptyText.setVisibility(View.VISIBLE);
                monthTopText.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                // The dialog is shown only once at a time, only after the fragment has been
                // visible, and never after onDestroy.
                if (loadingDialog != null && !loadingDialog.isShowing() && hasBeenVisible && !destroyed) {
                    loadingDialog.show();
                }
            }
        }
    }

    @Override
    public void onChartItemSelected(Entry entry, int dataSetIndex) {
        if (entry != null) {
            
            LogUtils.debug(TAG, "=== Entry === " + entry.toString());
            // Selecting the same position again does nothing. entry.getXIndex() indexes yearLabels and
            // monthLabels.
            if (lastPosition != entry.getXIndex()) {
                LogUtils.debug(TAG, "=== mLastPosition === " + lastPosition);

                // Updates the time text and title for the chosen point.
                timeText.setText(yearLabels.get(entry.getXIndex())
                        + "-" + monthLabels.get(entry.getXIndex()));
                monthTopText.setText(yearLabels.get(entry.getXIndex())
                        + "年" + monthLabels.get(entry.getXIndex()) + "月账单");

                // 曲线图上的触摸监听回调
                if (lastPosition != -1) {
                    new BillLoadTask(1).execute(entry.getXIndex());
                }
                lastPosition = entry.getXIndex();
                // The pie toggle is selected so that the coming mode 1 refresh shows the chart
                // rather than the list.
                selectButton(circleButton);
            }
        }

    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            // Pending messages are dropped so that none reach the views after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        destroyed = true;
        loadingDialog = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
