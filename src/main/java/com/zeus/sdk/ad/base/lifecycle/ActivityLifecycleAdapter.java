package com.zeus.sdk.ad.base.lifecycle;

/**
 * Activity callbacks an ad channel listens to through ActivityCallbackHelper; override what is
 * needed.
 */
public abstract class ActivityLifecycleAdapter {

    /**
     * Called on every activity resume, not only the channel's own activity.
     */
    public void onResume() {
    }
}
