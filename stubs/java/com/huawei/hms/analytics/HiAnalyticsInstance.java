// Stand-in for HMS analytics (com.huawei.hms.analytics.HiAnalyticsInstance): events are only logged.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalytics";

    public void onEvent(String eventId, Bundle params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }
}
