package com.jalsaria.hardware.cache;

import android.content.Context;

import com.jalsaria.hardware.config.DiskCache;

import java.io.File;

/**
 * The older name of {@link DiskCache} (whose default directory is still called "ACache"); hands
 * each call on to it.
 */
public class ACache {
    private final DiskCache cache;

    private ACache(DiskCache cache) {
        this.cache = cache;
    }

    public static ACache get(Context context) {
        return new ACache(DiskCache.open(context));
    }

    public static ACache get(File cacheDir) {
        return new ACache(DiskCache.open(cacheDir));
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public String getAsString(String key) {
        return cache.get(key);
    }

    public boolean remove(String key) {
        return cache.remove(key);
    }
}
