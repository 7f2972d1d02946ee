/*
 * Declares the ad operations: availability check, cached or direct loading, event parameters,
 * closing and teardown.
 */
package com.zeus.sdk.ad;

public interface HuaweiBaseInterstitialAd {

    boolean hasInterstitialAd();

    void loadAd(boolean isCache);

    void loadAd();

    void setParams(String eventType, boolean isReward);

    void closeAd();

    void destroyAd();


}
