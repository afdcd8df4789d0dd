/*
 * Wraps the "_share" SharedPreferences file with save, read and remove calls keyed by the public
 * key strings. getInstance must be called first: it stores the preferences and a fresh editor in
 * static fields that every method and every returned object share, so each call reopens them. Each
 * save and remove commits synchronously at once.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static PrefsHelper instance = new PrefsHelper();
    public static String userSkinInfoKey = "user_skin_info_local";
    public static String cosmeticCategoryKey = "cosmetic_catagory_main";
    public static String cosmeticHotKey = "cosmetic_hot_main";
    public static String skinRecordKey = "skin_record_data";

    public static PrefsHelper getInstance(Context context) {
        prefs = context.getSharedPreferences("_share", Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (instance == null) {
            return new PrefsHelper();
        }
        return instance;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key) {
        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        }
        return null;
    }

    /**
     * An absent key and a stored false both give false, so callers can't tell them apart.
     */
    public boolean getBoolean(String key) {
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        }
        return false;
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}
