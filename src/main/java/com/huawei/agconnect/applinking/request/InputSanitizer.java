/*
 * Static string helpers: the installed app's version code as text, a fixed map from country code
 * to region id, and turning empty strings into null. AppLinkingImpl uses getAppVersion when it
 * builds the LinksApi request.
 */
package com.huawei.agconnect.applinking.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.common.api.Logger;

public class InputSanitizer {

    /**
     * Returns null when the package cannot be found. From API 28 the long version code is used,
     * which also carries the major version; older devices use the int versionCode.
     */
    public static String getAppVersion(Context context) {
        String versionCode = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppLinkingSDK", "package name not found", e);
        }
        return versionCode;
    }

    /**
     * Any code outside the four listed, including null, gets "0"; for example "DE" gives "1" and
     * "FR" gives "0".
     */
    public static String getRegionId(String country) {
        String regionId = "0"; //default CN
        if ("CN".equals(country)) {
            regionId = "0";
        } else if ("DE".equals(country)) {
            regionId = "1";
        } else if ("RU".equals(country)) {
            regionId = "2";
        } else if ("SG".equals(country)) {
            regionId = "3";
        }
        return regionId;
    }

    /**
     * Maps both null and "" to null, so "a" returns "a" and "" returns null.
     */
    public static String sanitize(String value) {
        if (value == null) {
            return null;
        } else if (value.length() > 0) {
            return value;
        } else {
            return null;
        }
    }
}
