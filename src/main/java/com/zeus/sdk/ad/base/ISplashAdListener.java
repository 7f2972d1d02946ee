package com.zeus.sdk.ad.base;

/**
 * The splash ad's steps, for whoever shows it.
 */
public interface ISplashAdListener {

    void onAdLoaded();

    void onAdShow(AdChannel adChannel);

    void onAdClick();

    /**
     * AresAdSdk removes the splash container here and in onAdFailed.
     */
    void onAdClose();

    void onAdFailed(String msg);
}
