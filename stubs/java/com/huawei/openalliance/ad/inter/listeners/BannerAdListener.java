// Stand-in for the Huawei ads listener com.huawei.openalliance.ad.inter.listeners.BannerAdListener.
package com.huawei.openalliance.ad.inter.listeners;

public interface BannerAdListener {

    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdClosed();
}
