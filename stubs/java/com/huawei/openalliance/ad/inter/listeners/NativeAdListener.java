// Stand-in for the Huawei ads listener com.huawei.openalliance.ad.inter.listeners.NativeAdListener.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public interface NativeAdListener {

    void onAdsLoaded(Map<String, List<INativeAd>> adMap);

    void onAdFailed(int errorCode);
}
