package com.library.view.com.customview.wheel;

/**
 * Hears a wheel start and stop being scrolled by touch.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
