package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one editor for its lifetime, so puts accumulate until commit().
 */
public class NamedPrefs {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public NamedPrefs(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    // Changes are only written once commit() is called.
    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public void commit() {
        this.editor.commit();
    }
}
