/*
 * Lets the user add a cosmetic by hand through a form of brand, product, category, color, price,
 * purchase and expiry dates, barcode and a reminder switch, filled from popups, date dialogs,
 * intent extras or a barcode lookup. onCreate binds the views, queues the brand query on the main
 * handler, then prefills from a "same_product" extra, a "product_info" extra and a "scan_result"
 * barcode, in that order, so later sources overwrite earlier ones. Choosing a brand clears the
 * product, category and color, and choosing a product fills category, price and barcode. The
 * string ids brandId, productId and categoryId hold the selection that saveProduct packs into a
 * CosmeticProductInfo for CosmeticHelper.addCosmetic.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.library.net.CosmeticRepository;
import com.library.view.com.customview.ScrollableFrameLayout;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.database.CosmeticDatabase;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.TimeSelectDialog;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.helper.CosmeticHelper;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.AddBrandPopupWindow;
import com.jalsaria.hardware.view.AddProductPopupWindow;
import com.jalsaria.hardware.view.CategoryPopupWindow;
import com.jalsaria.hardware.view.ColorSelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CosmeticsAddByManualActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Brand picked from the list; set to null when the user types a brand name instead, so
	 * saveProduct then falls back to brandId.
	 */
	private BrandInfo selectedBrand;
	/**
	 * Product picked from the list; null after a brand change or a typed product name, which also
	 * hides the subject button.
	 */
	private CosmeticProductInfo selectedProduct;
	private AddBrandPopupWindow brandPopup;
	private AddProductPopupWindow productPopup;
	private ColorSelectPopupWindow colorPopup;

	private TextView categoryText, brandText, productText, colorText;
	private EditText priceInput, overTimeInput, buyTimeInput, barcodeInput;

	private RelativeLayout brandRow, productRow, categoryRow, colorRow;
	private View dividerView;
	private ImageView brandDownArrow, productDownArrow, categoryDownArrow,
			colorDownArrow,isOpenSwitch;
	private TextView isOpenRemindText;
	/**
	 * Runs the brand query and the delayed popup shows on the main thread; its pending callbacks
	 * are cleared in onDestroy.
	 */
	private Handler handler = new Handler();

	private ScrollableFrameLayout scrollLayout;

	private CategoryPopupWindow categoryPopup;
	private Button subjectButton;

	private List<AddCosmeticsCategoryEntity> categories = new ArrayList<AddCosmeticsCategoryEntity>();
	private List<BrandInfo> brandList;
	private List<CosmeticProductInfo> productList = new ArrayList<CosmeticProductInfo>();

	private TimeSelectDialog buyTimePicker, overTimePicker;

	/**
	 * Default category id; brand and typed-product changes reset categoryId back to this value.
	 */
	private String categoryId = "112";
	/**
	 * Ids are kept as strings; "0" means nothing chosen, and an empty brandId (typed brand) is
	 * also saved as "0".
	 */
	private String brandId = "0";
	private String productId = "0";

	/**
	 * Reminder switch state, saved as "1" when true and "0" when false.
	 */
	private boolean isOpen = true;

	private CosmeticDatabase brandListLoader;
	private TextView errorReportText;
	/**
	 * Product to copy from, taken from the "same_product" extra or from a barcode lookup; its
	 * barcode is passed to the error report screen.
	 */
	private CosmeticProductInfo sameProduct;

	/**
	 * Read from the "is_come_my_cosmetic" extra and only forwarded to CosmeticHelper.addCosmetic
	 * on save.
	 */
	private boolean fromMyCosmetic;

	private LoadingDialog loadingDialog;

	/**
	 * Static, so these locks are shared by every instance of this activity, not per screen.
	 */
	private static final Object brandLock = new Object();
	private static final Object productLock = new Object();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_add_mannual);
		ViewGroupUtils.prepareViewGroup((ViewGroup) findViewById(R.id.main));
		// Must exist before loadBrands posts its query, which reads brands through this object.
		brandListLoader = new CosmeticDatabase(this);
		fromMyCosmetic = getIntent().getBooleanExtra("is_come_my_cosmetic", false);
		// Views must be bound before the prefill steps below, since they write straight into the
		// text fields.
		initViews();
		loadBrands();
		categories = CosmeticHelper.getCategoryList();
		loadSameProduct();
		// Runs after loadSameProduct, so a "product_info" extra overwrites ids and texts copied
		// from a "same_product" extra.
		fillFromHotProduct();
		// Last step; its network answer arrives later and can overwrite all earlier prefills.
		handleScanResult();
	}

	private void initViews() {
		initToolBar(res.getString(R.string.add_cosmetic_title));
		loadingDialog = new LoadingDialog(this);
		scrollLayout = (ScrollableFrameLayout) findViewById(R.id.sf_add_cosmetic);
		brandRow = (RelativeLayout) findViewById(R.id.rl_add_brand);
		brandRow.setOnClickListener(this);
		productRow = (RelativeLayout) findViewById(R.id.rl_add_product);
		productRow.setOnClickListener(this);
		categoryRow = (RelativeLayout) findViewById(R.id.rl_add_category);
		categoryRow.setOnClickListener(this);
		colorRow = (RelativeLayout) findViewById(R.id.rl_add_color);
		colorRow.setOnClickListener(this);
		dividerView = findViewById(R.id.v_add_drivice);

		brandText = (TextView) ViewUtils.findActivityView(this, R.id.tv_add_brand_content);
		productText = (TextView) ViewUtils.findActivityView(this, R.id.tv_add_product_content);
		categoryText = (TextView) ViewUtils.findActivityView(this, R.id.tv_add_category_content);
		colorText = (TextView) ViewUtils.findActivityView(this, R.id.tv_add_color_content);

		priceInput = (EditText) ViewUtils.findActivityView(this, R.id.add_input_money);
		
		overTimeInput = (EditText) findViewById(R.id.add_time_name);
		buyTimeInput = (EditText) findViewById(R.id.add_buy_time);
		subjectButton = (Button) ViewUtils.findActivityView(this, R.id.btn_subject);
		isOpenSwitch = (ImageView) ViewUtils.findActivityView(this, R.id.add_isopen);
		isOpenSwitch.setOnClickListener(this);
		isOpenRemindText = (TextView) ViewUtils.findActivityView(this, R.id.isopen_remind);
		// The reminder text starts visible, matching isOpen starting as true.
		CosmeticHelper.setOverRemindText(this, isOpenRemindText);
		barcodeInput = (EditText) findViewById(R.id.add_barcode);
		
		buyTimeInput.setOnClickListener(this);
		overTimeInput.setOnClickListener(this);

		findViewById(R.id.btn_subject).setOnClickListener(this);
		((TextView) ViewUtils.findActivityView(this, R.id.add_save)).setOnClickListener(this);

		brandDownArrow = (ImageView) ViewUtils.findActivityView(this, R.id.iv_brand_down);
		productDownArrow = (ImageView) ViewUtils.findActivityView(this, R.id.iv_product_down);
		categoryDownArrow = (ImageView) ViewUtils.findActivityView(this, R.id.iv_category_down);
		colorDownArrow = (ImageView) ViewUtils.findActivityView(this, R.id.iv_color_down);

		findViewById(R.id.add_barcode_scan).setOnClickListener(this);

		// Defaults: expiry one year from today, purchase date today; saveProduct converts both
		// texts to seconds.
		overTimeInput.setText(DateUtils.getNextYearToday());
		buyTimeInput.setText(DateUtils.getToday());
		
		errorReportText = (TextView) ViewUtils.findActivityView(this, R.id.tv_error_report);
		errorReportText.setOnClickListener(this);

		// Popups need brandRow and productRow as anchors, so they are built only after those rows
		// are found.
		setupBrandPopup();
		setupProductPopup();
	}

	/**
	 * Copies the "same_product" extra into sameProduct and fills the form only when the extra is
	 * present.
	 */
	public void loadSameProduct() {
		sameProduct = (CosmeticProductInfo) getIntent().getSerializableExtra("same_product");
		if (sameProduct != null) {
			fillFromSameProduct();
		}
	}

	/**
	 * Copies ids and names from sameProduct; category and price are only overwritten when
	 * non-empty, so the defaults "112" and the blank price stay otherwise.
	 */
	private void fillFromSameProduct() {
		brandId = sameProduct.getBrand_id();
		productId = sameProduct.getProduct_id();
		brandText.setText(sameProduct.getBrand_name());
		productText.setText(sameProduct.getProduct_name());
		if (!TextUtils.isEmpty(sameProduct.getCategory_name())) {
			categoryId = sameProduct.getCategory_id();
			categoryText.setText(sameProduct.getCategory_name());
		}
		if (!TextUtils.isEmpty(sameProduct.getProduct_price())) {
			priceInput.setText(sameProduct.getProduct_price());
		}
	}

	/**
	 * Same fill as fillFromSameProduct but from a HotCosmeticInfo in the "product_info" extra;
	 * sameProduct is left untouched.
	 */
	private void fillFromHotProduct() {
		HotCosmeticInfo hotProduct = (HotCosmeticInfo) getIntent().getSerializableExtra(
				"product_info");
		if (hotProduct != null) {
			brandId = hotProduct.getBrand_id();
			productId = hotProduct.getProduct_id();
			brandText.setText(hotProduct.getBrand_name());
			productText.setText(hotProduct.getProduct_name());
			if (!TextUtils.isEmpty(hotProduct.getCateory_name())) {
				categoryId = hotProduct.getCategory_id();
				categoryText.setText(hotProduct.getCateory_name());
			}
			if (!TextUtils.isEmpty(hotProduct.getProduct_price())) {
				priceInput.setText(hotProduct.getProduct_price());
			}
		}
	}

	/**
	 * Puts the scanned barcode in the field and asks CosmeticRepository for the matching product
	 * while the loading dialog is shown.
	 */
	private void handleScanResult() {
		String scanResult = getIntent().getStringExtra("scan_result");
		if (!TextUtils.isEmpty(scanResult)) {
			barcodeInput.setText(scanResult);
			loadingDialog.show();
			addSubscription(CosmeticRepository.newInstance().getProductByBarcode(scanResult).subscribe(new Action1<String>() {

				@Override
				public void call(String result) {
					loadingDialog.dismiss();
					// A non-empty answer is parsed into sameProduct and fills the form, and the
					// error report link becomes visible; an empty answer or an error only
					// dismisses the dialog and shows a not-found toast.
					if (!RequestParams.isEmptyValue(result)) {
						sameProduct = JSON.parseObject(result, CosmeticProductInfo.class);
						errorReportText.setVisibility(View.VISIBLE);
						fillFromSameProduct();
					}else{
						ToastUtils.showToast(res.getString(R.string.no_cosmetic_by_code));
					}
				}
			}, new Action1<Throwable>() {

				@Override
				public void call(Throwable error) {
					loadingDialog.dismiss();
					ToastUtils.showToast(res.getString(R.string.no_cosmetic_by_code));
				}
			}));
			
		}
	}
	
	/**
	 * The query is posted, not run inline, so it executes on the main thread after onCreate
	 * returns; until then brandList is null and tapping the brand row only shows a loading toast.
	 */
	private void loadBrands() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				brandList = brandListLoader.queryBrands();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the brand query and any delayed popup show still queued, so none of them touches
		// the views after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void setupBrandPopup() {
		brandPopup = new AddBrandPopupWindow(this, brandRow, UIApplication.screenWidth, UIApplication.screenHeight);
		brandPopup.setBrandSelectListener(new AddBrandPopupWindow.OnBrandSelectListener() {

			@Override
			public void onBrandSelected(BrandInfo brand) {
				synchronized (brandLock) {
					// Ignores null brands and brands without a name.
					if (brand != null && !TextUtils.isEmpty(brand.getBrand_name())) {
						// A new brand invalidates the old product, so product, category and color
						// texts are cleared and productId and categoryId go back to their
						// defaults.
						brandText.setText(CommonUtils.convertToTraditional(CosmeticsAddByManualActivity.this, brand.getBrand_name()));
						productText.setText("");
						categoryText.setText("");
						colorText.setText("");
						brandId = brand.getBrand_id();
						selectedBrand = brand;
						selectedProduct = null;
						productId = "0";
						categoryId = "112";
						subjectButton.setVisibility(View.GONE);
						errorReportText.setVisibility(View.GONE);
						// Starts a product search for the chosen brand with false as its last
						// argument.
						CosmeticHelper.searchProduct(CosmeticsAddByManualActivity.this, selectedBrand.getBrand_id(), false);
					}				
				}

			}
		});
		brandPopup.setInputSureListener(new AddBrandPopupWindow.OnInputSureListener() {

			@Override
			public void onInputSure(String brand) {
				// A typed brand has no id: brandId becomes empty and selectedBrand null, which
				// saveProduct turns into brand id "0".
				if (!TextUtils.isEmpty(brand)) {
					brandText.setText(brand);
					brandId = "";
					selectedBrand = null;
					productText.setText("");
					categoryText.setText("");
					colorText.setText("");
				}
			}
		});
		brandPopup.setDismissListener(new AddBrandPopupWindow.OnDismissListener() {

			@Override
			public void onDismissed() {
				brandDownArrow.setBackgroundResource(R.drawable.icon_down_);
			}
		});
	}

	private void setupProductPopup() {
		productPopup = new AddProductPopupWindow(this, productRow, UIApplication.screenWidth, UIApplication.screenHeight);
		productPopup.setProductSelectListener(new AddProductPopupWindow.OnProductSelectListener() {

			@Override
			public void onProductSelected(CosmeticProductInfo product) {
				synchronized (productLock) {
					if (product != null && !TextUtils.isEmpty(product.getProduct_name())) {
						selectedProduct = product;
						errorReportText.setVisibility(View.GONE);
						fillSelectedProduct();
					}					
				}

			}
		});
		productPopup.setInputSureListener(new AddProductPopupWindow.OnProductInputListener() {

			@Override
			public void onInputSure(String productName) {
				
				// Scrolls the form back by one row, undoing the forward scroll done in
				// showProductPopup.
				scrollLayout.bringToFront();
				scrollLayout.animateScroll(-scrollOffset(1), 500);
				productText.setText(productName);
				selectedProduct = null;
				// A typed product has no id and no known category, so both return to their
				// defaults and the subject button is hidden.
				productId = "0";
				categoryId = "112";
				subjectButton.setVisibility(View.GONE);
				categoryText.setText("");
				colorText.setText("");
				errorReportText.setVisibility(View.GONE);
			}
		});
		productPopup.setDismissListener(new AddProductPopupWindow.OnDismissListener() {

			@Override
			public void onDismissed() {
				// Hides the keyboard and scrolls back one row when the product popup closes,
				// however it was closed.
				hideKeyword();
				scrollLayout.bringToFront();
				scrollLayout.animateScroll(-scrollOffset(1), 500);
				productDownArrow.setBackgroundResource(R.drawable.icon_down_);
			}
		});

	}

	/**
	 * Fills product name, category name, category id, price and, when present, barcode from
	 * selectedProduct; names go through convertToTraditional.
	 */
	private void fillSelectedProduct() {
		if (selectedProduct != null) {
			productText.setText(CommonUtils.convertToTraditional(this, selectedProduct.getProduct_name()));
			categoryText.setText(CommonUtils.convertToTraditional(this, CosmeticHelper.getCategoryName(selectedProduct.getCategory_id())));
			LogUtils.log("devtag4", "name == " + selectedProduct.getCategory_id());
			categoryId = selectedProduct.getCategory_id();

			String price = selectedProduct.getProduct_price();
			// Price is copied even when empty, clearing any earlier price.
			priceInput.setText(price);
			// Only a listed product has an id, so only then can the subject screen be opened.
			subjectButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(selectedProduct.getBar_code())) {
				barcodeInput.setText(selectedProduct.getBar_code());
			}
		}
	}

	/**
	 * An empty or not yet loaded list only shows a loading toast; the popup opens only once
	 * brandList has entries.
	 */
	private synchronized void showBrandPopup(List<BrandInfo> brandList) {
		if (brandList == null || brandList.isEmpty()) {
			ToastUtils.showToast(res.getString(R.string.loading));
		} else {
			brandDownArrow.setBackgroundResource(R.drawable.icon_up);
			brandPopup.show();
			brandPopup.setIndexBarVisible(true);
			brandPopup.loadBrands(brandList, true);
		}
	}

	/**
	 * Replaces productList with the products parsed from result; the popup opens only when the
	 * list is non-empty and showPopup is true.
	 */
	public void loadProducts(String result, boolean showPopup) {
		productList.clear();
		productList.addAll(CosmeticJsonParser.parseCosmeticProducts(result));
		if (productList != null && !productList.isEmpty() && showPopup) {
			showProductPopup();
		}
	}

	/**
	 * Scrolls the form by one row, then shows the popup 200 ms later while the 500 ms scroll is
	 * still running; the dismiss listener scrolls back by the same amount.
	 */
	private void showProductPopup() {
		scrollLayout.bringToFront();
		scrollLayout.animateScroll(scrollOffset(1), 500);
		productPopup.setIndexBarVisible(true);
		productPopup.searchProducts(brandId);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				productPopup.show();
			}
		}, 200);
		productDownArrow.setBackgroundResource(R.drawable.icon_up);
	}

	/**
	 * The popup is built on first use and reused after; its dismiss listener scrolls back three
	 * rows, undoing the scroll done in onClick.
	 */
	private void showColorPopup() {
		if (colorPopup != null) {
			colorPopup.show();
		} else {
			colorPopup = new ColorSelectPopupWindow(this, colorRow, -1);
			colorPopup.setItemSelectListener(new ColorSelectPopupWindow.OnColorSelectListener() {

				@Override
				public void onItemSelected(String item, int index) {
					colorText.setText(item);
				}
			});
			colorPopup.setInputSureListener(new ColorSelectPopupWindow.OnColorInputListener() {

				@Override
				public void onInputSure(String colorName) {
					colorText.setText(colorName);
				}
			});
			colorPopup.setDismissListener(new ColorSelectPopupWindow.OnColorDismissListener() {

				@Override
				public void onDismissed() {
					scrollLayout.bringToFront();
					scrollLayout.animateScroll(-scrollOffset(3), 500);
					colorDownArrow.setBackgroundResource(R.drawable.icon_down_);
				}
			});
			colorPopup.show();
		}

		colorDownArrow.setBackgroundResource(R.drawable.icon_up);
	}
	
	// Scroll distance needed to bring the given row under the divider
	private int scrollOffset(int fromTitle) {
		return dividerView.getHeight() + brandRow.getHeight() * fromTitle;
	}

	/**
	 * Built once and reused, so the categoryText captured by the listener is the one passed on the
	 * first call.
	 */
	private void showCategoryPopup(final TextView categoryText) {
		categoryDownArrow.setBackgroundResource(R.drawable.icon_up);
		if (categoryPopup != null) {
			categoryPopup.show();
		} else {
			categoryPopup = new CategoryPopupWindow(this, categories, categoryRow, -1, 0);
			categoryPopup.setCategoryListener(new CategoryPopupWindow.OnCategorySelectedListener() {
				@Override
				public void onCategorySelected(AddCosmeticsCategoryEntity category, int size) {
					categoryText.setText(CommonUtils.convertToTraditional(CosmeticsAddByManualActivity.this, category.getCat_name()));
					categoryId = category.getCat_id();
					LogUtils.d("devtag", "cat id = " + categoryId);
					// Keeps a chosen listed product in step with the new category.
					if (selectedProduct != null) {
						selectedProduct.setCategory_id(category.getCat_id());
					}

				}
			});
			categoryPopup.setDismissListener(new CategoryPopupWindow.OnCategoryPopupDismissListener() {

				@Override
				public void onDismissed() {
					scrollLayout.bringToFront();
					scrollLayout.animateScroll(-scrollOffset(2), 500);
					categoryDownArrow.setBackgroundResource(R.drawable.icon_down_);
				}
			});
			categoryPopup.show();
		}
	}

	/**
	 * Purchase date: years from three before the current year up to the current one, no future
	 * dates, starting at the current time in seconds.
	 */
	public void showBuyTimePicker() {
		if (buyTimePicker != null) {
			buyTimePicker.show();
		} else {
			buyTimePicker = new TimeSelectDialog(this, String.valueOf(System.currentTimeMillis() / 1000));
			buyTimePicker.setMaxYear(DateUtils.getCurrentYear());
			buyTimePicker.setMinYear(DateUtils.getCurrentYear() - 3);
			buyTimePicker.setFutureDisallowed(true);
			buyTimePicker.setPastDisallowed(false);
			buyTimePicker.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {
				@Override
				public void onDateSelected(String date) {
					Log.i("test", "time = " + date);
					if (!TextUtils.isEmpty(date)) {
						buyTimeInput.setText(date);
					} 
				}
			});
			buyTimePicker.show();
		}
	}

	/**
	 * Expiry date: years from the current one up to four ahead, no past dates, starting one year
	 * from today.
	 */
	public void showOverTimePicker() {
		if (overTimePicker != null) {
			overTimePicker.show();
		} else {
			overTimePicker = new TimeSelectDialog(this, DateUtils.dateToSeconds(DateUtils.getNextYearToday()));
			overTimePicker.setMaxYear(DateUtils.getCurrentYear() + 4);
			overTimePicker.setMinYear(DateUtils.getCurrentYear());
			overTimePicker.setFutureDisallowed(false);
			overTimePicker.setPastDisallowed(true);
			overTimePicker.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {
				@Override
				public void onDateSelected(String date) {
					// An empty date from the dialog leaves the field as it was.
					if (!TextUtils.isEmpty(date)) {
						overTimeInput.setText(date);
					}				
				}
			});
			overTimePicker.show();
		}
	}

	/**
	 * Flips isOpen and swaps the switch image; the reminder text is shown only while the switch is
	 * on.
	 */
	private void toggleOpen() {
		if (isOpen) {
			isOpen = false;
			isOpenSwitch.setBackgroundResource(R.drawable.set_false);
			isOpenRemindText.setVisibility(View.GONE);
		} else {
			isOpen = true;
			isOpenRemindText.setVisibility(View.VISIBLE);
			isOpenSwitch.setBackgroundResource(R.drawable.set_true);
		}
	}

	/**
	 * Ids from a listed brand or product, when non-empty, take priority over brandId and
	 * productId.
	 */
	private void saveProduct() { 
		if (selectedBrand != null) {
			if (!TextUtils.isEmpty(selectedBrand.getBrand_id())) {
				brandId = selectedBrand.getBrand_id();
			}
		}
		if (selectedProduct != null) {
			if (!TextUtils.isEmpty(selectedProduct.getProduct_id())) {
				productId = selectedProduct.getProduct_id();
			}
		}

		CosmeticProductInfo product = new CosmeticProductInfo();
		product.setCategory_name(categoryText.getText().toString());
		// Empty ids are saved as "0"; for example a typed brand leaves brandId as "" and is saved
		// with brand id "0".
		product.setCategory_id(TextUtils.isEmpty(categoryId) ? "0" : categoryId);
		product.setBrand_id(TextUtils.isEmpty(brandId) ? "0" : brandId);
		product.setBrand_name(brandText.getText().toString());
		product.setProduct_id(TextUtils.isEmpty(productId) ? "0" : productId);
		product.setProduct_name(productText.getText().toString());
		product.setProduct_price(priceInput.getText().toString());
		product.setBuy_time(DateUtils.dateToSeconds(buyTimeInput.getText().toString()));
		product.setOver_time(DateUtils.dateToSeconds(overTimeInput.getText().toString()));
		// Cat_id gets categoryId as is, without the "0" fallback used for Category_id.
		product.setCat_id(categoryId);
		LogUtils.d("devtag", "dd == " + categoryId);
		product.setIs_open(isOpen ? "1" : "0");
		// Manual entry is always marked as not scanned, even when the barcode came from a scan.
		product.setIs_scan("0");
		product.setBar_code(barcodeInput.getText().toString());
		product.setColor(colorText.getText().toString());
		CosmeticHelper.addCosmetic(this, res, product, loadingDialog, fromMyCosmetic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_brand:
			showBrandPopup(brandList);
			break;
		case R.id.rl_add_product:
			// Product, category and color rows all need some brand text, chosen or typed, before
			// they open.
			if (TextUtils.isEmpty(brandText.getText())) {
				ToastUtils.showToast(res.getString(R.string.input_brand));
			} else {
				showProductPopup();
			}			
			break;

		case R.id.rl_add_category:
			if (TextUtils.isEmpty(brandText.getText())) {
				ToastUtils.showToast(res.getString(R.string.input_brand));
			} else {
				scrollLayout.bringToFront();
				// Scrolls two rows so the category row sits under the divider, then opens the
				// popup 200 ms later.
				scrollLayout.animateScroll(scrollOffset(2), 500);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showCategoryPopup(categoryText);
					}
				}, 200);
			}	
			break;

		case R.id.rl_add_color:
			if (TextUtils.isEmpty(brandText.getText())) {
				ToastUtils.showToast(res.getString(R.string.input_brand));
			} else {
				scrollLayout.bringToFront();
				scrollLayout.animateScroll(scrollOffset(3), 500);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showColorPopup();
					}
				}, 200);
			}	
			break;
		case R.id.btn_subject:
			if (selectedProduct != null) {
				Intent intent = new Intent(this, CosmeticSubjectActivity.class);
				intent.putExtra("product_id", selectedProduct.getProduct_id());
				intent.putExtra("come_add", true);
				startActivity(intent);
			}

			break;

		case R.id.add_save:
			// Hides the keyboard before saving so it does not cover the loading dialog.
			hideKeyword();
			saveProduct();
			break;

		case R.id.add_barcode_scan:
			Intent intent = new Intent(this, CosmeticsAddByScanActivity.class);
			intent.putExtra("cometype", 2);
			// The scan screen's answer comes back through onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_error_report:
			Intent intent2 = new Intent(this, CosmeticErrorReportActivity.class);
			// Reads the barcode from sameProduct, which the barcode lookup or the "same_product"
			// extra sets before this link is made visible.
			intent2.putExtra("bar_code", sameProduct.getBar_code());
			startActivity(intent2);
			break;
		case R.id.add_buy_time:
			showBuyTimePicker();
			break;

		case R.id.add_time_name:
			showOverTimePicker();
			break;

		case R.id.add_isopen:
			toggleOpen();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			String scanResult = data.getExtras().getString("scan_result");
			if (!TextUtils.isEmpty(scanResult)) {
				barcodeInput.setText(scanResult);
			}

		}
	}

}
