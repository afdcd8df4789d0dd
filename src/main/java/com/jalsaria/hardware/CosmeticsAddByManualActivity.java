/*
 * Lets the user record a cosmetic purchase by brand, product name, price, category and goods rows,
 * then posts it to a server. At start, initIntentData fills the form from one of three sources: a
 * scanned barcode looked up over the network, a product passed in from a list, or a JSON draft
 * kept in shared preferences under "draft". Brands load from a local SQLite manager on a
 * background task and feed an autocomplete and a popup. Picking a brand fetches its products into
 * selectBrandById, which feeds the product autocomplete and popup and sets maxPrice. Saving checks
 * the three text fields and posts the goods row at itemViewIndex; a response opens the success
 * screen, deletes the draft and posts an EventBus event, while leaving with a non-empty brand
 * stores a draft.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalsaria.hardware.adapter.CosmeticAddGoodsItemAdapter;
import com.jalsaria.hardware.adapter.CosmeticsDatasdapter;
import com.jalsaria.hardware.adapter.CosmeticsProductdapter;
import com.jalsaria.hardware.db.CosmeticSQLiteManager;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.entity.AddGoodsItem;
import com.jalsaria.hardware.entity.AddSaveEntity;
import com.jalsaria.hardware.entity.AddSucess;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.event.ServiceSuccessEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.InputUtil;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.view.AddPopupWindow;
import com.jalsaria.hardware.view.BackLinearLayout;
import com.jalsaria.hardware.view.CategoryPopupWindowView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 手动添加化妆品
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class CosmeticsAddByManualActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "AddCosmeticsActivity";
	// Request code for the success screen; onActivityResult finishes this activity whenever that
	// screen returns, whatever its result code.
	public static final int ADD_COSMETICS_SUCCESS_CODE = 2;
	// Request code whose result carries a goods-row position and a scanned barcode as string
	// extras; onActivityResult writes that barcode into the row at that position.
	public static final int SCANNIN_GREQUEST_CODE = 1;
	// Static monitors held while a brand or product popup selection rewrites the form; being
	// static, they are shared by every instance of this activity.
	private static final Object brandLock = new Object();
	private static final Object nameLock = new Object();
	private AutoCompleteTextView brandAtv;
	private AutoCompleteTextView nameAtv;
	private AutoCompleteTextView moneyAtv;
	private ListView itemList;
	// An EditText used as the save control: initView removes its key listener so it cannot be
	// typed into and triggers the save from its touch listener.
	private EditText saveBtn;
	private TextView categoryTv;
	private Button btnSubject;

	private CosmeticsProductdapter<CosmeticProductInfo> productAdapter;// 产品适配器
	private CosmeticsDatasdapter<BrandInfo> brandAdapter;// 品牌适配器
	private CosmeticAddGoodsItemAdapter itemAdapter;

	private CosmeticSQLiteManager cosmeticSQLiteManager;
	// Goods rows handed to itemAdapter; addBarCordItem, cleanDraft and getDraft clear and refill
	// it in place, and onActivityResult repoints it to the adapter's own list.
	private List<AddGoodsItem> itemInfos;
	private List<BrandInfo> bindList;
	// Products of the most recently fetched brand; doGetDataByBrandId clears and refills this same
	// object instead of replacing it, so the adapter and popup that were given it read the new
	// contents.
	private List<CosmeticProductInfo> selectBrandById = new ArrayList<CosmeticProductInfo>();

	private RequestQueue queue;

	private View header;
	private LoadDialog dialog;

	private String mScanResult;// 扫描到的结果
	private BrandInfo mBrandInfo;// 品牌信息
	private CosmeticProductInfo mProductInfo;// 产品信息

	// Index of the goods row that saveData submits; nothing here moves it from 0, so the first row
	// is the one sent.
	private int itemViewIndex = 0;
	// Guard set by the touch listener before a save; doSave clears it when validation fails or the
	// request reports an error.
	private boolean isSaveing = false;
	// Price of the chosen product; judgePrice warns when the entered price exceeds it, and null or
	// "" turns that check off.
	private String maxPrice;
	private List<AddGoodsItem> getItemInfos;// 需要保存的数据
	private HotCosmeticInfo mComeCosmeticListInfo;
	// Product id restored from a draft; the subject button sends it when mProductInfo is null.
	private String mProductId;
	private String mProductPrice;
	private AddSaveEntity draft;
	// Filled once by setCatagoryData from the three parallel arrays below and shown by the
	// category popup.
	private List<AddCosmeticsCategoryEntity> categroys = new ArrayList<AddCosmeticsCategoryEntity>();
	// Parallel arrays: entry i of categoryName, categoryTopId and categoryCatId describe one
	// category, so all three hold 23 entries and must change together; setCatagoryData and
	// getCaretoryNameByCaretoryId pair them by the same index.
	private String[] categoryName = { "洁面", "乳液", "面霜", "卸妆", "化妆水", "面部精华",
			"眼部护理", "面膜", "身体护理", "防晒/隔离", "底妆", "彩妆工具", "唇妆", "眼妆", "香水",
			"男士护理", "特殊护理", "美发", "防晒", "美甲", "工具", "其他", "精油芳疗" };
	/**
	 * 每个分类对应的顶级分类id
	 */
	private String[] categoryTopId = { "20", "20", "20", "10", "20", "20", "20",
			"20", "40", "20", "10", "10", "10", "10", "10", "20", "20", "30",
			"20", "10", "10", "50", "20" };
	// Ids sent as cat_id; a lookup by position maps one back to its name, e.g. "103" sits at index
	// 2 and gives categoryName[2].
	private String[] categoryCatId = { "101", "102", "103", "104", "105", "106",
			"107", "108", "109", "110", "111", "112", "113", "114", "115",
			"116", "117", "118", "119", "120", "121", "122", "123" };
	/**
	 * 选择的分类
	 */
	private String cateId = "112";
	// Brand id whose products are currently in selectBrandById; showProductItems fetches again
	// only when the selected brand differs from it.
	private String lastBrandId;
	// Created lazily on the first category click; onDestroy removes whatever it still has pending.
	private Handler showCategoryHandler;

	private AddPopupWindow mBrandPopupWindow;
	private AddPopupWindow mProductPopupWindow;
	// Text lengths used to put the cursor at the end after the brand or product field is filled in
	// code.
	private int lastBrandLength = 0;
	private int lastProductLength = 0;

	// Read through isCanshowBrands and isCanshowProducts; barcode filling and the drop-down
	// buttons set them false, selections toggle them false and back to true, and dismissing either
	// popup resets both to true.
	private boolean isComeFromBrands = true;
	private boolean isComeFromProducts = true;
	private CategoryPopupWindowView mCategoryPopupWindow;
	// Copied into the open-tips field of every goods row this activity creates.
	private String isShowOpenTips = "1";

	/**
	 * 填充分类信息
	 */
	private void setCatagoryData() {
		// Filling only when the list is empty keeps repeated calls from adding each category
		// twice.
		if (categroys.size() == 0) {
			for (int i = 0; i < categoryName.length; i++) {
				AddCosmeticsCategoryEntity info = new AddCosmeticsCategoryEntity();
				info.setCat_name(categoryName[i]);
				info.setCat_id(categoryCatId[i]);
				info.setTop_cat_id(categoryTopId[i]);
				categroys.add(info);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_cosmetics_by_manual);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		cosmeticSQLiteManager = new CosmeticSQLiteManager(this);
		queue = VolleyDao.getRequestQueue();
		dialog = new LoadDialog(this);

		// initView must run first, because it creates itemInfos and itemAdapter, which
		// initIntentData then fills for a barcode, a passed product or a draft.
		initView();
		setCatagoryData();
		// The brand load finishes in onPostExecute on the main thread, which runs only after
		// onCreate returns, so getBrandByDraft there already sees the draft that initIntentData
		// restores below.
		initBindlists();
		initIntentData();
		// Needed for onEventMainThread to receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		InputUtil.limitInputTwoPoint(moneyAtv);
		setBackOnClick();
	}

	// Chooses one source in priority order: a scan result first, then a product passed from the
	// list, and a saved draft only when neither is present.
	private void initIntentData() {
		mScanResult = getIntent().getStringExtra("scan_result");
		mComeCosmeticListInfo = (HotCosmeticInfo) getIntent()
				.getSerializableExtra("product_info");

		if (!TextUtils.isEmpty(mScanResult)) {
			// The barcode row is added at once; the network lookup fills brand, name, price and
			// category later when it answers.
			addBarCordItem(mScanResult);
			doGetDataByBarcode(mScanResult);
		} else if (mComeCosmeticListInfo != null) {
			// Resets the fields and leaves a single default row; the draft stored in preferences
			// is not touched here.
			cleanDraft();
			showCosmeticComeCosmeticList();
		} else {
			String json = UIApplication.mSharePreference.get("draft");
			if (json != null) {
				getDraft(json);
				// Deleting after restoring means the draft is applied once; a later back press
				// stores a new one.
				UIApplication.mSharePreference.delete("draft");
			}
		}
	}

	/**
	 * 显示从化妆品列表传过来的化妆品数据
	 */
	private void showCosmeticComeCosmeticList() {
		// Fetches the brand's products with isShow false, so the autocomplete is filled but no
		// popup opens. mProductInfo and mBrandInfo are built from the passed record, so a save
		// sends its ids and category; maxPrice stays unset, so no price limit is checked.
		btnSubject.setVisibility(View.VISIBLE);
		doGetDataByBrandId(mComeCosmeticListInfo.getBrand_id(), false);

		String bradnName = mComeCosmeticListInfo.getBrand_name();
		String productName = mComeCosmeticListInfo.getProduct_name();
		String productPrice = mComeCosmeticListInfo.getProduct_price();
		String productCategoryName = mComeCosmeticListInfo.getCateory_name();
		brandAtv.setText(bradnName);
		nameAtv.setText(productName);
		moneyAtv.setText(productPrice);
		categoryTv.setText(productCategoryName);

		mProductInfo = new CosmeticProductInfo();
		mProductInfo.setBrand_id(mComeCosmeticListInfo.getBrand_id());
		mProductInfo.setBrand_name(mComeCosmeticListInfo.getBrand_name());
		mProductInfo.setProduct_id(mComeCosmeticListInfo.getProduct_id());
		mProductInfo.setProduct_price(productPrice);
		mProductInfo.setCategory_id(mComeCosmeticListInfo.getCategory_id());

		mBrandInfo = new BrandInfo();
		mBrandInfo.setBrand_id(mComeCosmeticListInfo.getBrand_id());
		mBrandInfo.setBrand_name(mComeCosmeticListInfo.getBrand_name());
	}

	/**
	 * 根据品牌ID获取数据
	 * 
	 * @param brand_id
	 */
	private void doGetDataByBrandId(final String brand_id, final boolean isShow) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://api.cosmetics.example/api/cosmeticnew/getproductsbybrandid/");
		vrp.addParam("brand_id", brand_id);
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						LogUtil.i("linwb1", "res === " + res);
						if (!VolleyRequestParams.isResultUnableData(res)) {
							lastBrandId = brand_id;
							selectBrandById.clear();
							selectBrandById
									.addAll(PaseJsonUtil
											.paseCosmeticProductInfo(res));
							if (selectBrandById != null
									&& !selectBrandById.isEmpty()) {
								// An empty parse result skips this, leaving the old product
								// adapter in place and no popup filled, although lastBrandId
								// already names the new brand.
								setProductAtv();
								if (isShow) {
									onPostBrandExecute(1);
								}
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 注入获取到得产品数据
	 */
	private void setProductAtv() {
		// A new adapter is built on every fetch and wired to nameTvListener, so choosing from the
		// product autocomplete also sets the price and maxPrice.
		this.productAdapter = new CosmeticsProductdapter<CosmeticProductInfo>(
				this, selectBrandById, selectBrandById);
		nameAtv.setThreshold(1);
		nameAtv.setAdapter(productAdapter);
		nameAtv.setOnItemClickListener(nameTvListener);
	}

	/**
	 * 根据条码获取商品信息
	 * 
	 * @param barcode
	 */
	private void doGetDataByBarcode(final String barcode) {
		// A usable response is parsed whole into a CosmeticProductInfo with fastjson; an unusable
		// body and a network error both show the same not-found toast.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://api.cosmetics.example/api/cosmeticnew/getproductbybarcode/");
		vrp.addParam("bar_code", barcode);
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							showBarcodeView(JSON.parseObject(response,
									CosmeticProductInfo.class), barcode);
						} else {
							ToastUtil.show(res
									.getString(R.string.no_cosmetic_by_code));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(res
								.getString(R.string.no_cosmetic_by_code));
					}
				});
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 添加条码信息
	 * 
	 * @param barcode
	 */
	private void addBarCordItem(String barcode) {
		LogUtil.i("linwb4", "cod = " + barcode);
		AddGoodsItem item = new AddGoodsItem();
		item.setExpire_time(Dateutil.getDefaultOverTime());
		item.setBuy_time(Dateutil.getCurrentTime());
		item.setIs_open("1");
		item.setProduct_num("1");
		item.setOpen_tips(isShowOpenTips);
		item.setBarcode(barcode);

		itemInfos.clear();
		itemInfos.add(item);
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示条码信息
	 * 
	 * @param info
	 * @param barcode
	 */
	private void showBarcodeView(CosmeticProductInfo info, String barcode) {
		isComeFromBrands = false;
		isComeFromProducts = false;

		String brand = null;
		// A product without an id counts as no result, so only the toast is shown and the form
		// stays as it was.
		if (info == null || info.getProduct_id() == null) {
			ToastUtil.show(res.getString(R.string.cosmetic_nobarcode));
		} else {
			if (bindList != null && bindList.size() > 0) {
				final int size = bindList.size();
				for (int i = 0; i < size; i++) {
					if (bindList.get(i) != null
							&& bindList.get(i).getBrand_id()
									.equals(info.getBrand_id())) {
						brand = bindList.get(i).getBrand_name();
						mBrandInfo = bindList.get(i);
						break;
					}
				}
			} else {
				brand = info.getBrand_name();
			}

			final String name = info.getProduct_name();
			final String price = info.getProduct_price();
			brandAtv.setText(brand);
			nameAtv.setText(name);
			moneyAtv.setText(price);
			categoryTv.setText(info.getCategory_name());
			if (!TextUtils.isEmpty(brand))
				brandAtv.setSelection(brand.length());
			if (brand != null)
				lastBrandLength = brand.length();
			if (name != null)
				lastProductLength = name.length();
			mProductInfo = info;
			btnSubject.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从草稿箱获取品牌信息
	 */
	private void getBrandByDraft() {
		if (draft == null
				|| VolleyRequestParams.isResultUnableData(draft.getBrand_id())) {
			return;
		}
		// Runs on the main thread once initBindlists has loaded the brands.
		final int size = bindList.size();
		for (int i = 0; i < size; i++) {
			if (bindList.get(i).getBrand_id().equals(draft.getBrand_id())) {
				mBrandInfo = bindList.get(i);
				break;
			}
		}
	}

	// Reads the brands off the main thread, then wires the brand autocomplete on it. With an empty
	// or null result, the autocomplete gets no adapter and showBrandItems only shows its loading
	// toast.
	private void initBindlists() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				bindList = cosmeticSQLiteManager.getBrands();
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (bindList != null && !bindList.isEmpty()) {
					brandAtv.setThreshold(1);
					brandAdapter = new CosmeticsDatasdapter<BrandInfo>(
							CosmeticsAddByManualActivity.this, bindList,
							bindList);
					brandAtv.setAdapter(brandAdapter);
					brandAtv.setOnItemClickListener(mBrandAtvListener);
					getBrandByDraft();
				}
			}

		}.execute();
	}

	public boolean isCanshowBrands() {
		return isComeFromBrands;
	}

	public boolean isCanshowProducts() {
		return isComeFromProducts;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 清空草稿
	 */
	private void cleanDraft() {
		brandAtv.setText("");
		nameAtv.setText("");
		moneyAtv.setText("");
		itemInfos.clear();
		itemInfos.add(addGoodsItem());
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * 恢复草稿数据
	 */
	private void getDraft(String json) {
		draft = new AddSaveEntity();
		Gson gson = new Gson();
		draft = gson.fromJson(json, AddSaveEntity.class);
		if (draft != null) {
			mProductId = draft.getProduct_id();
			brandAtv.setText(draft.getBrand());
			nameAtv.setText(draft.getName());
			moneyAtv.setText(draft.getPrice());
			// Cursor positions at the ends of the restored text; an empty value gives 0.
			lastBrandLength = TextUtils.isEmpty(draft.getBrand()) ? 0 : draft
					.getBrand().length();
			lastProductLength = TextUtils.isEmpty(draft.getName()) ? 0 : draft
					.getName().length();

			brandAtv.setSelection(lastBrandLength);
			nameAtv.setSelection(lastProductLength);

			List<AddGoodsItem> list = draft.getGood_items();
			itemInfos.clear();
			// itemInfos was already cleared above, but the adapter is notified only when the draft
			// holds rows.
			if (list != null && list.size() > 0) {
				final int size = list.size();
				for (int i = 0; i < size; i++) {
					AddGoodsItem item = new AddGoodsItem();
					item.setExpire_time(list.get(i).getExpire_time());
					item.setBuy_time(list.get(i).getBuy_time());
					item.setIs_open(list.get(i).getIs_open());
					item.setProduct_num(list.get(i).getProduct_num());
					item.setOpen_tips(list.get(i).getOpen_tips());
					item.setColor(list.get(i).getColor());
					item.setBarcode(list.get(i).getBarcode());
					itemInfos.add(item);
				}
				itemAdapter.notifyDataSetChanged();
			}
			btnSubject.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		titleTv.setText(res.getString(R.string.add_cosmetic_title));

		initHeader();
		saveBtn = (EditText) findViewById(R.id.add_save);
		// With no key listener, the field accepts no typing.
		saveBtn.setKeyListener(null);
		saveBtn.setOnTouchListener(new View.OnTouchListener() {
			// Counts every touch event the field receives, not only taps; each second event runs
			// the save and resets the count, which for a tap without moves is its up event.
			// Returning false lets the EditText go on handling the touch.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				touch_flag++;
				if (touch_flag == 2) {
					touch_flag = 0;
					if (!isSaveing) {
						isSaveing = true;
						hideKeyword();
						saveData();
						touch_flag = 0;
					}
				}
				return false;
			}
		});

		// The header must exist first because initItemView adds it to the list, and the watchers
		// and popups below use the header's fields.
		initItemView();
		judgePrice();
		initPopupWindow();
		setBrandAtvTextWatcher();
		setProductAtvTextWatcher();
		btnSubject = (Button) findViewById(R.id.btn_subject);
		btnSubject.setOnClickListener(this);
	}

	// The header is added before setAdapter, which older Android versions require for ListView
	// headers. The list starts with one default row.
	private void initItemView() {
		itemList = (ListView) findViewById(R.id.add_item_list);
		itemInfos = new ArrayList<AddGoodsItem>();
		itemInfos.add(addGoodsItem());
		itemAdapter = new CosmeticAddGoodsItemAdapter(this, itemInfos);
		itemList.addHeaderView(header);
		itemList.setAdapter(itemAdapter);
	}

	private void initHeader() {
		// Inflated without a parent, which is why InflateParams is suppressed on the class.
		header = LayoutInflater.from(this).inflate(R.layout.header_add, null);
		FontManager.changeFonts((ViewGroup) header, this);
		brandAtv = (AutoCompleteTextView) header
				.findViewById(R.id.add_input_brand);
		nameAtv = (AutoCompleteTextView) header.findViewById(R.id.add_input_name);
		moneyAtv = (AutoCompleteTextView) header
				.findViewById(R.id.add_money_name);
		categoryTv = (TextView) header.findViewById(R.id.add_input_category);
		categoryTv.setOnClickListener(this);
		header.findViewById(R.id.add_brand_down).setOnClickListener(this);
		header.findViewById(R.id.add_name_down).setOnClickListener(this);
		header.findViewById(R.id.add_name_down_tv).setOnClickListener(this);
		header.findViewById(R.id.add_brand_down_tv).setOnClickListener(this);
		header.findViewById(R.id.add_category_down).setOnClickListener(this);

		brandAtv.setThreshold(1);
		nameAtv.setThreshold(1);
	}

	/**
	 * 设置品牌监听事件
	 */
	private void setBrandAtvTextWatcher() {
		brandAtv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.length() == 0) {
					mBrandInfo = null;
					mProductInfo = null;
					nameAtv.setText("");
					moneyAtv.setText("");
					maxPrice = "";

					btnSubject.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 设置产品监听事件
	 */
	private void setProductAtvTextWatcher() {
		nameAtv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.length() == 0) {
					mProductInfo = null;
					moneyAtv.setText("");
					maxPrice = "";
					btnSubject.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// The custom back control stores a draft and hides the keyboard.
	private void setBackOnClick() {
		BackLinearLayout backLinearLayout = (BackLinearLayout) findViewById(R.id.back_layout);
		backLinearLayout
				.setOnBackLinearLayoutListener(new BackLinearLayout.OnBackLinearLayoutListener() {
					@Override
					public void onClick() {
						keepDraft2Local();
						hideKeyword();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The draft is stored before super.onBackPressed finishes the activity, while the fields
		// can still be read.
		keepDraft2Local();
		super.onBackPressed();
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		// Both popups span the screen width; their heights are the screen height minus 160 dp for
		// brands and 200 dp for products.
		mBrandPopupWindow = new AddPopupWindow(this, brandAtv,
				UIApplication.ScreenWidth, UIApplication.ScreenHeight
						- DisplayUtil.dip2px(this, 160));
		mProductPopupWindow = new AddPopupWindow(this, nameAtv,
				UIApplication.ScreenWidth, UIApplication.ScreenHeight
						- DisplayUtil.dip2px(this, 200));
		// The same listener serves both popups, so closing either one resets both flags to true.
		mBrandPopupWindow
				.setPopupWindowDismissListener(popupwindowDismissListener);
		mProductPopupWindow
				.setPopupWindowDismissListener(popupwindowDismissListener);
	}

	/**
	 * 本地数据库保存成功事件
	 * 
	 * @param baseEvent
	 */
	public void onEventMainThread(ServiceSuccessEvent baseEvent) {
		if (baseEvent != null) {
			LogUtil.w(TAG, "---添加数据成功---");
			new Thread(new Runnable() {

				@Override
				public void run() {
					bindList = DataSupport.findAll(BrandInfo.class);
				}
			}).start();
		}
	}

	/**
	 * 判断价格是否小于最大价格
	 */
	private void judgePrice() {
		moneyAtv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// With no maxPrice there is nothing to compare, and the text color is left as it
				// was.
				if (maxPrice == null || maxPrice.equals("")) {
					return;
				}
				double inputPrice = 0;
				if (!arg0.toString().equals(""))
					try {
						inputPrice = Double.valueOf(arg0.toString());
					} catch (NumberFormatException e) {
						inputPrice = 0;
					}
				double poductPrice = Double.valueOf(maxPrice);
				if (inputPrice > poductPrice) {
					ToastUtil.show(res.getString(R.string.input_money));
					moneyAtv.setTextColor(getResources().getColor(
							R.color.main_bar));
				} else {
					moneyAtv.setTextColor(getResources().getColor(
							R.color.analyze_text_percent_color));
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down touch that reaches the activity closes the keyboard when a focused view has a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				hideKeyword();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 创建一个默认的商品条目
	 */
	private AddGoodsItem addGoodsItem() {
		AddGoodsItem item = new AddGoodsItem();
		item.setExpire_time(Dateutil.getDefaultOverTime());
		item.setBuy_time(Dateutil.getCurrentTime());
		item.setIs_open("1");
		item.setProduct_num("1");
		item.setOpen_tips(isShowOpenTips);
		return item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_subject:
			Intent subjectIntent = new Intent(this,
					CosmeticSubjectActivity.class);
			// Prefers the chosen product's id, and otherwise the id restored from a draft, which
			// may be null.
			if (mProductInfo != null) {
				subjectIntent.putExtra("product_id",
						mProductInfo.getProduct_id());
			} else {
				subjectIntent.putExtra("product_id", mProductId);
			}
			subjectIntent.putExtra("come_add", true);
			startActivity(subjectIntent);
			break;
		case R.id.add_save:
			hideKeyword();
			saveData();
			break;

		case R.id.add_brand_down:
		case R.id.add_brand_down_tv:
			isComeFromBrands = false;
			hideKeyword();
			showBrandItems(bindList);
			break;

		case R.id.add_name_down:
		case R.id.add_name_down_tv:
			isComeFromProducts = false;
			hideKeyword();
			showProductItems(brandAtv.getText().toString());
			break;

		case R.id.add_input_category:
		case R.id.add_category_down:
			// A brand is required before a category can be chosen.
			if (TextUtils.isEmpty(brandAtv.getText().toString())) {
				ToastUtil.show(res.getString(R.string.input_brand));
				return;
			}
			hideKeyword();
			if (showCategoryHandler == null) {
				showCategoryHandler = new Handler();
			}
			// The popup is posted to show after 100 ms instead of at once; onDestroy removes it if
			// still pending.
			showCategoryHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showCategoryPopupWindow(categoryTv);
				}
			}, 100);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示产品分类选择窗口
	 * 
	 * @param categoryEt
	 */
	private void showCategoryPopupWindow(final TextView categoryEt) {
		if (mCategoryPopupWindow != null) {
			mCategoryPopupWindow.show();
		} else {
			mCategoryPopupWindow = new CategoryPopupWindowView(this, categroys,
					categoryEt, -1, DisplayUtil.dip2px(this, 1));
			mCategoryPopupWindow.setResultListener(new CategoryPopupWindowView.ResultListener() {

				@Override
				public void result(AddCosmeticsCategoryEntity info, int position) {
					categoryEt.setText(info.getCat_name());

					cateId = info.getCat_id();
					if (mProductInfo != null) {
						mProductInfo.setCategory_id(cateId);
					}
				}
			});
			mCategoryPopupWindow.show();
		}
	}

	/**
	 * 品牌自动补全列表点击监听器
	 */
	private AdapterView.OnItemClickListener mBrandAtvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> adapterView,
				View view, int position, long arg3) {
			if (brandAdapter.getItem(position) != null) {
				mBrandInfo = (BrandInfo) brandAdapter.getItem(position);

				lastBrandLength = mBrandInfo.getBrand_name().length();
				final String preName = brandAtv.getText().toString();
				if (!TextUtils.isEmpty(preName)) {
					if (!mBrandInfo.getBrand_name().equals(preName.trim())) {
						brandAtv.setText(mBrandInfo.getBrand_name());
						nameAtv.setText("");
						moneyAtv.setText("");
						doGetDataByBrandId(mBrandInfo.getBrand_id(), false);
					}
				} else {
					brandAtv.setText(mBrandInfo.getBrand_name());
				}

				brandAtv.setSelection(lastBrandLength);
			}
		}
	};

	/**
	 * 产品自动补全列表点击监听器
	 */
	private AdapterView.OnItemClickListener nameTvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> adapterView,
				View view, int position, long arg3) {
			if (productAdapter.getItem(position) != null) {
				mProductInfo = (CosmeticProductInfo) productAdapter.getItem(position);
				lastProductLength = mProductInfo.getProduct_name().length();
				nameAtv.setText(mProductInfo.getProduct_name());
				nameAtv.setSelection(lastProductLength);
				mProductPrice = mProductInfo.getProduct_price();
				maxPrice = mProductInfo.getProduct_price();
				moneyAtv.setText(mProductPrice);
			}
		}
	};

	/**
	 * 品牌和产品popupWindow消失监听器
	 */
	private AddPopupWindow.OnPopupwindowDismiss popupwindowDismissListener = new AddPopupWindow.OnPopupwindowDismiss() {
		@Override
		public void onDismiss() {
			isComeFromBrands = true;
			isComeFromProducts = true;
		}
	};

	/**
	 * 保存草稿
	 */
	private void keepDraft2Local() {
		if (TextUtils.isEmpty(brandAtv.getText().toString()))
			return;
		LogUtil.e(TAG, "=== 有数据需要保持到本地 ===");
		saveDraftData();
	}

	// A null or empty list means the brands are not loaded, so a loading toast shows instead of
	// the popup.
	private synchronized void showBrandItems(final List<BrandInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			ToastUtil.show(res.getString(R.string.loading));
			return;
		}
		mBrandPopupWindow.show();
		mBrandPopupWindow.setScrollBarVisible(true);
		mBrandPopupWindow.setBrandInfos(infos);
		mBrandPopupWindow
				.setIBrandCallbcak(new AddPopupWindow.IBrandCallbcak() {

					// A selection with a different name clears name and price; every valid
					// selection hides the subject button and fetches that brand's products without
					// opening the product popup.
					@Override
					public void selectResult(BrandInfo info) {
						synchronized (brandLock) {
							if (info != null
									&& !TextUtils.isEmpty(info.getBrand_name())) {
								isComeFromBrands = false;
								lastBrandLength = info.getBrand_name()
										.length();
								final String preName = brandAtv.getText()
										.toString();
								if (!TextUtils.isEmpty(preName)) {
									if (!info.getBrand_name().equals(
											preName.trim())) {
										brandAtv.setText(info.getBrand_name());
										nameAtv.setText("");
										moneyAtv.setText("");
									}
								} else {
									brandAtv.setText(info.getBrand_name());
								}
								brandAtv.setSelection(lastBrandLength);
								mBrandInfo = info;
								btnSubject.setVisibility(View.GONE);
								isComeFromBrands = true;
								doGetDataByBrandId(mBrandInfo.getBrand_id(),
										false);
							}
						}
					}
				});
	}

	/**
	 * 保存为草稿，注意：在跳转到成功页面之后就删除草稿
	 */
	private void saveDraftData() {
		AddSaveEntity info = new AddSaveEntity();
		info.setBrand(brandAtv.getText().toString());
		info.setName(nameAtv.getText().toString());
		info.setPrice(moneyAtv.getText().toString());
		if (mBrandInfo != null
				&& !TextUtils.isEmpty(brandAtv.getText().toString())) {
			info.setBrand_id(mBrandInfo.getBrand_id());
		}
		if (mProductInfo != null
				&& !TextUtils.isEmpty(nameAtv.getText().toString())) {
			info.setProduct_id(mProductInfo.getProduct_id());
		}
		getItemInfos = itemAdapter.getInfos();
		info.setGood_items(getItemInfos);
		Gson gson = new Gson();
		String json = gson.toJson(info);
		UIApplication.mSharePreference.put("draft", json);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The position extra is a string parsed with Integer.valueOf; the barcode goes
				// onto the adapter's row, the original barcode onto the row at that position in
				// itemInfos, and itemInfos is then pointed to the adapter's list.
				Bundle bundle = data.getExtras();
				String position = bundle.getString("position");
				getItemInfos = itemAdapter.getInfos();
				getItemInfos.get(Integer.valueOf(position)).setBarcode(
						bundle.getString("result"));
				itemInfos.get(Integer.valueOf(position)).setOriginalBarcode(
						bundle.getString("result"));
				itemInfos = getItemInfos;
				itemAdapter.notifyDataSetChanged();
			}
			break;
		case ADD_COSMETICS_SUCCESS_CODE:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示产品popupWindow
	 * 
	 * @param brandName
	 */
	private synchronized void showProductItems(String brandName) {
		LogUtil.w(TAG, "---- 根据  == " + brandName);
		if (!TextUtils.isEmpty(brandName)) {
			mProductPopupWindow.setProgressLoading();
			mProductPopupWindow.show();
			if (mBrandInfo != null
					&& (TextUtils.isEmpty(lastBrandId) || !lastBrandId
							.equals(mBrandInfo.getBrand_id())))
				doGetDataByBrandId(mBrandInfo.getBrand_id(), true);
			else
				onPostBrandExecute(1);
		}
	}

	/**
	 * 根据分类id返回分类名
	 * 
	 * @param productCategoryId
	 * @return 分类名，找不到时返回空字符串
	 */
	private String getCaretoryNameByCaretoryId(String productCategoryId) {
		String tmp = "";
		final int size = categoryCatId.length;
		for (int i = 0; i < size; i++) {
			if (categoryCatId[i].equals(productCategoryId)) {
				tmp = categoryName[i];
				return tmp;
			}
		}
		return tmp;
	}

	/**
	 * 在产品popupWindow中显示品牌下的产品
	 * 
	 * @param flag
	 */
	private void onPostBrandExecute(int flag) {
		if (flag == 1) {
			mProductPopupWindow.setScrollBarVisible(true);
			mProductPopupWindow.setProducts(selectBrandById);
			mProductPopupWindow
					.setIProductCallback(new AddPopupWindow.IProductCallback() {

						// A product chosen in the popup sets the name, the category label from its
						// id, the price, maxPrice and mProductInfo, and shows the subject button.
						@Override
						public void selectResult(CosmeticProductInfo info) {
							synchronized (nameLock) {
								if (info != null
										&& !TextUtils.isEmpty(info
												.getProduct_name())) {
									isComeFromProducts = false;
									lastProductLength = info.getProduct_name()
											.length();
									nameAtv.setText(info.getProduct_name());
									nameAtv.setSelection(lastProductLength);
									categoryTv
											.setText(getCaretoryNameByCaretoryId(info
													.getCategory_id()));
									isComeFromProducts = true;
									mProductPrice = info.getProduct_price();
									maxPrice = info.getProduct_price();
									moneyAtv.setText(mProductPrice);
									mProductInfo = info;
									btnSubject.setVisibility(View.VISIBLE);
								}
							}
						}
					});
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		getItemInfos = itemAdapter.getInfos();
		saveBtn.post(new Runnable() {

			@Override
			public void run() {
				doSave(getItemInfos.get(itemViewIndex));
			}
		});

	}

	/**
	 * 保存信息
	 * 
	 * @param info
	 */
	private void doSave(final AddGoodsItem info) {
		final String brand = brandAtv.getText().toString();
		final String name = nameAtv.getText().toString();
		final String money = moneyAtv.getText().toString();
		if (isCanSave(brand, name, money)) {
			dialog.show();
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://api.cosmetics.example/api/cosmeticmanage/addcosmetic/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							startIntentWhenAddSuccess(brand, name, money);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isSaveing = false;
							dialog.dismiss();
							// Shows the server's error message when present and a generic failure
							// text otherwise.
							String erm = "";
							if (error == null
									|| TextUtils.isEmpty(error.getErrMsg())) {
								erm = res.getString(R.string.add_cosmetic_fail);
							} else {
								erm = error.getErrMsg();
							}
							ToastUtil.show(erm);
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Built inside getParams, so it reads mProductInfo and mBrandInfo whenever the
					// request asks for its body. cat_id prefers the product's category and falls
					// back to cateId; brand_id and product_id fall back to "0", and brand_name
					// falls back to the typed text.
					Map<String, String> params = new HashMap<String, String>();
					params.put(
							"cat_id",
							(mProductInfo != null && !TextUtils
									.isEmpty(mProductInfo.getCategory_id())) ? mProductInfo
									.getCategory_id() : cateId);
					params.put("brand_id", (mBrandInfo != null && !TextUtils
							.isEmpty(mBrandInfo.getBrand_id())) ? mBrandInfo
							.getBrand_id() : "0");
					params.put("brand_name", mBrandInfo == null ? brand
							: mBrandInfo.getBrand_name());
					params.put("product_id", (mProductInfo != null && !TextUtils
							.isEmpty(mProductInfo.getProduct_id())) ? mProductInfo
							.getProduct_id() : "0");
					params.put("product_name", name);
					params.put("product_price", money);

					// Row times are turned into milliseconds with Dateutil.changeTimeToMills
					// before sending.
					params.put("buy_time",
							Dateutil.changeTimeToMills(info.getBuy_time()));
					params.put("expire_time",
							Dateutil.changeTimeToMills(info.getExpire_time()));

					params.put("is_open", info.getIs_open());
					params.put("is_scan", String.valueOf(info.isFromBarcode()));
					params.put("bar_code",
							TextUtils.isEmpty(info.getBarcode()) ? "" : info
									.getBarcode());
					params.put("color",
							TextUtils.isEmpty(info.getColor()) ? "" : info
									.getColor());
					return params;
				}
			};
			queue.add(request);
		} else {
			isSaveing = false;
		}
	}

	/**
	 * 跳转到添加成功界面
	 */
	private void startIntentWhenAddSuccess(String brand, String name,
			String money) {
		dialog.dismiss();
		Intent sucessIntent = new Intent(this,
				CosmeticsAddSucessActivity.class);
		AddSucess addInfo = new AddSucess();
		addInfo.setBrand(brand);
		addInfo.setName(name);
		addInfo.setPrice(money);
		addInfo.setGood_items(getItemInfos);

		UIApplication.mSharePreference.delete("draft");
		sucessIntent.putExtra("sucessinfo", addInfo);
		startActivityForResult(sucessIntent, ADD_COSMETICS_SUCCESS_CODE);

		CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_ADD);
		EventBus.getDefault().post(event);
	}

	/**
	 * 判断是否可以保存
	 */
	private boolean isCanSave(String brand, String name, String money) {
		if (TextUtils.isEmpty(brand)) {
			ToastUtil.show(res.getString(R.string.input_brand));
			return false;
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.show(res.getString(R.string.input_product_name));
			return false;
		} else if (TextUtils.isEmpty(money)) {
			ToastUtil.show(res.getString(R.string.input_price));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		EventBus.getDefault().unregister(this);
		if (showCategoryHandler != null) {
			// Drops a pending category popup so it does not run after the activity is gone.
			showCategoryHandler.removeCallbacksAndMessages(null);
		}
		System.runFinalization();
		System.gc();
	}
}
