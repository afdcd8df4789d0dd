package com.jalsaria.hardware.view.materialdesign;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame around a list row that shows a light shade while it is pressed, and passes the tap to
 * its click listener.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable shade = new StateListDrawable();
        shade.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
        shade.addState(new int[]{}, new ColorDrawable(0x00000000));
        setForeground(shade);
        setClickable(true);
    }
}
