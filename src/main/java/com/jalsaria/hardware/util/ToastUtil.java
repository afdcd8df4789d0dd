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
		ToastUtils.showToast(content, 140);
	}
	
	public static void show(String content, int height){
		ToastUtils.showToast(content, height);
	}
	
}
