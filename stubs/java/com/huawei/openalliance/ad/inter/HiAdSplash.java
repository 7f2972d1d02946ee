// Stand-in for the Huawei splash ad service (com.huawei.openalliance.ad.inter.HiAdSplash): a splash
// is available for any slot request naming an ad id.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static final String TAG = "HiAdSplash";
    private static HiAdSplash sInstance;

    private HiAdSplash() {
    }

    public static synchronized HiAdSplash getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAdSplash();
        }
        return sInstance;
    }

    public void setSloganDefTime(int millis) {
        Log.i(TAG, "sloganDefTime " + millis);
    }

    public boolean isAvailable(AdSlotParam param) {
        boolean available = param != null && !param.getAdIds().isEmpty();
        Log.i(TAG, "isAvailable " + param + " " + available);
        return available;
    }
}
