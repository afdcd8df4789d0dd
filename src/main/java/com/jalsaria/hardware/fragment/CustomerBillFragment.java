/*
 * Shows a user's cosmetics spending as a 12-month line chart of monthly totals, plus a pie chart
 * or list that breaks the selected month down by category, and a monthly rank row. onCreate
 * inflates the layout once and calls initView, which wires the widgets and starts the rank
 * request. The first setUserVisibleHint after onCreate, and later any refresh event from EventBus,
 * runs doGetData. doGetData flattens the server records into localDatas, builds the month window
 * with analyzeNowYear, and then fills both charts. AnalyzeHandler shows the empty-month header or
 * the dialog, and tapping a line-chart point through the marker view reloads the pie for that
 * month.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.jalsaria.hardware.cosmetic.CosmeticsRankingActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.AnalyzeListAdapter;
import com.jalsaria.hardware.dialog.DefaultDialog;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.MyMarkerView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾客一些分析
 */
public class CustomerBillFragment extends BaseCosmeticsBillFragment_new implements
        OnChartGestureListener, OnChartValueSelectedListener, View.OnClickListener,
        MyMarkerView.LineChartItemClick{

    /**
     * Log tag used by most of this fragment's log calls.
     */
    private static final String TAG = "CustomerBillFragment";

    /**
     * Root view inflated once in onCreate and returned again on every onCreateView.
     */
    private View view;

    private RequestQueue queue;

    private ListView mListView;
    private AnalyzeListAdapter adapter;
    private Activity mActivity;
    private TextView mTimeTextView, mMonthTextView, mPercentTextTextView, mTopEmptyTextView;
    private TextView mEmptyTextView;
    private ImageButton mListImageButton, mCircleImageButton, mLastImageButton;

    private TextView rankTv;
    private View rankView;

    /**
     * One-button dialog that initView creates and AnalyzeHandler shows on message 1; onDestroy
     * dismisses it and sets it to null, so later callers must check for null.
     */
    private DefaultDialog mDefaultDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    private LinearLayout mChartLinearLayout;

    /**
     * Index of the current calendar month within the 12-entry window, found in doGetData; when no
     * entry matches it keeps its previous value, starting at 0.
     */
    private int currentPosition = 0;
    private int currentYear = 0;
    /**
     * Zero-based month (January is 0) as Calendar expects it, so displayed months always add 1.
     */
    private int currentMonth = 0;
    /**
     * Epoch seconds kept as strings, one per window month, parallel by index with longEndTimes,
     * lineMonthCharts and lineYearCharts; analyzeNowYear clears and refills all four together.
     */
    private List<String> longStartTimes = new ArrayList<>();
    private List<String> longEndTimes = new ArrayList<>();
    /**
     * Line-chart y values as strings, one per window month, either real monthly totals or the
     * fixed sample series.
     */
    private List<String> lineCharts = new ArrayList<>();

    /**
     * Month and day are not zero-padded, so splitting on "-" yields plain numbers for year, month
     * and day that Integer.parseInt reads directly.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    /**
     * Becomes true the first time the page is shown and is never reset; refresh events and the
     * dialog are ignored until then.
     */
    private boolean isInit = false;
    /**
     * Set in onDestroy so a message already in the handler's queue cannot show the dialog on a
     * destroyed fragment.
     */
    private boolean isDestroy = false;

    /**
     * Last line-chart index handled by onLineChartItemClick; -1 means no point has been handled
     * yet.
     */
    private int mLastPosition = -1;
    /**
     * Set in onCreate and consumed by the next setUserVisibleHint, so each onCreate causes exactly
     * one initial load.
     */
    private boolean isOncreate = false;

    AnalyzeHandler mHandler = new AnalyzeHandler();


    public static CustomerBillFragment newInstance() {
        CustomerBillFragment fragment = new CustomerBillFragment();
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.w(TAG, "--- onCreate ---");
        isOncreate = true;
        // The preference decides what an empty account shows: when false, sample data is drawn;
        // when true, the empty-month message is shown.
        isHaveBeenData = UIApplication.mSharePreference.getBoolean("default_show_flag");
        // Inflated here rather than in onCreateView so that widget setup and the first network
        // request happen only once per fragment instance.
        view = LayoutInflater.from(mActivity).inflate(R.layout.activity_cosmetic_analyze, null);
        queue = VolleyDao.getRequestQueue();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.w(TAG, "--- onCreateView ---");
        // A View can have only one parent, so the cached view is detached from any earlier
        // container before being returned again; returning it while still attached would make the
        // framework throw when it adds it.
        ViewGroup p = (ViewGroup) view.getParent();
        if(p != null){
            p.removeView(view);
        }
        return view;
    }

    private void initView(){
        // Applies the app font to the whole layout before the widgets are looked up.
        ViewGroup _view = (ViewGroup)view.findViewById(R.id.main);
        FontManager.changeFonts(_view, mActivity);
        mDefaultDialog = new DefaultDialog(mActivity, 1);
        mDefaultDialog.setBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDefaultDialog.dismiss();
            }
        });

        mLineChart = (LineChart) view.findViewById(R.id.chart_line);
        mPieChart = (PieChart) view.findViewById(R.id.chart_pie);
        mChartLinearLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        mListView = (ListView) view.findViewById(R.id.analyze_listview);
        mTimeTextView = (TextView) view.findViewById(R.id.current_time_tv);
        mPercentTextTextView = (TextView) view.findViewById(R.id.percent_money);
        mListImageButton = (ImageButton) view.findViewById(R.id.list_btn);
        mCircleImageButton = (ImageButton) view.findViewById(R.id.circle_btn);
        mEmptyTextView = (TextView) view.findViewById(R.id.empty_textView);
        mMonthTextView = (TextView) view.findViewById(R.id.month_top_textView);
        mTopEmptyTextView = (TextView) view.findViewById(R.id.month_top_empty_textView);
        rankTv = (TextView) view.findViewById(R.id.bank_content);
        initLoadingView(view);
        // Seeds the toggle with the pie button, so the pie chart is the default view of the
        // monthly breakdown.
        mLastImageButton = mCircleImageButton;
        handleImageButton(mCircleImageButton);

        // The adapter holds the same listDatas list that the pie code fills, so
        // notifyDataSetChanged is enough to refresh it.
        adapter = new AnalyzeListAdapter(mActivity, listDatas);
        mListView.setAdapter(adapter);

        mListImageButton.setOnClickListener(this);
        mCircleImageButton.setOnClickListener(this);
        initLineChart();
        initPieChart();
        // Gestures and selections on the line chart come back to this fragment; month taps
        // themselves arrive through onLineChartItemClick from the marker view.
        mLineChart.setOnChartGestureListener(this);
        mLineChart.setOnChartValueSelectedListener(this);
        view.findViewById(R.id.bank_see).setOnClickListener(this);
        rankView = view.findViewById(R.id.rank_view);
        getMyRank();
    }

    /**
     * 获取排行信息
     */
    private void getMyRank() {

        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.example/api/cosmeticmanage/myrank/");
        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

            // The callback parameter is named res1 so that res inside still refers to the
            // fragment's resources field used for the string lookups.
            @Override
            public void onResponse(String res1) {
                LogUtil.i("linwb", "res == " + res1);
                if (!VolleyRequestParams.isResultUnableData(res1)) {
                    rankView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(res1);
                        String rank = json.optString("rank");
                        if(TextUtils.isEmpty(rank)){
                            rankView.setVisibility(View.GONE);
                        }else {
                            rankTv.setText(res.getString(R.string.cosmetic__month_rank) + rank + res.getString(R.string.cosmetic_ming));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    rankView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                rankView.setVisibility(View.GONE);
            }
        });

        queue.add(request);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.w(TAG, "--- setUserVisibleHint === " + isVisibleToUser);
        // Only records the first time the page becomes visible; loading is driven by isOncreate
        // below, and that happens whether this hint is visible or not.
        if (isVisibleToUser && !isInit) {
            isInit = true;
        }
        // A hint delivered before onCreate finds the flag false and does nothing; the first hint
        // after onCreate loads the data once.
        if(isOncreate){
            isOncreate = false;
            initData();
        }
    }

    public void onEventMainThread(BaseEvent event){
        // EventBus delivers this on the main thread, so views can be touched directly. Only
        // MANAGE_REFRESH_BILL manage events trigger a reload, and only after the page has been shown.
        if(event != null && isInit && (event instanceof CosmeticsManageEvent)){
            if(((CosmeticsManageEvent) event).getType() == CosmeticsManageEvent.MANAGE_REFRESH_BILL){
                LogUtil.w(TAG, "-+++++++++-- 账单接收到改变数据 ---");
                initData();
            }
        }
    }

    @Override
    public void initData() {
        LogUtil.e(TAG, "--- kkkkkkkkkkkkkkkkkkkkkkkkkk ---");
        doGetData();
    }


    /**
     * Fills lineCharts with twelve fixed sample values, one for each month in the window, for a
     * user who has no records and has not turned the sample display off.
     */
    private void setDefaultData(){
        if(lineCharts != null && lineCharts.isEmpty() == false){
            lineCharts.clear();
        }
        lineCharts.add("100");
        lineCharts.add("120");
        lineCharts.add("130");
        lineCharts.add("140");
        lineCharts.add("150");
        lineCharts.add("90");
        lineCharts.add("80");
        lineCharts.add("80");
        lineCharts.add("50");
        lineCharts.add("100");
        lineCharts.add("140");
        lineCharts.add("100");
    }


    /**
     * 获取化妆品的数据
     *
     * */
    private void doGetData(){
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.example/api/cosmeticmanage/listcost/");

        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                LogUtil.i("linwb", "res ====== " + res);
                mLoadLayout.setVisibility(View.GONE);
                // The response replaces localDatas before the window is built, because
                // analyzeNowYear checks whether localDatas is empty.
                List<CosmeticsManagerEntity> plist = PaseJsonUtil.paseManagerInfo(res);
                changeData(plist);
                analyzeNowYear();
                int size = lineMonthCharts.size();
                for(int i = 0; i < size; i++){
                    if(Integer.parseInt(lineMonthCharts.get(i)) == (currentMonth + 1)){
                        currentPosition = i;
                        break;
                    }
                }
                LogUtil.i(TAG, "currentPosition == " + currentPosition);
                if(localDatas == null || localDatas.isEmpty()){
                    if(isHaveBeenData == false){
                        setDefaultData();
                        setDataForLineCharts();
                        getDataForPieCharts(currentPosition);
                    }else{
                        mHandler.sendEmptyMessage(0);
                    }
                }else{
                    getDataForLineCharts();
                    getDataForPieCharts(currentPosition);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadLayout.setVisibility(View.GONE);
            }
        });
        // The tag and the entry in mRequestMap let the request be found again later by that tag.
        request.setTag("CustomerBillFragment_doGetData");
        mRequestMap.add(request);
        queue.add(request);
    }

    /**
     * 更改化妆品数据
     *
     * */
    private void changeData(List<CosmeticsManagerEntity> plist){
        if(plist != null){
            localDatas.clear();
            LogUtil.i("lee", "line = " + plist.size() + "siez === " + plist.get(0).getDatalist().size());
            for(int i = 0; i < plist.size(); i++){
                for(int j = 0; j < plist.get(i).getDatalist().size(); j++){
                    LocalCosmeticsInfo info = new LocalCosmeticsInfo();
                    CosmeticsPruductsEntity entity = plist.get(i).getDatalist().get(j);
                    info.setBrand_id(entity.getBrand_id());
                    info.setBrand_name(entity.getBrand_name());
                    info.setBuy_time(entity.getBuy_time());
                    info.setProduct_price(entity.getProduct_price());
                    info.setProduct_status(1);
                    info.setProduct_num(Utility.stringToIntger(entity.getProduct_num()));
                    info.setTop_cat_id(entity.getTop_cat_id());
                    localDatas.add(info);
                }
            }
        }
    }
    /**
     * 获取折线的每月的数据
     *
     * */
    private void getDataForLineCharts(){
        int size = longStartTimes.size();
        if(lineCharts.isEmpty() == false){
            lineCharts.clear();
        }
        for(int i = 0; i < size; i++){
            String result = getMonthData(localDatas, Long.parseLong(longStartTimes.get(i)), Long.parseLong(longEndTimes.get(i)));
            LogUtil.i("linwb1", "result == " + result);
            if(TextUtils.isEmpty(result) == false){
                lineCharts.add(new DecimalFormat("0.0").format(Double.parseDouble(result)));
            }else{
                lineCharts.add("0");
            }
        }
        mTimeTextView.setText(String.valueOf(currentYear) + "-" + String.valueOf(currentMonth + 1));
        mMonthTextView.setText(currentYear + res.getString(R.string.year) + String.valueOf(currentMonth + 1) + res.getString(R.string.month_bill));

        setDataForLineCharts();
        if((localDatas == null || localDatas.isEmpty()) &&  !isHaveBeenData){
            mHandler.sendEmptyMessage(1);
        }
        if(localDatas != null && localDatas.size() > 0){
            mTopEmptyTextView.setVisibility(View.GONE);
            mMonthTextView.setVisibility(View.VISIBLE);
            mLineChart.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取每月的总钱数
     *
     * @param position
     */
    private boolean getDataForPieCharts(int position){
        LogUtil.e(TAG, "position == " + position);
        boolean isEnpity = true;
        String result;
        // With no records and the sample display on, a fixed sample total stands in for the month
        // sum so that the pie has something to draw.
        if(isHaveBeenData == false && (localDatas == null || localDatas.isEmpty())){
            result = "1840";
        }else{
            result = getMonthData(localDatas, Long.parseLong(longStartTimes.get(position)), Long.parseLong(longEndTimes.get(position)));
        }
        if(TextUtils.isEmpty(result) == false && Double.parseDouble(result) > 0){
            List<String> percentResult = getPercentData(result, localDatas, lineMonthCharts.get(position) + res.getString(R.string.month_bill),
                    Long.parseLong(longStartTimes.get(position)),
                    Long.parseLong(longEndTimes.get(position)));
            if(percentResult == null){
                listDatas.clear();
                results.clear();

                isEnpity = false;
            }
        }else{
            listDatas.clear();
            results.clear();

            isEnpity = false;
        }
        if(isEnpity){
            setDataForPieChart();
            // Each listDatas row holds the category id at index 0, the fraction at index 2 and the
            // amount at index 3; a fraction of "0.256" is shown as 25.6%.
            if(listDatas.isEmpty() == false){
                mPercentTextTextView.setText(getCategoryNameById(Integer.parseInt(listDatas.get(0).get(0)), 1) + "￥"
                        + listDatas.get(0).get(3) + res.getString(R.string.zhan)
                        + parseFormat(Double.parseDouble(listDatas.get(0).get(2)) * 100) + "%");

                adapter.notifyDataSetChanged();
            }
            // Picks the chart or the list from which button is selected.
            if(mCircleImageButton.isSelected()){
                mChartLinearLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else{
                mChartLinearLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mEmptyTextView.setVisibility(View.GONE);
        }else{
            listDatas.clear();
            results.clear();
            mChartLinearLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(lineMonthCharts.get(position) + res.getString(R.string.month_no_data));
        }
        return true;
    }

    /**
     * 设置折线图的数据
     */
    private void setDataForLineCharts(){
        if(lineCharts != null && lineCharts.isEmpty() == false){
            if(mv != null){
                mv.setLineChartItemClick(this);
            }
            setLineChartData(lineMonthCharts, lineCharts);
            Highlight h = new Highlight(currentPosition, 0);
            mLineChart.highlightTouch(h);
        }
    }
    /**
     * set pie chart data
     */
    private void setDataForPieChart(){
        if(listDatas != null && listDatas.isEmpty() == false){
            LogUtil.w("linwb4", "圆柱上的数据有 === " + listDatas.size());
            setPieChartData(listDatas.size(), listDatas);
        }
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(com.github.mikephil.charting.data.Entry e, int dataSetIndex) {
                if(e != null){
                    LogUtil.w(TAG, "选中的是 = " + e.toString());
                    int position = e.getXIndex();
                    String result = listDatas.get(position).get(2);
                    String money = listDatas.get(position).get(3);
                    mPercentTextTextView.setText(getCategoryNameById(Integer.parseInt(listDatas.get(position).get(0)), 1) + "￥" + money + res.getString(R.string.zhan)
                            + parseFormat(Double.parseDouble(result)*100) + "%");
                }
            }

            @Override
            public void onNothingSelected() {
                LogUtil.w(TAG, "--- onNothingSelected ---");
            }
        });
    }

    /**
     * 切换按钮选中状态
     *
     * @param nowImageButton
     */
    private void handleImageButton(ImageButton nowImageButton) {
        if (mLastImageButton != null) {
            mLastImageButton.setSelected(false);
        }
        nowImageButton.setSelected(true);
        mLastImageButton = nowImageButton;
    }


    /**
     * 锁定当前年份的日历
     *
     * */
    private void analyzeNowYear(){
        String nowTimeString = sdf.format(new Date(System.currentTimeMillis( )));
        LogUtil.w(TAG, "=== 当前时间 === " + nowTimeString);
        if(TextUtils.isEmpty(nowTimeString) == false){
            longStartTimes.clear();
            longEndTimes.clear();
            lineMonthCharts.clear();
            lineYearCharts.clear();
            // With no records and the sample display on, a fixed sample date replaces today, so
            // the window matches the sample series.
            if(isHaveBeenData == false && (localDatas == null || localDatas.isEmpty())){
                nowTimeString  = "2015-12-30";
            }
            String[] times = nowTimeString.split("-");
            if(times != null && times.length == 3){
                currentYear = Integer.parseInt(times[0]);
                currentMonth = Integer.parseInt(times[1]) - 1;
                LogUtil.w(TAG, "=== 当前月份 === " + currentMonth);
                // The loop counter is a one-based month; i - 1 converts it to the zero-based month
                // that Calendar expects.
                for(int i = Integer.parseInt(times[1]) + 1; i <= 12; i++){
                    longStartTimes.add(String.valueOf(getStartTime(currentYear -1, i - 1)));
                    longEndTimes.add(String.valueOf(getEndTime(currentYear -1, i - 1)));
                    lineMonthCharts.add(String.valueOf(i));
                    lineYearCharts.add(String.valueOf(currentYear -1));
                }
                for(int i = 0; i <= currentMonth; i++){
                    longStartTimes.add(String.valueOf(getStartTime(currentYear,i )));
                    longEndTimes.add(String.valueOf(getEndTime(currentYear,i)));
                    lineMonthCharts.add(String.valueOf(i + 1));
                    lineYearCharts.add(String.valueOf(currentYear));
                }
            }
        }

    }

    // 根据年 月 获取当月第一天0点的时间戳
    private long getStartTime(int year,int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH,month);
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis()/1000;
    }

    // 根据年 月 获取当月最后一天23点59分59秒的时间戳
    private long getEndTime(int year,int month) {
        Calendar c = Calendar.getInstance();
        // The day is reset to 1 before the year and month change; otherwise a day such as 31
        // carried over from today would, leniently, push a shorter target month into the next
        // month before getActualMaximum reads its length.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH,month);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 59);
        return c.getTimeInMillis()/1000;
    }


    @Override
    public void onChartLongPressed(MotionEvent me) {}

    @Override
    public void onChartDoubleTapped(MotionEvent me) {}

    @Override
    public void onChartSingleTapped(MotionEvent me) {}

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {}

    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry e,
                                int dataSetIndex) {
        LogUtil.w(TAG, "选中的是 = " + e.toString());
    }

    @Override
    public void onNothingSelected() {}

    /**
     * Switches between the list and the pie chart. When listDatas is empty, both views are hidden
     * and the empty text is shown, whichever button was pressed. The rank button opens the ranking
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_btn:
                handleImageButton(mListImageButton);
                if(listDatas != null && listDatas.isEmpty() == false){
                    mChartLinearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyTextView.setVisibility(View.GONE);
                }else{
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mChartLinearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);

                }
                break;
            case R.id.circle_btn:
                handleImageButton(mCircleImageButton);
                if(listDatas != null && listDatas.isEmpty() == false){
                    mChartLinearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mEmptyTextView.setVisibility(View.GONE);
                }else{
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mChartLinearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);

                }
                break;
            case R.id.bank_see:
                Intent rankIntent=new Intent(getActivity(),CosmeticsRankingActivity.class);
                startActivity(rankIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 格式化数据 0.0
     *
     * */
    private String parseFormat(double data){
        // Always keeps one decimal digit: 25.6 stays "25.6", 3 becomes "3.0".
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        return df.format(data);//返回的是String类型
    }

    @Override
    public void onLineChartItemClick(com.github.mikephil.charting.data.Entry e, int dataSetIndex) {
        if(e != null){
            LogUtil.e(TAG, "=== Entry === " + e.toString());
            if(mLastPosition != e.getXIndex()){
                LogUtil.e(TAG, "=== mLastPosition === " + mLastPosition);
                mTimeTextView.setText(lineYearCharts.get(e.getXIndex()) + "-" + lineMonthCharts.get(e.getXIndex()));
                mMonthTextView.setText(lineYearCharts.get(e.getXIndex()) + res.getString(R.string.year)+ lineMonthCharts.get(e.getXIndex()) + res.getString(R.string.month_bill));
                if(mLastPosition != -1){
                    getDataForPieCharts(e.getXIndex());
                }
                mLastPosition = e.getXIndex();
                handleImageButton(mCircleImageButton);
            }

        }

    }

    @Override
    public void onDestroy() {
        if(mDefaultDialog != null){
            mDefaultDialog.dismiss();
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        isDestroy = true;
        mDefaultDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public class AnalyzeHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                mTopEmptyTextView.setText((currentMonth + 1) + res.getString(R.string.cosmetic_no_bill));
                mTopEmptyTextView.setVisibility(View.VISIBLE);
                mMonthTextView.setVisibility(View.GONE);
                mLineChart.setVisibility(View.GONE);
            }else if(msg.what == 1){
                if(mDefaultDialog != null && mDefaultDialog.isShowing() == false && isInit && isDestroy == false){
                    mDefaultDialog.show();
                }
            }

        }
    }

}
