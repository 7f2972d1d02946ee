package com.garlavel.library.ares.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the bridges keep across restarts, in the app's "IFUserDefault" preferences.
 */
public class IFUserDefault {
    private static final String PREFS_NAME = "IFUserDefault";
    private static IFUserDefault instance;

    private final SharedPreferences preferences;

    private IFUserDefault(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized IFUserDefault getInstance(Context context) {
        if (instance == null) {
            instance = new IFUserDefault(context);
        }
        return instance;
    }

    public long getLongForKey(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLongForKey(String key, long value) {
        // commit writes synchronously, so the value is on disk when this returns.
        preferences.edit().putLong(key, value).commit();
    }
}
