package com.jalsaria.hardware.util;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The older name of {@link ViewGroupUtils}: sets the app typeface on a view tree.
 */
public class FontManager {

    public static void changeFonts(ViewGroup root, Activity activity) {
        ViewGroupUtils.attachToActivity(root, activity);
    }

    public static void changeFonts(ViewGroup root) {
        ViewGroupUtils.prepareViewGroup(root);
    }
}
