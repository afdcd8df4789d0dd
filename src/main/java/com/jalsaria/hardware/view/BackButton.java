/*
 * A button that finishes its hosting activity when clicked. The context passed to either
 * constructor must be an Activity, or the cast in the click handler throws ClassCastException.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class BackButton extends Button {

    public BackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClick(context);
    }

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClick(context);
    }

    /**
     * This replaces any click listener set earlier, such as one given in XML.
     */
    private void setupClick(final Context context) {
        this.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
    }
}
