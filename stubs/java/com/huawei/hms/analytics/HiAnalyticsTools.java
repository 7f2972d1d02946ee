// Stand-in for HMS analytics' log switch (com.huawei.hms.analytics.HiAnalyticsTools).
package com.huawei.hms.analytics;

import android.util.Log;

public class HiAnalyticsTools {
    public static void enableLog() {
        Log.d("HiAnalyticsTools", "analytics log enabled");
    }
}
