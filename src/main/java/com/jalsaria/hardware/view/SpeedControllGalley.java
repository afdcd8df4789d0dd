package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The hour/day bar chart strip of the spray screens: a Gallery whose fling moves at most one
 * screen of items, so a quick swipe does not run past the day.
 */
@SuppressWarnings("deprecation")
public class SpeedControllGalley extends Gallery {

    public SpeedControllGalley(Context context) {
        super(context);
    }

    public SpeedControllGalley(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX / 3, velocityY);
    }
}
