/*
 * Shows the user's skin profile: cached data is drawn first, then a chain of network requests
 * refreshes it. loadSkinType fetches the profile JSON, stores it in the app-wide cache, fills the
 * tag and type views and records skinType. loadSkinResultText then sends skinType to fetch the
 * report text and saves that text to disk. Two device fragments are swapped in only when the
 * device-store checks pass and the activity is still alive. Pull-to-refresh or a SkinTestEvent
 * runs the chain again, and the spread button switches the report between three lines and no
 * limit.
 */
package com.jalsaria.hardware.user;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinTestEvent;
import com.jalsaria.hardware.main.MainSkinMosFragment;
import com.jalsaria.hardware.main.MySkinSprayFragment;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 我的皮肤信息（皮肤数据）
 */
public class UserSkinMyDataActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tagsView, skinTypeView, resultContentView, spreadView; //皮肤描述，皮肤类型，测试结果文本，展开按钮
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onDestroy. Callbacks that arrive later check it before committing fragments.
     */
    private boolean isDestroyed;
    private FragmentManager fragmentManager; //管理fragment
    /**
     * Set only by showSkinInfo. loadSkinResultText is called only after showSkinInfo has run on a
     * fresh response, so the tags parameter holds the type just shown.
     */
    private String skinType; //皮肤类型，用来加载更多信息
    private DiskCache cacheManager;
    /**
     * Only 1 (collapsed) and 2 (expanded) are used, and toggleContentExpanded switches between
     * them.
     */
    private int expandState = 1; //1表示收起  2表示展开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_skin_mydata);
        LogUtils.d("skin_data", "onCreate start");
        fragmentManager = getSupportFragmentManager(); //获取管理Fragment的管理器
        // Disk store for the report text and the main-page data saved by loadDeviceInfo.
        cacheManager = DeviceStore.getStorage(this);
        initViews(); //初始化控件
        // Draws the cached data and also starts the network chain.
        loadLocalData();  //刚进入时先显示本地数据
        toggleIfNoTags();
        EventBus.getDefault().register(this);  //订阅 BaseEvent 事件
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initToolBar(res.getString(R.string.my_skin_data));
        findViewById(R.id.tv_reset).setOnClickListener(this);
        initLoadingView();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        //SwipeRefreshLayout 下拉刷新球的颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_text));
        //皮肤描述
        tagsView = (TextView) ViewUtils.findActivityView(this, R.id.tv_skin_result_cn);
        //皮肤类型
        skinTypeView = (TextView) ViewUtils.findActivityView(this, R.id.tv_skin_result_zh);
        //皮肤测试内容
        resultContentView = (TextView) ViewUtils.findActivityView(this, R.id.tv_skin_result_content);
        //展开按钮
        spreadView = (TextView) ViewUtils.findActivityView(this, R.id.tv_spread);
        spreadView.setOnClickListener(this);
    }

    /**
     * 满足条件时自动展开测试内容
     */
    private void toggleIfNoTags() {
        // When getAddressById returns empty and isSkinEmpty is true, the report opens expanded.
        // expandState is reset to 1 so the toggle moves it to 2 with no line limit.
        if (DeviceStore.isSkinEmpty(this)
                && TextUtils.isEmpty(DeviceStore.getAddressById(this, 4))) {
            expandState = 1;
            toggleContentExpanded();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering first means no new events arrive. The flag then stops fragment commits
        // from network callbacks still in flight.
        isDestroyed = true;
        super.onDestroy();
    }

    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        // UserSkinTestActivity posts this event when it is destroyed. Refetching here picks up a
        // new result.
        if (event instanceof SkinTestEvent) {
            loadSkinType();
        }
    }

    /**
     * 刚进入页面时先展示缓存的数据，再请求最新数据
     */
    private void loadLocalData() {
        //先显示我是谁的数据
        String skinInfo = UIApplication.cache.get(PrefsHelper.userSkinInfoKey);
        // Each cache hit hides the loading layout. If both caches are empty, the layout stays
        // until a network callback hides it.
        if (!TextUtils.isEmpty(skinInfo)) {
            showSkinInfo(skinInfo);
            hideLoadLayout();
        }
        //再显示报告内容的数据
        String mSkinResultText = cacheManager.get(PreferenceKeys.userSkinAnalyse);
        if (!TextUtils.isEmpty(mSkinResultText)) {
            showResultText(mSkinResultText);
            hideLoadLayout();
        }
        // Fragments are added even before any network data arrives. Each add uses replace, so
        // later calls swap the fragment rather than stacking a second one.
        loadFragmentsIfActive(); //如果当前页面未销毁则加载两个 fragment
        loadSkinType(); //加载数据
    }

    /**
     * 隐藏正在加载的布局
     */
    private void hideLoadLayout() {
        // Guard so repeat calls from cache hits and callbacks only change visibility once.
        if (mLoadLayout.getVisibility() == View.VISIBLE) {
            mLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载网络，显示的内容为：您是谁以及相关内容，所有的皮肤相关的数据
     */
    private void loadSkinType() {
        RequestManager.getInstance().getRequest(this, "http://app.vendor.example/api/cosmeticnew/userskintype/", null,
                String.class, false, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A non-empty profile chains into the report request, and that request is
                        // what stops the refresh spinner. An empty response stops it here and
                        // leaves the old views unchanged.
                        if (!RequestParams.isEmptyValue(response)) {
                            //设置数据到静态变量中
                            UIApplication.cache.put(PrefsHelper.userSkinInfoKey, response);
                            showSkinInfo(response);
                            loadSkinResultText();
                        } else {
                            hideLoadLayout();
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed profile request never reaches the report request, so the
                        // spinner has to stop here.
                        hideLoadLayout();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 网络请求加载皮肤测试结果说明
     */
    private void loadSkinResultText() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("tags", skinType);
        RequestManager.getInstance().getRequest(this, "http://app.vendor.example/api/cosmeticnew/allresulttext/", param, String.class,
                false, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataResult) {
                        hideLoadLayout();
                        refreshLayout.setRefreshing(false);
                        // An empty report response keeps both the cached text and the text on
                        // screen.
                        if (!RequestParams.isEmptyValue(dataResult)) {
                            cacheManager.put(PreferenceKeys.userSkinAnalyse,
                                    dataResult);
                            showResultText(dataResult);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadLayout();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 刷上端数据
     *
     * @param skinInfo JSON数据
     */
    private void showSkinInfo(String skinInfo) {
        // skinType is read from the same field as the type view, so the report request always
        // matches the type on screen.
        UserSkinInfo info = JSON.parseObject(skinInfo, UserSkinInfo.class);
        tagsView.setText(info.getTags_cn());
        skinTypeView.setText(info.getSkin_type());
        skinType = info.getSkin_type();
    }

    /**
     * 加载皮肤检查结果说明内容
     *
     * @param resultText 测试结果内容
     */
    private void showResultText(String resultText) {
        // Adds spacing after Chinese punctuation. For example, "A，B、C。" becomes "A, B、  C。 ", with
        // the full-width comma replaced by an ASCII comma and a space.
        String contentText = resultText
                .replaceAll("。", "。 ").replaceAll("，", ", ")
                .replaceAll("、", "、  ");
        resultContentView.setText(contentText);
    }

    /**
     * 获取最新数据，并且显示设备过来的数据
     */
    private void loadDeviceInfo() {
        // Saves a non-empty response under the main-page key, then re-adds both fragments after
        // the cache update. Failures are silently ignored.
        RequestManager.getInstance().getRequest(this, "http://app.vendor.example/api/homepage/havedevice/", null, String.class,
                false, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!RequestParams.isEmptyValue(response)) {
                            cacheManager.put(PreferenceKeys.mainPageData,
                                    response);
                            loadFragmentsIfActive();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * 加载两个 fragment，活动如果销毁就不加载
     */
    private void loadFragmentsIfActive() {
        // Guards commits that may be triggered by a network response arriving after the activity
        // is destroyed.
        if (!isDestroyed) {
            addSkinOneFragment();
            addSprayFragment();
        }
    }

    /**
     * 为Activity加载 MainSkinMosFragment Fragment
     */
    private void addSkinOneFragment() {
        // This fragment is added only when isSkinEmpty is false.
        if (!DeviceStore.isSkinEmpty(this)) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.replace(R.id.fl_skin_one, new MainSkinMosFragment(),
                    "skin_one");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 加载 MySkinSprayFragment
     */
    private void addSprayFragment() {
        // Needs an SDK newer than GINGERBREAD_MR1 and a non-empty value from getAddressById(this,
        // 4).
        if (CommonUtils.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1 && !TextUtils
                .isEmpty(DeviceStore.getAddressById(this, 4))) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.replace(R.id.fl_spray,
                    MySkinSprayFragment.newInstance(3),
                    "spray");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 展开或者关闭测试内容
     */
    private void toggleContentExpanded() {
        // State 2 collapses to three lines and shows the spread label. State 1 removes the line
        // limit and shows the pack-up label. requestLayout makes the view measure again at the new
        // height.
        if (expandState == 2) {
            resultContentView.setMaxLines(3);
            resultContentView.requestLayout();
            expandState = 1;
            spreadView.setText(getResources().getString(R.string.spread_out));
        } else if (expandState == 1) {
            resultContentView.setMaxLines(Integer.MAX_VALUE);
            resultContentView.requestLayout();
            expandState = 2;
            spreadView.setText(getResources().getString(R.string.pack_up));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                ActivityLauncher.startActivity(this, UserSkinTestActivity.class);
                break;
            case R.id.tv_spread:
                toggleContentExpanded();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadSkinType();
        String mode = DeviceStore.getAddressById(this, 4);
        // The profile is always refreshed, but device data is fetched only when at least one of
        // the two device-store checks finds data.
        if (!DeviceStore.isSkinEmpty(this) || !TextUtils.isEmpty(mode)) {
            loadDeviceInfo();
        }
    }

}
