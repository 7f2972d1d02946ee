/*
 * Shows a Huawei banner ad, a PPSBannerView, inside a container view that the caller supplies. The
 * constructor keeps the activity through a weak reference and creates the banner view. setParams
 * stores the event type and reward flag that every later callback carries, so it should run before
 * loadAd. loadAd wires up the listener and the container click handler, reports the request,
 * configures and loads the banner, and attaches it to the container. The listener turns load
 * results into channel callbacks, and destroyAd detaches and destroys the view.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

import java.lang.ref.WeakReference;

public class HuaweiBannerAd {
    private static final String TAG = HuaweiBannerAd.class.getName();

    /**
     * The host view from the caller; destroyAd clears it and sets it to null.
     */
    private ViewGroup mContainer;
    private PPSBannerView mBannerAd;
    /**
     * The activity is held weakly, and every use checks get() for null first: without it the
     * landscape width falls back to 1080 and the enableUserInfo call is skipped.
     */
    private WeakReference<Activity> mWeakReference;
    private String mPosId;

    /**
     * mEventType and mIsReward are passed unchanged to each callback; until setParams runs they
     * are null and false.
     */
    private String mEventType;
    private boolean mIsReward;

    public HuaweiBannerAd(Activity activity, String huaweiBannerId, ViewGroup containerView) {
        init(activity, huaweiBannerId, containerView);
    }

    private void init(Activity activity, String huaweiBannerId, ViewGroup containerView) {
        mContainer = containerView;
        mWeakReference = new WeakReference<>(activity);
        mPosId = huaweiBannerId;
        // The view is created only here, and destroyAd sets it to null, so after a destroy loadAd
        // does nothing on this instance.
        mBannerAd = new PPSBannerView(activity);
    }

    /**
     * Clearing the container first keeps repeated loadAd calls from stacking banners. In landscape
     * the banner is bottom-aligned at 85% of half the screen width: 2340 px gives 1170, then
     * (int)(1170 * 0.85) = 994 px. In portrait it is added with default layout params.
     */
    private void addContainerView() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            if (mBannerAd != null) {
                if (PluginTools.isLandscape()) {
                    // The fallback applies only when the activity is gone: (int)(1080 * 0.85) =
                    // 918 px.
                    int screenWidth = 1080;
                    if (mWeakReference != null && mWeakReference.get() != null) {
                        screenWidth = mWeakReference.get().getResources().getDisplayMetrics().widthPixels;
                        screenWidth = screenWidth / 2;
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    mContainer.addView(mBannerAd, lp);
                } else {
                    mContainer.addView(mBannerAd);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 10 dp at density 2.75 gives
     * 27.5 + 0.5, which becomes 28 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * The request is reported before the SDK load starts. The view is attached right after loadAd
     * is called, not when the load succeeds. Clicks are caught on the container, not on the banner
     * view.
     */
    public void loadAd() {
        if (mBannerAd != null) {
            mBannerAd.setAdListener(mBannerAdListener);
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD,
                            0, "banner ad click.", AdType.BANNER, mEventType, mIsReward);
                    analytics(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
                }
            });
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD,
                    0, "banner ad request.", AdType.BANNER, mEventType, mIsReward);
            LogUtils.d(TAG, "[huawei current banner id] " + mPosId);
            // The request analytics always pass false as the reward flag, while the callback above
            // passes mIsReward.
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, AdType.BANNER, mEventType, false, mPosId);
            if (mWeakReference != null && mWeakReference.get() != null) {
                HiAd.getInstance(mWeakReference.get().getApplicationContext()).enableUserInfo(true);
            }
            mBannerAd.setAdId(mPosId);
            // Fixed size and refresh are set before loadAd so the first request uses them.
            mBannerAd.setBannerSize(BannerSize.BANNER);
            mBannerAd.setBannerRefresh(60);
            mBannerAd.loadAd();
            addContainerView();
        }
    }

    public void destroyAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mBannerAd != null) {
            mBannerAd.destroyView();
            mBannerAd = null;
        }
    }

    /**
     * A successful load reports READY_AD and then SHOW_AD at once, because loadAd has already
     * attached the view. A failure is reported with channel code 1302 and the SDK's code in the
     * message.
     */
    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onAdFailedToLoad(int code) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1302,
                    "load banner ad failed,code=" + code, AdType.BANNER, mEventType, mIsReward);
        }

        @Override
        public void onAdLoaded() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, 0,
                    "load banner ad success.", AdType.BANNER, mEventType, mIsReward);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, AdType.BANNER, mEventType, false, mPosId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, 0,
                    "banner ad show.", AdType.BANNER, mEventType, mIsReward);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onAdClosed() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLOSE_AD, 0,
                    "banner ad close.", AdType.BANNER, mEventType, mIsReward);
        }
    };

    /**
     * Copies the arguments as given, including a null event type, into a new AdAnalyticsInfo and
     * passes it to ChannelAdAnalytics.
     */
    private void analytics(AdChannel adChannel,
                           AdCallbackType callbackType,
                           AdType adType,
                           String eventType,
                           boolean isReward, String posId) {
        AdAnalyticsInfo adAnalyticsInfo = new AdAnalyticsInfo();
        adAnalyticsInfo.adChannel = adChannel;
        adAnalyticsInfo.callbackType = callbackType;
        adAnalyticsInfo.adType = adType;
        adAnalyticsInfo.eventType = eventType;
        adAnalyticsInfo.isReward = isReward;
        adAnalyticsInfo.posId = posId;
        ChannelAdAnalytics.analytics(adAnalyticsInfo);
    }

}
