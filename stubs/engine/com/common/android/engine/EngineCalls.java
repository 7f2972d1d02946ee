/*
 * Stand-in for the game's native C++ engine: the calls that the Java bridges make into the engine
 * through their `native` methods. The shadows beside this class record every call with its
 * arguments, in order, for the tests and the start example to read.
 */
package com.common.android.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EngineCalls {
    private static final String TAG = "Engine";
    private static final List<String> sCalls = new ArrayList<String>();

    public static synchronized void record(String name, Object... args) {
        String list = Arrays.deepToString(args);
        String call = name + "(" + list.substring(1, list.length() - 1) + ")";
        Log.i(TAG, call);
        sCalls.add(call);
    }

    public static synchronized List<String> all() {
        return new ArrayList<String>(sCalls);
    }

    public static synchronized void clear() {
        sCalls.clear();
    }
}
