/*
 * Displays the user's CosmeticsPruductsEntity list as rows grouped under top-category headers,
 * each row showing a star rating, the brand, the name with its colour and the days until expiry.
 * The list is expected to be ordered by top category. getView shows a header, with its colour and
 * a product count, only on the first row of each run of equal top_cat_id values, and
 * setQuantityText reads that count from the CosmeticTopCategory given to setTopCategory.
 * setSelectMode switches rows between a check box and the star rating, and each row's choice is
 * stored in the entity's is_select flag. Tapping a row goes to the public listener when one is
 * set, and otherwise opens CosmeticDetailsActivity.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticDetailsActivity;
import com.jalsaria.hardware.entity.CosmeticTopCategory;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.helper.CosmeticHelper;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.view.CostemCommentsStarLayout_half;
import com.jalsaria.hardware.view.materialdesign.MaterialRippleLayout;

import java.util.List;

public class MyCosmeticAdapter extends BaseAdapter {
    private Context context;
    private List<CosmeticsPruductsEntity> products;
    /**
     * When true, every bound row shows the select box and hides the star rating. Rows already on
     * screen keep their old look until getView runs for them again.
     */
    private boolean selectMode;
    /**
     * Icon placed at the right of the brand for products whose is_open is "0". It is created once
     * in the constructor and shared by every row.
     */
    private Drawable noOpenIcon;
    /**
     * Source of the per-category counts shown in headers; while it is null, setQuantityText leaves
     * header counts untouched.
     */
    private CosmeticTopCategory topCategory;

    /**
     * Optional; when non-null it takes over row taps from the default launch of
     * CosmeticDetailsActivity.
     */
    public OnDetailsClickListener listener;

    public interface OnDetailsClickListener {
        void onDetailsClick(CosmeticsPruductsEntity info);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setTopCategory(CosmeticTopCategory topCategory) {
        this.topCategory = topCategory;
    }

    public MyCosmeticAdapter(Context context, List<CosmeticsPruductsEntity> list) {
        super();
        this.context = context;
        this.products = list;

        noOpenIcon = context.getResources().getDrawable(R.drawable.icon_manage_no_open);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // here once to its minimum size.
        noOpenIcon.setBounds(0, 0, noOpenIcon.getMinimumWidth(), noOpenIcon.getMinimumHeight());
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Returns the backing list itself, so callers can read the is_select flags set through the
     * rows.
     */
    public List<CosmeticsPruductsEntity> getProducts() {
        return this.products;
    }


    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_cosmetic_mycosmetic, null);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.child_name);
            viewHolder.brandView = (TextView) convertView.findViewById(R.id.child_brand);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.child_number);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.child_time);
            viewHolder.categoryNameView = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolder.categoryNumView = (TextView) convertView.findViewById(R.id.tv_category_num);
            viewHolder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.rl_category);
            viewHolder.starLayout = (CostemCommentsStarLayout_half) convertView.findViewById(R.id.star_number);
            viewHolder.rippleLayout = (MaterialRippleLayout) convertView.findViewById(R.id.item_main);
            viewHolder.selectBox = (ImageView) convertView.findViewById(R.id.cb_select);
            viewHolder.categoryLine = convertView.findViewById(R.id.v_category_line);

            viewHolder.nameView.setTypeface(UIApplication.typeface);
            viewHolder.brandView.setTypeface(UIApplication.typeface);
            viewHolder.numberView.setTypeface(UIApplication.typeface);
            viewHolder.timeView.setTypeface(UIApplication.typeface);
            viewHolder.categoryNameView.setTypeface(UIApplication.typeface);
            viewHolder.categoryNumView.setTypeface(UIApplication.typeface);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // Both branches set visibility because a recycled row may come from the other mode.
        if (selectMode) {
            viewHolder.selectBox.setVisibility(View.VISIBLE);
            viewHolder.starLayout.setVisibility(View.GONE);
        } else {
            viewHolder.selectBox.setVisibility(View.GONE);
            viewHolder.starLayout.setVisibility(View.VISIBLE);
        }


        final ImageView selectBox = viewHolder.selectBox;
        final CosmeticsPruductsEntity product = products.get(position);
        // The toggle writes to the entity and updates the captured image directly, so the choice
        // survives recycling. getView re-reads is_select below to redraw the box for whichever
        // product the row now shows.
        viewHolder.selectBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.is_select()) {
                    product.setIs_select(false);
                    selectBox.setImageResource(R.drawable.check_false);
                } else {
                    product.setIs_select(true);
                    selectBox.setImageResource(R.drawable.check_true);
                }
            }
        });

        if (product.is_select()) {
            selectBox.setImageResource(R.drawable.check_true);
        } else {
            selectBox.setImageResource(R.drawable.check_false);
        }

        viewHolder.categoryNameView.setText(product.getTop_cat_name());
        
        // All three header parts take the same colour from CosmeticHelper.getLevelColor for the
        // product's top_cat_id, so each category's header is drawn in one colour.
        viewHolder.categoryNumView.setTextColor(CosmeticHelper.getLevelColor(product.getTop_cat_id()));
        viewHolder.categoryNameView.setTextColor(CosmeticHelper.getLevelColor(product.getTop_cat_id()));
        viewHolder.categoryLine.setBackgroundColor(CosmeticHelper.getLevelColor(product.getTop_cat_id()));

        LogUtils.debug("devlog4", "posi = " + position);
        // Example: with top_cat_id values 10, 10, 20, 20 the header shows at positions 0 and 2 and
        // is hidden at 1 and 3. Because each row is compared only with the previous one, an
        // unsorted list would show repeated headers for the same category.
        if (position == 0) {
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            setQuantityText(viewHolder.categoryNumView, product.getTop_cat_id());

        } else {
            // getTop_cat_id must not return null here, since equals is called on it.
            if (!product.getTop_cat_id().equals(products.get(position - 1).getTop_cat_id()))
            {
                viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                setQuantityText(viewHolder.categoryNumView, product.getTop_cat_id());
            } else {
                viewHolder.categoryLayout.setVisibility(View.GONE);
            }
        }

        viewHolder.starLayout.setSelectStar(CommonUtils.parseIntegerOrZero(product.getGrade()));

        // The colour is appended after two spaces only when it is a real value, meaning not null,
        // not empty and not the literal text "null" or "(null)".
        if (product.getColor() != null && (!TextUtils.isEmpty(product.getColor())) && !product.getColor().equals("null") && !product.getColor().equals("(null)")) {
            viewHolder.nameView.setText(product.getProduct_name() + "  " + product.getColor());
        } else {
            viewHolder.nameView.setText(product.getProduct_name());
        }
        viewHolder.brandView.setText(product.getBrand_name());
        if (product.getIs_open() != null && product.getIs_open().equals("0")) {
            viewHolder.brandView.setCompoundDrawables(null, null, noOpenIcon, null);
        } else {
            viewHolder.brandView.setCompoundDrawables(null, null, null, null);
        }

        // days is the text returned by DateUtils.daysUntil, and it is parsed with
        // CommonUtils.parseIntegerOrZero for each test below. For example, 45 gives red_text, 120
        // gives the fixed 0xFFFF8610 colour, 300 gives gray_shen_text, and 0 or a negative count
        // gives red_text.
        String days = DateUtils.daysUntil(product.getExpire_time());

        /**
         * 设置字体颜色
         */
        if (CommonUtils.parseIntegerOrZero(days) < 90
                && CommonUtils.parseIntegerOrZero(days) > 0) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.red_text));
        } else if (90 < CommonUtils.parseIntegerOrZero(days)
                && CommonUtils.parseIntegerOrZero(days) < 270) {
            viewHolder.timeView.setTextColor(0xFFFF8610);
        } else if (CommonUtils.parseIntegerOrZero(days) <= 0) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.red_text));

        } else {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
        }

        // A count of zero or less replaces the number with the had_over string. Otherwise the
        // count is followed by days_over, so "120" is shown with that suffix.
        if (CommonUtils.parseIntegerOrZero(days) <= 0) {
            viewHolder.timeView.setText(context.getResources().getString(R.string.had_over));

        } else {
            viewHolder.timeView.setText(days + context.getResources().getString(R.string.days_over));
        }

        // The listener is installed on the ripple layout rather than on convertView. The public
        // listener field is read at click time, so setting it later still affects rows that are
        // already bound.
        viewHolder.rippleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.i("devlog11", "onclick");
                if (listener != null) {
                    listener.onDetailsClick(product);
                } else {
                    Intent intent = new Intent(context, CosmeticDetailsActivity.class);
                    // The entity itself is passed as the "cosmetic_info" extra.
                    intent.putExtra("cosmetic_info", product);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Shows the product count of the given top category.
     */
    private void setQuantityText(TextView textView, String leverId) {
        // Returning early leaves whatever text the view already had.
        if (TextUtils.isEmpty(leverId) || topCategory == null) {
            return;
        }

        // leverId must be numeric text, because Integer.valueOf throws NumberFormatException
        // otherwise.
        int id = Integer.valueOf(leverId);
        String count = context.getResources().getString(R.string.quantity);
        String text = "";
        // Only ids 10, 20, 30, 40 and 50 map to a count getter; any other id sets empty text. For
        // id 20 with getLocation_num returning 7, the text is the quantity string followed by 7.
        switch (id) {
            case 10:
                text = count + topCategory.getFas_num();
                break;
            case 20:
                text = count + topCategory.getLocation_num();
                break;
            case 30:
                text = count + topCategory.getBody_num();
                break;
            case 40:
                text = count + topCategory.getWash_num();
                break;
            case 50:
                text = count + topCategory.getOther_num();
                break;
        }

        textView.setText(text);

    }


    /**
     * One instance is created per inflated row and stored as its tag, so recycled rows skip the
     * eleven findViewById lookups.
     */
    private class ViewHolder {
        TextView nameView;
        TextView brandView;
        TextView categoryNameView;
        TextView categoryNumView;
        TextView numberView;
        TextView timeView;

        ImageView selectBox;
        RelativeLayout categoryLayout;
        CostemCommentsStarLayout_half starLayout;
        MaterialRippleLayout rippleLayout;
        View categoryLine;
    }

}
