// Stand-in for the Huawei native ad view (com.huawei.openalliance.ad.views.PPSNativeView): the
// layout root the app fills with a native ad; a click on it, or on a registered clickable view,
// marks the ad clicked and tells the click listener.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.PlaceholderNativeAd;

import java.util.List;

public class PPSNativeView extends FrameLayout {

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    private INativeAd mAd;
    private OnNativeAdClickListener mClickListener;

    private final OnClickListener mAdClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAd instanceof PlaceholderNativeAd) {
                ((PlaceholderNativeAd) mAd).onClick();
            }
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    };

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        mAd = ad;
        setOnClickListener(mAdClick);
    }

    public void register(INativeAd ad, List<View> clickableViews, NativeVideoView videoView) {
        register(ad);
        for (View view : clickableViews) {
            view.setOnClickListener(mAdClick);
        }
        if (videoView != null) {
            videoView.setOnClickListener(mAdClick);
        }
    }

    /** The placeholder ads promote no app, so there is nothing to download. */
    public boolean register(AppDownloadButton button) {
        button.setAd(mAd);
        return false;
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        mClickListener = listener;
    }
}
