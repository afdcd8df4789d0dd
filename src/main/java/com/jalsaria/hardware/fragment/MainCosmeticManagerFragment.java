/*
 * Shows one home-page card for a device type (cosmetics, balance or spray), picked by the "type"
 * argument, with a title, two figures and a four-point line chart. onCreate inflates the layout
 * once and fills every widget with zero placeholders for that type. It then reads the cached
 * home-page JSON and pushes the matching section into the card. Other code can refresh the card
 * later through the public refresh and logout methods. A tap on the card or the chart opens the
 * screen for that type.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.LinearEase;
import com.jalsaria.hardware.cosmetic.CosmeticMyActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceActiviteDao;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.MainPageBlanceInfo;
import com.jalsaria.hardware.entity.MainPageCosmetic;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.entity.MainPageSprayInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.spray.SprayMainActivity;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MainCosmeticManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Allowed values for the "type" argument; with any other value, setData, getLocalData and
     * clickView change nothing.
     */
    public final static int COSMETIC = 1;
    public final static int BLANCE = 2;
    public final static int SPARY = 3;

    private ImageView mDevieceIcon;
    private TextView mDevicesName;
    private TextView mDevicesDataDisc;
    private TextView mWeight;
    private TextView mWeightData;
    private TextView mFat;
    private TextView mFatPercentage;

    /**
     * Inflated once in onCreate and handed back by onCreateView on each call, so widget state
     * lasts across view recreation.
     */
    private View view;
    private int mType;

    private LineChartView mLineChart;
    private LineSet mDataSet;

    /**
     * Set in onAttach, which runs before onCreate, so the cache lookup and padding calls made from
     * onCreate can use it.
     */
    private MainActivity mActivity;

    private ACache aCache;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back
     * through getArguments.
     */
    public static MainCosmeticManagerFragment newInstance(int type) {
        MainCosmeticManagerFragment f = new MainCosmeticManagerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the view gets its parent only when onCreateView returns it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chart_layout, null);

        initView();
        // Must be read before setData and getLocalData, which both branch on it; initView must run
        // first because setData writes into the widgets it finds.
        mType = getArguments().getInt("type");
        aCache = ACache.get(mActivity);
        setData();
        getLocalData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    private static final String[] mLabels = {"1", "2", "3", "4"};
    /**
     * Four chart values, one per label, all zero until updateChart overwrites them.
     */
    private float[] mValues = {0f, 0f, 0f, 0f};
    /**
     * Order in which the four points are animated, used by buildAnimation.
     */
    private static final int[] mOverlapOrder = {0, 1, 2, 3};


    private void initView() {
        FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));

        mDevieceIcon = (ImageView) view.findViewById(R.id.iv_devices_icon);
        mDevicesName = (TextView) view.findViewById(R.id.tv_devices_name);
        mDevicesDataDisc = (TextView) view.findViewById(R.id.tv_chart_laber_disc);

        mWeight = (TextView) view.findViewById(R.id.include_laber_one).findViewById(R.id.tv_laber_title);
        mWeightData = (TextView) view.findViewById(R.id.include_laber_one).findViewById(R.id.tv_laber_content);
        mFat = (TextView) view.findViewById(R.id.include_laber_two).findViewById(R.id.tv_laber_title);
        mFatPercentage = (TextView) view.findViewById(R.id.include_laber_two).findViewById(R.id.tv_laber_content);
        mLineChart = (LineChartView) view.findViewById(R.id.chart_line);
        // The only data set added to the chart, so it sits at index 0, the index updateChart
        // passes to updateValues.
        mDataSet = new LineSet(mLabels, mValues);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView();
            }
        });
    }

    /**
     * Sets the fixed icon, titles, color and zero figures for the type, then styles the chart and
     * shows the zero line.
     */
    private void setData() {
        if (mType == COSMETIC) {
            //化妆品
            GlideManager.getInstance().loadRes(getActivity(), R.drawable.icon_cosmetic_centre, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.main_cosmetic_title));
            mDevicesName.setText(res.getString(R.string.cos_manager));
            mDevicesDataDisc.setText(res.getString(R.string.cosmetic_xiaofei_time));
            mDataSet.setColor(Color.parseColor("#fb8ab4"));
            mWeight.setText(res.getString(R.string.cosmetic_main_overdueing));
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, "0" + res.getString(R.string.jian), 1);
            mFat.setText(res.getString(R.string.had_no_open));
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, "0" + res.getString(R.string.jian), 1);
        } else if (mType == BLANCE) {
            //又幸哥
            GlideManager.getInstance().loadRes(getActivity(), R.drawable.icon_main_blance, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.body_fat_color));
            mDevicesName.setText(res.getString(R.string.blance));
            mDevicesDataDisc.setText(res.getString(R.string.cosmetic_blance_time));
            mDataSet.setColor(Color.parseColor("#9baedf"));
            mWeight.setText(res.getString(R.string.weight));
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, "0kg", 2);
            mFat.setText(res.getString(R.string.zhifanglv));
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, "0%", 1);
        } else if (mType == SPARY) {
            //喷雾
            GlideManager.getInstance().loadRes(getActivity(), R.drawable.icon_spray, mDevieceIcon);
            mDevicesName.setTextColor(getResources().getColor(R.color.main_spray_disc));
            mDevicesName.setText(res.getString(R.string.spray));
            mDevicesDataDisc.setText(res.getString(R.string.spray_main_tip));
            mDataSet.setColor(Color.parseColor("#e690cb"));
            mWeight.setText(res.getString(R.string.sprayer_today_water));
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, "0ml", 2);
            mFat.setText(res.getString(R.string.sprayer_today_use));
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, "0次", 1);
        }

        // Runs for every type after the branch above and keeps the per-type color set there; the
        // refresh methods set the per-type color again.
        mDataSet.setThickness(4).setSmooth(true);

//为了不显示坐标轴等数据
        mLineChart.setXAxis(false).setXLabels(AxisController.LabelPosition.NONE).setYAxis(false).setYLabels(AxisController.LabelPosition.NONE).setLabelsColor(Color.parseColor("#000000")).setAxisColor(Color.parseColor("#00000000"));


        // The view was just inflated and has not been laid out, so its height is 0 and the fixed
        // 150 branch of setLinePadding applies.
        setLinePadding(true);
        mLineChart.addData(mDataSet);
        mLineChart.show();
        mLineChart.setOnClickListener(this);
    }
    private static Animation buildAnimation() {

        final LinearEase mEasing;
        {
            mEasing = new LinearEase();
        }
        // Builds a 1000 ms linear animation whose points overlap in the order 0, 1, 2, 3.
        return (new Animation(1000)).setAlpha(-1).setEasing(mEasing).setOverlap(1, mOverlapOrder).setStartPoint(0, -1);
    }


    private Object ob = new Object();

    /**
     * With no cached string, null or empty, the zero placeholders from setData stay; otherwise
     * only the section for this type is applied.
     */
    private void getLocalData() {
        String mCastDataList = aCache.getAsString(CacheContent.MAIN_PAGE_DATA);

        if (!TextUtils.isEmpty(mCastDataList)) {
            MainPageInfo info = JSON.parseObject(mCastDataList, MainPageInfo.class);
            if (mType == COSMETIC) {
                //化妆品
                refreshCosmeticView(info.getCosmetic());
            } else if (mType == BLANCE) {
                //又幸哥
                refreshBlanceView(info.getYouxing());
            } else if (mType == SPARY) {
                //喷雾
                refreshSprayView(info.getSpray());
            }
        }
    }

    /**
     * A null section leaves the card unchanged; empty expire or unopen counts fall back to "0"
     * through emptyDataChange.
     */
    public void refreshCosmeticView(MainPageCosmetic info) {
        if (info != null) {
            //化妆品
            mDataSet.setColor(Color.parseColor("#fb8ab4"));
            updateChart(info.getChart());
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, emptyDataChange(info.getExpire()) + res.getString(R.string.jian), 1);
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, emptyDataChange(info.getUnopen()) + res.getString(R.string.jian), 1);
        }
    }

    /**
     * Weight and fat values go through the Utility helpers before their units are added; null info
     * leaves the card unchanged.
     */
    public void refreshBlanceView(MainPageBlanceInfo info) {
        if (info != null) {
            //又幸哥
            mDataSet.setColor(Color.parseColor("#9baedf"));
            updateChart(info.getChart());
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, Utility.divisorTwo(info.getRecord_weight()) + "kg", 4);
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, Utility.changeValue(info.getRecord_fat()) + "%", 1);
        }
    }

    /**
     * Water amount and use count pass through changeMainSprayValue; null info leaves the card
     * unchanged.
     */
    public void refreshSprayView(MainPageSprayInfo info) {
        if (info != null) {
            //喷雾
            mDataSet.setColor(Color.parseColor("#e690cb"));
            updateChart(info.getChart());
            DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, Utility.changeMainSprayValue(info.getTotal_water()) + "ml", 2);
            DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, Utility.changeMainSprayValue(info.getTotal_num()) + "次", 1);

        }
    }

    private String emptyDataChange(String data) {
        // TextUtils.isEmpty is true for both null and "", so null becomes "0" while "5" stays "5".
        return TextUtils.isEmpty(data) ? "0" : data;
    }

    /**
     * 退出登录
     */
    public void logoutRefreshView() {
        // Four zeros flatten the chart, and both figures become "0" plus the jian string whatever
        // the card type.
        List<Float> charts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            charts.add(0.0f);
        }
        updateChart(charts);
        DisplayUtil.setTextviewBigStyle(getActivity(), mWeightData, "0" + res.getString(R.string.jian), 1);
        DisplayUtil.setTextviewBigStyle(getActivity(), mFatPercentage, "0" + res.getString(R.string.jian), 1);
    }

    //更新mLineChart
    private void updateChart(List<Float> charts) {
        if (charts != null) {
            // Only the first size entries are written; with a list of two, mValues[2] and
            // mValues[3] keep their earlier values.
            int size = charts.size();
            boolean isZero = true;
            for (int i = 0; i < size; i++) {
                mValues[i] = charts.get(i);
                // A card counts as empty unless some value is above 0, so an empty list or an
                // all-negative list still gives isZero true.
                if (charts.get(i) > 0) {
                    isZero = false;
                }
            }
            // The values are set on data set 0 before notifyDataUpdate redraws, and the padding is
            // set after from the same pass.
            mLineChart.updateValues(0, mValues);
            mLineChart.notifyDataUpdate();
            setLinePadding(isZero);
        }
    }

    /**
     * A bigger bottom padding lifts the line, so an all-zero line sits near the middle instead of
     * on the bottom edge.
     */
    private void setLinePadding(boolean isZero) {
        if (isZero) {
            //如果四个数据都为0
            if (mLineChart.getHeight() == 0) {
                // Height 0 means the chart has not been laid out yet, so half its height cannot be
                // used and a fixed value from px2dip(150) stands in.
                mLineChart.setPadding(0, 0, 0, DisplayUtil.px2dip(mActivity, 150));
            } else {
                // For a chart 400 px tall, the bottom padding is 200 px and the flat line is drawn
                // in the upper half.
                mLineChart.setPadding(0, 0, 0, mLineChart.getHeight() / 2);
            }
        } else {
            //否则表格处于页面最底端
            mLineChart.setPadding(0, 0, 0, DisplayUtil.px2dip(mActivity, 30));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added again, so it is detached first. Only
        // this view is removed from that parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void intentCosmetic() {
        // When isAlreadyLogined is false, this method opens nothing.
        if (mActivity.isAlreadyLogined()) {
            ActivityUtil.toIntentActivity(mActivity, CosmeticMyActivity.class);
        }
    }

    private void intentBlance() {
        //有幸的不需要登录
        BalanceActiviteDao dao = new BalanceActiviteDao(mActivity);
        dao.doGetIsActivie();
    }

    /**
     * Shared by the root view listener and the chart listener, so a tap on either does the same
     * thing.
     */
    private void clickView() {
        if (mType == COSMETIC) {
            //化妆品
            intentCosmetic();
        } else if (mType == BLANCE) {
            //又幸哥
            intentBlance();
        } else if (mType == SPARY) {
            //喷雾
            ActivityUtil.toIntentActivity(mActivity, SprayMainActivity.class);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the chart's id is handled here; the root view has its own listener set in initView.
        switch (v.getId()) {
            case R.id.chart_line:
                clickView();
                break;

            default:
                break;
        }
    }
}
