package com.jalsaria.hardware.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.UIApplication;

/**
 * Applies the app typeface (UIApplication.typeface) to every TextView of a view tree. While no
 * typeface is set, the views keep the system font.
 */
public class ViewGroupUtils {

    public static void attachToActivity(ViewGroup root, Activity activity) {
        prepareViewGroup(root);
    }

    public static void prepareViewGroup(ViewGroup root) {
        Typeface typeface = UIApplication.typeface;
        if (typeface == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Typeface current = textView.getTypeface();
                textView.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
            } else if (child instanceof ViewGroup) {
                prepareViewGroup((ViewGroup) child);
            }
        }
    }
}
