package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.CosmeticSearchActivity;
import com.jalsaria.hardware.CosmeticsAddByScanActivity;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticEffectAdapter;
import com.jalsaria.hardware.adapter.CosmeticHotAdapter;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 化妆品页首页
 */
@SuppressLint("NewApi")
public class CosmeticCentreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Home page of the cosmetics section. It shows cached effect categories and hot products at
	 * once, then replaces them with network data, and reloads both on pull-to-refresh.
	 */
	private View view;
	private ACache mAcache;
	private RequestQueue queue;
	
	// 主页面
	private ScrollView svMainView;

	// 效果列表
	private UnScrollGridView gvCosmeticEffect;
	// 热门产品列表
	private UnScrollGridView gvCosmeticHot;

	// 效果适配器
	private CosmeticEffectAdapter mCosmeticEffectAdapter;
	// 效果信息
	private List<CosmeticEffectInfo> mCosmeticEffectList;
	// 热门产品infoList
	private List<HotCosmeticInfo> mCosmeticHotList;
	// 产品列表适配器
	private CosmeticHotAdapter mCosmeticHotAdapter;
	
	private MainActivity mActivity;
	
	private SwipeRefreshLayout mRefreshView;
	
	public static CosmeticCentreFragment newInstance(String which) {
		CosmeticCentreFragment cosmeticCentreFragment = new CosmeticCentreFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", which);
		cosmeticCentreFragment.setArguments(bundle);
		return cosmeticCentreFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity and res are set in onAttach, which runs before onCreate. The host must be a
		// MainActivity or the cast there throws.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_cosmetic_centre, null);
		ViewGroup mainView = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainView, mActivity);
		
		// The lists are created before initView because the adapters keep these exact list
		// objects; later updates change them in place.
		mCosmeticEffectList = new ArrayList<CosmeticEffectInfo>();
		mCosmeticHotList = new ArrayList<HotCosmeticInfo>();
		queue = VolleyDao.getRequestQueue();
        mAcache = CacheUtils.getLoacalCache(mActivity);
        
		initView();
		// Cached data is shown only after initView has built the adapters, and before the
		// requests, so network results replace it.
		getLocalData();
		doGetCosmeticHotEffect();
		doGetCosmeticInfo();
	}

	private void initView() {
		initTitleViewForImageRightNoBack(view, res.getString(R.string.cosmetic_centre_title), R.drawable.icon_cosmetic_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan screen opens only for a logged-in user; otherwise this tap does nothing
                // here.
                if (mActivity.isAlreadyLogined()) {
                	ActivityUtil.toIntentActivity(mActivity, CosmeticsAddByScanActivity.class);
                }
            }
        });
		
		initLoadingView(view);
		initHeadFragment();
		
		// 点击搜索框访问搜索界面
		view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.toIntentActivity(mActivity, CosmeticSearchActivity.class);
			}
		});

		// 总页面
		svMainView = (ScrollView) view.findViewById(R.id.sv_cosmetic);
		
		mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
		// Color.rgb(0xff, 0x46, 0x66) yields the opaque color 0xFFFF4666.
		mRefreshView.setColorSchemeColors(Color.rgb(0xff, 0x46, 0x66));
		mRefreshView.setOnRefreshListener(this);
		
		// 效果列表
		gvCosmeticEffect = (UnScrollGridView) ViewFinder.findViewById(view, R.id.gv_cosmetic_kind);
		mCosmeticEffectAdapter = new CosmeticEffectAdapter(mActivity, mCosmeticEffectList);
		gvCosmeticEffect.setAdapter(mCosmeticEffectAdapter);

		// 热门产品列表
		gvCosmeticHot = (UnScrollGridView) ViewFinder.findViewById(view, R.id.gv_cosmetic_hot);
		mCosmeticHotAdapter = new CosmeticHotAdapter(mActivity, mCosmeticHotList);
		gvCosmeticHot.setAdapter(mCosmeticHotAdapter);
		
		// The grids are kept unfocusable so that filling them does not make the enclosing
		// ScrollView jump to them.
		gvCosmeticHot.setFocusable(false);
		gvCosmeticEffect.setFocusable(false);
	}
	
	/**
	 * 初始化头部界面
	 */
	private void initHeadFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CosmeticCentreHeaderFragment cosmeticHeaderFragment = new CosmeticCentreHeaderFragment();
		// replace keeps at most one header fragment in the container, even if this runs again.
		ft.replace(R.id.ll_cosmetic_header_fragment, cosmeticHeaderFragment, "cosmetic");
		ft.commit();
	}
	
	/**
	 * 获取本地数据(加入缓存机制)
	 */
	private void getLocalData(){
        String effect = mAcache.getAsString(CacheContent.CACHE_EFFECT_COSMETIC);
        // Only the hot-product cache hides the loading layer. A cached effect list alone leaves it
        // visible until the hot-product request finishes.
        if(!TextUtils.isEmpty(effect)){
            List<CosmeticEffectInfo> bannnerList = JSON.parseArray(effect, CosmeticEffectInfo.class);
            showCosmeticCatagoryView(bannnerList);
		}
        String hotProduct = mAcache.getAsString(CacheContent.CACHE_HOT_COSMETIC_CLASS);
        if(!TextUtils.isEmpty(hotProduct)){
            List<HotCosmeticInfo> topicList = JSON.parseArray(hotProduct,HotCosmeticInfo.class);
            showHotCosmeticView(topicList);
            mLoadLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取化妆品类型数据
	 */
	private void doGetCosmeticHotEffect() {

		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmo.example/api/cosmeticnew/hoteffect/");

		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						LogUtil.i("devtag2", "res == " + res);
						if (VolleyRequestParams.isResultUnableData(res)) {
							return;
						}
						List<CosmeticEffectInfo> individualList = JSON.parseArray(res,
								CosmeticEffectInfo.class);
						// The cache is written only for a non-empty parsed list, so an empty or
						// unusable response never overwrites cached data. This request never stops
						// the refresh spinner.
						if (individualList == null || individualList.size() <= 0) {
							return;
						}
						mAcache.put(CacheContent.CACHE_EFFECT_COSMETIC, res);
						showCosmeticCatagoryView(individualList);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setTag("CosmeticCentreFragment_doGetCosmeticHotEffect");
		mRequestMap.add(request);
		queue.add(request);
	}
	
	/**
	 * 获取热门推荐化妆品信息列表
	 */
	private void doGetCosmeticInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmo.example/api/cosmeticnew/hotproduct/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						// Spinner and loading layer are cleared before the checks, so even an
						// unusable or empty response ends the loading state.
						mRefreshView.setRefreshing(false);
						mLoadLayout.setVisibility(View.GONE);
						
						if (VolleyRequestParams.isResultUnableData(res)) {
							return;
						}
						List<HotCosmeticInfo> topicList = JSON.parseArray(res,
								HotCosmeticInfo.class);
						if (topicList == null || topicList.size() <= 0) {
							return;
						}
						mAcache.put(CacheContent.CACHE_HOT_COSMETIC_CLASS, res);
						showHotCosmeticView(topicList);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						mRefreshView.setRefreshing(false);
					}
				});
		request.setTag("CosmeticCentreFragment_doGetCosmeticInfo");
		mRequestMap.add(request);
		queue.add(request);
	}
	
	/**
	 * 展示化妆品类型
	 */
	private void showCosmeticCatagoryView(List<CosmeticEffectInfo> individualList) {
		// Cleared and refilled instead of reassigned, because the adapter holds this list object.
		mCosmeticEffectList.clear();
		mCosmeticEffectList.addAll(individualList);
		mCosmeticEffectAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 展示热门化妆品
	 */
	private void showHotCosmeticView(List<HotCosmeticInfo> topicList) {
		mCosmeticHotList.clear();
		mCosmeticHotList.addAll(topicList);
		mCosmeticHotAdapter.notifyDataSetChanged();
		
		svMainView.smoothScrollTo(0, 20);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		res = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The single view built in onCreate may still sit in an old container, so it is detached
		// before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeAllViewsInLayout();
		}
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Only the hot-product response, success or error, ends the refresh spinner.
		doGetCosmeticHotEffect();
		doGetCosmeticInfo();
	}
}
