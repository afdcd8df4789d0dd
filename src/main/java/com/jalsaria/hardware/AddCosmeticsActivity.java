/*
 * Collects cosmetics purchases from a barcode-scan tab or a manual form and inserts one
 * LocalCosmeticsInfo row per goods row through BillDataManager. A decoded barcode goes to
 * ProductLookupTask, which finds the product through CosmeticDao and fills brand, name, price and
 * the first row. In manual mode, brand and product suggestions come from the same DAO through
 * autocomplete adapters and SuggestionPopup lists. The selectedBrand, selectedProduct and maxPrice
 * fields are the shared state that these paths write and saveGoodsItem reads. On back, the form is
 * stored as JSON under the "draft" preference; onCreate restores it once, and a background task
 * re-links its brand and product ids.
 */
package com.jalsaria.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalsaria.cosmetcs.dao.CosmeticDao;
import com.jalsaria.hardware.adapter.AddGoodsAdapter;
import com.jalsaria.hardware.adapter.SuggestionListAdapter;
import com.jalsaria.hardware.api.ApiClient;
import com.jalsaria.hardware.data.BillDataManager;
import com.jalsaria.hardware.data.CosmeticsSyncTask;
import com.jalsaria.hardware.entity.AddGoodsItem;
import com.jalsaria.hardware.entity.AddSaveEntity;
import com.jalsaria.hardware.entity.AddSucess;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.event.ServiceSuccessEvent;
import com.jalsaria.hardware.scanbar.CameraManager;
import com.jalsaria.hardware.scanbar.CaptureHandler;
import com.jalsaria.hardware.scanbar.InactivityTimer;
import com.jalsaria.hardware.scanbar.ViewfinderView;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.BackLinearLayout;
import com.jalsaria.hardware.view.SuggestionPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

/**
 * Implements SurfaceHolder.Callback so the camera opens only once the preview surface exists, and
 * View.OnClickListener so one onClick switch serves the tabs, the list header and footer buttons,
 * and save.
 */
public class AddCosmeticsActivity extends BaseScanActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private View scanView;
    private LinearLayout inputLayout;
    
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; initScanner reads it to decide whether to
     * open the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null with characterSet on every initScanner and passed unchanged to each new
     * CaptureHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Replaced on every initScanner after the previous one is shut down, and shut down again in
     * stopScanner and onDestroy.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Non-null only between a successful initCamera and stopScanner; getCaptureHandler hands this
     * to the scanning code.
     */
    private CaptureHandler captureHandler;
    private TextView barTab;
    private TextView inputTab;
    /**
     * The four tab drawables get their bounds once in initTabs, because setCompoundDrawables draws
     * with whatever bounds a drawable already has.
     */
    private Drawable leftTabNormal;
    private Drawable rightTabNormal;
    private Drawable leftTabPressed;
    private Drawable rightTabPressed;

    private AutoCompleteTextView    brandInput;
    private AutoCompleteTextView    nameInput;
    private AutoCompleteTextView    priceInput;
    private TextView                reduceOneView;
    private Button                  saveButton;
    private ListView                itemListView;
    private AddGoodsAdapter         goodsAdapter;

    private View            headerView;
    private View            footerView;
    
    /**
     * Rows shown by goodsAdapter; it starts with one empty row, and the remove button does not
     * delete the last one.
     */
    private List<AddGoodsItem>      goodsItems;
    /**
     * List taken from goodsAdapter.getItems() by saveDraft, saveAllGoods and onActivityResult;
     * saveGoodsItem walks it by index.
     */
    private List<AddGoodsItem>      pendingGoodsItems;
    /**
     * Parsed draft; the loadSuggestions background task reads its brand and product ids to restore
     * the matching selections.
     */
    private AddSaveEntity           draftEntity;
    /**
     * Filled by the loadSuggestions background task and replaced again after a
     * ServiceSuccessEvent; the brand popup and barcode lookup read it.
     */
    private List<BrandInfo>         brandList;
    /**
     * Products of the currently selected brand; loadProductsForBrand, restoreSelectedProduct and
     * BrandProductLoader each replace it.
     */
    private List<ProductInfo>       productList = new ArrayList<ProductInfo>();
    private String                  selectedPrice;

    private InputMethodManager      inputMethodManager;

    private SuggestionPopup         brandPopup;
    private SuggestionPopup         productPopup;
    /**
     * Null while the name is typed by hand; saveGoodsItem then stores fallback category and id
     * values instead of the product's.
     */
    private ProductInfo             selectedProduct;

    private BrandInfo               selectedBrand;
    /**
     * Upper price limit from the chosen product; null or empty turns the price-limit check off.
     */
    private String                  maxPrice;

    private CosmeticDao dataRepository;
    
    /**
     * Row index at which saveAllGoods begins; savedCount is reset to it at the start of each save.
     */
    private int startIndex = 0;
    /**
     * Rows inserted in the current save; reaching pendingGoodsItems.size() ends the chained
     * saveGoodsItem calls.
     */
    private int savedCount = 0;
    /**
     * Last millisecond value used in a generated cosmetic id, so rows saved within one millisecond
     * still get distinct ids.
     */
    private long lastIdTime = 0;
    /**
     * Open-tips value given to new rows; starts at "1" and takes the open tips of whichever
     * product was picked last.
     */
    private String defaultOpenTips = "1";
    private SuggestionListAdapter<BrandInfo>      brandAdapter;
    private SuggestionListAdapter<ProductInfo>    productAdapter;

    /**
     * Text lengths used to put the cursor at the end after a brand or product name is filled in.
     */
    private int brandTextLength = 0;
    private int productTextLength = 0;
    /**
     * These flags are set false while a list is opened or fields are being filled and true after a
     * selection, a dismissal or the input tab; outside code reads them through isBrandSelecting
     * and isProductSelecting, since the watchers here do not check them.
     */
    private boolean suppressBrandWatch;
    private boolean suppressProductWatch;

    /**
     * Static, so every instance of this activity shares the same two monitors.
     */
    private static final Object brandLock = new Object();
    private static final Object productLock = new Object();

    /**
     * Set by onActivityResult so the onResume that follows a returning child activity skips
     * reopening the scanner; initScanner clears it.
     */
    private boolean isFromSub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cosmetics);
        // Rescales the view tree under the main layout; the list header and footer are inflated
        // separately and get the same call in their own init methods.
        ViewUtils.adjustViews((ViewGroup)findViewById(R.id.main), AddCosmeticsActivity.this);

        dataRepository      = new CosmeticDao(AddCosmeticsActivity.this);

        inputMethodManager  = (InputMethodManager) AddCosmeticsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Must come before restoreDraft, which writes into the inputs and into goodsItems, both
        // created here.
        initViews();
        // Starts the background brand load; once brands exist, the task matches any draft ids
        // against them.
        loadSuggestions();
        // The draft is read and deleted at once, so it is restored a single time; a new one is
        // written only on back.
        String json = UIApplication.preferences.get("draft");
        if (null != json) {
            restoreDraft(json);
            UIApplication.preferences.delete("draft");
        }
        // Registers this activity so onEventMainThread receives ServiceSuccessEvent.
        EventBus.getDefault().register(AddCosmeticsActivity.this);

        addPriceFormatWatcher();
        initBackLayout();

        // The scanner waits for surfaceCreated before opening the camera.
        hasSurface = false;
    }
    
    /**
     * Runs on the loadSuggestions background thread once brandList is known to be non-empty; picks
     * the brand whose id equals the draft's brand id and leaves selectedBrand unchanged when none
     * matches.
     */
    private void restoreSelectedBrand()
    {
        if (null==draftEntity||ApiClient.isEmpty(draftEntity.getBrand_id())) {
            return;
        }
        int size = brandList.size();
        BrandInfo info = null;
        for (int i = 0; i < size; i++) {
            info = brandList.get(i);
            if (info.getBrand_id().equals(draftEntity.getBrand_id())) {
                selectedBrand = brandList.get(i);
                break;
            }
        }
    }
    
    /**
     * Needs selectedBrand set by restoreSelectedBrand, so the two run in that order; it also
     * replaces productList, which the task's onPostExecute then wires into the name input.
     */
    private void restoreSelectedProduct()
    {
        if (null==draftEntity||ApiClient.isEmpty(draftEntity.getProduct_id())||null==selectedBrand) {
            return;
        }
        String id = selectedBrand.getBrand_id();
        LogUtils.debug("AddCosmeticsActivity", "==== id === "+id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        productList = dataRepository.getProductsByBrand(id);
        if (productList == null || productList.isEmpty()) {
            return;
        }
        int size = productList.size();
        ProductInfo info = null;
        for (int i = 0; i < size; i++) {
            info = productList.get(i);
            if (info.getProduct_id().equals(draftEntity.getProduct_id())) {
                selectedProduct = productList.get(i);
                break;
            }
        }
    }

    /**
     * The DAO is queried in doInBackground, off the UI thread, and the adapters are attached in
     * onPostExecute, on the UI thread where views may be touched.
     */
    private void loadSuggestions() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                brandList = dataRepository.getBrands();
                if (null != brandList && !brandList.isEmpty()) {
                    restoreSelectedBrand();
                    restoreSelectedProduct();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                if (null != brandList && !brandList.isEmpty()) {
                    brandInput.setThreshold(1);
                    brandAdapter = new SuggestionListAdapter<BrandInfo>(AddCosmeticsActivity.this, brandList, brandList);
                    brandInput.setAdapter(brandAdapter);
                    brandInput.setOnItemClickListener(brandItemClickListener);
                }

                // productList starts as an empty list, so this branch needs the draft restore
                // step, or a brand picked meanwhile, to have filled it.
                if (null != productList && !productList.isEmpty()) {
                    productAdapter = new SuggestionListAdapter<ProductInfo>(AddCosmeticsActivity.this, productList, productList);
                    nameInput.setThreshold(1);
                    nameInput.setAdapter(productAdapter);
                    nameInput.setOnItemClickListener(productItemClickListener);
                    // Fetches the colours of selectedProduct in the background and hands them to
                    // the goods adapter.
                    loadColorsForProduct();
                }
            }
        }.execute();
    }
    
    /**
     * Queries the DAO on the calling thread. It checks item for null but reads selectedBrand, so
     * both callers assign selectedBrand to the item first; with no products for the brand the
     * previous name adapter stays in place.
     */
    private void loadProductsForBrand(BrandInfo item)
    {
        if (null==item) {
            return;
        }
        String id = selectedBrand.getBrand_id();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        productList = dataRepository.getProductsByBrand(id);
        if (productList == null || productList.isEmpty()) {
            return;
        }
        productAdapter = new SuggestionListAdapter<ProductInfo>(AddCosmeticsActivity.this, productList, productList);
        nameInput.setThreshold(1);
        nameInput.setAdapter(productAdapter);
        nameInput.setOnItemClickListener(productItemClickListener);
    }

    public boolean isBrandSelecting() {
        return suppressBrandWatch;
    }
    
    public boolean isProductSelecting() {
        return suppressProductWatch;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!isFromSub) {
            Log.d("lee", "------------onResume------isFromSub-------");
            initScanner();
        }
    }
    
    /**
     * CameraManager is initialised before any open. If the surface already exists the camera opens
     * now; otherwise this activity is registered as the holder callback and surfaceCreated opens
     * it.
     */
    private void initScanner()
    {
        isFromSub = false;
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setAdd(true);
        // The old timer is shut down before a new one replaces it, since initScanner runs again on
        // each resume and on each switch to the scan tab.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        inactivityTimer = new InactivityTimer(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers are what camera preview needs on older Android versions; newer versions
            // ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }
    
    /**
     * If the camera fails to open, the user is told and no capture handler is created, so
     * nothing is decoded. The handler is created only while none exists; stopScanner sets it back
     * to null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtils.show("相机无法打开");
            return;
        } catch (RuntimeException e) {
            ToastUtils.show("相机无法打开");
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }
    
    /**
     * Clearing the brand fires the brand watcher, which also drops selectedBrand and
     * selectedProduct and wipes row colours and barcodes; the list is then cut back to one fresh
     * row.
     */
    private void resetForm() {
        brandInput.setText("");
        nameInput.setText("");
        priceInput.setText("");
        goodsItems.clear();
        goodsItems.add(createEmptyGoodsItem());
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Nulling captureHandler lets the next initCamera build a new one; called from onPause and
     * from showInputView so the camera is released whenever the form is shown.
     */
    private void stopScanner() {
        if (null != captureHandler) {
            captureHandler.stop();
            captureHandler = null;
        }

        CameraManager.get().close();
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanner();
    }

    /**
     * Gson builds the AddSaveEntity from the JSON text written by saveDraft; the fresh object
     * created first is replaced by the parsed one.
     */
    private void restoreDraft(String json)
    {
        Gson gson       = new Gson();
        draftEntity     = new AddSaveEntity();
        draftEntity     = gson.fromJson(json, AddSaveEntity.class);
        if (null == draftEntity) {
            return;
        }
        // Brand, name and price are set in that order: an empty value fires a watcher that clears
        // only fields set after it in this sequence, so the restored values survive.
        brandInput.setText(draftEntity.getBrand());
        nameInput.setText(draftEntity.getName());
        priceInput.setText(draftEntity.getPrice());
        brandTextLength     = TextUtils.isEmpty(draftEntity.getBrand()) ? 0 : draftEntity.getBrand().length();
        productTextLength   = TextUtils.isEmpty(draftEntity.getName()) ? 0 : draftEntity.getName().length();
        brandInput.setSelection(brandTextLength);
        nameInput.setSelection(productTextLength);
        List<AddGoodsItem> savedItems = draftEntity.getGood_items();
        // The list is cleared before the draft rows are checked, so a draft with no rows leaves it
        // empty.
        goodsItems.clear();
        if (savedItems == null || savedItems.size() <= 0) {
            return;
        }
        // Each saved row is copied into a new AddGoodsItem field by field; only the seven fields
        // shown are carried over.
        for (int i = 0; i < savedItems.size(); i++) {
            AddGoodsItem item = new AddGoodsItem();
            item.setExpire_time(savedItems.get(i).getExpire_time());
            item.setBuy_time(savedItems.get(i).getBuy_time());
            item.setIs_open(savedItems.get(i).getIs_open());
            item.setProduct_num(savedItems.get(i).getProduct_num());
            item.setOpen_tips(savedItems.get(i).getOpen_tips());
            item.setColor(savedItems.get(i).getColor());
            item.setBarcode(savedItems.get(i).getBarcode());
            goodsItems.add(item);
        }
        goodsAdapter.notifyDataSetChanged();
        // Same rule as updateReduceVisibility: the remove button appears once there are two or
        // more rows.
        if (savedItems.size() > 1) {
            reduceOneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header and footer are inflated before initGoodsList attaches them, and the watchers and
     * popups are set up after the header creates the inputs they attach to.
     */
    private void initViews() {
        ((TextView)findViewById(R.id.head_title)).setText("添加产品");
        initTabs();
        initHeaderView();
        initFooterView();
        inputLayout             = (LinearLayout) this.findViewById(R.id.input_view);
        saveButton              = (Button)this.findViewById(R.id.add_save);
        saveButton.setOnClickListener(AddCosmeticsActivity.this);
        initGoodsList();
        addPriceLimitWatcher();
        updateReduceVisibility();
        initPopups();
        addBrandWatcher();
        addProductWatcher();
    }
    
    private void initGoodsList()
    {
        itemListView        = (ListView)this.findViewById(R.id.add_item_list);
        goodsItems          = new ArrayList<AddGoodsItem>();
        goodsItems.add(createEmptyGoodsItem());
        goodsAdapter        = new AddGoodsAdapter(this, goodsItems);
        // The header is added before setAdapter because ListView on Android versions before 4.4
        // accepts headers only before an adapter is set.
        itemListView.addHeaderView(headerView);
        itemListView.setAdapter(goodsAdapter);
        itemListView.addFooterView(footerView);
    }
    
    private void initHeaderView()
    {
        headerView      = LayoutInflater.from(this).inflate(R.layout.header_add, null);
        ViewUtils.adjustViews((ViewGroup)headerView, AddCosmeticsActivity.this);
        brandInput  = (AutoCompleteTextView)headerView.findViewById(R.id.add_input_brand);
        nameInput   = (AutoCompleteTextView)headerView.findViewById(R.id.add_input_name);
        priceInput  = (AutoCompleteTextView)headerView.findViewById(R.id.add_money_name);
        headerView.findViewById(R.id.add_brand_down).setOnClickListener(AddCosmeticsActivity.this);
        headerView.findViewById(R.id.add_name_down).setOnClickListener(AddCosmeticsActivity.this);
        headerView.findViewById(R.id.add_name_down_tv).setOnClickListener(AddCosmeticsActivity.this);
        headerView.findViewById(R.id.add_brand_down_tv).setOnClickListener(AddCosmeticsActivity.this);
        brandInput.setThreshold(1);
        nameInput.setThreshold(1);
    }
    
    private void initFooterView()
    {
        footerView  = LayoutInflater.from(this).inflate(R.layout.footer_add, null);
        ViewUtils.adjustViews((ViewGroup)footerView, AddCosmeticsActivity.this);
        reduceOneView   = (TextView)footerView.findViewById(R.id.reduce_one_goods);
        reduceOneView.setOnClickListener(AddCosmeticsActivity.this);
        footerView.findViewById(R.id.add_more_goods).setOnClickListener(AddCosmeticsActivity.this);
    }

    private void initTabs()
    {
        Resources resources = getResources();
        leftTabNormal       = resources.getDrawable(R.drawable.add_left_n);
        leftTabPressed      = resources.getDrawable(R.drawable.add_left_p);
        rightTabNormal      = resources.getDrawable(R.drawable.add_right_n);
        rightTabPressed     = resources.getDrawable(R.drawable.add_right_p);
        
        // Bounds equal to each drawable's minimum size; setCompoundDrawables, unlike its
        // WithIntrinsicBounds form, does not set bounds itself.
        leftTabNormal.setBounds(0, 0, leftTabNormal.getMinimumWidth(), leftTabNormal.getMinimumHeight());
        leftTabPressed.setBounds(0, 0, leftTabPressed.getMinimumWidth(), leftTabPressed.getMinimumHeight());
        rightTabNormal.setBounds(0, 0, rightTabNormal.getMinimumWidth(), rightTabNormal.getMinimumHeight());
        rightTabPressed.setBounds(0, 0, rightTabPressed.getMinimumWidth(), rightTabPressed.getMinimumHeight());
        scanView            = findViewById(R.id.add_scan);
        barTab              = (TextView)findViewById(R.id.add_switch_bar);
        inputTab            = (TextView)findViewById(R.id.add_switch_input);
        barTab.setOnClickListener(this);
        inputTab.setOnClickListener(this);
    }
    
    /**
     * Emptying the brand cascades: both selections are dropped, name and price are cleared (which
     * also fires the product watcher), and each row loses its colour and barcode, since those
     * belonged to the old product.
     */
    private void addBrandWatcher()
    {
        brandInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (null == s || s.length() == 0) {
                    selectedBrand   = null;
                    selectedProduct = null;
                    nameInput.setText("");
                    priceInput.setText("");
                    clearGoodsColorAndBarcode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * Emptying the name drops the product selection, clears the price and wipes the rows' colours
     * and barcodes.
     */
    private void addProductWatcher()
    {
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (null == s || s.length() == 0) {
                    selectedProduct = null;
                    priceInput.setText("");
                    clearGoodsColorAndBarcode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * Clears only colour and barcode; dates, quantity and open state of each row stay as they are.
     */
    private void clearGoodsColorAndBarcode()
    {
        if (null == goodsItems || goodsItems.isEmpty()) {
            return;
        }
        int size = goodsItems.size();
        for (int i = 0; i < size; i++) {
            goodsItems.get(i).setColor("");
            goodsItems.get(i).setBarcode("");
        }
        goodsAdapter.notifyDataSetChanged();
    }
    
    /**
     * Shows the remove-row button only at two or more rows, so the user cannot remove the last
     * one.
     */
    private void updateReduceVisibility()
    {
        if (null == goodsItems||goodsItems.size() < 2)
        {
            reduceOneView.setVisibility(View.GONE);
        }
        else
        {
            reduceOneView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The custom back layout's onBack saves a draft and hides the keyboard; nothing here finishes
     * the activity.
     */
    private void initBackLayout() {
        BackLinearLayout mMainLayout = (BackLinearLayout) findViewById(R.id.back_layout);
        mMainLayout.setOnBackLinearLayoutListener(new BackLinearLayout.OnBackLinearLayoutListener() {
            @Override
            public void onBack() {
                saveDraftIfNeeded();
                hideKeyboard();
            }
        });
    }
    
    @Override
    public void onBackPressed()
    {
        // The draft is written before super.onBackPressed finishes the activity, while the inputs
        // still hold their text.
        saveDraftIfNeeded();
        super.onBackPressed();
    }

    /**
     * Keeps at most two digits after the first point. Example: "12.345" has the point at 2 and
     * 6-2-1=3 decimals, so index 5 is deleted, leaving "12.34". The delete fires afterTextChanged
     * again, so a pasted "1.23456" goes to "1.2356", "1.236", then "1.23". A point at index 0 is
     * not trimmed.
     */
    private void addPriceFormatWatcher()
    {
        priceInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int did = text.indexOf(".");
                if (did > 0) {
                    if ((text.length() - did - 1) > 2) {
                        s.delete(did + 3, did + 4);
                    }
                }
            }
        });
    }
    
    /**
     * Both popups span the screen width; their height is the screen height minus a fixed dp
     * offset, larger for the product list, and both share one dismiss listener.
     */
    private void initPopups()
    {
        brandPopup = new SuggestionPopup(
                this,
                brandInput,
                UIApplication.screenWidth,
                UIApplication.screenHeight - DisplayUtils.dpToPx(AddCosmeticsActivity.this, 220)
                        );

        productPopup = new SuggestionPopup(
                this,
                nameInput,
                UIApplication.screenWidth,
                UIApplication.screenHeight - DisplayUtils.dpToPx(AddCosmeticsActivity.this, 260)
                );
        
        brandPopup.setDismissListener(popupDismissListener);
        productPopup.setDismissListener(popupDismissListener);
    }

    // 添加数据成功后重新读取品牌列表
    public void onEventMainThread(ServiceSuccessEvent event){
        if (event != null) {
            LogUtils.info("AddCosmeticsActivity", "---添加数据成功---");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            brandList = DataSupport.findAll(BrandInfo.class);
                        }
                    }
                    ).start();
        }
    }

    /**
     * Added in initViews, before the formatting watcher added in onCreate, so on each change it
     * checks the text before any trimming. Text that does not parse counts as 0. Example: maxPrice
     * "200" with input "250" shows the warning toast and the main_bar colour on every keystroke
     * while above the limit.
     */
    private void addPriceLimitWatcher()
    {
        priceInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                if (maxPrice == null || maxPrice.equals("")) {
                    return;
                }
                double inputPrice = 0;
                if (!s.toString().equals("")) {
                    try {
                        inputPrice = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        inputPrice = 0;
                    }
                }
                if (inputPrice > Double.valueOf(maxPrice)) {
                    ToastUtils.show("请输入正确金额");
                    priceInput.setTextColor(getResources().getColor(R.color.main_bar));
                } else {
                    priceInput.setTextColor(getResources().getColor(R.color.analyze_text_percent_color));
                }
            }
        });
    }

    /**
     * Activity.onTouchEvent gets only touches no view consumed, so tapping an empty area hides the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                hideKeyboard();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Is_open and product_num are kept as the string "1" because saveGoodsItem parses both with
     * Integer.parseInt; open tips come from the last selected product.
     */
    private AddGoodsItem createEmptyGoodsItem()
    {
        AddGoodsItem item = new AddGoodsItem();
        item.setExpire_time(DateUtils.getDefaultExpireTime());
        item.setBuy_time(DateUtils.getCurrentDate());
        item.setIs_open("1");
        item.setProduct_num("1");
        item.setOpen_tips(defaultOpenTips);
        return item;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.add_save:
                hideKeyboard();
                saveAllGoods();
                break;
            // Scanning clears both flags, reopens the camera through initScanner and then shows
            // the scan tab.
            case R.id.add_switch_bar:
                suppressBrandWatch      = false;
                suppressProductWatch    = false;
                hideKeyboard();
                initScanner();
                showScanView();
                break;
            case R.id.add_switch_input:
                suppressBrandWatch      = true;
                suppressProductWatch    = true;
                hideKeyboard();
                showInputView();
                break;
            // New rows copy the defaults of createEmptyGoodsItem, including the current
            // defaultOpenTips.
            case R.id.add_more_goods:
                hideKeyboard();
                goodsItems.add(createEmptyGoodsItem());
                goodsAdapter.notifyDataSetChanged();
                updateReduceVisibility();
                break;
            case R.id.reduce_one_goods:
                hideKeyboard();
                // Guard matching updateReduceVisibility: the last remaining row is never removed.
                if(goodsItems.size()>=2)
                {
                    goodsItems.remove(goodsItems.size()-1);
                    goodsAdapter.notifyDataSetChanged();
                }
                updateReduceVisibility();
                break;
            // Shows every loaded brand; showBrandPopup returns quietly while brandList is still
            // null or empty.
            case R.id.add_brand_down:
            case R.id.add_brand_down_tv:
                suppressBrandWatch = false;
                hideKeyboard();
                showBrandPopup(brandList);
                break;
            // The brand text only has to be non-empty; BrandProductLoader looks products up by
            // selectedBrand's id, not by this text.
            case R.id.add_name_down:
            case R.id.add_name_down_tv:
                suppressProductWatch = false;
                hideKeyboard();
                showProductSuggestions(brandInput.getText().toString());
                break;
        }
    }

    /**
     * Only a non-empty brand triggers a draft; a form with just a name or price is not kept.
     */
    private void saveDraftIfNeeded()
    {
        if (!TextUtils.isEmpty(brandInput.getText().toString())) {
            LogUtils.debug("AddCosmeticsActivity", "=== 有数据需要保持到本地 ===");
            saveDraft();
        }
    }
    
    /**
     * Picking a different brand than the trimmed current text replaces it and clears name and
     * price; picking the same brand keeps them. Either way the product list for that brand is
     * reloaded.
     */
    private synchronized void showBrandPopup(List<BrandInfo> brand)
    {
        if(brand==null||brand.isEmpty())
        {
            return;
        }
        brandPopup.show();
        brandPopup.setShowList(true);
        brandPopup.setBrands(brand);
        brandPopup.setOnBrandSelectedListener(new SuggestionPopup.OnBrandSelectedListener() {

            @Override
            public void onBrandSelected(BrandInfo item)
            {
                synchronized (brandLock) {
                    if (null != item && !TextUtils.isEmpty(item.getBrand_name())) {
                        suppressBrandWatch = false;
                        brandTextLength = item.getBrand_name().length();
                        String str = brandInput.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if (!item.getBrand_name().equals(str.trim())) {
                                brandInput.setText(item.getBrand_name());
                                nameInput.setText("");
                                priceInput.setText("");
                            }
                        } else {
                            brandInput.setText(item.getBrand_name());
                        }
                        brandInput.setSelection(brandTextLength);
                        selectedBrand = item;
                        loadProductsForBrand(selectedBrand);
                        suppressBrandWatch = true;
                        return;
                    }
                }
            }
        });
    }
    
    /**
     * Brand and product ids are written only when a selection exists and its text is non-empty, so
     * restoreSelectedBrand and restoreSelectedProduct can re-link them after a restart.
     */
    private void saveDraft()
    {
        AddSaveEntity saveEntity    = new AddSaveEntity();
        saveEntity.setBrand(brandInput.getText().toString());
        saveEntity.setName(nameInput.getText().toString());
        saveEntity.setPrice(priceInput.getText().toString());
        if (selectedBrand != null && !TextUtils.isEmpty(brandInput.getText().toString()))
        {
           saveEntity.setBrand_id(selectedBrand.getBrand_id());
        }
        if (selectedProduct != null && !TextUtils.isEmpty(nameInput.getText().toString()))
        {
           saveEntity.setProduct_id(selectedProduct.getProduct_id());
        }
        // The rows come from the adapter so the draft holds what the list currently shows,
        // including edits made in its row views.
        pendingGoodsItems           = goodsAdapter.getItems();
        saveEntity.setGood_items(pendingGoodsItems);
        Gson gson                   = new Gson();
        String entityJson           = gson.toJson(saveEntity);
        UIApplication.preferences.put("draft", entityJson);
    }
    
    /**
     * With no selected product, doInBackground returns null, so setColors receives null.
     */
    private void loadColorsForProduct()
    {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params)
            {
                if (null == selectedProduct || TextUtils.isEmpty(selectedProduct.getProduct_id())) {
                    return null;
                }
                LogUtils.debug("AddCosmeticsActivity", "=== 开始查找产品颜色 ===");
                return dataRepository.getColorsByProduct(selectedProduct.getProduct_id());
            }

            @Override
            protected void onPostExecute(Object result)
            {
                goodsAdapter.setColors((List<ColorInfo>) result);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, so the onResume that follows does not reopen the scanner.
        isFromSub = true;
        switch (requestCode) {
        // Request 1 returns a row index as the string "position" and a barcode as "result"; the
        // barcode goes into the adapter's row and the original-barcode field of goodsItems, then
        // goodsItems is pointed at the adapter's list.
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String position = bundle.getString("position");
                pendingGoodsItems = goodsAdapter.getItems();
                pendingGoodsItems.get(Integer.valueOf(position)).setBarcode(bundle.getString("result"));
                goodsItems.get(Integer.valueOf(position)).setOriginalBarcode(bundle.getString("result"));
                goodsItems = pendingGoodsItems;
                goodsAdapter.notifyDataSetChanged();
            }
            break;
        // Request 2 is the success screen started by showSuccess; whatever it returns, this
        // activity finishes.
        case 2:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * 查找产品
     */
    private synchronized void showProductSuggestions(String title)
    {
        LogUtils.info("AddCosmeticsActivity", "---- 根据  == "+title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        productPopup.clear();
        productPopup.show();
        BrandProductLoader brandProductLoader   = new BrandProductLoader(1);
        brandProductLoader.execute(title.trim());
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String result = rawResult.getText();
        showInputView();
        if(result == null||!BarcodeUtils.isValid(result))
        {
            ToastUtils.show("暂无商品");
        }
        else
        {
            resetForm();
            new ProductLookupTask(result).execute();
            goodsItems.get(0).setBarcode(result);
            goodsItems.get(0).setOriginalBarcode(result);
            goodsAdapter.notifyDataSetChanged();
        }
    }
    
    private void showScanView()
    {
        scanView.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        // Both tabs use the same colour; the inactive one has alpha 0x90 instead of 0xFF.
        barTab.setTextColor(0xFFFF4666);
        inputTab.setTextColor(0x90FF4666);
        barTab.setCompoundDrawables(leftTabPressed, null, null, null);
        inputTab.setCompoundDrawables(rightTabNormal, null, null, null);
    }
    
    private void showInputView()
    {
        stopScanner();
        inputLayout.setVisibility(View.VISIBLE);
        scanView.setVisibility(View.GONE);
        inputTab.setTextColor(0xFFFF4666);
        barTab.setTextColor(0x90FF4666);
        barTab.setCompoundDrawables(leftTabNormal, null, null, null);
        inputTab.setCompoundDrawables(rightTabPressed, null, null, null);
    }

    /**
     * Lists productList, which BrandProductLoader filled before calling this; only mode 1 does
     * anything. A pick fills name, price, maxPrice and default open tips, reloads colours and
     * clears each row's colour and barcode, which belonged to the earlier product.
     */
    private void showProductPopup(Object result, int mode)
    {
        if (1 == mode) {
            productPopup.setShowList(true);
            productPopup.setProducts(productList);
            productPopup.setOnProductSelectedListener(new SuggestionPopup.OnProductSelectedListener()
            {
                @Override
                public void onProductSelected(ProductInfo item) {
                    synchronized (productLock)
                    {
                        if (null == item || TextUtils.isEmpty(item.getProduct_name())) {
                            return;
                        }
                        suppressProductWatch = false;
                        productTextLength = item.getProduct_name().length();
                        nameInput.setText(item.getProduct_name());
                        nameInput.setSelection(productTextLength);
                        suppressProductWatch = true;
                        selectedPrice = item.getProduct_price();
                        maxPrice = item.getMax_price();
                        defaultOpenTips = item.getOpen_tips();
                        priceInput.setText(selectedPrice);
                        selectedProduct = item;
                        loadColorsForProduct();
                        clearGoodsColorAndBarcode();
                    }
                }
            });
        }
    }
    
    /**
     * Posted to the button's queue so saving runs after the current click handling, including the
     * keyboard hide; it starts at startIndex and saveGoodsItem chains through the rest.
     */
    private void saveAllGoods()
    {
        pendingGoodsItems   = goodsAdapter.getItems();
        saveButton.post(new Runnable() {
            @Override
            public void run() {
                final AddGoodsItem item = pendingGoodsItems.get(startIndex);
                savedCount = startIndex;
                saveGoodsItem(item);
            }
        });
    }
    
    /**
     * Only brand and name are required; the first missing one gets a toast and false.
     */
    private boolean validateInput(String brand, String name, String price)
    {
        if (TextUtils.isEmpty(brand)) {
            ToastUtils.show("请输入品牌");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入品名");
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * Inserts one row, then calls itself for the next. Example with three rows from startIndex 0:
     * savedCount goes 0 to 1 to 2 to 3, and at 3 the success screen opens and the add event is
     * posted. A failed validation returns before any insert and ends the chain.
     */
    private void saveGoodsItem(AddGoodsItem item)
    {
        String brand    = brandInput.getText().toString();
        String name     = nameInput.getText().toString();
        String price    = priceInput.getText().toString();
        
        if (!validateInput(brand, name, price)) {
            return;
        }
        LocalCosmeticsInfo cosmeticsInfo    = new LocalCosmeticsInfo();
        // Without a chosen product, fixed fallback category values are stored, and without a
        // chosen brand the id "0" with the typed brand name.
        cosmeticsInfo.setTop_cat_id(selectedProduct == null ?
                "50" : selectedProduct.getTop_cat_id());
        cosmeticsInfo.setTop_cat_name(selectedProduct == null ?
                "其他" : selectedProduct.getTop_cat_name());
        cosmeticsInfo.setCat_id(selectedProduct == null ?
                "0" : selectedProduct.getCat_id());
        cosmeticsInfo.setCat_name(selectedProduct == null ?
                "其他" : selectedProduct.getCat_name());
        cosmeticsInfo.setBrand_id(selectedBrand == null ?
                "0" : selectedBrand.getBrand_id());
        cosmeticsInfo.setBrand_name(selectedBrand == null ? brand : selectedBrand.getBrand_name());
        cosmeticsInfo.setProduct_id(selectedProduct == null ?
                "0" : selectedProduct.getProduct_id());
        cosmeticsInfo.setProduct_name(selectedProduct == null ? name : selectedProduct.getProduct_name());
        cosmeticsInfo.setProduct_price(price);
        // Quantity and open state are parsed as integers, so these row strings must hold digits or
        // parseInt throws.
        cosmeticsInfo.setProduct_num(Integer.parseInt(item.getProduct_num()));
        if (!TextUtils.isEmpty(item.getColor())) {
            cosmeticsInfo.setColor(item.getColor());
        }
        cosmeticsInfo.setIs_open(Integer.parseInt(item.getIs_open()));
        cosmeticsInfo.setExpire_time(DateUtils.toTimestamp(item.getExpire_time()));
        // Add time is stored in seconds since the epoch, from the millisecond clock divided by
        // 1000.
        cosmeticsInfo.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
        cosmeticsInfo.setBuy_time(DateUtils.toTimestamp(item.getBuy_time()));
        if (!TextUtils.isEmpty(item.getBarcode())) {
            cosmeticsInfo.setBar_code(item.getBarcode());
            cosmeticsInfo.setIsFromScan(item.isFromBarcode());
        }
        UserInfo ui = UIApplication.getInstance().getUserInfo();
        // Falls back to a fixed uid when no user is logged in.
        cosmeticsInfo.setUid(null == ui ? "default_user" : ui.getUid());
        cosmeticsInfo.setProduct_status(1);
        // The id is built from the current milliseconds, kept above the last value used so every
        // row differs, and reused as the client id.
        long idTime = Math.max(System.currentTimeMillis(), lastIdTime + 1);
        lastIdTime = idTime;
        cosmeticsInfo.setCosmetic_id("default_cosmetic_id" + idTime);
        cosmeticsInfo.setClient_id(cosmeticsInfo.getCosmetic_id());
        cosmeticsInfo.setIs_sync(0); //未同步
        BillDataManager.getInstance().insert(cosmeticsInfo);
        
        savedCount++;
        if (savedCount == pendingGoodsItems.size()) {
            showSuccess(brand, name, price);
            EventBus.getDefault().post(new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_ADD));
        } else {
            final AddGoodsItem nextItem = pendingGoodsItems.get(savedCount);
            saveGoodsItem(nextItem);
        }
        // Written after every inserted row, including each one in the chain.
        UIApplication.preferences.put("default_show_flag",true);
    }

    /**
     * The draft is deleted because every row is now stored; request code 2 makes onActivityResult
     * finish this activity when the success screen returns.
     */
    private void showSuccess(String brand, String name, String price)
    {
        Intent successIntent    = new Intent(AddCosmeticsActivity.this, AddSucessActivity.class);
        AddSucess sucess        = new AddSucess();
        sucess.setBrand(brand);
        sucess.setName(name);
        sucess.setPrice(price);
        sucess.setGood_items(pendingGoodsItems);
        UIApplication.preferences.delete("draft");
        successIntent.putExtra("sucessinfo", sucess);
        AddCosmeticsActivity.this.startActivityForResult(successIntent, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A CosmeticsSyncTask with argument 4 runs unless BillDataManager.shouldSkipSync says to
        // skip it.
        if (!BillDataManager.shouldSkipSync(this)) {
            new CosmeticsSyncTask(this, 4).execute();
        }
        inactivityTimer.shutdown();
        EventBus.getDefault().unregister(this);
        System.runFinalization();
        System.gc();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    /**
     * Opens the camera once per surface lifetime; a repeated callback while hasSurface is true
     * does nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next initScanner then waits for a new surfaceCreated instead of opening the camera
        // on a dead surface.
        hasSurface = false;
    }
    
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null whenever the scanner is stopped or the camera failed to open.
     */
    @Override
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
    
    /**
     * Loads the selected brand's products off the UI thread and writes them into productList. Only
     * mode 1 is handled; any other mode, no selected brand, an empty id or an empty result returns
     * null, which dismisses the popup and tells the user to type the name.
     */
    class BrandProductLoader extends AsyncTask<Object, Object, Object>
    {
        private int mode;

        public BrandProductLoader(int i)
        {
            this.mode = i;
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            if ((1 == mode) && null != selectedBrand) {
                String id   = selectedBrand.getBrand_id();
                LogUtils.debug("AddCosmeticsActivity","==== id === "+id);
                if (TextUtils.isEmpty(id)) {
                    return null;
                }

                productList = dataRepository.getProductsByBrand(id);
                if (productList == null || productList.isEmpty()) {
                    LogUtils.debug("AddCosmeticsActivity","=== selectBrand === 为空");
                    return null;
                }
                LogUtils.debug("AddCosmeticsActivity","=== selectBrand === "+productList.size());
                return productList;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (null == result) {
                productPopup.dismiss();
                ToastUtils.show("系统没有该品牌产品，请手动输入");
            } else {
                showProductPopup(result, mode);
            }
        }
    }
    
    /**
     * Tries the barcode as a colour code first; if that finds a colour with a product id, the
     * product is loaded by id and row 0 gets the colour name, otherwise the barcode is looked up
     * as a product barcode.
     */
    private class ProductLookupTask extends AsyncTask<Object, Object, Object> {

        private String barcode  = null;
        private String colorName;

        public ProductLookupTask(String result) {
            barcode = result;
        }

        @Override
        protected Object doInBackground(Object... params) {
            ColorInfo colorInfo = dataRepository.getColorByBarcode(barcode);
            ProductInfo info    = null;
            if(null != colorInfo&&null != colorInfo.getProduct_id())
            {
                info    = dataRepository.getProductById(colorInfo.getProduct_id());
                colorName = colorInfo.getColor_name();
                goodsItems.get(0).setColor(colorInfo.getColor_name());
            } else {
                info    = dataRepository.getProductByBarcode(barcode);
            }
            return info;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Both flags are false while the fields are filled and set true again at the end,
            // whether or not a product was found.
            suppressBrandWatch      = false;
            suppressProductWatch    = false;
            
            String newBrand         = null;
            String newName          = null;
            String newPrice         = null;
            ProductInfo productInfo = (ProductInfo)result;
            if (null != result&&productInfo.getProduct_id() != null) {
                
                int size    = brandList.size();
                BrandInfo brandInfo = null;
                // Looks for the brand whose id equals the product's brand id; when none matches
                // newBrand stays null and the brand text is set empty.
                for(int i = 0; i < size; i++)
                {
                    brandInfo = brandList.get(i);
                    if(brandInfo.getBrand_id().equals(productInfo.getBrandinfo_id())) {
                        newBrand = brandList.get(i).getBrand_name();
                        selectedBrand = brandList.get(i);
                        break;
                    }else{
                        newBrand = null;
                    }
                }
                newName = productInfo.getProduct_name();
                newPrice = productInfo.getProduct_price();
                // Brand, name and price are set in that order so the clearing watchers fired by an
                // empty earlier field cannot wipe fields set after it.
                brandInput.setText(newBrand);
                nameInput.setText(newName);
                selectedProduct = productInfo;
                maxPrice = productInfo.getMax_price();
                priceInput.setText(newPrice);
                if (!TextUtils.isEmpty(newBrand)) {
                    brandInput.setSelection(newBrand.length());
                }
                if (newBrand != null) {
                    brandTextLength = newBrand.length();
                }
                if (newName != null) {
                    productTextLength = newName.length();
                }
                goodsAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show("美狸暂时未录入该产品信息\n已自动切换为手动输入模式");
            }
            suppressBrandWatch      = true;
            suppressProductWatch    = true;
        }
    }
    
    /**
     * Handles a pick from the brand input's own dropdown with the same rule as the brand popup: a
     * different brand clears name and price, then the brand's products are loaded.
     */
    private AdapterView.OnItemClickListener brandItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
             if (null == brandAdapter.getItem(position)) {
                 return;
             }
             selectedBrand = (BrandInfo) brandAdapter.getItem(position);
            brandTextLength = selectedBrand.getBrand_name().length();
            
            String str = brandInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                if (!selectedBrand.getBrand_name().equals(str.trim())) {
                    brandInput.setText(selectedBrand.getBrand_name());
                    nameInput.setText("");
                    priceInput.setText("");
                }
            } else {
                brandInput.setText(selectedBrand.getBrand_name());
            }
            brandInput.setSelection(brandTextLength);
            loadProductsForBrand(selectedBrand);
        }
    };

    /**
     * Fills name, price, maxPrice and open tips like the popup pick, but leaves the rows' colours
     * and barcodes as they are.
     */
    private AdapterView.OnItemClickListener  productItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (null == productAdapter.getItem(position)) {
                return;
            }
            selectedProduct                 = (ProductInfo) productAdapter.getItem(position);
            productTextLength               = selectedProduct.getProduct_name().length();
            
            nameInput.setText(selectedProduct.getProduct_name());
            nameInput.setSelection(productTextLength);
            
            selectedPrice                   = selectedProduct.getProduct_price();
            maxPrice                        = selectedProduct.getMax_price();
            defaultOpenTips                 = selectedProduct.getOpen_tips();
            priceInput.setText(selectedPrice);
            
            loadColorsForProduct();
        }
    };
    /**
     * Any dismissal of either popup sets both flags back to true.
     */
    private SuggestionPopup.PopupDismissListener popupDismissListener   = new SuggestionPopup.PopupDismissListener()
    {
        @Override
        public void onDismiss()
        {
            suppressBrandWatch      = true;
            suppressProductWatch    = true;
        }
    };
}
