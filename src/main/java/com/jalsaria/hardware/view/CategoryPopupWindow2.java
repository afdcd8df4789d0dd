/*
 * Shows a dropdown under an anchor view holding a grid of ColorInfo entries, which
 * CosmeticCategoryAdapter2 builds from the list given to the constructor. The constructor inflates
 * the layout and sets up the PopupWindow once, after which show() displays it. A tap on a cell
 * closes the popup and passes the entry at that position, with the position, to the registered
 * OnColorSelectListener.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticCategoryAdapter2;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CategoryPopupWindow2 implements AdapterView.OnItemClickListener{
    private PopupWindow popupWindow;
    private GridView gridView;
    private View anchorView;
    private Context context;
    private List<ColorInfo> colors = new ArrayList<ColorInfo>();
    private CosmeticCategoryAdapter2 adapter;
    private int yOffset;
    private OnColorSelectListener listener;

    public void setOnColorSelectListener(OnColorSelectListener listener){
        this.listener = listener;
    }
    public CategoryPopupWindow2(Context context, List<ColorInfo> colors, View anchorView, int width, int yOffset) {
        this.context = context;
        this.anchorView = anchorView;
        // Kept by reference: onItemClick looks the tapped position up in this same list, so the
        // list must stay in step with what the grid shows.
        this.colors = colors;
        this.yOffset = yOffset;
        View view = LayoutInflater.from(this.context).inflate(R.layout.popub_addcosmetic_category_select, null);
        gridView = (GridView) view.findViewById(R.id.category);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        param.setMargins(0,DisplayUtils.dpToPx(context,yOffset),0,0);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let a tap outside the grid close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        adapter = new CosmeticCategoryAdapter2(this.context, this.colors);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public void show(){
        if(popupWindow!=null){
            // yOffset is passed on unchanged, as pixels below the anchor's bottom edge.
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Dismisses before notifying, so the listener runs with the popup closed; without a
        // listener the tap only closes it.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if(listener!=null){
            listener.onColorSelected(colors.get(position), position);
        }

    }
}
