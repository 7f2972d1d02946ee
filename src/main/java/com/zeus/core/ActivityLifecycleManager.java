package com.zeus.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the application by ZeusApplication; hands each activity callback to the
 * registered listeners in the order they were added.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleManager sInstance;

    /**
     * Guarded by this. Callbacks read it only through copies from listeners().
     */
    private final List<ActivityLifecycleAdapter> mListeners = new ArrayList<ActivityLifecycleAdapter>();

    private ActivityLifecycleManager() {
    }

    public static synchronized ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    public synchronized void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Null and an already added listener (by equals) are ignored, so each listener hears a
        // callback once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private synchronized List<ActivityLifecycleAdapter> listeners() {
        // The copy is taken under the lock, so a listener may add listeners during a callback
        // without a ConcurrentModificationException. A listener added that way first hears the
        // next callback.
        return new ArrayList<ActivityLifecycleAdapter>(mListeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleAdapter listener : listeners()) {
            listener.onCreate(activity);
        }
    }

    /**
     * Started, stopped and save-state callbacks are not passed to the listeners.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleAdapter listener : listeners()) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleAdapter listener : listeners()) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleAdapter listener : listeners()) {
            listener.onDestroy(activity);
        }
    }
}
