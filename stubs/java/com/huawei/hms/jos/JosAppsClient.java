// Stand-in for HMS games' apps client (com.huawei.hms.jos.JosAppsClient): init only logs the app.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

public class JosAppsClient {
    private final String packageName;

    JosAppsClient(Activity activity) {
        packageName = activity.getPackageName();
    }

    public void init() {
        Log.d("JosAppsClient", "init " + packageName);
    }
}
