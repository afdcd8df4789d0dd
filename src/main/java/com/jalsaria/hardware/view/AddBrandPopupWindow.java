/*
 * Shows a popup below an anchor view that lists brands grouped under index-letter headers. The
 * user can filter the list by typing, jump to a letter from the side index bar, or confirm free
 * text. loadBrands sorts a brand list on an AsyncTask and keeps the index letter only on the first
 * brand of each letter group. On the main thread it copies the result into brands and, when asked,
 * into cacheBrands. Typing filters cacheBrands into brands by name, and clearing the text reloads
 * the whole cache. A row click or the confirm button reports to the listeners that are set and
 * closes the popup, whose dismiss handler clears the text.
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

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticsAddAdapter;
import com.jalsaria.hardware.adapter.SelectItemAdapter;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 添加时，品牌选择的popupwindow
 */
public class AddBrandPopupWindow implements AdapterView.OnItemClickListener, IndexScrollBar.OnTouchBarListener {

    private Context mContext;
    private PopupWindow popupWindow;

    private ListView listView;
    private EditText etInput;
    private SelectItemAdapter adapter;
    // 字母导航栏
    private IndexScrollBar scrollBar;
    private List<String> letters = new ArrayList<>();

    private CosmeticsAddAdapter cosmeticsAddAdapter;

    /**
     * brands is the list the adapter displays, so it is only changed in place with clear, add and
     * addAll. cacheBrands holds the brands of the latest loadBrands with isAddData true, and
     * filtering reads from it.
     */
    private List<BrandInfo> brands = new ArrayList<>();
    private List<BrandInfo> cacheBrands = new ArrayList<>();

    /**
     * Handed to the adapter with brands. scrollToLetter searches it only when brands is empty.
     */
    private List<CosmeticProductInfo> mProducts = new ArrayList<>();

    /**
     * True while a reload started by empty search text is running. During that time the text
     * watcher does not filter, and onPostExecute sets it back to false.
     */
    private boolean isInCache;

    private View mAnchor;

    private ProgressBar mProgressBar;
    /**
     * Read only when a load finishes, so a value set through setIndexBarVisible takes effect at
     * the end of the next loadBrands.
     */
    private boolean mIsIndexBarVisible;


    /**
     * Nothing is loaded until loadBrands is called, and nothing appears until show; width and
     * height go to the PopupWindow unchanged.
     */
    public AddBrandPopupWindow(Context context, View anchor, int width, int height) {
        mContext = context;
        mAnchor = anchor;
        // The layout is inflated with a null parent, so the root's own layout params are not
        // applied and the PopupWindow size below decides the size.
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_add_cosmetic_brand, null);
        listView = (ListView) layout.findViewById(R.id.add_listview);
        scrollBar = (IndexScrollBar) layout.findViewById(R.id.add_scrollbar);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.loading_bar);
        TextView tvTip = (TextView) layout.findViewById(R.id.center_tip_tv);
        scrollBar.setTextView(tvTip);
        etInput = (EditText) layout.findViewById(R.id.add_input_brand);
        etInput.setTypeface(UIApplication.typeface);
        popupWindow = new PopupWindow(layout, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable with INPUT_METHOD_NEEDED lets the search box take the soft keyboard, and
        // ADJUST_RESIZE resizes the popup content to make room for it.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside do not close the popup; it closes from the confirm button, a row click,
        // a key press on the layout or a call to dismiss.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // dismissHandler is a field initializer, and those run before the constructor body, so it
        // is already assigned here although it is declared further down.
        popupWindow.setOnDismissListener(dismissHandler);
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

        // 品牌item适配器，适配器中需要判断是否显示字母
        cosmeticsAddAdapter = new CosmeticsAddAdapter(mContext, brands, mProducts, null);
        cosmeticsAddAdapter.setMode(1);
        listView.setAdapter(cosmeticsAddAdapter);
        // 字母导航栏的回调
        scrollBar.setOnTouchBarListener(this);
        // Any key ACTION_DOWN that reaches the layout closes the popup. Returning false leaves the
        // event unconsumed, so it still goes on to other handlers.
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

    private OnInputSureListener inputSureListener;

    public void setInputSureListener(OnInputSureListener inputSureListener) {
        this.inputSureListener = inputSureListener;
    }

    private OnDismissListener dismissListener;

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // 输入框输入之后点击确定所触发的回调
    public interface OnInputSureListener {
        void onInputSure(String strInput);
    }

    // popupwindow关闭时的回调
    public interface OnDismissListener {
        void onDismissed();
    }

    public interface OnLetterSelectListener {

        void onLetterSelected(String strLetter);

    }

    /**
     * onItemClick checks letterSelectListener, brandSelectListener and productSelectListener one
     * after another, and calls each one that is non-null for the clicked row.
     */
    private OnLetterSelectListener letterSelectListener;

    // 品牌选中的回调
    public interface OnBrandSelectListener {

        void onBrandSelected(BrandInfo brandInfo);

    }

    private OnBrandSelectListener brandSelectListener;

    public void setBrandSelectListener(OnBrandSelectListener brandSelectListener) {
        this.brandSelectListener = brandSelectListener;
    }

    // 产品选中的回调
    public interface OnProductSelectListener {

        void onProductSelected(CosmeticProductInfo productInfo);

    }

    private OnProductSelectListener productSelectListener;

    // 字母定位时使用的锁
    private static final Object LOCK = new Object();

    // 品牌输入框的文字改变监听器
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
                // applies whatever text is in the box when that reload ends.
                if (!isInCache) {
                    filterBrands(s.toString());
                }
            }
        });
    }

    /**
     * 过滤品牌
     *
     * @param strKeyword 当前过滤的关键字，搜索的关键字
     */
    private void filterBrands(String strKeyword) {
        // Empty text brings back the full list by running loadBrands on cacheBrands with isAddData
        // false, so nothing is re-cached. isInCache keeps the watcher idle until that load ends.
        if (TextUtils.isEmpty(strKeyword)) {
            isInCache = true;
            loadBrands(cacheBrands, false);
        } else {
            // The match is a case-insensitive substring test on the brand name: keyword "Ab" keeps
            // a brand named "LABEL" because "label" contains "ab". Rows keep the order of
            // cacheBrands and the index letters set at load time, so only rows that were first in
            // their group carry a letter.
            if (cacheBrands != null) {
                brands.clear();
                int nSize = cacheBrands.size();
                BrandInfo brandInfo = null;
                for (int i = 0; i < nSize; i++) {
                    brandInfo = cacheBrands.get(i);
                    //品牌名
                    String strName = brandInfo.getBrand_name().toLowerCase();
                    //模糊查询条件
                    String strKey = strKeyword.toLowerCase();
                    if (strName.contains(strKey)) {
                        brands.add(brandInfo);
                    }
                }
            }
            cosmeticsAddAdapter.notifyDataSetChanged();
            cosmeticsAddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载品牌列表
     *
     * @param cacheData 当前品牌列表数据
     * @param isAddData 是否需要添加到缓存列表数据
     */
    public void loadBrands(final List<BrandInfo> cacheData, final boolean isAddData) {
        // Sorting and header marking run in doInBackground, off the main thread. onPostExecute
        // runs on the main thread and is the only place here that touches brands, cacheBrands or
        // the views. Null or empty input gives a null result, which leaves both lists as they are
        // but still shows the list.
        AsyncTask<Object, Object, Object> myTask = new AsyncTask<Object, Object, Object>() {
            protected Object doInBackground(Object... params) {
                List<BrandInfo> responses = null;
                if (cacheData != null && !cacheData.isEmpty()) {
                    /*使用旧的归并排序方法*/
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    try {
                        // This sorts the caller's list in place, so a reload from cacheBrands
                        // reorders cacheBrands itself.
                        Collections.sort(cacheData, brandComparator);
                    } catch (IllegalArgumentException e) {
                        // If the sort throws, the list is processed in whatever order it was left.
                    }
                    int nSize = cacheData.size();
                    BrandInfo brandInfo = null;
                    // 上一项的字母
                    String strShowLetter = null;
                    // 封装新品牌数据的集合
                    responses = new ArrayList<>();

                    // Letters a, A, b after the sort give the rows A, null, B. A first letter, or
                    // one that differs from the one before, is uppercased and kept. A repeat of
                    // the previous letter, ignoring case, is cleared. An empty letter stays empty.
                    // The comparison uses the letter as read before any change, held in
                    // strShowLetter.
                    for (int i = 0; i < nSize; i++) {
                        brandInfo = cacheData.get(i);
                        // Null entries are dropped, so the result can be shorter than cacheData.
                        if (brandInfo == null) {
                            continue;
                        }
                        //品牌的首字母
                        String strLetter = brandInfo.getBrand_idx_letter();
                        if (strShowLetter != null
                                && (TextUtils.isEmpty(strLetter) || strLetter
                                .equalsIgnoreCase(strShowLetter))) {
                            //字母未变化
                            // 重复的字母不显示
                            if (!TextUtils.isEmpty(strLetter)
                                    && strLetter.equalsIgnoreCase(strShowLetter)) {
                                brandInfo.setBrand_idx_letter(null);
                            }
                        } else {
                            //字母切换，显示大写字母
                            brandInfo.setBrand_idx_letter(TextUtils.isEmpty(strLetter) ? null
                                    : strLetter.toUpperCase());
                        }
                        responses.add(brandInfo);
                        strShowLetter = strLetter;
                    }
                }

                return responses;
            }

            @Override
            protected void onPostExecute(Object result) {
                // brands and cacheBrands then hold the same BrandInfo objects, so a later load
                // that rewrites letters changes what both lists show.
                if (result != null) {
                    brands.clear();
                    brands.addAll((List<BrandInfo>) result);
                    cosmeticsAddAdapter.notifyDataSetChanged();
                    if (isAddData) {
                        // Each load with isAddData true replaces what is already cached.
                        cacheBrands.clear();
                        cacheBrands.addAll((List<BrandInfo>) result);
                    }
                }
                // These steps run even when result is null, so every load ends with the list
                // visible and the progress bar hidden.
                listView.setVisibility(View.VISIBLE);
                scrollBar.setVisibility(mIsIndexBarVisible ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // isInCache is cleared before re-filtering, so text typed during the reload is
                // applied now. When the box is empty, the full list just loaded stays as it is.
                isInCache = false;
                String strCurrent = etInput.getText().toString();
                if (!TextUtils.isEmpty(strCurrent)) {
                    filterBrands(strCurrent);
                }
            }
        };
        myTask.execute();
    }

    /**
     * Orders brands by index letter, ignoring case. For "b" against "A", "B" is compared with "A"
     * and the result is positive, so A comes first. A null brand or an empty letter on either side
     * compares equal to anything.
     */
    private Comparator<BrandInfo> brandComparator = new Comparator<BrandInfo>() {
        @Override
        public int compare(BrandInfo lhs, BrandInfo rhs) {
            if (lhs == null || rhs == null || TextUtils.isEmpty(lhs.getBrand_idx_letter())
                    || TextUtils.isEmpty(rhs.getBrand_idx_letter())) {
                return 0;
            }
            String strLetterFrmL = lhs.getBrand_idx_letter();
            String strLetterFrmR = rhs.getBrand_idx_letter();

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
     * popupwindow关闭时回调
     */
    private PopupWindow.OnDismissListener dismissHandler = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            etInput.setText("");
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    };

    /**
     * 显示popupwindow的方法
     */
    public void show() {
        // The list shows whatever the last load or filter left in brands.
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
     * Finds the first row whose index letter equals strLetter, ignoring case. loadBrands leaves a
     * letter only on the first row of each group, so that row is the group's header. If nothing
     * matches, position stays -1 and the list does not move.
     */
    private void scrollToLetter(String strLetter) {
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(strLetter)) {
                LogUtils.info("AddPopupWindow", "---点中的字母 = " + strLetter);
                int position = -1;
                if (brands != null && !brands.isEmpty()) {
                    int size = brands.size();
                    for (int i = 0; i < size; i++) {
                        String letter = brands.get(i).getBrand_idx_letter();
                        if (!RequestParams.isEmptyValue(letter)) {
                            if (letter.equalsIgnoreCase(strLetter)) {
                                position = i;
                                break;
                            }
                        }
                    }
                } else if (mProducts != null && !mProducts.isEmpty()) {
                    int size = mProducts.size();
                    for (int i = 0; i < size; i++) {
                        String letter = mProducts.get(i).getName_idx_letter();
                        if (!RequestParams.isEmptyValue(letter)) {
                            if (letter.equalsIgnoreCase(strLetter)) {
                                position = i;
                                LogUtils.info("AddPopupWindow", "产品position = " + position);
                                break;
                            }
                        }
                    }
                }
                if (position != -1) {
                    // Scrolls the list so the matched row is selected.
                    listView.setSelection(position);
                }
            }
        }
    }

    /**
     * 品牌列表子类点击时的回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Listeners are called in this order with the item at the clicked position. The popup then
        // closes, and closing also clears the search text.
        if (letterSelectListener != null) {
            String letter = (String) adapter.getItem(position);
            letterSelectListener.onLetterSelected(letter);
        }
        if (brandSelectListener != null) {
            BrandInfo item = (BrandInfo) cosmeticsAddAdapter.getItem(position);
            brandSelectListener.onBrandSelected(item);
        }
        if (productSelectListener != null) {
            CosmeticProductInfo item = (CosmeticProductInfo) cosmeticsAddAdapter.getItem(position);
            productSelectListener.onProductSelected(item);
        }
        popupWindow.dismiss();
    }

}
