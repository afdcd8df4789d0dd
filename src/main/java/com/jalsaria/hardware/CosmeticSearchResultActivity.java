/*
 * Results screen for cosmetic search: it reads a keyword and an optional effect from the intent,
 * then queries a paged search service filtered by keyword, category, effect and brand. The filter
 * popups and the in-header search box each change one of these fields and call onRefresh.
 * onRefresh resets page to 1, cancels pending tagged requests, clears the list and fetches the
 * first page; onLoadMore increments page and appends. Brand choices are read from a local database
 * on a background thread into bindList, which the brand popup uses when tapped. Keywords searched
 * here are prepended to the cached record list, which is written back in onDestroy.
 */
package com.jalsaria.hardware;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.adapter.CosmeticSearchResultAdapter;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.db.CosmeticSQLiteManager;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.AddPopupWindow;
import com.jalsaria.hardware.view.CosmeticEffectPopupWindowView;
import com.jalsaria.hardware.view.CosmeticEffectPopupWindowView.PopubCosmeticResultListener;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class CosmeticSearchResultActivity extends BaseLoadMoreListViewActivity implements
		OnClickListener {
	private TextView tvSearch;
	private TextView tvTitle;
	private View vHead;
	private View vHeadSearch;
	private EditText etSearchInput;
	private TextView tvClasslsy;
	private TextView tvBrand;
	private TextView tvEffect;
	private CosmeticEffectPopupWindowView pwCosmetic;
	private CosmeticEffectInfo mCosmeticEffectInfo;
	private CosmeticSearchResultAdapter mSearchCosmeticAdapter;
	private List<HotCosmeticInfo> mListInfos;
	/**
	 * Filter ids: null, empty or "0" means no filter, and doGetData sends a parameter only for the
	 * others.
	 */
	private String mBrandId;
	private String mEffectId;
	private String mCategoryId;
	private String mKeyword;
	/**
	 * Loaded from the same cache the entry screen writes, so keywords from both screens share one
	 * list.
	 */
	private List<String> searchRecordList=new ArrayList<String>();
	private ACache mAcache;
	private RequestQueue queue;
	private CosmeticSQLiteManager cosmeticSQLiteManager;

	private AddPopupWindow mBrandPopupWindow;
	private List<BrandInfo> bindList;
	/**
	 * Static, so every instance of this activity locks on the same object.
	 */
	private static final Object brandLock = new Object();
	
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the label changes here; search() compares it with the cancel string to decide
			// whether to just close the search bar.
			if (s!=null&&s.length()>0) {
				tvSearch.setText(res.getString(R.string.search));
			}else{
				tvSearch.setText(res.getString(R.string._cancle));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, final int count, final int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_search_result);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		queue=VolleyDao.getRequestQueue();
		mKeyword = getIntent().getStringExtra("search_key");
		// Optional extra; when present it sets the effect label and id before the first fetch.
		mCosmeticEffectInfo=(CosmeticEffectInfo) getIntent().getSerializableExtra("effect_info");
		cosmeticSQLiteManager=new CosmeticSQLiteManager(this);
		mListInfos = new ArrayList<HotCosmeticInfo>();
		mAcache=CacheUtils.getLoacalCache(this);
		List<String> list=CacheUtils.getCosmeticSearchRecordData(mAcache);
		if(list!=null&&list.size()>0){
			searchRecordList.addAll(list);
		}
		initView();
		initPopupWindow();
		// Runs off the UI thread, so bindList stays null until the query finishes, and a brand tap
		// before then only shows the loading toast.
		initBindlists();
		if(mCosmeticEffectInfo!=null){
			tvEffect.setText(mCosmeticEffectInfo.getEffect_name());
			mEffectId=mCosmeticEffectInfo.getId();
		}
		// Must follow initView, which creates the adapter and list that onRefresh clears.
		onRefresh();
		doKeySearch();
	}

	private void initView() {
		String title;
		if (TextUtils.isEmpty(mKeyword)) {
			title=res.getString(R.string.cosmetic_ku);
		}else{
			title=mKeyword;
		}
		initTitleViewForImageRight(title,R.drawable.icon_serch_right,new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the title header for the search header and brings up the keyboard.
				vHead.setVisibility(View.GONE);
				vHeadSearch.setVisibility(View.VISIBLE);
				vHeadSearch.requestFocus();
				showKeyword();
			}
		});
		tvTitle = (TextView) findViewById(R.id.head_title);
		vHead = findViewById(R.id.v_cosmetic_headone);
		vHeadSearch = findViewById(R.id.v_cosmetic_headtwo);
		initBlackView();
		initLoadingView();
		tvClasslsy = (TextView) ViewFinder.findViewById(this, R.id.tv_cosmetic_classify);
		tvBrand = (TextView) ViewFinder.findViewById(this, R.id.tv_cosmetic_brand);
		tvEffect = (TextView) ViewFinder.findViewById(this, R.id.tv_cosmetic_effect);
		tvBrand.setOnClickListener(this);
		tvClasslsy.setOnClickListener(this);
		tvEffect.setOnClickListener(this);
		
		mListView = (LoadMoreListView) ViewFinder.findViewById(this, R.id.listview);
		mListView.setOnLoadListener(this);
		mListView.setAutoLoadMore(true);
		mListView.setCanLoadMore(true);
		mSearchCosmeticAdapter=new CosmeticSearchResultAdapter(this, mListInfos);
		mListView.setAdapter(mSearchCosmeticAdapter);
		
		etSearchInput = (EditText) findViewById(R.id.search_et);
		tvSearch=(TextView)findViewById(R.id.search_btn);
		tvSearch.setOnClickListener(this);
		etSearchInput.addTextChangedListener(watcher);
	}
	/**
	 * 搜索回车
	 */
	private void doKeySearch() {
		etSearchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyword();
		// Keywords added by search() are saved once, when the screen is destroyed, not after each
		// search.
		CacheUtils.saveCosmeticSearchRecord(mAcache, searchRecordList);
	}

	private void showPopubWinow(final int type, List<CosmeticSelectClassly> list) {
		if (pwCosmetic == null) {
			// The popup is created once and reused; the listener is replaced on every show, so the
			// type from the latest call decides which filter the choice sets.
			pwCosmetic = new CosmeticEffectPopupWindowView(this, tvClasslsy);
		}
		pwCosmetic.setResultListener(new PopubCosmeticResultListener() {
			@Override
			public void result(CosmeticSelectClassly result) {
				// Type 1 sets the category, any other type the effect. Id "0" restores the default
				// label and is stored as is; doGetData then leaves that filter out.
				if (type == 1) {
					if(result.getId().equals("0")){
						tvClasslsy.setText(res.getString(R.string.classisy));
					}else{
						tvClasslsy.setText(result.getName());
					}
					mCategoryId = result.getId();
				} else  {
					if(result.getId().equals("0")){
						tvEffect.setText(res.getString(R.string.effect));
					}else{
						tvEffect.setText(result.getName());
					}
					mEffectId = result.getId();
				}
				onRefresh();
			} 
		});
		pwCosmetic.show(list);
	}
	private void initBindlists() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// Filled on the background thread; onPostExecute does nothing, so no view is
				// updated when the brands arrive.
				bindList = cosmeticSQLiteManager.getBrands();
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				
			}
		}.execute();
	}
	
	private void initPopupWindow() {
		// The popup is the screen width wide and the screen height minus 100 dp (converted to
		// pixels) tall.
		mBrandPopupWindow = new AddPopupWindow(this,
				1, tvBrand, UIApplication.ScreenWidth, UIApplication.ScreenHeight
						- DisplayUtil.dip2px(this, 100));
	}
	
	private synchronized void showBrandItems(List<BrandInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			ToastUtil.show(res.getString(R.string.loading));
		} else {
			mBrandPopupWindow.show();
			mBrandPopupWindow.setScrollBarVisible(true);
			mBrandPopupWindow.setBrandInfos(infos);
			mBrandPopupWindow.setIBrandCallbcak(new AddPopupWindow.IBrandCallbcak() {
				@Override
				public void selectResult(BrandInfo brandInfo) {
					synchronized (brandLock) {
						// A null or nameless brand restores the default label and stores "0",
						// which doGetData treats as no brand filter.
						if (brandInfo == null || TextUtils.isEmpty(brandInfo.getBrand_name())) {
							tvBrand.setText(res.getString(R.string.brand));
							mBrandId = "0";
						} else {
							tvBrand.setText(brandInfo.getBrand_name());
							mBrandId = brandInfo.getBrand_id();
						}
						onRefresh();
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cosmetic_classify:
			// The category and effect options are parsed from JSON string resources on each tap.
			String resString = res.getString(R.string.cosmetic_classly_array);
			List<CosmeticSelectClassly> clist = PaseJsonUtil.paseCosmeticSelectClassly(resString);
			showPopubWinow(1, clist);
			break;
		case R.id.tv_cosmetic_brand:
			showBrandItems(bindList);
			
			break;
		case R.id.tv_cosmetic_effect:
			String resString2 = res.getString(R.string.cosmetic_effect_array);
			List<CosmeticSelectClassly> clist2 = PaseJsonUtil.paseCosmeticSelectClassly(resString2);
			showPopubWinow(2, clist2);
			break;
		case R.id.search_btn:
			search();
			break;
		}
	}
	/**
	 * 隐藏软键盘
	 * @param et
	 */
	private void keybordDismiss(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
	}
	/**
	 * 提交查询
	 */
	private void search() {
		//隐藏键盘
		keybordDismiss(etSearchInput);
		//显示标题栏
		vHead.setVisibility(View.VISIBLE);
		//隐藏搜索编辑栏
		vHeadSearch.setVisibility(View.GONE);
		//取消
		if (tvSearch.getText().equals(res.getString(R.string._cancle))) {
			// Cancel only closes the search bar; the current keyword, title and results stay as
			// they were.
			return;
		} 
		//搜索
		mKeyword = etSearchInput.getText().toString();
		// The title shows the new keyword. Only a non-empty keyword not already recorded is
		// prepended to the record list.
		tvTitle.setText(mKeyword);
		if (mKeyword!=null&&!mKeyword.equals("")) {
			if(!searchRecordList.contains(mKeyword)){
				searchRecordList.add(0, mKeyword);
			}
		}
		onRefresh();
	}
	@Override
	public void onRefresh() {
		page = 1;
		// Cancelling by the shared tag drops in-flight responses, so a page from the previous
		// filters is not appended after the list is cleared.
		queue.cancelAll(CosmeticSearchResultActivity.class.getSimpleName()+"_doGetData");
		mListInfos.clear();
		mSearchCosmeticAdapter.notifyDataSetChanged();
		// Type 0 is a fresh first page and shows the loading layout; onLoadMore passes 1 to
		// append.
		doGetData(0);
	}
	@Override
	public void onLoadMore() {
		// page is advanced before the request, so the next page number is sent.
		page++;
		doGetData(1);
	}
	@Override
	protected void doGetData(final int type) {
		if(type==0){
			mLoadLayout.setVisibility(View.VISIBLE);
		}
		VolleyRequestParams vrp=VolleyRequestParams.getInstance();
		vrp.setHost("http://api.example/api/cosmeticnew/search/");
		// Example: keyword "lip", brand "12", category "0", no effect, page 2 sends keyword,
		// brand_id, count and page only.
		if(!TextUtils.isEmpty(mKeyword)){
			vrp.addParam("keyword", mKeyword);
		}
		if(!TextUtils.isEmpty(mEffectId)&&!mEffectId.equals("0")){
			vrp.addParam("effect_id", String.valueOf(mEffectId));
		}
		if(!TextUtils.isEmpty(mCategoryId)&&!mCategoryId.equals("0")){
			vrp.addParam("category_id", String.valueOf(mCategoryId));
		}
		if(!TextUtils.isEmpty(mBrandId)&&!mBrandId.equals("0")){
			vrp.addParam("brand_id", String.valueOf(mBrandId));
		}
		vrp.addParam("count", count);
		vrp.addParam("page", String.valueOf(page));
		StringRequest request = new StringRequest(vrp.getUrl(),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadLayout.setVisibility(View.GONE);
				// Responses that the helper reports as having no usable data go to the failure
				// path with true; network errors pass false.
				if(!VolleyRequestParams.isResultUnableData(response)){
					getDataSuccess(response, type);
				}else{
					getDataFailed(res.getString(R.string.no_cosmetics), type, true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getDataFailed(res.getString(R.string.no_cosmetics), type, false);
			}
		});
		// This tag matches the one onRefresh cancels.
		request.setTag(CosmeticSearchResultActivity.class.getSimpleName()+"_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}
	@Override
	protected void clearData() {
		mListInfos.clear();
	}
	@Override
	protected void handleDataSuccess(String json, int type) {
		List<HotCosmeticInfo> infos=JSON.parseArray(json, HotCosmeticInfo.class);
		if(infos!=null){
			mListInfos.addAll(infos);
			mSearchCosmeticAdapter.notifyDataSetChanged();
			if(type==0){
				// A first page of fewer than 5 items ends load-more, and a later page of fewer
				// than 10 does. For example, page 1 with 4 items stops, while page 3 with 10 items
				// keeps loading.
				if(infos.size()<5){
					removeLoadMoreStatus(true);
				}else{
					removeLoadMoreStatus(false);
				}
			}else{
				if(infos.size()<10){
					removeLoadMoreStatus(true);
				}else{
					removeLoadMoreStatus(false);
				}
			}
		}else{
			// If nothing could be parsed, load-more stops.
			removeLoadMoreStatus(true);
		}
	}
}
