/*
 * Shows a popup as wide as the screen below an anchor view, with a list of color strings and a
 * text box. A row click closes the popup and reports the clicked string and its position. The
 * confirm button reports the typed text, with an empty box as an empty string, and closes the
 * popup. Every dismissal calls the dismiss listener if one is set.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticCategoryStringAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择颜色的popupwindow
 */
@SuppressLint("InflateParams")
public class ColorSelectPopupWindow implements AdapterView.OnItemClickListener {
    private CosmeticCategoryStringAdapter colorAdapter;
    private PopupWindow popupWindow;

    private View mAnchor;

    private EditText inputEdit;

    /**
     * Width comes from UIApplication.screenWidth and height fills the parent. The view passed in
     * serves only as the drop-down anchor.
     */
    public ColorSelectPopupWindow(Context context, View view, int height) {

        colors.clear();
        this.mAnchor = view;

        View v = LayoutInflater.from(context).inflate(R.layout.popub_addcosmetic_color_select,
                null);
        ListView lv = (ListView) v.findViewById(R.id.category);
        inputEdit = (EditText) v.findViewById(R.id.add_input_brand);
        inputEdit.setTypeface(UIApplication.typeface);
        popupWindow = new PopupWindow(v, UIApplication.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable with INPUT_METHOD_NEEDED lets the text box take the soft keyboard, and
        // ADJUST_RESIZE makes room for it.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Unlike the brand and product popups, this one closes when the user touches outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The adapter is built over colors, and onItemClick reads the clicked string from that
        // same list by position.
        colorAdapter = new CosmeticCategoryStringAdapter(context, colors);
        lv.setAdapter(colorAdapter);
        lv.setOnItemClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        View btnInputSure = v.findViewById(R.id.btn_input_sure);
        btnInputSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strInput = inputEdit.getText().toString();
                if (TextUtils.isEmpty(strInput)) {
                    strInput = "";
                }
                // The listener is called without a null check, so setInputSureListener must be
                // called before this button can be pressed.
                inputSureListener.onInputSure(strInput);
                popupWindow.dismiss();
            }
        });
    }

    private OnColorInputListener inputSureListener;

    public void setInputSureListener(OnColorInputListener inputSureListener) {
        this.inputSureListener = inputSureListener;
    }

    private OnColorDismissListener dismissListener;

    public void setDismissListener(OnColorDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // 输入框输入之后点击确定所触发的回调
    public interface OnColorInputListener {
        void onInputSure(String strInput);
    }

    // popupwindow关闭时的回调
    public interface OnColorDismissListener {
        void onDismissed();
    }

    public interface OnColorSelectListener {

        void onItemSelected(String item, int pos);
    }

    private OnColorSelectListener itemSelectListener;

    /**
     * Declared after the constructor, but field initializers run before the constructor body, so
     * colors is non-null when the constructor clears it and builds the adapter.
     */
    private List<String> colors = new ArrayList<>();

    public void setItemSelectListener(OnColorSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void show() {
        if (popupWindow != null) {
            // Opens directly below mAnchor with no offset.
            popupWindow.showAsDropDown(mAnchor, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the selection is reported. Without a selection listener, a click
        // only closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (itemSelectListener != null) {
            String key = colors.get(position);
            itemSelectListener.onItemSelected(key, position);
        }
    }

}
