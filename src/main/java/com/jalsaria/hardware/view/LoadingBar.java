package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar that runs while a step is in progress and shows full once it is complete.
 */
public class LoadingBar extends ProgressBar {

    public LoadingBar(Context context) {
        this(context, null);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    public void setComplete(boolean complete) {
        setIndeterminate(!complete);
        setProgress(complete ? getMax() : 0);
    }
}
