package com.zeus.sdk.ad.base;

/**
 * The game's listener for ad events; called on the main thread with the event type (placement)
 * the ad was asked for.
 */
public interface IAdCallbackListener {

    /**
     * No code or message: a failure arrives only as ERROR_AD, and its details reach only the log.
     */
    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType);
}
