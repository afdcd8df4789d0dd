package com.library.view.com.gordonwong.materialsheetfab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that dims what lies under it while a floating menu is open.
 */
public class DimOverlayFrameLayout extends FrameLayout {

    public DimOverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
    }
}
