/*
 * Shows a popup below an anchor view for picking one product of a brand. searchProducts shows a
 * progress bar, fetches the brand's products as a JSON string, parses it and hands it to
 * loadProducts. loadProducts sorts the products on an AsyncTask and keeps the index letter only on
 * each letter group's first product. On the main thread it fills the shown list cacheProducts and
 * the cache mCacheProducts. Typing filters mCacheProducts into cacheProducts by name, and clearing
 * the text reloads the cache without sorting. A row click or the confirm button reports to its
 * listener and closes the popup.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.json.util.JsonParser;
import com.library.net.CosmeticRepository;
import com.library.net.RetrofitManager;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticsAddAdapter;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 添加时，产品选择的popupwindow
 */
public class AddProductPopupWindow implements AdapterView.OnItemClickListener, IndexScrollBar.OnTouchBarListener {

    private Context mContext;
    private PopupWindow popupWindow;

    private ListView listView;
    private EditText etInput;
    // 字母导航栏
    private IndexScrollBar scrollBar;
    private List<String> letters = new ArrayList<String>();

    private CosmeticsAddAdapter productAdapter;

    /**
     * mCacheProducts holds the products loaded by the latest searchProducts, and filtering reads from it.
     * cacheProducts is the list the adapter shows, so it is only changed in place.
     */
    private List<CosmeticProductInfo> mCacheProducts = new ArrayList<CosmeticProductInfo>();
    private List<CosmeticProductInfo> cacheProducts = new ArrayList<CosmeticProductInfo>();

    /**
     * True while a reload started by empty search text runs. The text watcher does not filter
     * until onPostExecute sets it back to false.
     */
    private boolean isInCache;
    private View mAnchor;

    private ProgressBar mProgressBar;
    /**
     * Read when a load finishes, when a search fails and when a search returns an empty response.
     * While an empty-text reload runs, filterProducts shows the bar regardless of this value.
     */
    private boolean mIsIndexBarVisible;

    /**
     * Uses the same layout as the brand popup and only changes the input hint. Nothing is fetched
     * until searchProducts is called.
     */
    public AddProductPopupWindow(Context context, View anchor, int width, int height) {
        mContext = context;
        mAnchor = anchor;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_add_cosmetic_brand, null);
        listView = (ListView) layout.findViewById(R.id.add_listview);
        scrollBar = (IndexScrollBar) layout.findViewById(R.id.add_scrollbar);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.loading_bar);
        TextView tvTip = (TextView) layout.findViewById(R.id.center_tip_tv);
        scrollBar.setTextView(tvTip);
        etInput = (EditText) layout.findViewById(R.id.add_input_brand);
        etInput.setTypeface(UIApplication.typeface);
        etInput.setHint(context.getResources().getString(R.string.input_product_name));
        popupWindow = new PopupWindow(layout, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable with INPUT_METHOD_NEEDED lets the search box take the soft keyboard, and
        // ADJUST_RESIZE makes room for it. Outside touches do not close this popup.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(false);
        // Clearing the text fires the text watcher with an empty string. Unless a reload is
        // already running, that reloads the full cached list, so the next show starts unfiltered.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                etInput.setText("");
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        // 输入框确定按钮
        View btnInputSure = layout.findViewById(R.id.btn_input_sure);
        btnInputSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strInput = etInput.getText().toString();
                if (TextUtils.isEmpty(strInput)) {
                    strInput = "";
                }
                // Empty input is passed on as an empty string. The listener is called without a
                // null check, so setInputSureListener must be called before this button can be
                // pressed.
                inputSureListener.onInputSure(strInput);
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(this);

        // 产品item适配器，适配器中需要判断是否显示字母
        productAdapter = new CosmeticsAddAdapter(mContext, null, cacheProducts, null);
        productAdapter.setMode(2);
        listView.setAdapter(productAdapter);
        // 字母导航栏的回调
        scrollBar.setOnTouchBarListener(this);
        // Any key ACTION_DOWN that reaches the layout closes the popup. Returning false leaves the
        // event unconsumed.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                switch (action) {
                    case KeyEvent.ACTION_DOWN:
                        popupWindow.dismiss();
                        break;
                }
                return false;
            }

        });
        bindSearchInput();
    }

    private OnProductInputListener inputSureListener;

    public void setInputSureListener(OnProductInputListener inputSureListener) {
        this.inputSureListener = inputSureListener;
    }

    private OnDismissListener dismissListener;

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // 输入框输入之后点击确定所触发的回调
    public interface OnProductInputListener {
        void onInputSure(String strInput);
    }

    // popupwindow关闭时的回调
    public interface OnDismissListener {
        void onDismissed();
    }

    // 产品选中的回调
    public interface OnProductSelectListener {

        void onProductSelected(CosmeticProductInfo productInfo);

    }

    /**
     * The only listener onItemClick calls. If it is unset, a click just closes the popup.
     */
    private OnProductSelectListener productSelectListener;

    public void setProductSelectListener(OnProductSelectListener productSelectListener) {
        this.productSelectListener = productSelectListener;
    }

    // 输入框的文字改变监听器
    private void bindSearchInput() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("devuser", "s = " + s.toString());
                // While an empty-text reload runs, edits are not filtered here. onPostExecute
                // applies the current text when that reload ends.
                if (!isInCache) {
                    filterProducts(s.toString());
                }
            }
        });
    }

    /**
     * 过滤产品
     *
     * @param strKeyword 当前过滤的关键字，搜索的关键字
     */
    private void filterProducts(String strKeyword) {
        // Empty text shows the index bar at once and rebuilds the shown list from mCacheProducts
        // with isAddData false, which skips both the sort and the re-cache. onPostExecute then
        // sets the bar back to mIsIndexBarVisible.
        if (TextUtils.isEmpty(strKeyword)) {
            isInCache = true;
            scrollBar.setVisibility(View.VISIBLE);
            loadProducts(mCacheProducts, false);
        } else {
            // Matching is a case-insensitive substring test: keyword "Cre" keeps "Face cream"
            // because "face cream" contains "cre". Every cached product needs a non-null name.
            // Rows keep the cache order and the index letters set when it was loaded.
            if (mCacheProducts != null) {
                cacheProducts.clear();
                int nSize = mCacheProducts.size();
                CosmeticProductInfo productInfo = null;
                for (int i = 0; i < nSize; i++) {
                    productInfo = mCacheProducts.get(i);
                    //产品名
                    String strName = productInfo.getProduct_name().toLowerCase();
                    //模糊查询条件
                    String strKey = strKeyword.toLowerCase();
                    if (strName.contains(strKey)) {
                        cacheProducts.add(productInfo);
                    }
                }
            }
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载产品列表
     *
     * @param cacheData 当前产品列表数据
     * @param isAddData 是否需要添加到缓存列表数据
     */
    private void loadProducts(final List<CosmeticProductInfo> cacheData, final boolean isAddData) {
        // Sorts cacheData in place when isAddData is true and rewrites each product's index letter on a background
        // thread. Null or empty input gives a null result, which leaves cacheProducts unchanged.
        AsyncTask<Object, Object, Object> myTask = new AsyncTask<Object, Object, Object>() {
            // Runs off the main thread. Only onPostExecute touches the lists and views.
            protected Object doInBackground(Object... params) {
                List<CosmeticProductInfo> responses = null;
                if (cacheData != null && !cacheData.isEmpty()) {
                    /*使用旧的归并排序方法*/
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    try {
                        // Only a fresh search result is sorted, and it is sorted in place. A
                        // reload from mCacheProducts keeps the order that list already has.
                        if (isAddData) {
                            Collections.sort(cacheData, productComparator);
                        }
                    } catch (IllegalArgumentException e) {
                        e.getStackTrace();
                    }

                    int nSize = cacheData.size();
                    CosmeticProductInfo productInfo = null;
                    // 上一项的字母
                    String strShowLetter = null;
                    // 封装新产品数据的集合
                    responses = new ArrayList<CosmeticProductInfo>();

                    // Letters c, C, empty, d give the rows C, null, empty, D. A first letter, or
                    // one that differs from the previous, is uppercased and kept. A repeat,
                    // ignoring case, is cleared, and an empty letter stays as it is. strShowLetter
                    // holds the letter as read before any change.
                    for (int i = 0; i < nSize; i++) {
                        productInfo = cacheData.get(i);
                        // Null entries are dropped, so the result can be shorter than cacheData.
                        if (productInfo == null) {
                            continue;
                        }
                        //产品的首字母
                        String strLetter = productInfo.getName_idx_letter();
                        if (strShowLetter != null
                                && (TextUtils.isEmpty(strLetter) || strLetter
                                .equalsIgnoreCase(strShowLetter))) {
                            //字母未变化
                            // 重复的字母不显示
                            if (!TextUtils.isEmpty(strLetter)
                                    && strLetter.equalsIgnoreCase(strShowLetter)) {
                                productInfo.setName_idx_letter(null);
                            }
                        } else {
                            //字母切换，显示大写字母
                            productInfo.setName_idx_letter(TextUtils.isEmpty(strLetter) ? null
                                    : strLetter.toUpperCase());
                        }
                        responses.add(productInfo);
                        strShowLetter = strLetter;
                    }
                }

                return responses;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    cacheProducts.clear();
                    cacheProducts.addAll((List<CosmeticProductInfo>) result);
                    // After a search, cacheProducts and mCacheProducts hold the same product
                    // objects.
                    productAdapter.notifyDataSetChanged();
                    if (isAddData) {
                        // Each search that returns products replaces the products of the previous
                        // one.
                        mCacheProducts.clear();
                        mCacheProducts.addAll((List<CosmeticProductInfo>) result);
                    }
                }
                // These steps run even for a null result, so the loading state from showLoading
                // always ends here.
                listView.setVisibility(View.VISIBLE);
                // isInCache is cleared before re-filtering, so text typed during the reload is
                // applied to the freshly loaded list.
                isInCache = false;
                scrollBar.setVisibility(mIsIndexBarVisible ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.GONE);
                String strCurrent = etInput.getText().toString();
                if (!TextUtils.isEmpty(strCurrent)) {
                    filterProducts(strCurrent);
                }
            }
        };
        myTask.execute();
    }

    /**
     * Products that have letters are ordered by letter, ignoring case. For "d" against "C", "D" is
     * compared with "C" and the result is positive, so C comes first. The lhs == rhs check returns
     * 0 for the same object before any strings are compared.
     */
    private Comparator<CosmeticProductInfo> productComparator = new Comparator<CosmeticProductInfo>() {
        @Override
        public int compare(CosmeticProductInfo lhs, CosmeticProductInfo rhs) {
            // Products without a letter compare equal to each other and sort before all others.
            boolean isEmptyL = lhs == null || TextUtils.isEmpty(lhs.getName_idx_letter());
            boolean isEmptyR = rhs == null || TextUtils.isEmpty(rhs.getName_idx_letter());
            if (isEmptyL || isEmptyR) {
                return isEmptyL == isEmptyR ? 0 : (isEmptyL ? -1 : 1);
            }
            if (lhs == rhs) {
                return 0;
            }
            String strLetterFrmL = lhs.getName_idx_letter();
            String strLetterFrmR = rhs.getName_idx_letter();

            return strLetterFrmL.toUpperCase().compareTo(strLetterFrmR.toUpperCase());
        }
    };

    /**
     * 设置字母导航栏隐藏或者显示
     */
    public void setIndexBarVisible(boolean isIndexBarVisible) {
        mIsIndexBarVisible = isIndexBarVisible;
    }

    /**
     * listView and scrollBar are shown again when the search finishes.
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        scrollBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示popupwindow的方法
     */
    public void show() {
        popupWindow.showAsDropDown(mAnchor);
    }

    /**
     * 字母导航栏触摸改变的回调
     */
    @Override
    public void onTouchingLetterChanged(String strLetter) {
        scrollToLetter(strLetter);
    }

    /**
     * Being static, it serializes scrolls across every instance of this class.
     */
    private static final Object LOCK = new Object();

    /**
     * Searches only cacheProducts, the shown list, for the first row whose letter equals strLetter
     * ignoring case. loadProducts clears repeated letters, so that row starts its group. While a
     * filter is active, positions count the filtered rows. With no match, position stays -1 and
     * the list does not move.
     */
    private void scrollToLetter(String strLetter) {
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(strLetter)) {
                LogUtils.info("AddPopupWindow", "---点中的字母 = " + strLetter);
                int position = -1;
                if (cacheProducts != null && !cacheProducts.isEmpty()) {
                    int size = cacheProducts.size();
                    for (int i = 0; i < size; i++) {
                        String letter = cacheProducts.get(i).getName_idx_letter();
                        if (!RequestParams.isEmptyValue(letter)) {
                            if (letter.equalsIgnoreCase(strLetter)) {
                                position = i;
                                LogUtils.info("AddPopupWindow", "产品position = " + position);
                                break;
                            }
                        }
                    }
                }
                LogUtils.debug("AddPopupWindow", "产品position1 = " + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        }
    }

    /**
     * 产品列表子类点击时的回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (productSelectListener != null) {
            // The item is read from productAdapter at the clicked position and cast to
            // CosmeticProductInfo.
            CosmeticProductInfo item = (CosmeticProductInfo) productAdapter.getItem(position);
            productSelectListener.onProductSelected(item);
        }
        popupWindow.dismiss();
    }

    /**
     * 查询产品列表并显示
     */
    public void searchProducts(String brandId) {
        // An empty brand id only empties the shown list. mCacheProducts keeps what the last search
        // loaded.
        if (TextUtils.isEmpty(brandId)) {
            cacheProducts.clear();
            productAdapter.notifyDataSetChanged();
        } else {
            // showLoading hides the list and the index bar. The success, empty-response and error
            // paths below each show them again.
            showLoading();
            // The first Action1 gets the response string, and the second gets any Throwable from
            // the request.
            Subscription getSubscription = CosmeticRepository.newInstance().getProductsByBrandId(brandId)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String response) {
                            handleSearchResult(response);
                        }

                        private void handleSearchResult(String response) {
                            // An empty response empties the shown list. A parsed list goes through
                            // loadProducts with isAddData true, which sorts it, sets headers and
                            // replaces mCacheProducts with it. A null or empty parsed list leaves the
                            // shown products unchanged but still ends the loading state.
                            if (!RequestParams.isEmptyValue(response)) {
                                List<CosmeticProductInfo> products = JsonParser.parseList(response, CosmeticProductInfo.class);
                                loadProducts(products, true);
                            } else {
                                cacheProducts.clear();
                                productAdapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                scrollBar.setVisibility(mIsIndexBarVisible ? View.VISIBLE : View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleSearchError(throwable);
                        }

                        private void handleSearchError(Throwable throwable) {
                            // On failure the shown list is emptied while mCacheProducts keeps the
                            // previous search's products. The loading state ends the same way as
                            // after an empty response.
                            mProgressBar.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            scrollBar.setVisibility(mIsIndexBarVisible ? View.VISIBLE : View.GONE);
                            cacheProducts.clear();
                            productAdapter.notifyDataSetChanged();
                        }
                    });
            RetrofitManager.bindSubscription(mContext, getSubscription);
        }
    }

}
