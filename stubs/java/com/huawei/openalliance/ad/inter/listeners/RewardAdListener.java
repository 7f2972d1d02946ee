// Stand-in for the Huawei ads listener com.huawei.openalliance.ad.inter.listeners.RewardAdListener.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

public interface RewardAdListener {

    void onAdsLoaded(Map<String, List<IRewardAd>> adMap);

    void onAdFailed(int errorCode);
}
