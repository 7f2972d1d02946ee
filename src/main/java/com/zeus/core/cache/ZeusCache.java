package com.zeus.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;

/**
 * Persistent key-value cache of the Zeus SDK (SharedPreferences of the application context).
 */
public class ZeusCache {
    private static final String CACHE_NAME = "zeus_cache";
    private static ZeusCache sInstance;

    private ZeusCache() {
    }

    public static synchronized ZeusCache getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusCache();
        }
        return sInstance;
    }

    /**
     * Looks up the context from ZeusSDK on each call, so it works only after ZeusSDK has been
     * given one.
     */
    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is missing; getLong gives 0 instead.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * apply writes in the background, but later reads in this process already see the new value.
     */
    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void delete(String key) {
        prefs().edit().remove(key).apply();
    }
}
