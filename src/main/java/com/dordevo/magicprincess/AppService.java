package com.dordevo.magicprincess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The service behind IMyAidlInterface: keeps the time AppActivity reports as the app's close time
 * ("key_time" in the "lock" preferences; 0 while the app is in front).
 */
public class AppService extends Service {
    private static final String TAG = "AppService";

    /**
     * One binder serves every bind.
     */
    private final IMyAidlInterface.Stub binder = new IMyAidlInterface.Stub() {
        @Override
        public void setAppCloseTimestamp(long time) {
            Log.i(TAG, "setAppCloseTimestamp: " + time);
            // commit writes before the call returns, so a reader right after sees the new time.
            getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putLong("key_time", time).commit();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
