/*
 * Stand-in for the game engine's system-function helper: setup(activity, maxTouches) keeps the
 * engine's touch setting; multiple touch is on when more than one touch point is allowed.
 */
package com.common.android.systemfunction;

import android.app.Activity;

public class PPSystemFunction {
    private static PPSystemFunction sInstance;

    private final int mMaxTouches;

    private PPSystemFunction(Activity activity, int maxTouches) {
        mMaxTouches = maxTouches;
    }

    public static synchronized void setup(Activity activity, int maxTouches) {
        sInstance = new PPSystemFunction(activity, maxTouches);
    }

    public static synchronized PPSystemFunction getInstance() {
        return sInstance;
    }

    public boolean isMultipleTouchEnabled() {
        return mMaxTouches > 1;
    }
}
