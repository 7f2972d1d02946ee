package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;

/**
 * An ad channel. AresAdSdk creates the adapters the Zeus settings list ("ad_adapter", class names
 * with a constructor taking the Activity), calls init once, and hands each ad request on to them.
 * Results go through ChannelCallbackHelper.
 */
public abstract class IAdAdapter {

    /**
     * Called once, right after construction; an exception here drops the adapter.
     */
    public abstract void init();

    public abstract AdChannel getAdChannel();

    /** The splash in the container; cls and imgId name the game's next activity and logo if any. */
    public abstract void showSplashAd(Activity activity, Class<Activity> cls, ViewGroup container, int imgId, String rewardId, ISplashAdListener listener);

    /**
     * AresAdSdk calls this only on the first adapter, with reward false.
     */
    public abstract void showBannerAd(Activity activity, ViewGroup container, String rewardId, boolean reward);

    /**
     * rewardId is the game's eventType. AresAdSdk assumes that a false answer starts a load, and
     * posts showInterstitialAd right after.
     */
    public abstract boolean hasInterstitialAd(Activity activity, String rewardId);

    /**
     * reward true when the player earns a reward from this interstitial.
     */
    public abstract void showInterstitialAd(Activity activity, String rewardId, boolean reward);

    public abstract boolean hasVideoAd(Activity activity, String rewardId);

    /** container may be null: the channel shows the video full screen. */
    public abstract void showVideoAd(Activity activity, ViewGroup container, String rewardId, boolean reward);

    public abstract void setNativeAdSize(int width, int height);

    /**
     * AresAdSdk assumes that a false answer starts a load, and posts showNativeAd right after.
     */
    public abstract boolean hasNativeAd(Activity activity, String rewardId);

    /** nativeRoot null asks for a custom native ad: its data goes to the listener. */
    public abstract void showNativeAd(Activity activity, ViewGroup nativeRoot, String rewardId, boolean reward, INativeAdListener listener);

    public abstract void hideNativeAd();

    /** adType null closes every kind. */
    public abstract void closeAd(AdType adType);
}
