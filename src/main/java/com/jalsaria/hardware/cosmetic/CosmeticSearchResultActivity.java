/*
 * Shows paged product search results filtered by keyword, category, effect and brand. The intent
 * may supply a starting keyword and effect. Filter values live in fields, and each change calls
 * reloadResults, which resets to page 1, cancels the pending request, clears the list and calls
 * loadPage(0). Scrolling to the end calls onLoadMore, which asks for the next page with
 * loadPage(1). A non-empty reply goes to handleLoadState and then to onLoadState, which appends
 * the items and updates the load-more state. Brands are read from a local database in the
 * background, and search history is loaded at start, added to by in-page searches and saved in
 * onDestroy.
 */
package com.jalsaria.hardware.cosmetic;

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

import com.jalsaria.hardware.BaseLoadMoreListViewActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.SearchResultAdapter;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.database.CosmeticDatabase;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.CosmeticBrandPopupWindow;
import com.jalsaria.hardware.view.EffectPopupWindow;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CosmeticSearchResultActivity extends
		BaseLoadMoreListViewActivity implements OnClickListener {
	/**
	 * The lock is static, so it is shared by every instance; it guards brand selection, while
	 * showBrandPopup itself synchronizes on the activity.
	 */
	private static final Object brandLock = new Object();

	private TextView classifyView;// 分类
	private TextView brandView;// 品牌
	private TextView effectView;// 功效
	/**
	 * A single popup serves both category and effect; its listener is replaced on each show, and
	 * the type argument picks which filter is updated.
	 */
	private EffectPopupWindow classifyPopup;
	private CosmeticBrandPopupWindow brandPopup;
	private List<HotCosmeticInfo> resultList;// 搜索结果
	private SearchResultAdapter resultAdapter;

	// 请求参数
	private String keyword = "";// 关键字
	/**
	 * Empty or "0" means no filter: loadPage leaves that parameter out.
	 */
	private String effectId = "";
	private String categoryId = "";
	private String brandId = "";

	private List<String> searchHistory = new ArrayList<String>();// 搜索历史				
	private EditText searchEdit;
	private TextView searchButton;
	private DiskCache historyDao;
	private TextView headTitleView;
	private View searchHeadOne;
	private View searchHeadTwo;
	private List<CosmeticSelectClassly> classifyOptions;
	/**
	 * Parsed from string resources on the first tap and cached for later taps.
	 */
	private List<CosmeticSelectClassly> effectOptions;
	
	/**
	 * Stays null until the background database query finishes.
	 */
	private List<BrandInfo> brandList;
	/**
	 * The last page request, kept so that reloadResults can cancel it before starting over.
	 */
	private Request<String> pageRequest;
	private CosmeticDatabase brandRepository;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_search_result);
		ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
		// May be null; the title then falls back, and loadPage sends no keyword.
		keyword = getIntent().getStringExtra("search_key");
		// Optional; when present it presets the effect filter and its label before the first load.
		CosmeticEffectInfo tagInfo = (CosmeticEffectInfo) getIntent().getSerializableExtra("effect_info");
														
		brandRepository = new CosmeticDatabase(this);
		
		resultList = new ArrayList<HotCosmeticInfo>();
		historyDao = DeviceStore.getStorage(this);

		List<String> list = DeviceStore.loadList(historyDao);
		if (list != null && list.size() > 0) {
			searchHistory.addAll(list);
		}

		initTitleBar();
		initBrandPopup();
		// The brand query runs in the background, so the first reloadResults below starts before
		// brands are available.
		loadBrands();//载入品牌
		if (tagInfo != null) {
			effectView.setText(tagInfo.getEffect_name());
			effectId = tagInfo.getId();
		}
		reloadResults();
		
		bindEditorAction();
	}

	/**
	 * 顶部图片右 带搜索顶部标题栏
	 */
	private void initTitleBar() {
		String title;
		
		// An empty or null keyword gives the library title in place of the keyword.
		if(TextUtils.isEmpty(keyword)){
			title = res.getString(R.string.cosmetic_ku);
		}else{
			title =keyword;
		}
		initTitleViewForImageRight(title, R.drawable.icon_serch_right, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search icon swaps the plain title header for the search header and brings up
				// the keyboard.
				searchHeadOne.setVisibility(View.GONE);
				searchHeadTwo.setVisibility(View.VISIBLE);
				searchHeadTwo.requestFocus();
				showKeyword();
			}
		});
		headTitleView = (TextView)findViewById(R.id.head_title);
		searchHeadOne = findViewById(R.id.v_cosmetic_headone);
		searchHeadTwo = findViewById(R.id.v_cosmetic_headtwo);
		initLoadingView();
		classifyView = ViewUtils.findActivityView(this,
				R.id.tv_cosmetic_classify);
		brandView = ViewUtils.findActivityView(this,
				R.id.tv_cosmetic_brand);
		effectView = ViewUtils.findActivityView(this,
				R.id.tv_cosmetic_effect);
		brandView.setOnClickListener(this);
		classifyView.setOnClickListener(this);
		effectView.setOnClickListener(this);

		loadMoreListView = ViewUtils.findActivityView(this, R.id.listview);
		loadMoreListView.setOnLoadListener(this);
		loadMoreListView.setAutoLoadMore(true);
		loadMoreListView.setCanLoadMore(true);
		resultAdapter = new SearchResultAdapter(this, resultList);
		loadMoreListView.setAdapter(resultAdapter);
		
		searchEdit = (EditText)findViewById(R.id.search_et);
		searchButton = (TextView)findViewById(R.id.search_btn);		
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(textWatcher);
	}
	
	private void bindEditorAction() {
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyword();
		DeviceStore.saveList(historyDao, searchHistory);
	}

	/**
	 * 加载分类、功效
	 */
	private void showClassifyPopup(final int type, List<CosmeticSelectClassly> list) {
		// Built on first use and then reused.
		if (classifyPopup == null) {
			classifyPopup = new EffectPopupWindow(this, classifyView);
		}

		classifyPopup.setEffectListener(new EffectPopupWindow.OnEffectSelectedListener() {
			@Override
			public void onEffectSelected(CosmeticSelectClassly info) {
				if(type == 1){
					// Id "0" restores the default label; loadPage then omits the parameter.
					if(info.getId().equals("0")){
						classifyView.setText(res.getString(R.string.classisy));
					}else{
						classifyView.setText(info.getName());
					}
					// "0" is stored as well, which loadPage treats as no filter.
					categoryId = info.getId();
				}else{
					if(info.getId().equals("0")){
						effectView.setText(res.getString(R.string.effect));
					}else{
						effectView.setText(info.getName());
					}
					effectId = info.getId();
				}								
				reloadResults();
			}
		});
		classifyPopup.showEffects(list);
	}

	private void loadBrands() {
		
		// The query runs off the main thread; onPostExecute, on the main thread, casts the result
		// and stores it.
		new AsyncTask<Object,Object,Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				return brandRepository.queryBrands();
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				brandList = (List<BrandInfo>) result;
			}
		}.execute();

	}

	/**
	 * 加载品牌数据
	 */
	private void initBrandPopup() {
		// The popup spans the full screen width and the screen height minus 100 dp.
		brandPopup = new CosmeticBrandPopupWindow(this, 1, brandView, UIApplication.screenWidth, UIApplication.screenHeight-DisplayUtils.dpToPx(this, 100.0F));

	}

	/**
	 * 加载字母表
	 */
	private synchronized void showBrandPopup(List<BrandInfo> brands) {
		
		// An empty or null list means the background query has not finished, so the user only sees
		// the loading text.
		if (brands == null || brands.isEmpty()) {
			ToastUtils.showToast(res.getString(R.string.loading));

		} else {
			brandPopup.show();
			brandPopup.setIndexBarVisible(true);
			brandPopup.loadBrands(brands);
			
			brandPopup.setBrandListener(new CosmeticBrandPopupWindow.OnBrandSelectedListener() {
				@Override
				public void onBrandSelected(BrandInfo brand) {
					synchronized (brandLock) {							
						// A null brand or one without a name resets the label and sets brandId to
						// "0", which loadPage leaves out.
						if (brand == null
								|| TextUtils.isEmpty(brand.getBrand_name())) {
							brandView.setText(res.getString(R.string.brand));	
							brandId = "0";
						} else {
							brandView.setText(brand.getBrand_name());
							brandId = brand.getBrand_id();
						}		
						reloadResults();
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cosmetic_classify:
			if(classifyOptions == null){
				classifyOptions = CosmeticJsonParser.parseSelectClassly(res.getString(R.string.cosmetic_classly_array));
			}
			showClassifyPopup(1,classifyOptions);
			break;
		case R.id.tv_cosmetic_brand:
			showBrandPopup(brandList);
			break;
		case R.id.tv_cosmetic_effect:
			if(effectOptions == null){
				effectOptions = CosmeticJsonParser.parseSelectClassly(res.getString(R.string.cosmetic_effect_array));
			}
			showClassifyPopup(2,effectOptions);
			break;
		case R.id.search_btn:
			doSearch();
			break;
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard(EditText searchEdit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	private void doSearch() {		
		hideKeyboard(searchEdit);
		searchHeadOne.setVisibility(View.VISIBLE);
		searchHeadTwo.setVisibility(View.GONE);
		// A "cancel" label means the field is empty: only the header switches back, and the
		// current keyword and results stay.
		if (!searchButton.getText().equals(res.getString(R.string._cancle))) {
			keyword = searchEdit.getText().toString();
			headTitleView.setText(keyword);
			// A new keyword goes to the front of the history in memory; the list is written only
			// in onDestroy.
			if (keyword != null && !keyword.equals("")
					&& !searchHistory.contains(keyword)) { // 重复记录不再存入
				searchHistory.add(0, keyword);
			}
			reloadResults();
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && s.length() > 0) {
				searchButton.setText(res.getString(R.string.search));
			} else {
				searchButton.setText(res.getString(R.string._cancle));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	public void reloadResults() {
		// The page counter is reset before the old request is cancelled and the list cleared, so
		// stale pages are not appended to the new results.
		pageIndex = 1;
		if (pageRequest != null)
			pageRequest.cancel();
		resultList.clear();
		resultAdapter.notifyDataSetChanged();
		loadPage(0);
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced first, so loadPage sends the next page number.
		pageIndex++;
		loadPage(1);		
	}

	/**
	 * loadType为0时重新加载，为1时加载更多
	 */
	@Override
	protected void loadPage(final int loadType) {
			// Only a full reload shows the loading layout; a successful reply hides it again.
			if (loadType == 0) {
				mLoadLayout.setVisibility(View.VISIBLE);				
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// A missing keyword is left out entirely, and the adapter receives the keyword only
			// when there is one.
			if (!TextUtils.isEmpty(keyword)) {
				params.put("keyword", keyword);
				resultAdapter.setKeyword(keyword);
			} 			
			if (!TextUtils.isEmpty(effectId) && !effectId.equals("0")) {
				params.put("effect_id", String.valueOf(effectId));
			}
			if (!TextUtils.isEmpty(categoryId) && !categoryId.equals("0")) {
				params.put("category_id", String.valueOf(categoryId));
			}
			if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
				params.put("brand_id", String.valueOf(brandId));
			}

			// count comes from the inherited page size and page from pageIndex, which starts at 1
			// after each reload.
			params.put("count", pageSize);
			params.put("page", String.valueOf(pageIndex));

			pageRequest = com.jalsaria.hardware.volley.VolleyRequests.RequestManager.getInstance().get(this,
					"http://app.example/api/cosmeticnew/search/", params, String.class, true,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							mLoadLayout.setVisibility(View.GONE);
							// A non-empty body is handed to handleLoadState with the same
							// loadType; an empty one shows the "no cosmetics" message.
							if (!RequestParams.isEmptyValue(result)) {
								handleLoadState(result, loadType);
							} else {
								showLoadState(res
										.getString(R.string.no_cosmetics), loadType, true);
							}
						}
					}

					, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors show the same "no cosmetics" text, with false where the
							// empty-reply case passes true.
							showLoadState(res
									.getString(R.string.no_cosmetics), loadType, false);
						}
					});
	}
	 
	@Override
	protected void reloadData(){
		// Clears only the backing list; the adapter is not notified here.
		resultList.clear();
	}

	@Override
	protected void onLoadState(String result, int page) {
		List<HotCosmeticInfo> cosmetics = com.alibaba.fastjson.JSON.parseArray(result,
				HotCosmeticInfo.class);
		// A body that does not parse to a list skips appending and goes straight to
		// updateLoadMore(true).
		if (cosmetics != null) {
			
			resultList.addAll(cosmetics);
			resultAdapter.notifyDataSetChanged();
			
			if (page == 0) {				
				// First page: 3 items give updateLoadMore(true), 5 or more give false. Later pages use
				// 10 as the threshold.
				if (cosmetics.size() < 5) {// 数量不足5条
					updateLoadMore(true);//是否有更多
				} else {
					updateLoadMore(false);
				}
			} else {
				if (cosmetics.size() < 10) {// 数量不足10条
					updateLoadMore(true);
				} else {
					updateLoadMore(false);
				}
			}
		}else{
			updateLoadMore(true);
		}
	}
}
