package com.zeus.core.utils;

import android.util.Log;

/**
 * Zeus log helper; every line goes to android.util.Log under the caller's tag.
 */
public class LogUtils {

    /**
     * A null message is logged as "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
