/*
 * A layout that, when clicked, notifies an optional OnBackListener and then finishes the hosting
 * activity. That activity must be the context passed in, or the cast fails.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BackLinearLayout extends LinearLayout {

    private OnBackListener listener;

    public void setOnBackLinearLayoutListener(OnBackListener listener) {
        this.listener = listener;
    }

    public BackLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClick(context);
    }

    public BackLinearLayout(Context context) {
        super(context);
        setupClick(context);
    }

    private void setupClick(final Context context) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before finish(), so it can still act while the activity is
                // alive. With no listener set, the click only finishes the activity.
                if(listener != null){
                    listener.onBack();
                }
                ((Activity) context).finish();
            }
        });
    }

    public interface OnBackListener{
        void onBack();
    }
}
