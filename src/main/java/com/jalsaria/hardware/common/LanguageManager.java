/*
 * Keeps one shared LanguageManager that turns the saved language setting into a short code. Until
 * init runs, getLanguage returns the starting value "zh".
 */
package com.jalsaria.hardware.common;

import android.content.Context;

import com.jalsaria.hardware.util.CommonUtils;

public class LanguageManager {
	/**类的实例化对象*/
	private static LanguageManager instance = null;

	private static Context appContext; 
	
	private String language = "zh";
	/**
	 * This field is never reassigned, so getFallbackCode always returns "0".
	 */
	private String fallbackCode = "0";
	
	/**
	 *@return 单例模式返回
	 */
	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}
	
	/**
	 * 初始化语言
	 * @param context
	 */
	public void init(Context context){
		appContext = context;
		
		// The saved value "zh_rTD" maps to "zh-tw", "zh_rCN" maps to "zh", and any other value
		// maps to "en".
		if(CommonUtils.getSavedLanguage(appContext).equals("zh_rTD")){
			language = "zh-tw";
		}
		else if(CommonUtils.getSavedLanguage(appContext).equals("zh_rCN")) {
			language = "zh";
		}
		else {
			language = "en";
		}
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getFallbackCode() {
		return fallbackCode;
	}
}
