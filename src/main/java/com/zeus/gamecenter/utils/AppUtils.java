package com.zeus.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zeus.core.utils.LogUtils;

/**
 * Installed-app checks and launches for the game center.
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * The package name when that package is installed, otherwise "".
     */
    public static String getInstalledPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws matters
            // here.
            return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.e(TAG, "no launch intent for " + packageName);
            return;
        }
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the game.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
