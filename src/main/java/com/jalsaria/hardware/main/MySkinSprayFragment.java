/*
 * Shows one device summary card on the home page: an icon, a title, two labelled figures and a
 * small four-point line chart, for the cosmetic device, the balance or the spray, as chosen by the
 * type passed to newInstance. onCreate inflates the view once and fills type-specific defaults in
 * setData. It then overwrites them from the disk-cached home page JSON, and later from a network
 * request whose answer is both shown and cached. Both paths parse into MainPageInfo and go through
 * refreshView, which picks the section for mType and passes its chart list to updateChart, which
 * also resets the chart padding. Clicking the card or the chart opens the page for that device
 * type.
 */
package com.jalsaria.hardware.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceMeasureLauncher;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.cosmetic.CosmeticMyActivity;
import com.jalsaria.hardware.entity.MainPageBlanceInfo;
import com.jalsaria.hardware.entity.MainPageCosmetic;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.entity.MainPageSprayInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.spray.SprayMainActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:首页Fragment
 * </p>
 */
public class MySkinSprayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Device type codes stored under the "type" argument. mType is compared against them in every
     * branch, so any other value leaves the card without type-specific text and makes clicks do
     * nothing.
     */
    public static final int COSMETIC = 1;//护肤
    public static final int BLANCE = 2;//智能秤
    public static final int SPARY = 3;//美雾

    /**
     * Inflated once in onCreate and returned again by each onCreateView call, so the same view and
     * its filled-in values are reused.
     */
    private View view;//跟布局
    private int mType;//设备类型
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already pass it to
     * DiskCache.open.
     */
    private BaseFragmentActivity mActivity;
    private Object lock = new Object();
    /**
     * Holds the last raw home page response under PreferenceKeys.mainPageData.
     */
    private DiskCache aCache;

    // 标签属性
    private TextView mDevicesName;
    private TextView mDevicesDataDisc;
    /**
     * Every device type reuses these four views, not only the balance. mWeight and mWeightData are
     * the title and value of the first figure; mFat and mFatPercentage are the title and value of
     * the second.
     */
    private TextView mWeight, mWeightData, mFat, mFatPercentage;
    private ImageView mDevieceIcon;

    private LineChartView mLineChart;
    /**
     * One x label per chart point. The x labels are hidden with LabelPosition.NONE, so in effect
     * they only fix the point count at four.
     */
    private static final String[] mLabels = {"1", "2", "3", "4"};
    private LineSet mDataSet;
    /**
     * Backing array for mDataSet. updateChart writes into it in place and passes it to
     * updateValues, so its four slots must match the four labels.
     */
    private float[] mValues = {0, 0, 0, 0};
    private static final int[] mOverlapOrder = {0, 1, 2, 3};


    /**
     * 根据不同设备获取对应的fragment
     *
     * @param type 不同的设置 COSMETIC 1:美容仪 BLANCE 2:智能秤 SPARY 3:美雾
     */
    public static MySkinSprayFragment newInstance(int type) {
        // The type travels in the arguments bundle, so it is still there when the system recreates
        // the fragment; onCreate reads it back under the same "type" key.
        Bundle bundle = new Bundle();
        MySkinSprayFragment f = new MySkinSprayFragment();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and before any onCreateView, so setData and the refresh calls
        // below can fill the views at once.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chart_layout, null);
        initView();
        Bundle mBundle = getArguments();
        // mType must be set before setData, getLocalData and doGetData, since each of them
        // branches on it.
        mType = mBundle.getInt("type");
        aCache = DiskCache.open(mActivity);
        // Order matters here. setData adds mDataSet to the chart before getLocalData and doGetData
        // call updateChart on data set index 0. The cached data is shown first, so the network
        // answer overwrites it when it arrives.
        setData();
        getLocalData();
        doGetData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity, or this cast throws ClassCastException.
        this.mActivity = (BaseFragmentActivity) activity;
    }

    private void initView() {
        ViewGroupUtils.prepareViewGroup((ViewGroup) view.findViewById(R.id.main));
        mDevieceIcon = (ImageView) view.findViewById(R.id.iv_devices_icon);
        mDevicesName = (TextView) view.findViewById(R.id.tv_devices_name);
        mDevicesDataDisc = (TextView) view.findViewById(R.id.tv_chart_laber_disc);
        mWeight = (TextView) view.findViewById(R.id.include_laber_one).findViewById(R.id.tv_laber_title);
        mWeightData = (TextView) view.findViewById(R.id.include_laber_one).findViewById(R.id.tv_laber_content);
        mFat = (TextView) view.findViewById(R.id.include_laber_two).findViewById(R.id.tv_laber_title);
        mFatPercentage = (TextView) view.findViewById(R.id.include_laber_two).findViewById(R.id.tv_laber_content);
        mLineChart = (LineChartView) view.findViewById(R.id.chart_line);

        // The data set wraps mLabels and mValues but is only added to the chart later, in setData.
        mDataSet = new LineSet(mLabels, mValues);
        // A tap anywhere on the card reaches clickView, just as a tap on the chart does through
        // onClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView();
            }
        });
    }

    /**
     * 点击不同设备跳到不同页面
     */
    private void clickView() {
        // The cosmetic page needs a login and the balance goes through BalanceMeasureLauncher,
        // while the spray page opens directly.
        if (mType == COSMETIC) {
            intentCosmetic();
        } else if (mType == BLANCE) {
            intentBlance();
        } else if (mType == SPARY) {
            ActivityLauncher.startActivity(mActivity, SprayMainActivity.class);
        }
    }

    private void doGetData() {
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://service.example/api/homepage/havedevice/");
        StringRequest request = new StringRequest(Request.Method.GET, params.buildUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        LogUtils.logDebug("home4", "re = " + result);
                        // An empty result leaves both the shown values and the cache unchanged.
                        if (!RequestParams.isEmptyValue(result)) {
                            MainPageInfo info = com.alibaba.fastjson.JSON.parseObject(result, MainPageInfo.class);
                            // The response updates the fields of this fragment's device type. Every
                            // type reads the cached copy through getLocalData on creation.
                            refreshView(info);

                            // The raw string is cached after it has been shown, so getLocalData
                            // can parse it with the same class on a later creation.
                            aCache.put(PreferenceKeys.mainPageData, result);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.setTag("MainFragment_doGetData");
        mRequestMap.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 初始化设置图表数据
     */
    private void setData() {
        // Defaults shown before any data arrives. Each type gets its own icon, title colour, line
        // colour and zero values in its own unit. The line colours match the ones the refresh
        // methods set again.
        if (mType == COSMETIC) {
            ImageLoader.getInstance().loadResource(getActivity(), R.drawable.icon_cosmetic_centre, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.main_cosmetic_title));
            mDevicesName.setText(res.getString(R.string.cos_manager));
            mDevicesDataDisc.setText(res.getString(R.string.cosmetic_xiaofei_time));
            mDataSet.setColor(Color.parseColor("#fb8ab4"));
            mWeight.setText(res.getString(R.string.cosmetic_main_overdueing));
            DisplayUtils.setTitleWithUnit(getActivity(), mWeightData, "0" +
                            res.getString(R.string.jian),
                    1);
            mFat.setText(res.getString(R.string.had_no_open));
            DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage, "0" +
                            res.getString(R.string.jian),
                    1);
        } else if (mType == BLANCE) {
            ImageLoader.getInstance().loadResource(getActivity(), R.drawable.icon_main_blance, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.body_fat_color));
            mDevicesName.setText(res.getString(R.string.blance));
            mDevicesDataDisc.setText(res.getString(R.string.cosmetic_blance_time));
            mDataSet.setColor(Color.parseColor("#9baedf"));
            mWeight.setText(res.getString(R.string.weight));
            DisplayUtils.setTitleWithUnit(getActivity(), mWeightData, "0kg",
                    2);
            mFat.setText(res.getString(R.string.zhifanglv));
            DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage, "0%",
                    1);
        } else if (mType == SPARY) {
            ImageLoader.getInstance().loadResource(getActivity(), R.drawable.icon_spray, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.main_spray_disc));
            mDevicesName.setText(res.getString(R.string.spray));
            mDevicesDataDisc.setText(res.getString(R.string.spray_main_tip));
            mDataSet.setColor(Color.parseColor("#e690cb"));
            mWeight.setText(res.getString(R.string.sprayer_today_water));
            DisplayUtils.setTitleWithUnit(getActivity(), mWeightData, "0ml",
                    2);
            mFat.setText(res.getString(R.string.sprayer_today_use));
            DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage, "0次",
                    1);
        }
        // Applied to every type, after its branch.
        mDataSet.setThickness(4.0F)
                .setSmooth(true);

        // Axes and labels are hidden and the axis colour is fully transparent, so only the
        // smoothed line is drawn.
        mLineChart.setXAxis(false)
                .setXLabels(com.db.chart.view.AxisController.LabelPosition.NONE)
                .setYAxis(false)
                .setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE)
                .setLabelsColor(Color.parseColor("#000000"))
                .setAxisColor(Color.parseColor("#00000000"));

        // The chart starts as a flat zero line. It has not been laid out yet, so its height is 0
        // and setLinePadding takes the fixed 150 branch.
        setLinePadding(true);

        mLineChart.addData(mDataSet);
        mLineChart.show();
        // Registers the fragment itself; onClick matches the chart_line id.
        mLineChart.setOnClickListener(this);
    }

    private static com.db.chart.view.animation.Animation buildAnimation() {
        com.db.chart.view.animation.easing.LinearEase interpolator = new com.db.chart.view.animation.easing.LinearEase();
        return new com.db.chart.view.animation.Animation(1000).setAlpha(-1).setEasing(interpolator).setOverlap(1.0F, mOverlapOrder).setStartPoint(0.0F, -1.0F);
    }

    /**
     * 获取本地数据
     */
    private void getLocalData() {
        // Shows the last response that doGetData saved. Nothing happens on the first run or when
        // the cache holds nothing.
        String data = aCache.get(PreferenceKeys.mainPageData);
        if (!TextUtils.isEmpty(data)) {
            refreshView(com.alibaba.fastjson.JSON.parseObject(data, MainPageInfo.class));
        }
    }

    /** Shows the part of the home page data that belongs to this fragment's device type. */
    private void refreshView(MainPageInfo info) {
        // A section may be missing. Each refresh method ignores a null section and keeps what is
        // already shown.
        if (mType == COSMETIC) {
            refreshCosmeticView(info.getCosmetic());
        } else if (mType == BLANCE) {
            refreshBlanceView(info.getYouxing());
        } else if (mType == SPARY) {
            refreshSprayView(info.getSpray());
        }
    }

    /**
     * 首页刷新美容仪数据
     */
    public void refreshCosmeticView(MainPageCosmetic data) {
        // The colour is reset first, then the chart, then the two counts. A null or empty count
        // becomes "0" through emptyDataChange; for example, an expire of "" shows "0" followed by
        // the jian string.
        if (data != null) {
            mDataSet.setColor(Color.parseColor("#fb8ab4"));
            updateChart(data.getChart());
            DisplayUtils.setTitleWithUnit(getActivity(), mWeightData, emptyDataChange(data.getExpire()) +
                    res.getString(R.string.jian), 1);
            DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage, emptyDataChange(data.getUnopen()) +
                    res.getString(R.string.jian), 1);
        }
    }

    /**
     * 首页刷新智能秤的数据
     */
    public void refreshBlanceView(MainPageBlanceInfo blance) {
        if (blance != null) {
            mDataSet.setColor(Color.parseColor("#9baedf"));
            updateChart(blance.getChart());
            DisplayUtils.setTitleWithUnit(getActivity(), mWeightData,
                    CommonUtils.fenToYuan(blance.getRecord_weight()) + "kg", 4);
            DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage,
                    CommonUtils.fenToYuanInt(blance.getRecord_fat()) + "%", 1);
        }
    }

    /**
     * 首页刷新美雾数据
     */
    public void refreshSprayView(MainPageSprayInfo spray) {
        if (spray != null) {
            mDataSet.setColor(Color.parseColor("#e690cb"));
            updateChart(spray.getChart());
            DisplayUtils.setTitleWithUnit(mActivity, mWeightData,
                    CommonUtils.emptyToZero(spray.getTotal_water()) + "ml", 2);
            DisplayUtils.setTitleWithUnit(mActivity, mFatPercentage,
                    CommonUtils.emptyToZero(spray.getTotal_num()) + "次", 1);
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either becomes "0". Any other text is passed
     * through unchanged.
     */
    private String emptyDataChange(String data) {
        return TextUtils.isEmpty(data) ? "0" : data;
    }

    /**
     * 退出后刷新视图
     */
    public void logoutRefreshView() {
        // Four zeros fill every slot of mValues, so updateChart also applies the flat-line
        // padding.
        List<Float> data = new ArrayList<Float>();
        for (int i = 0; i < 4; i++) {
            data.add((float) 0);
        }
        updateChart(data);
        DisplayUtils.setTitleWithUnit(getActivity(), mWeightData, "0" +
                res.getString(R.string.jian), 1);
        DisplayUtils.setTitleWithUnit(getActivity(), mFatPercentage, "0" +
                res.getString(R.string.jian), 1);
    }

    /**
     * A null list leaves the chart untouched. Entries are copied by index, so with a two-entry
     * list, slots 2 and 3 keep their earlier values. isZero stays true unless some entry is above
     * 0: [0,0,0,0] and [0,-1,0,0] both give true, while [0,3,0,0] gives false.
     */
    private void updateChart(List<Float> chartData) {
        if (chartData != null) {
            boolean isZero = true;
            int chartDataSize = chartData.size();
            for (int i = 0; i < chartDataSize; i++) {
                mValues[i] = chartData.get(i);
                if (chartData.get(i) > 0) {
                    isZero = false;
                }
            }

            // Index 0 is mDataSet, the only set added in setData. notifyDataUpdate follows
            // updateValues so the change is applied to the chart.
            mLineChart.updateValues(0, mValues);
            mLineChart.notifyDataUpdate();
            setLinePadding(isZero);
        }
    }

    /**
     * Bottom padding sets where the line sits. For an all-zero chart it takes half the height, so
     * a 400 px tall chart gets 200 px. Before layout the height is 0, so the value
     * DisplayUtils.pxToDp gives for 150 is used instead. Any positive entry switches to the value
     * pxToDp gives for 30.
     */
    private void setLinePadding(boolean isZero) {
        if (isZero) {
            if (mLineChart.getHeight() == 0) {
                mLineChart.setPadding(0, 0, 0, DisplayUtils.pxToDp(mActivity, 150.0F));
            } else {
                mLineChart.setPadding(0, 0, 0, mLineChart.getHeight() / 2);
            }
        } else {
            mLineChart.setPadding(0, 0, 0, DisplayUtils.pxToDp(mActivity, 30.0F));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The reused view may still sit in an earlier container. Adding a view that has a parent
        // throws IllegalStateException, so only this view is removed from that parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 跳入美容仪管理界面.
     */
    private void intentCosmetic() {
        // The management page opens only when isAlreadyLogined returns true.
        if (mActivity.isAlreadyLogined()) {
            ActivityLauncher.startActivity(mActivity, CosmeticMyActivity.class);
        }
    }

    private void intentBlance() {
        BalanceMeasureLauncher launcher = new BalanceMeasureLauncher(mActivity, 3);
        launcher.checkActivationAndStart(false);
    }


    @Override
    public void onClick(View v) {
        // Only the chart is registered with this listener. Clicks on the card itself use the
        // anonymous listener from initView, and both end in clickView.
        switch (v.getId()) {
            case R.id.chart_line://进入到管理界面
                clickView();
                break;

            default:
                break;
        }
    }
}
