/*
 * Builds the cosmetics home screen: a title bar, a search entry, a header child fragment, and two
 * grids for effect categories and hot products inside a swipe-to-refresh scroll view. The whole
 * view is inflated once in onCreate, and onCreateView returns that same instance. The presenter
 * receives this fragment as its view and calls back into showCached*, show* and show*Error. Those
 * callbacks copy results into the lists that the adapters already hold. The hot-product callbacks
 * end the loading and refresh states, and a swipe asks the presenter to load again.
 */
package com.jalsaria.hardware.cosmetic;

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

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticEffectAdapter;
import com.jalsaria.hardware.adapter.HotCosmeticAdapter;
import com.jalsaria.hardware.cosmetic.contract.CosmeticEffectContract;
import com.jalsaria.hardware.cosmetic.contract.CosmeticEffectPresenter;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 化妆品页首页
 */
@SuppressLint("NewApi")
public class CosmeticCentreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		CosmeticEffectContract.EffectView {

	private View view;
	private CosmeticEffectContract.EffectPresenter presenter;
	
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
	private HotCosmeticAdapter mCosmeticHotAdapter;
	
	private MainActivity mActivity;
	
	private SwipeRefreshLayout mRefreshView;
	
	public static CosmeticCentreFragment newInstance() {
		return new CosmeticCentreFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so mActivity is set by now; the view is inflated with no parent and
		// kept across view recreations.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_cosmetic_centre, null);
		ViewGroup mainView = (ViewGroup) view.findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(mainView, mActivity);
		
		// The lists must exist before initView, because each adapter is given these exact
		// instances, and later updates change them in place.
		mCosmeticEffectList = new ArrayList<CosmeticEffectInfo>();
		mCosmeticHotList = new ArrayList<HotCosmeticInfo>();
		presenter = new CosmeticEffectPresenter(this);
		presenter.setBaseFragmentActivity(mActivity);

		initView();
		// Loading starts only after initView, because the callbacks use the adapters, mRefreshView
		// and mLoadLayout.
		presenter.doGetData(0);
	}

	private void initView() {
		initTitleViewForImageRightNoBack(view, res.getString(R.string.cosmetic_centre_title), R.drawable.icon_cosmetic_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isAlreadyLogined returns false, a tap on the right icon does nothing here.
                if (mActivity.isAlreadyLogined()) {
                	ActivityLauncher.startActivity(mActivity, CosmeticsAddByScanActivity.class);
                }
            }
        });
		
		initLoadingView(view);
		initHeadFragment();
		
		// 点击搜索框访问搜索界面
		view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityLauncher.startActivity(mActivity, CosmeticSearchActivity.class);
			}
		});

		// 总页面
		svMainView = (ScrollView) view.findViewById(R.id.sv_cosmetic);
		
		mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
		// Spinner colour is rgb(255, 70, 102).
		mRefreshView.setColorSchemeColors(Color.rgb(0xff, 0x46, 0x66));
		mRefreshView.setOnRefreshListener(this);
		
		// 效果列表
		gvCosmeticEffect = (UnScrollGridView) ViewUtils.findView(view, R.id.gv_cosmetic_kind);
		mCosmeticEffectAdapter = new CosmeticEffectAdapter(mActivity, mCosmeticEffectList);
		gvCosmeticEffect.setAdapter(mCosmeticEffectAdapter);

		// 热门产品列表
		gvCosmeticHot = (UnScrollGridView) ViewUtils.findView(view, R.id.gv_cosmetic_hot);
		mCosmeticHotAdapter = new HotCosmeticAdapter(mActivity, mCosmeticHotList);
		gvCosmeticHot.setAdapter(mCosmeticHotAdapter);
		
		// Turning focus off keeps a filled grid from taking focus inside the ScrollView and
		// pulling the scroll position to it.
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
		// Because it uses replace with the tag "cosmetic", a repeat call swaps out the header
		// instead of stacking a second one.
		ft.replace(R.id.ll_cosmetic_header_fragment, cosmeticHeaderFragment, "cosmetic");
		ft.commit();
	}
	
	@Override
	public void setPresenter(CosmeticEffectContract.EffectPresenter presenter) {
		// Lets the presenter replace the one created in onCreate; onRefresh uses whichever was set
		// last.
		this.presenter = presenter;
	}

	@Override
	public void showCachedEffects(List<CosmeticEffectInfo> list) {
		// Unlike showEffects, the cached list is not checked, so it must be non-null; an empty
		// list clears the grid.
		showCosmeticCatagoryView(list);
	}

	@Override
	public void showCachedHot(List<HotCosmeticInfo> list) {
		// Only the hot-product cache hides the loading layer.
		showHotCosmeticView(list);
		mLoadLayout.setVisibility(View.GONE);
	}

	@Override
	public void showEffects(List<CosmeticEffectInfo> list) {
		// A null or empty fresh result leaves the current (possibly cached) categories on screen.
		if (list != null && list.size() > 0) {
			showCosmeticCatagoryView(list);
		}
	}

	@Override
	public void showHot(List<HotCosmeticInfo> list) {
		// Only the hot-product answer, success or error, ends the loading state.
		mRefreshView.setRefreshing(false);
		mLoadLayout.setVisibility(View.GONE);
		if (list != null && list.size() > 0) {
			showHotCosmeticView(list);
		}
	}

	@Override
	public void showEffectsError(VolleyError error) {
	}

	@Override
	public void showHotError(VolleyError error) {
		// The refresh spinner stops only here and in showHot; a failure on effects alone leaves it
		// turning.
		mLoadLayout.setVisibility(View.GONE);
		mRefreshView.setRefreshing(false);
	}

	/**
	 * 展示化妆品类型
	 */
	private void showCosmeticCatagoryView(List<CosmeticEffectInfo> individualList) {
		// Clear-then-addAll keeps the list instance the adapter holds; assigning a new list would
		// leave the adapter showing the old one.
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
		
		// After new hot products arrive, the view scrolls to 20 pixels below the top of the scroll
		// content.
		svMainView.smoothScrollTo(0, 20);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) activity;
		res = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The reused view may still sit in the container from an earlier onCreateView; it must be
		// detached before it can be returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onRefresh() {
		// The spinner that the swipe started keeps turning until showHot or showHotError runs.
		presenter.loadAll();
	}
}
