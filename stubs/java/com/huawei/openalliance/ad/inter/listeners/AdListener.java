// Stand-in for the Huawei ads listener com.huawei.openalliance.ad.inter.listeners.AdListener.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdListener {

    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdDismissed();
}
