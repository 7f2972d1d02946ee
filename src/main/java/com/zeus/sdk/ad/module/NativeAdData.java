package com.zeus.sdk.ad.module;

import android.view.View;

/**
 * A custom native ad as a channel hands it to the game: its texts and images, and the reports of
 * the game's view being shown and clicked.
 */
public abstract class NativeAdData {

    public abstract String getAdTitle();

    public abstract String getAdDesc();

    public abstract String getAdIconUrl();

    public abstract String getAdLogoUrl();

    /**
     * The game calls these with the view it drew, to report the show and the click to the channel.
     */
    public abstract void onNativeAdShow(View view);

    public abstract void onNativeAdClick(View view);
}
