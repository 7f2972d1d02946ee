// Stand-in for the Huawei rewarded ad loader (com.huawei.openalliance.ad.inter.RewardAdLoader):
// each load fills every slot with a placeholder rewarded ad, delivered on the main thread.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.PlaceholderRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private static final String TAG = "RewardAdLoader";
    private final String[] mAdIds;
    private RewardAdListener mListener;

    public RewardAdLoader(Context context, String[] adIds) {
        mAdIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        mListener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Log.i(TAG, "loadAds deviceType=" + deviceType + " test=" + test);
        final Map<String, List<IRewardAd>> ads = new HashMap<String, List<IRewardAd>>();
        for (String adId : mAdIds) {
            List<IRewardAd> list = new ArrayList<IRewardAd>();
            list.add(new PlaceholderRewardAd(adId));
            ads.put(adId, list);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdsLoaded(ads);
                }
            }
        });
    }
}
