package com.huawei.agconnect.datastore.core;

import android.util.Log;

import com.huawei.agconnect.datastore.annotation.ICrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one shared ICrypto per crypto class; a null class (or one that is no ICrypto) means plain
 * values.
 */
public final class CryptoUtil {
    private static final String TAG = "CryptoUtil";
    private static final Map<Class<?>, ICrypto> HELPERS = new HashMap<>();

    private CryptoUtil() {
    }

    /**
     * Synchronized so the map is never touched by two threads at once and each class is created
     * only once. The class needs an accessible no-argument constructor; a failed creation returns
     * null and is tried again on the next call.
     */
    public static synchronized ICrypto getHelper(Class<?> crypto) {
        if (crypto == null || !ICrypto.class.isAssignableFrom(crypto)) {
            return null;
        }
        ICrypto helper = HELPERS.get(crypto);
        if (helper == null) {
            try {
                helper = (ICrypto) crypto.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "cannot create " + crypto.getName(), e);
                return null;
            }
            HELPERS.put(crypto, helper);
        }
        return helper;
    }
}
