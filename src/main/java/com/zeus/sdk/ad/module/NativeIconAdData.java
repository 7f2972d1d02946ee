package com.zeus.sdk.ad.module;

/**
 * A native icon ad as a channel shows it.
 */
public abstract class NativeIconAdData {

    /**
     * AresAdSdk.showNativeIconAd never delivers one; it always reports an error.
     */
    public abstract String getAdTitle();

    public abstract String getAdDesc();
}
