package com.zeus.sdk.ad.base;

/**
 * Analytics receives these names as strings, so renaming one changes reported data.
 */
public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    VIDEO,
    NATIVE,
    NATIVE_BANNER,
    NATIVE_ICON,
    NATIVE_INTERSTITIAL,
    NATIVE_SPLASH
}
