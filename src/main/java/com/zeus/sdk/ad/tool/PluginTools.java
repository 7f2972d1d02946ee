package com.zeus.sdk.ad.tool;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdChannel;

/**
 * Helpers of the ad channels: the ad ids and texts of a channel from the Zeus settings (keys
 * named after the channel, e.g. "huawei_ad_banner_id"), the bundled ad sdk version check, the
 * screen orientation, the ad guide switch, the consent and main-thread posts.
 */
public class PluginTools {
    private static final String TAG = PluginTools.class.getName();

    private static String get(AdChannel adChannel, String name) {
        // The key is the lower-cased AdChannel name, "_" and the given name, so getBannerId reads
        // "<channel>_banner_id".
        return ZeusConfig.getInstance().getString(adChannel.name().toLowerCase() + "_" + name);
    }

    public static String getSplashId(AdChannel adChannel) {
        return get(adChannel, "splash_id");
    }

    public static String getSplashTitle(AdChannel adChannel) {
        return get(adChannel, "splash_title");
    }

    public static String getSplashDesc(AdChannel adChannel) {
        return get(adChannel, "splash_desc");
    }

    public static String getBannerId(AdChannel adChannel) {
        return get(adChannel, "banner_id");
    }

    public static String getNativeId(AdChannel adChannel) {
        return get(adChannel, "native_id");
    }

    public static String getVideoId(AdChannel adChannel) {
        return get(adChannel, "video_id");
    }

    /**
     * The version of the channel's ad sdk bundled with the game ("<channel>_sdk_version").
     */
    public static String getAdSdkVersion(AdChannel adChannel) {
        return get(adChannel, "sdk_version");
    }

    /**
     * Logs an error for each bundled ad sdk older than the version a plugin needs.
     */
    public static void checkAdSdkVersion(int requiredVersion) {
        // Every channel is checked on each call. A channel with no version set is skipped
        // silently, and one that fails to parse is logged while the loop goes on.
        for (AdChannel adChannel : AdChannel.values()) {
            String version = getAdSdkVersion(adChannel);
            if (TextUtils.isEmpty(version)) {
                continue;
            }
            try {
                // Versions compare as whole integers: with required 30, "29" logs as lower, while
                // "3.0" cannot parse and logs as an error instead.
                if (Integer.parseInt(version.trim()) < requiredVersion) {
                    LogUtils.e(TAG, "[" + adChannel + "] ad sdk version " + version + " is lower than " + requiredVersion);
                }
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "[" + adChannel + "] ad sdk version error: " + version);
            }
        }
    }

    public static boolean isLandscape() {
        return ZeusSDK.getInstance().isLandscapeGame();
    }

    /**
     * Whether the player is told how to earn a reward (switch "switch_ad_guide").
     */
    public static boolean adGuideSwitch() {
        // Only the exact text "true" switches the guide on; a missing setting means off.
        return "true".equals(ZeusConfig.getInstance().getString("switch_ad_guide"));
    }

    public static boolean isAgreePrivacyPolicy() {
        return ZeusSDK.getInstance().isAgreePrivacyPolicy();
    }

    public static void showPrivacyPolicy(Activity activity, boolean show, OnPrivacyPolicyListener listener) {
        ZeusSDK.getInstance().showPrivacyPolicy(activity, show, listener);
    }

    public static void post(Runnable runnable) {
        ZeusSDK.getInstance().runOnMainThread(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        ZeusSDK.getInstance().post(runnable, delayMillis);
    }
}
