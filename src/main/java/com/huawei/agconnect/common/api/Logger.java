package com.huawei.agconnect.common.api;

import android.util.Log;

/**
 * Log wrapper of the AGConnect modules.
 */
public final class Logger {
    /**
     * Static methods only; each passes tag, message and throwable unchanged to the
     * android.util.Log method of the same level.
     */
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
