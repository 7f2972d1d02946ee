package com.huawei.agconnect.apms;

import android.util.Log;

/**
 * The apms log: every line goes to the Android log under one tag.
 */
public class Logger {
    /**
     * One tag, so every apms line can be filtered together.
     */
    private static final String TAG = "APMS";

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
