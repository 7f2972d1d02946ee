package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zeus.core.ZeusSDK;
import com.zeus.sdk.ad.base.lifecycle.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activities' onResume to the ad channels' listeners.
 */
public class ActivityCallbackHelper {
    private static ActivityCallbackHelper sInstance;

    private final List<ActivityLifecycleAdapter> mCallbacks = new ArrayList<ActivityLifecycleAdapter>();

    /**
     * Registered once, in the constructor, so the singleton holds one lifecycle registration for
     * the process.
     */
    private ActivityCallbackHelper() {
        Context context = ZeusSDK.getInstance().getContext();
        // Only an Application context can register the callbacks; with any other context no
        // listener is ever called.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Iterates a copy, so a listener added during onResume cannot break this loop.
                    for (ActivityLifecycleAdapter callback : callbacks()) {
                        callback.onResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static synchronized ActivityCallbackHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityCallbackHelper();
        }
        return sInstance;
    }

    /**
     * Null is ignored. The same listener added twice is called twice, and none is ever removed.
     */
    public synchronized void setActivityCallback(ActivityLifecycleAdapter callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    private synchronized List<ActivityLifecycleAdapter> callbacks() {
        return new ArrayList<ActivityLifecycleAdapter>(mCallbacks);
    }
}
