/*
 * Stores string and boolean values in one private preferences file through a shared instance.
 * getInstance must run before any other method, because the preferences and editor are static
 * fields that it fills in. Every put, clear and delete commits at once.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	// 文件名
	private static final String SHARE_NAME = "_share";
	private static SharedPreferences mSharePreference;
	private static SharedPreferences.Editor mEditor;

	
	private static SharePreferenceUtil mSharePreferenceUtil= new SharePreferenceUtil();

	
	  public static String USER_SKIN_INFO_LOCAL = "user_skin_info_local";
	  public static String COSMETIC_CATAGORY_MAIN = "cosmetic_catagory_main";
	  public static String COSMETIC_HOT_MAIN = "cosmetic_hot_main";
	  public static String SKIN_RECORD_DATA = "skin_record_data";
	  public static SharePreferenceUtil getInstance(Context mContext) {
		// Each call rebinds the shared statics, so every holder of the
		// instance uses the last context passed in.
		mSharePreference = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		mEditor = mSharePreference.edit();
		if (mSharePreferenceUtil != null) {
			return mSharePreferenceUtil;
		}
		return new SharePreferenceUtil();
	}
	public void put(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}
	public void put(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	public String get(String key) {
		// A missing key gives null; a key holding a boolean makes getString throw
		// ClassCastException.
		if (mSharePreference.contains(key))
		return mSharePreference.getString(key, null);
		return null;
	}
	/**
	 * A missing key reads as false, the same as a stored false.
	 */
	public boolean getBoolean(String key) {
		if (mSharePreference.contains(key))
		return mSharePreference.getBoolean(key, false);
		
		return false;
	}
	public void clear() {
		mEditor.clear();
		mEditor.commit();
	}

	public void delete(String key) {
		mEditor.remove(key).commit();
	}
}
