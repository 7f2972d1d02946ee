package com.zeus.sdk.ad.plugin;

import android.text.TextUtils;

import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdType;

/**
 * The close-button strategy of a native ad type from the Zeus settings, keys named after the type
 * (e.g. "native_interstitial_close_btn_position"): position 0-3 (default 1, top right), delay in
 * seconds (default 0), the special button, and whether the first tap must land on the ad.
 */
public class NativeAdStrategyHelper {
    private static final String TAG = NativeAdStrategyHelper.class.getName();

    /**
     * The key is the lower-cased AdType name, "_" and the setting name, so renaming an AdType
     * constant changes which settings it reads.
     */
    private static String get(AdType adType, String name) {
        return ZeusConfig.getInstance().getString(adType.name().toLowerCase() + "_" + name);
    }

    /**
     * An empty or missing value returns def silently; a value that is not an integer after
     * trimming also returns def, and only that case is logged.
     */
    private static int getInt(AdType adType, String name, int def) {
        String value = get(adType, name);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, adType + " " + name + " error: " + value);
            return def;
        }
    }

    public static int getCloseBtnPosition(AdType adType) {
        return getInt(adType, "close_btn_position", 1);
    }

    public static int getCloseBtnDelayed(AdType adType) {
        return getInt(adType, "close_btn_delayed", 0);
    }

    public static boolean isSpecialCloseBtn(AdType adType) {
        // Only the exact text "true" turns this on; "True", " true" or a missing value read as
        // false.
        return "true".equals(get(adType, "special_close_btn"));
    }

    public static boolean isCloseBtnClick(AdType adType) {
        return "true".equals(get(adType, "close_btn_click"));
    }
}
