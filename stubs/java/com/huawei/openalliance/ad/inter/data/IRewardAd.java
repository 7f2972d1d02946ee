// Stand-in for a Huawei rewarded ad (com.huawei.openalliance.ad.inter.data.IRewardAd).
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {

    boolean isValid();

    boolean isExpired();

    boolean hasShown();

    void setMute(boolean mute);

    void show(Activity activity, IRewardAdStatusListener listener);
}
