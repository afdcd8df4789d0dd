/*
 * Shows one person's weight and body-fat history as a two-line chart over a week, month or
 * quarter, with averages and a count of recorded days. On creation it reads the person and an
 * experience flag from the intent. In normal mode it first fetches a target weight and then
 * requests the week's history; in experience mode it parses bundled sample JSON instead. Tab and
 * date-bar changes, and horizontal flings that click the date bar's arrows, lead to
 * requestHistory, whose response goes through handleHistoryResponse to rebuild historyList and
 * draw the chart. historyList and targetWeight are shared state read by the chart's style
 * listener, so they are set before refreshChart runs.
 */
package com.jalsaria.hardware.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.parser.JsonParser;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.HistoryEntity;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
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

public class BalanceHistoryActivity extends BaseFragmentActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener {
    private DateBarView dateBar;
    private SwapTabBar swapTabBar;
    protected ViewGroup chartContainer;
    private TextView weightText, fatText, dayText;
    private final String logTag = "dev";
    private BalancePeopleListEntity peopleEntity;
    /**
     * Rebuilt by buildHistoryEntities for each response and read by the style listener in
     * refreshChart. When there is no data, showChart replaces it with a one-point placeholder
     * list.
     */
    private List<HistoryEntity> historyList;

    private GestureDetector gestureDetector;
    private boolean experienceMode;// 体验模式标示

    /**
     * One chart builder serves the whole activity, and refreshChart registers a fresh style
     * listener on it for every redraw.
     */
    private BalanceChart chartHelper = new BalanceChart();

    /**
     * The default of 40 kg stays in use until requestTarget parses a value. Because
     * configureRenderer draws the target line for anything at or above 5, the line shows by
     * default, including in experience mode, where no target is fetched.
     */
    private float targetWeight = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_activity_history_data);
        ViewGroupUtils.prepareViewGroup((RelativeLayout)findViewById(R.id.balance_history));
        changeStatusBarWhenKITKAT();
        // The same two extras are passed on to BalanceAnalyzeActivity in onClick. Without a person
        // entity nothing is bound, no listeners are set and no request is made.
        peopleEntity = getIntent().getParcelableExtra("Balance_People_Intent");
        experienceMode = getIntent().getBooleanExtra(
                "come_experitence", false);
        if (peopleEntity != null) {
            bindHeader();
            bindViews();
            if (experienceMode) {
                // Experience mode skips the network and renders the bundled sample records as a
                // week view, index 0.
                handleHistoryResponse(0, SkinExperienceSampleData.recordsJson);
            } else {
                // The target request chains into the first week history request on both success
                // and failure, so the target is set before the first chart is configured.
                requestTarget();
            }
        }
    }

    private void bindHeader() {
        TextView textVew = (TextView) findViewById(R.id.head_name);
        findViewById(R.id.head_right).setOnClickListener(this);
        textVew.setText(peopleEntity.getPeople_name());
    }

    private void bindViews() {
        weightText = (TextView) findViewById(R.id.txt_weight);
        fatText = (TextView) findViewById(R.id.txt_fat);
        dayText = (TextView) findViewById(R.id.txt_day);
        dateBar = (DateBarView) findViewById(R.id.dateBar);
        swapTabBar = (SwapTabBar) findViewById(R.id.swapTabBar);
        // Tab order week, month, quarter gives indexes 0, 1 and 2. These are the same period
        // indexes used by the date bar, requestHistory, buildHistoryEntities and
        // configureRenderer.
        swapTabBar.setTitleName(new String[] { res.getString(R.string.week),
                res.getString(R.string.month), res.getString(R.string.quarter) });

        chartContainer = (ViewGroup) findViewById(R.id.chart);
        // The activity itself is the gesture listener. Only onFling acts, and it is fed by
        // onTouchEvent.
        gestureDetector = new GestureDetector(this, this);
        findViewById(R.id.layout_none).setVisibility(View.GONE);
        swapTabBar.setSwapTabListener(new SwapTabBar.OnSwapTabListener() {

            @Override
            public void onTabSelected(View view, int select) {
                LogUtils.debug(logTag, "onSwapClick + " + select);
                // Selecting a tab only moves the date bar. The data request comes from the date
                // bar's change callback below.
                dateBar.setIndex(select);
            }

        });
        dateBar.setOnDateBarChangeListener(new DateBarView.OnDateBarChangeListener() {

            @Override
            public void onDateChanged(int type, Calendar mCalendar,
                    int startTime, int endTime) {
                LogUtils.debug(logTag, "startTime: " + startTime + "  endTime:"
                        + endTime);
                // The date bar's period type and its start and end times pass straight through as
                // the query range, converted to strings.
                requestHistory(peopleEntity.getPeople_id(), type, String.valueOf(startTime),
                        String.valueOf(endTime));
            }

        });
    }

    /**
     * Shows the two averages and the number of days with records over the number of days in the
     * current period. For example, 3 records in the week view give "3/7", and 12 records in a
     * 31-day month give "12/31". The denominator follows the date bar's index, not the index
     * passed to the chart.
     */
    private void updateInfoTexts(String weight, String fat, String day) {
        weightText.setText(weight);
        fatText.setText(fat);
        switch (dateBar.getIndex()) {
        case 0:
            dayText.setText(day + "/7");
            break;
        case 1:
            dayText.setText(day + "/"
                    + BalanceDateUtils.daysInMonth(dateBar.getmCalendar().getTime()));
            break;
        case 2:
            dayText.setText(day + "/"
                    + BalanceDateUtils.daysInQuarter(dateBar.getmCalendar().getTime()));
            break;
        default:
            break;
        }
    }

    /**
     * Applies the target line and the X-axis range and labels for the period type. It is called
     * from the style listener after both Y ranges are set.
     */
    public void configureRenderer(int type, XYSeriesRenderer weightRenderer,
            XYSeries weightSeries, XYSeriesRenderer fatRenderer,
            XYSeries fatSeries, XYMultipleSeriesRenderer chartRenderer,
            XYMultipleSeriesDataset dataset) {
        // Target values below 5 hide the line. The label uses the "#" pattern, so a target of 55.6
        // is shown as "56kg".
        if (targetWeight >= 5) {
            LogUtils.debug(logTag, "-------target true------" + targetWeight);
            chartRenderer.setTargetAble(true);
            chartRenderer.setTargetLineHeight(targetWeight);
            chartRenderer.setTargetlineX(1);
            chartRenderer.setTargetLineWidth(getResources().getDimension(
                    R.dimen.achart_target_line_width));
            chartRenderer.setTargetLineTextSize((int) getResources()
                    .getDimension(R.dimen.achart_target_txt_size));
            chartRenderer.setTargetLineText(new DecimalFormat("#")
                    .format(targetWeight) + "kg");

        } else {
            LogUtils.debug(logTag, "-------target false------" + targetWeight);
            chartRenderer.setTargetAble(false);
        }
        switch (type) {
        case 0:
            // 周视图
            chartRenderer.setXAxisMin(1.0d);
            // Each X bound is set both without a scale and for scale 1, so the weight and fat
            // series share the same X range.
            chartRenderer.setXAxisMin(1.0d, 1);
            chartRenderer.setXAxisMax(7.0d);
            chartRenderer.setXAxisMax(7.0d, 1);
            chartRenderer.setDisplayChartValues(true);
            // X values 1 to 7 match the Monday-to-Sunday numbers produced in buildHistoryEntities.
            chartRenderer.addXTextLabel(1.0, res.getString(R.string.one));
            chartRenderer.addXTextLabel(2.0, res.getString(R.string.two));
            chartRenderer.addXTextLabel(3.0, res.getString(R.string.three));
            chartRenderer.addXTextLabel(4.0, res.getString(R.string.four));
            chartRenderer.addXTextLabel(5.0, res.getString(R.string.five));
            chartRenderer.addXTextLabel(6.0, res.getString(R.string.six));
            chartRenderer.addXTextLabel(7.0, res.getString(R.string.seven));
            break;
        case 1:
            // 月视图
            chartRenderer.setXAxisMin(1.0d);
            chartRenderer.setXAxisMin(1.0d, 1);
            chartRenderer.setXAxisMax(31.0d);
            chartRenderer.setXAxisMax(31.0d, 1);
            chartRenderer.setDisplayChartValues(false);
            chartRenderer.clearXTextLabels();
			// The month axis spans days 1 to 31, with numbered labels every five days and empty
			// labels in between.
			chartRenderer.addXTextLabel(1, "1");
			chartRenderer.addXTextLabel(3, "");
			chartRenderer.addXTextLabel(5, "5");
			chartRenderer.addXTextLabel(7.5, "");
			chartRenderer.addXTextLabel(10, "10");
			chartRenderer.addXTextLabel(12.5, "");
			chartRenderer.addXTextLabel(15, "15");
			chartRenderer.addXTextLabel(17.5, "");
			chartRenderer.addXTextLabel(20, "20");
			chartRenderer.addXTextLabel(22.5, "");
			chartRenderer.addXTextLabel(25, "25");
			chartRenderer.addXTextLabel(27.5, "");
			chartRenderer.addXTextLabel(30, "30");
            break;
        case 2: {
            // 季视图
            List<Integer> month_season = BalanceDateUtils
                    .quarterMonths(this.dateBar.getmCalendar().getTime());
            // The quarter axis spans 93 day slots, matching the 93-record cap and the request
            // count. Each month's name is placed near the middle of its 30-day block, at 16, 46
            // and 76.
            chartRenderer.setXAxisMin(1.0d);
            chartRenderer.setXAxisMin(1.0d, 1);
            chartRenderer.setXAxisMax(93.0d);
            chartRenderer.setXAxisMax(93.0d, 1);
            chartRenderer.setDisplayChartValues(false);
            chartRenderer.clearXTextLabels();
            chartRenderer.addXTextLabel(1, "");
            chartRenderer.addXTextLabel(8.5, "");
            // The returned month number plus one is added as an integer before the month string is
            // appended, so a returned 0 gives "1" followed by the month text.
            chartRenderer.addXTextLabel(16, month_season.get(0) + 1
                    + res.getString(R.string.month));
            chartRenderer.addXTextLabel(23.5, "");
            chartRenderer.addXTextLabel(31, "");
            chartRenderer.addXTextLabel(31, "");
            chartRenderer.addXTextLabel(38.5, "");
            chartRenderer.addXTextLabel(46, month_season.get(1) + 1
                    + res.getString(R.string.month));
            chartRenderer.addXTextLabel(53.5, "");
            chartRenderer.addXTextLabel(61, "");
            chartRenderer.addXTextLabel(61, "");
            chartRenderer.addXTextLabel(68.5, "");
            chartRenderer.addXTextLabel(76, month_season.get(2) + 1
                    + res.getString(R.string.month));
            chartRenderer.addXTextLabel(83.5, "");
            chartRenderer.addXTextLabel(91, "");
        }
            break;
        }
    }

    /**
     * Registers a style listener that loads historyList into the two series and sets both Y
     * ranges. It then builds the chart type for the period, circles for the week and points for
     * month and quarter, and puts that chart in the container in place of its previous content.
     */
    public void refreshChart(int type) {
        // 准备设置数据的样式的监听
        chartHelper.setListener(new BalanceChart.ChartStyleListener() {

            @Override
            public void applyStyle(XYSeriesRenderer weightRenderer,
                    XYSeries weightSeries, XYSeriesRenderer fatRenderer,
                    XYSeries fatSeries, XYMultipleSeriesRenderer chartRenderer,
                    XYMultipleSeriesDataset dataset) {
                LogUtils.warn(logTag, "--- onSetCoordinateData ---");

                // Clearing first means only the current historyList points end up in the two
                // series.
                weightSeries.clear();
                fatSeries.clear();

                double[] xValues = new double[historyList.size()];
                double[] weights = new double[historyList.size()];
                double[] fats = new double[historyList.size()];
                // historyList must hold at least one entry here, since computeBounds reads the
                // first element. showChart guarantees this with its placeholder point.
                for (int i = 0; i < historyList.size(); i++) {
                    xValues[i] = historyList.get(i).getX();
                    weights[i] = historyList.get(i).getyWeight();
                    fats[i] = historyList.get(i).getyFat();
                    weightSeries.add(historyList.get(i).getX(),
                            historyList.get(i).getyWeight());
                    fatSeries.add(historyList.get(i).getX(), historyList.get(i)
                            .getyFat());
                }

                // 第一条线的最大最小值
                double[] minMax = computeBounds(weights);
                // On the weight axis the lower bound drops by the range plus 20% of it and the
                // upper bound rises by 10%, which keeps the weight line in the upper part of the
                // chart. For example, weights from 60 to 70 give a gap of 10, a minimum of 60 − 10
                // − 2 = 48 and a maximum of 71.
                double gap = Math.abs(minMax[1] - minMax[0]);
                double min = minMax[0]
                        - Math.abs(minMax[1] - minMax[0])
                        - 2
                        * gap
                        * 0.1;
                // Non-positive values, such as the placeholder point's weight of −1, set both
                // weight bounds to −1.
                if (minMax[0] <= 0 || minMax[1] <= 0) {
                    chartRenderer.setYAxisMin(-1);
                    chartRenderer.setYAxisMax(-1);
                } else {
                    // A single distinct weight gives an axis from 0 to value/0.75, which places
                    // the line at three quarters of the height. For example, 60 gives 0 to 80.
                    if(minMax[0] == minMax[1]){
                        LogUtils.debug(logTag,"minMax[0] == minMax[1]" + minMax[0]);
                        chartRenderer.setYAxisMin(0);
                        chartRenderer.setYAxisMax(minMax[0]/0.75);
                    }
                    else{
                        chartRenderer.setYAxisMin(min);
                        chartRenderer.setYAxisMax(minMax[1] + gap * 0.1);
                    }
                }

                // 第二条线的最大最小值
                minMax = computeBounds(fats);
                gap = Math.abs(minMax[1] - minMax[0]);
                // The fat axis mirrors this: the upper bound rises by the range plus 20% and the
                // lower bound drops by 10%, keeping the fat line low. For example, fats from 20 to
                // 25 give a gap of 5, a maximum of 25 + 5 + 1 = 31 and a minimum of 19.5.
                double max = minMax[1] + gap + 2 * gap * 0.1;
                min = minMax[0] - gap * 0.1;
                if (minMax[0] <= 0 || minMax[1] <= 0) {
                    chartRenderer.setYAxisMin(0, 1);
                    chartRenderer.setYAxisMax(0, 1);
                } else {
                    // A single distinct fat value gives an axis from 0 to value/0.25, which places
                    // the line at a quarter of the height. For example, 20 gives 0 to 80.
                    if(minMax[0] == minMax[1]){
                        LogUtils.debug(logTag,"minMaxY2[0] == minMaxY2[1]" + minMax[0]);
                        chartRenderer.setYAxisMin(0, 1);
                        chartRenderer.setYAxisMax(minMax[0]/0.25, 1);
                    }
                    else{
                        chartRenderer.setYAxisMin(min, 1);
                        chartRenderer.setYAxisMax(max, 1);
                    }
                }
                // X-axis and target settings are applied last, once both Y scales are set.
                configureRenderer(type, weightRenderer, weightSeries,
                        fatRenderer, fatSeries, chartRenderer, dataset);

            }
        });

        // The switch below replaces this first build for types 0 to 2. Only another type keeps it.
        GraphicalView mChart = chartHelper.buildChart(this);
        switch (type) {
        case 0:
            LogUtils.warn(logTag, "---index=0---");
            mChart = chartHelper.buildCircleChart(this);
            break;
        case 1:
            LogUtils.warn(logTag, "---index=1---");
            mChart = chartHelper.buildPointChart(this);
            break;
        case 2:
            LogUtils.warn(logTag, "---index=2---");
            mChart = chartHelper.buildPointChart(this);
            break;
        default:
            break;
        }
        chartContainer.removeAllViews();
        chartContainer.addView(mChart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns {min, max} in one pass. The max branch keeps the larger of the element and the
     * running max, so max ends as the largest element. Element 0 seeds both values, so the array
     * must not be empty. For example, {62, 60, 65} gives {60, 65}.
     */
    public double[] computeBounds(double[] array) {
        double max = array[0];
        double min = array[0];
        for (double i : array) {
            if (i < min) {
                min = i;
            }

            if (i > max) {
            } else {
                i = max;
            }
            max = i;
        }
        LogUtils.debug(logTag, "min:  " + min + "  max:  dst" + max);
        double[] minMax = { min, max };

        return minMax;
    }

    /**
     * Draws the chart for a period type. A null or empty list is replaced by one placeholder point
     * at x −10 with −1 values, stored as historyList so the listener never sees an empty list;
     * refreshChart's bound checks then treat it as no data.
     */
    public void showChart(int type, List<HistoryEntity> list) {
        if (list == null || list.size() == 0) {
            list = new ArrayList<HistoryEntity>();
            this.historyList = list;
            HistoryEntity h = new HistoryEntity();
            h.x = -10;
            h.yFat = -1;
            h.yMetabolism = -1;
            h.yWeight = -1;
            list.add(h);
        }
        double[] xValues = new double[list.size()];
        double[] weights = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            xValues[i] = list.get(i).getX();
            weights[i] = list.get(i).getyWeight();
        }
        computeBounds(weights);
        // 刷新图表
        refreshChart(type);
        // 显示图表
        GraphicalView mChart = chartHelper.buildChart(this);
        // After refreshChart has registered the listener and placed its chart, a chart of the same
        // type is built again and replaces the container's content.
        switch (type) {
        case 0:
            mChart = chartHelper.buildCircleChart(this);
            break;
        case 1:
            mChart = chartHelper.buildPointChart(this);
            break;
        case 2:
            mChart = chartHelper.buildPointChart(this);
            break;
        default:
            break;
        }
        chartContainer.removeAllViews();
        chartContainer.addView(mChart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent mv) {
        // The detector's return value is ignored, so the base activity still handles every touch
        // event.
        gestureDetector.onTouchEvent(mv);
        return super.onTouchEvent(mv);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        LogUtils.debug(logTag, "-----------onDown-------------");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        LogUtils.debug(logTag, "-----------手势滑动-------------");
        // A fling counts when the finger moves more than 50 pixels along x, and vertical movement
        // is not checked. Moving left clicks the date bar's next arrow and moving right clicks its
        // previous arrow, reusing the arrows' own click handling. Any exception from the click is
        // caught and ignored.
        if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
            LogUtils.debug(logTag, "-----------向左-------------");
            try {
                dateBar.getNextImageView().performClick();
            } catch (Exception e) {

            }
        } else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
            LogUtils.debug(logTag, "-----------向右-------------");
            try {
                dateBar.getUpImageView().performClick();
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        LogUtils.debug(logTag, "-----------onLongPress-------------");

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the header's right button is handled. It opens the analysis screen with the same
        // person and experience flag.
        switch (view.getId()) {
        case R.id.head_right:
            Intent intent = new Intent(this, BalanceAnalyzeActivity.class);
            intent.putExtra("Balance_People_Intent", peopleEntity);
            intent.putExtra("come_experitence", experienceMode);
            startActivity(intent);
            break;

        default:
            break;
        }

    }

    /**
     * The index selects the period and the record count asked for: 7, 31 or 93. These match the
     * record caps in buildHistoryEntities.
     */
    private void requestHistory(String personId, final int index,
            final String startTime, String endTime) {
        // In experience mode the same sample JSON is shown for every period and date range, laid
        // out for the requested index.
        if (experienceMode) {
            // 通过体验过来，将历史数据置为体验数据
            handleHistoryResponse(index, SkinExperienceSampleData.recordsJson);
        } else {
            final LoadingDialog dialog = new LoadingDialog(this, R.style.dialog_transparent);
            // The loading dialog is shown only while the activity is not finishing, and on success
            // it is dismissed under the same condition.
            if (!isFinishing()) {
                dialog.show();
            }
            RequestParams params = RequestParams.getInstance();
            params.setBaseUrl("http://api.example/api/balance/trendlistnew/");
            params.addParam("people_id", personId);
            params.addParam("start_time", startTime);
            params.addParam("end_time", endTime);
            // Only the first page is requested, and the count parameter sets its size for each
            // period.
            params.addParam("page", "1");

            // 0是周，1是月，2是季
            switch (index) {
            case 0:
                params.addParam("count", "7");
                break;
            case 1:
                params.addParam("count", "31");
                break;
            case 2:
                params.addParam("count", "93");
                break;
            }
            StringRequest request = new StringRequest(params.buildQueryUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        Log.i("tester","res1111 == "+res);
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        if (RequestParams.isEmptyValue(res)) {
                            // 无数据
                            LogUtils.debug(logTag, "data is empty");
                            updateInfoTexts("0.0", "0.0", "0");
                            // An empty response shows zero values and the placeholder chart, drawn
                            // with the tab's current index.
                            showChart(swapTabBar.getIndex(), null);
                        } else {
                            handleHistoryResponse(index, res);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.warn(logTag, "error get data");
                        // On error the dialog is dismissed and the chart and texts keep their
                        // previous contents.
                        dialog.dismiss();
                    }
                });
            addRequest("BalanceHistoryActivity_getDataRecord", request);
        }

    }

    /**
     * Parses the records, rebuilds historyList for the given period, draws the chart and shows the
     * averages. The averages divide by the record count but by at least 1, so no records never
     * means division by zero. For example, weights totalling 180 over 3 records give "60.0".
     */
    private void handleHistoryResponse(int index, String res) {
        chartContainer.setVisibility(View.VISIBLE);
        List<BalanceAnalyEntity> tmpList = JsonParser.parseList(res,
                BalanceAnalyEntity.class);
        LogUtils.debug(logTag, "tmpList.size() = " + tmpList.size() + "  tmpList: "
                + tmpList.toString());
        double[] sums = buildHistoryEntities(index, tmpList);
        double weightSum = sums[0];
        double fatSum = sums[1];
        double recordCount = sums[2];
        // The chart is drawn with the tab's current index, while the entities were laid out for
        // the index argument.
        showChart(swapTabBar.getIndex(), historyList);
        updateInfoTexts(
                new DecimalFormat("#.0").format(weightSum / Math.max(recordCount, 1)),
                new DecimalFormat("#.0").format(fatSum / Math.max(recordCount, 1)),
                new DecimalFormat("#").format(recordCount));
    }

    /**
     * Converts parsed records into chart points. Each record's day_time, in seconds, becomes an x
     * position within the period, and its weight, fat and BMR strings become y values. Returns
     * {weightSum, fatSum, count}.
     */
    private double[] buildHistoryEntities(int index,
            List<BalanceAnalyEntity> tmpList) {
        historyList = new ArrayList<HistoryEntity>();
        double weightSum = 0;
        double fatSum = 0;
        int recordCount = tmpList.size();
        // The calendar uses a China locale with Monday as the first day of the week. clear() drops
        // the current time before each record's time is set.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        LogUtils.info(logTag, "------tag-------" + index);
        int len = tmpList.size();
        switch (index) {
        case 0:
            // 周视图
            weightSum = 0;
            fatSum = 0;
            // Only the first 7 records are used, and the sums cover only the records kept.
            for (int i = 0; i < len && i < 7; i++) {
                // day_time must parse as an Integer. It is in seconds and is multiplied by 1000 as
                // a long, so the millisecond value does not overflow an int. A non-numeric
                // day_time or record field throws NumberFormatException.
                calendar.setTimeInMillis(Integer.valueOf(tmpList.get(i)
                        .getDay_time()) * 1000l);
                // Calendar numbers Sunday 1 through Saturday 7. Subtracting one and mapping 0 to 7
                // gives Monday 1 through Sunday 7, matching the week axis labels.
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (week == 0) {
                    week = 7;
                }
                LogUtils.debug(logTag, "calendar: week " + week);
                weightSum += Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                fatSum += Double
                        .parseDouble(tmpList.get(i).getRecord_fat());

                HistoryEntity entity = new HistoryEntity();
                entity.x = week;
                entity.yWeight = Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                entity.yFat = Double.parseDouble(tmpList.get(i)
                        .getRecord_fat());
                entity.yMetabolism = Double.parseDouble(tmpList.get(i)
                        .getRecord_bmr());
                historyList.add(entity);
            }
            // Sorting uses HistoryEntity's own ordering, so points reach the chart in that order
            // rather than the server's.
            Collections.sort(historyList);
            break;
        case 1:
            // 月视图
            weightSum = 0;
            fatSum = 0;
            for (int i = 0; i < len && i < 31; i++) {
                calendar.setTimeInMillis(Integer.valueOf(tmpList.get(i)
                        .getDay_time()) * 1000l);
                // The day of month, 1 to 31, becomes the x position on the month axis.
                int day_of_moth = calendar.get(Calendar.DAY_OF_MONTH);
                LogUtils.debug(logTag, "calendar: day_of_moth " + day_of_moth);
                weightSum += Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                fatSum += Double
                        .parseDouble(tmpList.get(i).getRecord_fat());

                HistoryEntity entity = new HistoryEntity();
                entity.x = day_of_moth;
                entity.yWeight = Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                entity.yFat = Double.parseDouble(tmpList.get(i)
                        .getRecord_fat());
                entity.yMetabolism = Double.parseDouble(tmpList.get(i)
                        .getRecord_bmr());
                historyList.add(entity);
            }
            Collections.sort(historyList);
            break;
        case 2:
            // 季视图
            weightSum = 0;
            fatSum = 0;
            for (int i = 0; i < len && i < 93; i++) {
                calendar.setTimeInMillis(Integer.valueOf(tmpList.get(i)
                        .getDay_time()) * 1000l);
                // The day offset within the quarter, from BalanceDateUtils, becomes x on the
                // 1-to-93 quarter axis.
                int day_of_season = BalanceDateUtils.daysSinceQuarterStart(calendar.getTime());
                LogUtils.debug(logTag, "calendar: day_of_season " + day_of_season);
                weightSum += Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                fatSum += Double
                        .parseDouble(tmpList.get(i).getRecord_fat());

                HistoryEntity entity = new HistoryEntity();
                entity.x = day_of_season;
                entity.yWeight = Double.parseDouble(tmpList.get(i)
                        .getRecord_weight());
                entity.yFat = Double.parseDouble(tmpList.get(i)
                        .getRecord_fat());
                entity.yMetabolism = Double.parseDouble(tmpList.get(i)
                        .getRecord_bmr());
                historyList.add(entity);
            }
            Collections.sort(historyList);
            break;
        default:
            break;
        }
        // The count comes from the entities kept, so records beyond the cap are not counted, and
        // an unknown index yields zero.
        recordCount = historyList.size();
        return new double[] { weightSum, fatSum, recordCount };
    }

    /**
     * 获取目标值
     */
    private void requestTarget() {
        // The target arrives as a JSON string under "target", which is parsed again to read
        // "target_weight". A missing or empty value leaves targetWeight unchanged.
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://forwarded.example:8005/api/target/get/");
        params.addParam("people_id", peopleEntity.getPeople_id());
        StringRequest request = new StringRequest(params.buildQueryUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        if (!RequestParams.isEmptyValue(res)) {
                            try {
                                JSONObject jsonobj = new JSONObject(res);
                                String str = jsonobj.optString("target");
                                if (!TextUtils.isEmpty(str)) {
                                    jsonobj = new JSONObject(str);
                                    str = jsonobj.optString("target_weight");
                                    if (!TextUtils.isEmpty(str)) {
                                        targetWeight = Float.parseFloat(str);
                                        LogUtils.info(logTag, "----target----"
                                                + targetWeight);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.warn(logTag, "json null or error");
                            }
                        }

                        // Whatever the target outcome, including a JSON error, the week history
                        // for the date bar's current start and end times is requested next.
                        int[] time = dateBar.getStatrtEndTime();
                        requestHistory(peopleEntity.getPeople_id(), 0,
                                String.valueOf(time[0]),
                                String.valueOf(time[1]));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed target request still loads the week history, using the default
                        // or an earlier target.
                        int[] time = dateBar.getStatrtEndTime();
                        requestHistory(peopleEntity.getPeople_id(), 0,
                                String.valueOf(time[0]),
                                String.valueOf(time[1]));
                    }
                });
        addRequest("BalanceHistoryActivity_getDataTarget", request);
    }
}
