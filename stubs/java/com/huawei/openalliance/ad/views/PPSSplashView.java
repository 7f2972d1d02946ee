// Stand-in for the Huawei splash view (com.huawei.openalliance.ad.views.PPSSplashView): a load shows
// the slot's placeholder ad with the app's logo view under it, reports it loaded and shown; a tap is
// a click; after SHOW_MILLIS the splash and the app's logo view are dismissed.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.data.PlaceholderAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends FrameLayout {
    public static final long SHOW_MILLIS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdSlotParam mAdSlotParam;
    private View mLogo;
    private AdListener mAdListener;
    private AdActionListener mAdActionListener;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            removeAllViews();
            setVisibility(GONE);
            if (mLogo != null) {
                mLogo.setVisibility(GONE);
            }
            if (mAdListener != null) {
                mAdListener.onAdDismissed();
            }
        }
    };

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        mAdSlotParam = param;
    }

    public void setLogo(View logo) {
        mLogo = logo;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        mAdActionListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdSlotParam == null || mAdSlotParam.getAdIds().isEmpty()) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(-1);
                    }
                    return;
                }
                setBackgroundColor(Color.rgb(255, 230, 200));
                View ad = PlaceholderAd.view(getContext(), mAdSlotParam.getAdIds().get(0));
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdActionListener != null) {
                            mAdActionListener.onAdClick();
                        }
                    }
                });
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
                // The app's logo bar shows under the ad while it displays.
                if (mLogo != null) {
                    mLogo.setVisibility(VISIBLE);
                }
                if (mAdActionListener != null) {
                    mAdActionListener.onAdShowed();
                }
                mHandler.postDelayed(mDismiss, SHOW_MILLIS);
            }
        });
    }

    public void destroyView() {
        mHandler.removeCallbacks(mDismiss);
        removeAllViews();
    }
}
