// Stand-in for the Huawei native ad loader (com.huawei.openalliance.ad.inter.NativeAdLoader): each
// load fills every slot with its placeholder ad, delivered on the main thread.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.PlaceholderNativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private static final String TAG = "NativeAdLoader";
    private final String[] mAdIds;
    private NativeAdListener mListener;
    private boolean mDirectReturnVideoAd;

    public NativeAdLoader(Context context, String[] adIds) {
        mAdIds = adIds;
    }

    public void enableDirectReturnVideoAd(boolean enable) {
        mDirectReturnVideoAd = enable;
    }

    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Log.i(TAG, "loadAds deviceType=" + deviceType + " test=" + test + " directVideo=" + mDirectReturnVideoAd);
        final Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
        for (String adId : mAdIds) {
            List<INativeAd> list = new ArrayList<INativeAd>();
            list.add(new PlaceholderNativeAd(adId));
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
