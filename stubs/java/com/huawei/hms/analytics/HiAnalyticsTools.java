// Stand-in for HMS analytics' log switch (com.huawei.hms.analytics.HiAnalyticsTools).
package com.huawei.hms.analytics;

import android.util.Log;

public class HiAnalyticsTools {
    private static boolean sLogEnabled;

    public static void enableLog() {
        sLogEnabled = true;
        Log.d("HiAnalyticsTools", "analytics log enabled");
    }
}
