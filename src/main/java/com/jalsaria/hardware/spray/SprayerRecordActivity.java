/*
 * Shows the user's spray history as a gallery of bars of water amounts plus summary figures, for a
 * daily or longer period picked with an add/minus control and a date bar. Data comes from
 * SprayRequests day or week requests for the chosen dates, or, when opened with the
 * come_experitence extra, from built-in sample JSON. Both routes end in showDayData or
 * showWeekData, which parse the JSON, refill the list shared with the adapter, and refresh the
 * figure boxes through showStatics. dayIndex is the shared period state: the add/minus control
 * writes it, and the date bar listener, showStatics and the gallery selection read it.
 */
package com.jalsaria.hardware.spray;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.customview.CosmeticAddMinusView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.HistogramAdapter;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.spray.SprayRecordMonthEntity;
import com.jalsaria.hardware.entity.spray.SprayRecordMonthStaticsEntity;
import com.jalsaria.hardware.entity.spray.SprayRecordPageEntity;
import com.jalsaria.hardware.entity.spray.SprayRecordStaticsEntity;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.skin.view.SkinDateBarView;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.SpeedControllGalley;
import com.jalsaria.hardware.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 喷雾器记录
 *
 */
public class SprayerRecordActivity extends BaseFragmentActivity{

    private HistogramAdapter adapter;
    private RequestQueue requestQueue;
    private SpeedControllGalley gallery;
    private SkinDateBarView dateBar;
    /** 当前选择的统计周期，0为按天*/
    private int dayIndex = 0;
    private TextView repairWaterView;
    private TextView oneValue, twoValue, threeValue;
    private TextView oneTitle, twoTitle, threeTitle;
    
    private TextView secondOneValue, secondTwoValue, secondThreeValue;
    private TextView secondOneTitle, secondTwoTitle, secondThreeTitle;
    private View itemTwoView;
    private TextView titleContent;
    private LoadingDialog loadingDialog;
    /**
     * Set from the intent extra; when true the screen only shows sample data and sends no
     * requests.
     */
    private boolean cameFromExperience;
    /**
     * List given to the adapter once; setWaterData refills this same object so the adapter keeps
     * seeing it.
     */
    private List<Double> waterList = new ArrayList<Double>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spray_record);
        // Shared queue from RequestManager, passed into every SprayRequests call.
        requestQueue = RequestManager.getRequestQueue();
        CommonUtils.isEnglish(this);
        cameFromExperience = getIntent().getBooleanExtra("come_experitence", false);
        initViews();
        bindGalleryListener();
        // Sample mode starts with the daily sample; otherwise today's day data is requested.
        if (cameFromExperience) {
            loadByIndex(0);
        }else {
            // loadingDialog is created in initViews, so initViews has to run before this request.
            SprayRequests.requestDaySpray(this, requestQueue, DateUtils.getToday(), loadingDialog);
        }
    }
    
    /**
     * Returns the same value as getDayIndex.
     */
    public int getDateIndex() {
        return dayIndex;
    }

    /**
     * Index 0 shows the inline daily sample, 1 the weekly sample, and any other value the monthly
     * one. The inline sample has 24 entries, and its five non-zero values (1.9, 2.1, 1.5, 2.3,
     * 3.1) sum to 10.9, matching its totalcount of 5 and totalwater of 10.9.
     */
    private void loadByIndex(int index) {
        if (index == 0) {
            showDayData("{\n"
                    + "    \"listdata\": [\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        1.9,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        2.1,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        1.5,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        2.3,\n"
                    + "        0,\n"
                    + "        0,\n"
                    + "        3.1,\n"
                    + "        0,\n"
                    + "        0\n"
                    + "    ],\n"
                    + "    \"statics\": {\n"
                    + "        \"rank\": 83,\n"
                    + "        \"totalcount\": \"5\",\n"
                    + "        \"totalwater\": 10.9\n"
                    + "    }\n"
                    + "}");
        } else if (index == 1) {
            showWeekData(SkinExperienceSampleData.weeklyStatsJson);
        }else {
            showWeekData(SkinExperienceSampleData.monthlyStatsJson);
        }
    }
    
    private void initViews() {
        LinearLayout container = (LinearLayout) findViewById(R.id.main);
        ViewGroupUtils.prepareViewGroup(container);
        loadingDialog = new LoadingDialog(this);
        initToolBar(R.string.sprayer_my_record);
        findViewById(R.id.tv_spray_record).setVisibility(View.GONE);
        repairWaterView = (TextView)ViewUtils.findActivityView(this, R.id.tv_spray_repair_water);
        titleContent = (TextView)ViewUtils.findActivityView(this, R.id.tv_spray_title_content);
        adapter = new HistogramAdapter(this, waterList);
        gallery = (SpeedControllGalley) findViewById(R.id.gallery_spray);
        gallery.setAdapter(adapter);
        gallery.setCallbackDuringFling(false);
        dateBar = (SkinDateBarView) findViewById(R.id.cv_change_date);
        dateBar.setStyle(0xff535353, R.drawable.mushu_180_gray_tran_btn_bg, R.drawable.icon_spray_date_right,
                R.drawable.icon_spray_date_left);
        // The date bar starts on the same period as dayIndex, which is 0.
        dateBar.setIndex(dayIndex);
        dateBar.setOnDateBarChangeListener(new SkinDateBarView.OnDateBarChangeListener() {

            @Override
            public void onDateBarChanged(int timeIndex, Calendar calendar, int firstDate, int lastDate) {
                // In sample mode a date change reloads the sample for the current period and
                // ignores the dates.
                if (cameFromExperience) {
                    loadByIndex(dayIndex);
                }else {
                    // Day requests send only firstDate; other periods send the firstDate to
                    // lastDate range with the period index as type. Each int date is turned into
                    // text and then formatted by DateUtils.formatDate.
                    if (dayIndex == 0) {
                        SprayRequests.requestDaySpray(SprayerRecordActivity.this, requestQueue, DateUtils.formatDate(String.valueOf(firstDate)), loadingDialog);
                    }else {
                        SprayRequests.requestWeekSpray(SprayerRecordActivity.this, requestQueue, DateUtils.formatDate(String.valueOf(firstDate)), DateUtils.formatDate(String.valueOf(lastDate)), String.valueOf(dayIndex), loadingDialog);
                    }
                }
            }
        });
        CosmeticAddMinusView cosmeticAddMinusView = (CosmeticAddMinusView) findViewById(R.id.cv_add_minus);
        cosmeticAddMinusView.setChangeListener(new CosmeticAddMinusView.ChangeListener() {
            
            @Override
            public void onValueChanged(int value) {
                    // Only updates the period, the title and the date bar; no request is sent
                    // directly from here.
                    dayIndex = value;
                    if (dayIndex == 0) {
                        titleContent.setText(res.getString(R.string.sprayer_repair_water));
                    }else {
                        titleContent.setText(res.getString(R.string.sprayer_repair_water_day));
                    }
                dateBar.setIndex(value);
            }
        });
        bindItemViews();
        // Fills the boxes with zeros before any data arrives; it must come after bindItemViews,
        // which binds the views showStatics writes to.
        showStatics(0,null, null);
    }
    
    private void bindGalleryListener() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // The boxed value is unboxed for the compare, so zero shows as "0ml" instead of
                // "0.0ml"; 1.9 shows as "1.9ml". In every call in this class, the trailing number
                // equals the length of the unit suffix, here 2 for "ml".
                if (0D == waterList.get(position)) {
                    DisplayUtils.setTitleWithUnitWhite(SprayerRecordActivity.this, repairWaterView,"0"+"ml", 2);
                }else {
                    DisplayUtils.setTitleWithUnitWhite(SprayerRecordActivity.this, repairWaterView,waterList.get(position)+"ml", 2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /**
     * Both item layouts reuse the same child ids, so each lookup is scoped to its own container;
     * the second row starts hidden.
     */
    private void bindItemViews() {
        View itemOne = findViewById(R.id.il_item_one);
         itemTwoView = findViewById(R.id.il_item_two);
        oneTitle = (TextView) itemOne.findViewById(R.id.tv_one_title);
        twoTitle = (TextView) itemOne.findViewById(R.id.tv_two_title);
        threeTitle = (TextView) itemOne.findViewById(R.id.tv_three_title);
        
        secondOneTitle = (TextView) itemTwoView.findViewById(R.id.tv_one_title);
        secondTwoTitle = (TextView) itemTwoView.findViewById(R.id.tv_two_title);
        secondThreeTitle = (TextView) itemTwoView.findViewById(R.id.tv_three_title);
        
        oneValue = (TextView) itemOne.findViewById(R.id.tv_one_value);
        twoValue = (TextView) itemOne.findViewById(R.id.tv_two_value);
        threeValue = (TextView) itemOne.findViewById(R.id.tv_three_value);
        
        secondOneValue = (TextView) itemTwoView.findViewById(R.id.tv_one_value);
        secondTwoValue = (TextView) itemTwoView.findViewById(R.id.tv_two_value);
        secondThreeValue = (TextView) itemTwoView.findViewById(R.id.tv_three_value);
        itemTwoView.setVisibility(View.GONE);
    }
    
    /**
     * Period 0 fills one row from the day statistics; any other period shows both rows from the
     * month statistics. A null entity leaves every figure at "0". With the daily sample the first
     * row reads 83%, 5 plus the times unit, and 10.9ml.
     */
    private void showStatics(int index, SprayRecordStaticsEntity staticsEntity, SprayRecordMonthStaticsEntity monthStatics) {
        String rank = "0";
        String totalcount = "0";
        String totalwater = "0";
        if (index == 0) {
            if (staticsEntity != null) {
                rank = staticsEntity.getRank();
                totalcount = staticsEntity.getTotalcount();
                totalwater = staticsEntity.getTotalwater();
            }
            itemTwoView.setVisibility(View.GONE);
            oneValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, rank+"%", 1));
            oneTitle.setText(res.getString(R.string.sprayer_lead));
            twoValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, totalcount+res.getString(R.string.times), res.getString(R.string.times).length()));
            twoTitle.setText(res.getString(R.string.sprayer_today_use));
            threeValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, totalwater+"ml", 2));
            threeTitle.setText(res.getString(R.string.sprayer_today_water));
        }else {
            String totalCount = "0", totalWater = "0", useNum = "0", dayAvgNum = "0", dayAvgWater = "0", leadRank = "0";
            if (monthStatics != null) {
                totalCount = monthStatics.getTotal_count();
                totalWater = monthStatics.getTotal_water();
                useNum = monthStatics.getUse_num();
                dayAvgNum = monthStatics.getDay_avg_num();
                dayAvgWater = monthStatics.getDay_avg_water();
                leadRank = monthStatics.getRank();
            }
            itemTwoView.setVisibility(View.VISIBLE);
            oneValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, totalCount+res.getString(R.string.times), res.getString(R.string.times).length()));
            oneTitle.setText(res.getString(R.string.sprayer_total_use));
            twoValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, totalWater+"ml", 2));
            twoTitle.setText(res.getString(R.string.sprayer_total_water));
            threeValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, useNum+res.getString(R.string.day),res.getString(R.string.day).length()));
            threeTitle.setText(res.getString(R.string.sprayer_use_day));
            
            secondOneValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, dayAvgNum+res.getString(R.string.times), res.getString(R.string.times).length()));
            secondOneTitle.setText(res.getString(R.string.sprayer_use_average));
            secondTwoValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, dayAvgWater+"ml", 2));
            secondTwoTitle.setText(res.getString(R.string.sprayer_water_average));
            secondThreeValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, leadRank+"%", 1));
            secondThreeTitle.setText(res.getString(R.string.sprayer_lead));
        }
    }
    
    /**
     * A null parse result leaves the screen unchanged; the figures use the current dayIndex.
     */
    public void showDayData(String result) {
       SprayRecordPageEntity pageEntity = com.alibaba.fastjson.JSON.parseObject(result, SprayRecordPageEntity.class);
       if (pageEntity != null) {
        setWaterData(pageEntity.getListdata());
        showStatics(dayIndex, pageEntity.getStatics(), null);
       }
    }
    
    /**
     * Same flow as showDayData, with month-shaped statistics for the second row.
     */
    public void showWeekData(String result) {
        SprayRecordMonthEntity recordMonthEntity = com.alibaba.fastjson.JSON.parseObject(result, SprayRecordMonthEntity.class);
        if (recordMonthEntity != null) {
            setWaterData(recordMonthEntity.getListdata());
            showStatics(dayIndex, null, recordMonthEntity.getStatics());
        }
    }
    
    /**
     * listdata must not be null, since addAll rejects null. The adapter is reloaded with the new
     * count before the selection is set, so the selected slot from SprayUtil.getTimeSlot refers to
     * the new data.
     */
    private void setWaterData(List<Double> listdata) {
        waterList.clear();
        waterList.addAll(listdata);
        adapter.reload(waterList.size());
        gallery.setSelection(SprayUtil.getTimeSlot(dayIndex));
    }

    public int getDayIndex() {
        return dayIndex;
    }
}
