// Stand-in for the Huawei ads listener com.huawei.openalliance.ad.inter.listeners.AdActionListener.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdActionListener {

    void onAdShowed();

    void onAdClick();
}
