/*
 * Shows a grid of home-page items in one of two modes, set by the "type" argument. Type 1 shows a
 * guess-you-like list with an exchange action; any other type shows a product list with a view-all
 * action. The view is built once in onCreate and filled from the cached main-page JSON. It stays
 * hidden until refreshView gets a non-empty list. onCreateView returns that same view detached
 * from any old parent. Tapping the action label does nothing unless the host MainActivity reports
 * a login. Otherwise type 1 fetches a new guess list by POST and other types open the shop
 * activity.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MainCosmeticLikeAdapter;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.MainPageGuess;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 首页猜你喜欢
 * 
 */
public class MainCosmeticLikeFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set by a cast in onAttach, so the fragment can only be hosted by MainActivity; any other
	 * host throws ClassCastException.
	 */
	private MainActivity mActivity;
	private View view;
	private UnScrollGridView gvCosmeticLike;
	private MainCosmeticLikeAdapter mMainCosmeticLikeAdapter;
	private List<MainPageGuess> mCosmeticLikeList;
	private TextView tvTitle, tvOpertion;
	private RequestQueue queue;
	/**
	 * 1 selects guess-you-like, any other value selects products; read from the arguments with 1
	 * as the default.
	 */
	private int mType;

	/**
	 * The type goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static MainCosmeticLikeFragment newInstance(int type) {
		MainCosmeticLikeFragment fragment = new MainCosmeticLikeFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated in onCreate, not onCreateView, so one view instance outlives view destruction
		// and is returned again each time.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_cosmetic_like, null);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));
		mCosmeticLikeList = new ArrayList<MainPageGuess>();
		queue = VolleyDao.getRequestQueue();
		mType = getArguments().getInt("type", 1);
		initView();

		// Must follow initView, because refreshView uses the adapter and the view that initView
		// sets up.
		getLocalData();
	}

	private void initView() {
		tvTitle = (TextView) ViewFinder.findViewById(view, R.id.tv_like_title);
		tvOpertion = (TextView) ViewFinder.findViewById(view, R.id.tv_exchange);
		if (mType == 1) {
			tvTitle.setText(res.getString(R.string.guess_you_like));
			tvOpertion.setText(res.getString(R.string.exchange_look));
		} else {
			tvTitle.setText(res.getString(R.string.mushu_ble_product));
			tvOpertion.setText(res.getString(R.string.look_all));
		}
		tvOpertion.setOnClickListener(this);

		gvCosmeticLike = (UnScrollGridView) ViewFinder.findViewById(view,
				R.id.gv_like_cosmetic);
		mMainCosmeticLikeAdapter = new MainCosmeticLikeAdapter(getActivity(),
				mCosmeticLikeList);
		mMainCosmeticLikeAdapter.setmType(mType);
		gvCosmeticLike.setAdapter(mMainCosmeticLikeAdapter);
		gvCosmeticLike.setFocusable(false);
		// Kept hidden until refreshView receives a non-empty list.
		view.setVisibility(View.GONE);
	}

	private void getLocalData() {
		ACache aCache = CacheUtils.getLoacalCache(mActivity);
		String json = aCache.getAsString(CacheContent.MAIN_PAGE_DATA);
		LogUtil.i("debug4", "json = " + json);
		// With no cached JSON the fragment stays hidden; otherwise type 1 uses the guess list and
		// any other type uses the product list.
		if (!TextUtils.isEmpty(json)) {
			MainPageInfo info = JSON.parseObject(json, MainPageInfo.class);
			if (mType == 1) {
				refreshView(info.getGuess(), 1);
			} else {
				refreshView(info.getProduct(), 2);
			}
		}
	}

	/**
	 * A null or empty list leaves the old content and visibility unchanged. The mType parameter
	 * shadows the field and only reaches the adapter. For example, refreshView(list, 2) on a
	 * type-1 fragment switches the adapter to type 2 but keeps the guess title.
	 */
	public void refreshView(List<MainPageGuess> cosmeticLikeList, int mType) {
		if (cosmeticLikeList != null && cosmeticLikeList.size() > 0
				&& mCosmeticLikeList != null) {
			mCosmeticLikeList.clear();
			mMainCosmeticLikeAdapter.setmType(mType);
			mCosmeticLikeList.addAll(cosmeticLikeList);
			mMainCosmeticLikeAdapter.notifyDataSetChanged();
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent; adding one that still has a parent throws
		// IllegalStateException, so the cached view is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	// 获取猜你喜欢接口
	private void doGetData() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://app.cosmetics.example/api/homepage/guess/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Unusable data leaves the current list as it is; otherwise the list is
						// replaced in place, so the adapter keeps its reference.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							LogUtil.i("debug4", "re == " + response);
							mCosmeticLikeList.clear();
							mCosmeticLikeList.addAll(JSON.parseArray(response,
									MainPageGuess.class));
							mMainCosmeticLikeAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

					// Errors are ignored and the current list stays on screen.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Each request sends a fresh value from getRandomNumber(1, 16) as the "rand" POST
				// parameter.
				params.put("rand",
						String.valueOf(Utility.getRandomNumber(1, 16)));
				return params;
			}
		};

		request.setTag("MainCosmeticLikeFragment_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the host activity reports no login.
		if (mActivity.isAlreadyLogined()) {
			if (mType == 1) {
				doGetData();
			} else {
				ActivityUtil.toIntentActivity(getActivity(), MushuShopActivity.class);
			}
		}		
	}
}
