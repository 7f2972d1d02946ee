// Stand-in for the Huawei banner view (com.huawei.openalliance.ad.views.PPSBannerView): a load shows
// the slot's placeholder ad with a close button and reports it loaded; the close button removes
// the banner and reports it closed; while shown it reloads every refresh period, until destroyView.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.PlaceholderAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout {
    private static final String TAG = "PPSBannerView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener mListener;
    private String mAdId;
    private BannerSize mBannerSize = BannerSize.BANNER;
    private long mRefreshSeconds;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (getParent() != null) {
                loadAd();
            }
        }
    };

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        mBannerSize = bannerSize;
    }

    public void setBannerRefresh(long seconds) {
        mRefreshSeconds = seconds;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + mAdId + " " + mBannerSize.getWidth() + "x" + mBannerSize.getHeight());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void destroyView() {
        mHandler.removeCallbacks(mRefresh);
        removeAllViews();
        mListener = null;
    }

    private void show() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        addView(PlaceholderAd.view(getContext(), mAdId), new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (mBannerSize.getHeight() * density)));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.GRAY);
        close.setGravity(Gravity.CENTER);
        addView(close, new LayoutParams((int) (20 * density), (int) (20 * density), Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mRefresh);
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(PPSBannerView.this);
                }
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
        if (mListener != null) {
            mListener.onAdLoaded();
        }
        mHandler.removeCallbacks(mRefresh);
        if (mRefreshSeconds > 0) {
            mHandler.postDelayed(mRefresh, mRefreshSeconds * 1000);
        }
    }
}
