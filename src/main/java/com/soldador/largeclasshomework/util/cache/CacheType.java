package com.soldador.largeclasshomework.util.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The kinds of memory cache: each has an id and a size (a number of entries) that grows with the
 * memory the device gives the app, up to a ceiling.
 */
public enum CacheType {
    EXTRAS(2, 500),
    ACTIVITY_CACHE(3, 80),
    FRAGMENT_CACHE(4, 80);

    private static final int MB = 1024 * 1024;

    private final int cacheTypeId;
    private final int maxSize;

    CacheType(int cacheTypeId, int maxSize) {
        this.cacheTypeId = cacheTypeId;
        this.maxSize = maxSize;
    }

    public int getCacheTypeId() {
        return cacheTypeId;
    }

    /**
     * One entry per 2 KB of a thousandth of the app's memory class, between 1 and the ceiling.
     */
    public int calculateCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am == null ? 16 : am.getMemoryClass();
        int size = (int) ((long) memoryClass * MB / 1000 / 2048);
        return Math.max(1, Math.min(size, maxSize));
    }
}
