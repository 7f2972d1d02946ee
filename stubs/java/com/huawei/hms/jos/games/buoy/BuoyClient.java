// Stand-in for the HMS game floating window (com.huawei.hms.jos.games.buoy.BuoyClient): nothing is drawn, the state is logged.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    private boolean shown;

    public void showFloatWindow() {
        shown = true;
        Log.d("BuoyClient", "float window shown");
    }

    public void hideFloatWindow() {
        shown = false;
        Log.d("BuoyClient", "float window hidden");
    }
}
