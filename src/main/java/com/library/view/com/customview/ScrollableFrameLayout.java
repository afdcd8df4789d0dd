package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A frame whose content can be slid up or down by a distance over a given time.
 */
public class ScrollableFrameLayout extends FrameLayout {

    private final Scroller scroller;

    public ScrollableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /** Slides the content by dy pixels (positive moves it up) in duration milliseconds. */
    public void animateScroll(int dy, int duration) {
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
