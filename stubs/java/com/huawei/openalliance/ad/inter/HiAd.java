// Stand-in for the Huawei ads SDK entry point (com.huawei.openalliance.ad.inter.HiAd): keeps the
// user-info consent flag and the log setting of the app.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {
    private static final String TAG = "HiAd";
    private static HiAd sInstance;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAd();
        }
        return sInstance;
    }

    public void enableUserInfo(boolean enable) {
        Log.i(TAG, "enableUserInfo " + enable);
    }

    public void initLog(boolean enable, int level) {
        Log.i(TAG, "initLog enable=" + enable + " level=" + level);
    }
}
