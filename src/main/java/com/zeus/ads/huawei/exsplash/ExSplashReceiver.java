package com.zeus.ads.huawei.exsplash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.utils.LogUtils;

/**
 * Told by HMS when its exsplash ad was displayed before the game started.
 */
public class ExSplashReceiver extends BroadcastReceiver {
    private static final String TAG = ExSplashReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the action. A null intent logs "[onReceive] null" and nothing else happens.
        LogUtils.d(TAG, "[onReceive] " + (intent != null ? intent.getAction() : null));
    }
}
