/*
 * Tab strip for a ViewPager: it builds one equally weighted, centered TextView per title, colors
 * the selected tab and draws a one-tab-wide underline that slides as the pages scroll. setTitles
 * builds the tabs and fixes pageCount, which the size and offset math divide by.
 * setupWithViewPager then registers a page listener that moves the underline during scrolls, and
 * on selection recolors the tabs and notifies PageSelectListener. Tab clicks switch the ViewPager
 * page, so the pager must be attached before tabs are tapped.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.UIApplication;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicatorForCosmetic extends LinearLayout {

    /**
     * Relies on indicatorDefaultColor, a static constant, being set before the instance fields.
     */
    private int indicatorColor = indicatorDefaultColor;

    private Paint paint = new Paint();

    private static final int textColorNormal = Color.parseColor("#969696");

    private static final int textColorSelected = Color.parseColor("#ff4666");

    private int indicatorWidth;

    /**
     * Left x of the underline in pixels, updated while the pager scrolls.
     */
    private float indicatorOffset;

    private static final int indicatorDefaultColor = Color.parseColor("#ff4666");

    /**
     * Set by setTitles and 0 until then. The integer divisions in onSizeChanged and
     * updateIndicatorOffset need it to be nonzero.
     */
    private int pageCount;

    private TextView selectedView;

    private ViewPager viewPager;

    private SpannableString[] titles;

    /**
     * Text size in sp, read only when the tabs are built.
     */
    private int indicatorTextSize = 16;

    private List<TextView> titleViews = new ArrayList<>();

    private PageSelectListener pageChangeListener;

    public void setPageChangeListener(PageSelectListener listener) {
        pageChangeListener = listener;
    }

    public ViewPagerIndicatorForCosmetic(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(indicatorColor);
        // Underline thickness scales with screen density: 3 px up to 240 dpi, 6 px up to 320 dpi,
        // 9 px above.
        if(UIApplication.screenDpi <= 240) {
            paint.setStrokeWidth(3);
        }else if(UIApplication.screenDpi <= 320) {
            paint.setStrokeWidth(6);
        }else {
            paint.setStrokeWidth(9);
        }
    }

    public ViewPagerIndicatorForCosmetic(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The underline is one tab wide; for example, 1080 px over 3 tabs gives 360 px.
        indicatorWidth = w / pageCount;

    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        // Affects only the tabs built by a later setTitles.
        this.indicatorTextSize = indicatorTextSize;
    }

    public void setTitles(SpannableString[] texts) {
        this.titles = texts;
        pageCount = titles.length;
        buildTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        paint.setColor(indicatorColor);
        invalidate();
    }

    public void setupWithViewPager(ViewPager viewPager, int defaultPosition) {
        this.viewPager = viewPager;
        // Replaces any single listener already set on the pager this way.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateIndicatorOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
                if(pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        // The initial highlight comes from the given position, because onPageSelected fires only
        // on later changes.
        highlightTab(defaultPosition);

    }

    protected void highlightTab(int position) {
        // A position with no TextView child, for example one out of range, leaves the current
        // highlight unchanged.
        View tabView = this.getChildAt(position);
        if (tabView instanceof TextView) {
            if (selectedView != null) {
                selectedView.setTextColor(textColorNormal);
            }
            ((TextView) tabView).setTextColor(textColorSelected);
            selectedView = (TextView) tabView;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the underline sits on top, 2 px above the bottom edge.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(indicatorOffset, getHeight() - 2);
        canvas.drawLine(0, 0, indicatorWidth, 0, paint);
        canvas.restore();

    }

    public void updateIndicatorOffset(int position, float positionOffset) {
        // Example: 1080 px wide, 3 pages, position 1 scrolled halfway gives 360 × 1.5 = 540.
        indicatorOffset = ((getWidth() / pageCount) * (position + positionOffset));
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    private void buildTabs() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        titleViews.clear();
        int size = titles.length;
        // The weight sum equals the tab count, and each tab has weight 1 and zero width, so the
        // tabs share the width equally.
        setWeightSum(size);
        for (int i = 0; i < size; i++) {
            TextView tabTextView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setTextColor(textColorNormal);
            tabTextView.setText(titles[i]);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, indicatorTextSize);
            tabTextView.setLayoutParams(lp);
            tabTextView.setTypeface(UIApplication.typeface);
            tabTextView.setLineSpacing(4, 1.0f);

            // A copy of the index for the click listener, which needs a final value.
            final int finalI = i;
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(finalI);
                }
            });
            titleViews.add(tabTextView);
            addView(tabTextView);
        }

    }

    public void updateTitles(SpannableString[] titles) {
        // Updates the text only. titles must have at least as many entries as there are built
        // tabs, and the tab count is not changed.
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setText(titles[i]);
        }
    }

    public interface PageSelectListener {
        void onPageSelected(int position);
    }

}
