/*
 * Drives two view-animation effects: a radar sweep that spins endlessly until stopRadar clears it,
 * and half-second alpha fades for panels. The radar and hide methods skip null views, while fadeIn
 * and fadeOut expect a non-null view.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Radar sweep of the bind search screen and the fade of the skin test panels.
 */
public class RadarUtils {

    /**
     * Turns the sweep around its centre and shows the dots behind it.
     */
    public static void startRadar(Context context, View radar, View dots) {
        // The pivot sits at half the view's own width and height, so the sweep turns about its
        // centre. Each turn takes two seconds, and the linear interpolator keeps the speed even
        // across the repeat.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        if (radar != null) {
            radar.setVisibility(View.VISIBLE);
            radar.startAnimation(rotate);
        }
        if (dots != null) {
            dots.setVisibility(View.VISIBLE);
        }
    }

    public static void stopRadar(Context context, View radar, View dots) {
        if (radar != null) {
            // The endless rotation is cleared first. INVISIBLE, unlike the GONE used in hideView,
            // keeps the view's space in the layout.
            radar.clearAnimation();
            radar.setVisibility(View.INVISIBLE);
        }
        if (dots != null) {
            dots.setVisibility(View.INVISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static Animation createShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createHideAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        return animation;
    }

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(createShowAnimation());
    }

    public static void fadeOut(View view) {
        // Only the hide animation runs. Because of fillAfter, the view stays drawn transparent
        // after 500 ms, but its visibility is left as it was.
        view.startAnimation(createHideAnimation());
    }
}
