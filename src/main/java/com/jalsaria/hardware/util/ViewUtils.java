/*
 * Generic wrappers around findViewById that let the caller's assignment choose the View type
 * without an explicit cast.
 */
package com.jalsaria.hardware.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
    public static <E extends View> E findView(View rootView, int id){
        // The cast is unchecked, so a wrong target type throws ClassCastException at the caller's
        // assignment. An id that is not found gives null.
        return (E)rootView.findViewById(id);
    }

    public static <E extends View> E findActivityView(Activity activity,int id){
        return (E)activity.findViewById(id);
    }
}
