/*
 * A ProgressBar that defaults to the platform's horizontal style.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The steamer's session bar (view.SteamHorizontalProgressBar): a horizontal progress bar.
 */
public class RoundCornerProgressBar extends ProgressBar {

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute applies even when the layout names no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
