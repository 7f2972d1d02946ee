package com.zeus.core.api.lifecycle;

import android.app.Activity;

/**
 * Activity callbacks for whoever registers with ActivityLifecycleManager; override what is needed.
 */
public abstract class ActivityLifecycleAdapter {

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
