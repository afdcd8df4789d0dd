/*
 * Shows short text toasts near the bottom of the screen using a custom layout and the app
 * typeface. Both overloads reuse one static Toast, so a new call replaces the view of a toast
 * still showing instead of stacking another.
 */
package com.jalsaria.hardware.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

/**
 * toast工具
 */
public class ToastUtil {
	
	public static Toast toast = null;
	
	/**
	 * 显示toast
	 * @param content 要显示的内容 
	 */
	public static void show(String content){
		View toastRoot = LayoutInflater.from(UIApplication.getInstance()).inflate(R.layout.taost_layout, null);
		TextView toastContent = (TextView) toastRoot.findViewById(R.id.toast_textview);
		toastContent.setTypeface(UIApplication.typeface);
		toastContent.setText(content);
		// Created lazily from the application context; Android needs this first call on a thread
		// with a Looper, normally the main thread.
		if(toast == null){
			toast = new Toast(UIApplication.getInstance());
		}
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM, 0, 140);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void show(String content, int height){
		View toastRoot = LayoutInflater.from(UIApplication.getInstance()).inflate(R.layout.taost_layout, null);
		TextView toastContent = (TextView) toastRoot.findViewById(R.id.toast_textview);
		toastContent.setTypeface(UIApplication.typeface);
		toastContent.setText(content);
		if(toast == null){
			toast = new Toast(UIApplication.getInstance());
		}
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM, 0, height);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
