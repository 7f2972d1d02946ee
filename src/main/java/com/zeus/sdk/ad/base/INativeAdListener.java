package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeAdData;

/**
 * Receives a custom native ad's data for the game to draw, or the error.
 */
public interface INativeAdListener {

    /**
     * AresAdSdk sends code -1 here when there are no ad adapters.
     */
    void onAdError(int code, String msg);

    void onAdShow(NativeAdData nativeAdData);
}
