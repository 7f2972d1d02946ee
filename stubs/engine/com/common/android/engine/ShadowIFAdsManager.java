/*
 * Stand-in for the game engine's native side of IFAdsManager: records each call (EngineCalls).
 */
package com.common.android.engine;

import com.garlavel.library.ares.ads.IFAdsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IFAdsManager.class)
public class ShadowIFAdsManager {

    @Implementation
    protected boolean navtiveInit() {
        EngineCalls.record("IFAdsManager.navtiveInit");
        return true;
    }

    @Implementation
    protected void onAdsClicked(int adsTypeValue) {
        EngineCalls.record("IFAdsManager.onAdsClicked", adsTypeValue);
    }

    @Implementation
    protected void onAdsLoaded(int adsTypeValue) {
        EngineCalls.record("IFAdsManager.onAdsLoaded", adsTypeValue);
    }

    @Implementation
    protected void onAdsExpanded(int adsTypeValue) {
        EngineCalls.record("IFAdsManager.onAdsExpanded", adsTypeValue);
    }

    @Implementation
    protected void onAdsCollapsed(int adsTypeValue) {
        EngineCalls.record("IFAdsManager.onAdsCollapsed", adsTypeValue);
    }

    @Implementation
    protected void onNativeIconAdShow(String title, String body) {
        EngineCalls.record("IFAdsManager.onNativeIconAdShow", title, body);
    }

    @Implementation
    protected void onNativeIconAdError(int errorCode, String errorMessage) {
        EngineCalls.record("IFAdsManager.onNativeIconAdError", errorCode, errorMessage);
    }

    @Implementation
    protected void onAdsRewarded(String rewardId, int amount, boolean bRewardSuccess) {
        EngineCalls.record("IFAdsManager.onAdsRewarded", rewardId, amount, bRewardSuccess);
    }

    @Implementation
    protected void onAdsFailed(int adsTypeValue, String errorCode) {
        EngineCalls.record("IFAdsManager.onAdsFailed", adsTypeValue, errorCode);
    }
}
