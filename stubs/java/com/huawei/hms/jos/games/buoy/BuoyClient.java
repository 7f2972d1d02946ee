// Stand-in for the HMS game floating window (com.huawei.hms.jos.games.buoy.BuoyClient): nothing is drawn, the state is logged.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.d("BuoyClient", "float window shown");
    }

    public void hideFloatWindow() {
        Log.d("BuoyClient", "float window hidden");
    }
}
