/*
 * Builds the home screen as a pull-to-refresh container that holds child fragments and fills them
 * from a home-page request. onCreate inflates the layout once, adds the children through the child
 * FragmentManager, registers for EventBus events and starts the first doGetData call. Slots tied
 * to a device are added only when the user is logged in and a bound Bluetooth address is cached
 * for that device kind, and are removed otherwise, so refreshView can run the same init methods
 * again after a bind or logout. doGetData picks an endpoint from the login and device state,
 * caches the raw JSON and hands each parsed section to whichever child fragment exists.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.BlanceSaveEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.event.SkinSaveEvent;
import com.jalsaria.hardware.entity.event.SkinTestEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

/**
 * 首页
 *
 */
@SuppressLint({"NewApi", "CommitTransaction"})
public class MainFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MainFragment";
    // Type codes passed to the child fragment factories. The blance and spray slots use
    // COSMETIC_TAG plus 1 and plus 2, giving 2 and 3.
    public static final int COSMETIC_TAG = 1;
    public static final int PRODUCT_CECOMMEND = 2;
    // Child fragment manager set in onCreate; every child transaction in this class goes through
    // it.
    private FragmentManager manager;
    // Root view, inflated once in onCreate and handed back by every onCreateView call.
    private View view;
    private MainActivity mActivity;
    private ACache aCache;
    private SwipeRefreshLayout mRefreshView;
    // Slot fragments; the ones tied to a device are set to null when their slot is removed, and
    // refreshDataView checks for null before using any of them.
    private MainSkinHeaderFragment skinHeaderFragment;
    private MainCosmeticLikeFragment cosmeticLikeFragment;
    private MainCosmeticManagerFragment cosmeticFragment;
    private MainCosmeticLikeFragment productFragment;
    private MainHeaderFragment headerFragment;
    private MainCosmeticManagerFragment blanceFragment,sprayFragment;
    private MainSkinOneFragment skinOneFragment;
    private RequestQueue queue;
    // Last usable home-page response, replaced on each successful doGetData.
    private MainPageInfo mMainPageInfo;

    // Stores info under the key "type" in the arguments bundle, which the framework keeps across
    // fragment re-creation.
    public static MainFragment newInstance(String info) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Starts true; setTestFinish overwrites it and onRefresh sets it back to true.
    public boolean isTesting = true;

    public void setTestFinish(boolean isTesting) {
        this.isTesting = isTesting;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or this cast throws ClassCastException. mActivity is
        // used for inflation, caches and login checks before any view exists.
        mActivity = (MainActivity) activity;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager and view are prepared here, before onCreateView, so initView can
        // commit child transactions and doGetData can run as soon as the fragment is created.
        manager = getChildFragmentManager();
        // Inflated with no parent; the view is attached later through onCreateView.
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main_new, null);
        FontManager.changeFonts((LinearLayout) view.findViewById(R.id.main_fragment));

        aCache = CacheUtils.getLoacalCache(mActivity);
        queue = VolleyDao.getRequestQueue();
        initView();
        // Registration lets onEventMainThread receive events, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        doGetData();
    }

    // BindBleEvent rebuilds the device slots and reloads. SkinTestEvent refreshes only the skin
    // header. The cosmetics, blance and skin save events only reload data. Any other BaseEvent,
    // and null, is ignored.
    public void onEventMainThread(BaseEvent mce) {
        if (mce != null) {
            if (mce instanceof BindBleEvent) {
                refreshView();
            } else if (mce instanceof SkinTestEvent) {
                refreshSkinHeadView();
            } else if (mce instanceof CosmeticsManageEvent) {
                doGetData();
            }else if (mce instanceof BlanceSaveEvent) {
                doGetData();
            }else if (mce instanceof SkinSaveEvent) {
                doGetData();
            }
        }
    }


    // When still bound, each init method commits a new fragment instance over the old one. The
    // like and product slots are left as they are. The slots are rebuilt before doGetData, so the
    // response can reach the new fragments.
    private void refreshView() {

        if (!mActivity.isAlreadyLoginedNoDialog()) {
            // cosmeticFragment is only created when getAndroidOSVersion() is above 10, so it is
            // skipped when initCosmeticManager did not build it.
            if (cosmeticFragment != null) {
                cosmeticFragment.logoutRefreshView();
            }
        }

        initSkinTowView();
        initSkinOneView();
        initBlance();
        initSpray();
        doGetData();
    }


    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once in onCreate and returned on every onCreateView. A View can
        // have only one parent, so it is first removed from a parent left from an earlier attach.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        initTitleViewForNoRightNoBack(view, res.getString(R.string.app_name));

        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);
        // Spinner colour given as a packed ARGB int.
        mRefreshView.setColorSchemeColors(-47514);

        // The loading overlay stays visible until a response arrives, unless cached data hides it
        // below.
        initLoadingView(view);
        initSkinHeader();
        initSkinTowView();
        initCosmeticLike();
        initCosmeticManager();
        initBlance();
        initSpray();
        initSkinOneView();
        initProductView();

        // Cached JSON only hides the overlay here; it is not parsed, so the child fragments stay
        // empty until doGetData succeeds.
        String mainJson = aCache.getAsString(CacheContent.MAIN_PAGE_DATA);
        if (!TextUtils.isEmpty(mainJson)) {
            mLoadLayout.setVisibility(View.GONE);
        }
    }

    private void initSkinHeader(){
        FragmentTransaction skinTransaction = manager.beginTransaction();
        skinHeaderFragment = new MainSkinHeaderFragment();
        // replace first removes any fragment already in the container, so calling this again does
        // not stack fragments.
        skinTransaction.replace(R.id.fl_skin_test, skinHeaderFragment, "skin");
        // commitAllowingStateLoss does not throw after the state has been saved, but the
        // transaction may be lost if the activity is restored.
        skinTransaction.commitAllowingStateLoss();
    }



    private void initCosmeticManager() {
        // GINGERBREAD_MR1 is API 10, so the slot is added only on API 11 and above.
        if (Utility.getAndroidOSVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            FragmentTransaction cosmeticTransaction = manager.beginTransaction();
            cosmeticFragment = MainCosmeticManagerFragment.newInstance(MainFragment.COSMETIC_TAG);
            cosmeticTransaction.replace(R.id.fl_cosmetic, cosmeticFragment, "cosmetic");
            cosmeticTransaction.commitAllowingStateLoss();
        }
    }


    private void initBlance(){
        // On API 10 or lower the slot is neither added nor removed.
        if (Utility.getAndroidOSVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            String blanceAddress=CacheUtils.getBleBindAddress(mActivity, CacheContent.BLANCE);
        if (isAlreadyLoginedNoDialog() && !TextUtils.isEmpty(blanceAddress)) {
            FragmentTransaction blanceTransaction = manager.beginTransaction();
            // Passes 2 to the manager fragment.
            blanceFragment = MainCosmeticManagerFragment.newInstance(MainFragment.COSMETIC_TAG+1);
            blanceTransaction.replace(R.id.fl_blance, blanceFragment, "blance");
            blanceTransaction.commitAllowingStateLoss();
        } else {

            // Unbound or logged out: the fragment is removed and the field cleared, so
            // refreshDataView skips this slot.
            if (blanceFragment != null ) {
                FragmentTransaction removeTransaction = manager.beginTransaction();
                removeTransaction.remove(blanceFragment);
                removeTransaction.commitAllowingStateLoss();
                blanceFragment = null;
            }
        }
        }
    }

    private void initSpray(){
        if (Utility.getAndroidOSVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            String sprayAddress=CacheUtils.getBleBindAddress(mActivity, CacheContent.PENGWUYI);
            if (isAlreadyLoginedNoDialog() && !TextUtils.isEmpty(sprayAddress)) {
                FragmentTransaction blanceTransaction = manager.beginTransaction();
                // Passes 3 to the manager fragment.
                sprayFragment = MainCosmeticManagerFragment.newInstance(MainFragment.COSMETIC_TAG+2);
                blanceTransaction.replace(R.id.fl_spray, sprayFragment, "spray");
                blanceTransaction.commitAllowingStateLoss();
            } else {

                if (sprayFragment != null ) {
                    FragmentTransaction removeTransaction = manager.beginTransaction();
                    removeTransaction.remove(sprayFragment);
                    removeTransaction.commitAllowingStateLoss();
                    sprayFragment = null;
                }
            }
        }
    }


    private void initSkinTowView() {

        // The fl_skin_two slot depends only on a cached SKIN_TWO address plus login.
        String twoAddress=CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_TWO);
        if (isAlreadyLoginedNoDialog() && !TextUtils.isEmpty(twoAddress)) {
            FragmentTransaction transaction = manager.beginTransaction();
            headerFragment = new MainHeaderFragment();
            transaction.replace(R.id.fl_skin_two, headerFragment, "head");
            transaction.commitAllowingStateLoss();
        } else {

            if (headerFragment != null ) {
                FragmentTransaction removeTransaction = manager.beginTransaction();
                removeTransaction.remove(headerFragment);
                removeTransaction.commitAllowingStateLoss();
                headerFragment = null;
            }
        }
    }

    private void initSkinOneView() {
        String twoAddress=CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_TWO);
        String oneAddress=CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_ONE);
        // Either address is enough. Example: only SKIN_ONE is bound, so fl_skin_one is filled
        // while initSkinTowView removes fl_skin_two.
        if (isAlreadyLoginedNoDialog() && (!TextUtils.isEmpty(twoAddress) || !TextUtils.isEmpty(oneAddress))) {
            FragmentTransaction transaction = manager.beginTransaction();
            skinOneFragment = new MainSkinOneFragment();
            transaction.replace(R.id.fl_skin_one, skinOneFragment, "skin_one");
            transaction.commitAllowingStateLoss();
        } else {
            if (skinOneFragment != null ) {
                FragmentTransaction removeTransaction = manager.beginTransaction();
                removeTransaction.remove(skinOneFragment);
                removeTransaction.commitAllowingStateLoss();
                skinOneFragment = null;
            }
        }
    }

    // Always added; it shares its class with the product slot and differs only by code 1 rather
    // than 2.
    private void initCosmeticLike() {
        FragmentTransaction cosmeticLikeTransaction = manager.beginTransaction();
        cosmeticLikeFragment = MainCosmeticLikeFragment.newInstance(MainFragment.COSMETIC_TAG);
        cosmeticLikeTransaction.replace(R.id.fl_like_cosmetic, cosmeticLikeFragment, "cosmetic_like");
        cosmeticLikeTransaction.commitAllowingStateLoss();
    }

    private void initProductView() {
        FragmentTransaction cosmeticLikeTransaction = manager.beginTransaction();
        productFragment = MainCosmeticLikeFragment.newInstance(MainFragment.PRODUCT_CECOMMEND);
        cosmeticLikeTransaction.replace(R.id.fl_product, productFragment, "product");
        cosmeticLikeTransaction.commitAllowingStateLoss();
    }


    // Three endpoints: a logged-out user gets the nologin host, a logged-in user with no bound
    // device (isBleEmpty) gets nodevice, and any other logged-in user gets havedevice. The request
    // is asynchronous and handled on the listeners below.
    private void doGetData() {

        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        if (mActivity.isAlreadyLoginedNoDialog()) {
            if (CacheUtils.isBleEmpty(mActivity)) {
                vrp.setHost("http://app.host.example/api/homepage/nodevice/");
            } else {
                vrp.setHost("http://app.host.example/api/homepage/havedevice/");
            }
        } else {
            vrp.setHost("http://app.host.example/api/homepage/nologin/");
        }
        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("linwb4", "re = " + response);
                        if (null != mRefreshView) {
                            mRefreshView.setRefreshing(false);
                        }
                        // The overlay is hidden on any response, even an unusable one; on error it
                        // stays as it was.
                        mLoadLayout.setVisibility(View.GONE);
                        // Only usable data is parsed, cached and rendered, so an unusable reply
                        // leaves the previous data and cache in place.
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            mMainPageInfo = JSON.parseObject(response, MainPageInfo.class);
                            // Saving the raw text lets the next initView hide the overlay at once.
                            aCache.put(CacheContent.MAIN_PAGE_DATA, response);
                            refreshDataView();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != mRefreshView) {
                    mRefreshView.setRefreshing(false);
                }
            }
        });
        request.setTag("MainFragment_doGetData");
        // The request is recorded in the base class's mRequestMap as well as being queued.
        mRequestMap.add(request);
        queue.add(request);
    }

    // Sections map to slots as follows: guess to the like list, product to the product list,
    // cosmetic to the cosmetics manager, youxing to blance, jianceyi to skin one, and spray to
    // spray. The header fragments are not fed from this response.
    private void refreshDataView() {
        if (null != cosmeticLikeFragment) {
            cosmeticLikeFragment.refreshView(mMainPageInfo.getGuess(), MainFragment.COSMETIC_TAG);
        }
        if (null != productFragment) {
            productFragment.refreshView(mMainPageInfo.getProduct(), MainFragment.PRODUCT_CECOMMEND);
        }
        if (null != cosmeticFragment) {
            cosmeticFragment.refreshCosmeticView(mMainPageInfo.getCosmetic());
        }
        if (blanceFragment != null){
            blanceFragment.refreshBlanceView(mMainPageInfo.getYouxing());
        }
        if (skinOneFragment != null) {
            skinOneFragment.refreshView(mMainPageInfo.getJianceyi());
        }
        if (sprayFragment!=null){
            sprayFragment.refreshSprayView(mMainPageInfo.getSpray());
        }

    }

    public void refreshSkinHeadView(){
        // skinHeaderFragment is set in initView during onCreate, so this relies on being called
        // after onCreate.
        skinHeaderFragment.refreView();
    }

    public void refreshBleFragment(){
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events are delivered after destroy.
        EventBus.getDefault().unregister(this);
        System.gc();
    }


    @Override
    public void onRefresh() {
        // Re-arms the flag, reloads the page, and asks the SKIN_TWO header to refresh when the
        // user is logged in, a SKIN_TWO address is bound and the device reports Bluetooth LE
        // support.
        isTesting = true;
        doGetData();
        String address = CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_TWO);

        if (isAlreadyLoginedNoDialog() && !TextUtils.isEmpty(address) && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            headerFragment.reFresh(false);
        }

    }


}
