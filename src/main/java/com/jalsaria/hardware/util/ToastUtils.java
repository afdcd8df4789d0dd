/*
 * Shows short, bottom-anchored toasts with a custom inflated layout, using the application context
 * so no activity is needed. One static Toast is shared: it is created on the first call and reused
 * afterwards. Each call inflates a fresh view, sets it on that Toast, then shows it.
 */
package com.jalsaria.hardware.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

public class ToastUtils {

    /**
     * Public and shared by both showToast variants. Because the object is reused, a new message
     * replaces the view on the same Toast.
     */
    public static Toast toast;

    public static void showToast(String msg) {
        View view = LayoutInflater.from(UIApplication.getInstance()).inflate(R.layout.taost_layout,
                null);
        ((TextView) view.findViewById(R.id.toast_textview)).setText(msg);
        if (toast == null) {
            toast = new Toast(UIApplication.getInstance());
        }

        toast.setView(view);
        // 140 px above the bottom edge. The second variant takes this offset from the caller.
        toast.setGravity(Gravity.BOTTOM, 0, 140);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showToast(String msg,int height) {
        View view = LayoutInflater.from(UIApplication.getInstance()).inflate(R.layout.taost_layout,
                null);
        TextView textView = ((TextView) view.findViewById(R.id.toast_textview));
        // Only this variant applies the application-wide typeface.
        textView.setTypeface(UIApplication.typeface);
        textView.setText(msg);

        if (toast == null) {
            toast = new Toast(UIApplication.getInstance());
        }

        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, height);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
