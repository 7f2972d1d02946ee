/*
 * Loads one Huawei native ad through a NativeAdLoader, keeps it in a one-slot cache and renders it
 * into a caller-supplied container. The ad sits inside an inner FrameLayout that also holds a
 * close button. hasNativeAd and loadAd() preload into the cache without showing it.
 * show(container, width, height) records the target and renders the cached ad, or requests one
 * that HuaweiNativeAdListener then renders on arrival. Showing, clicking, closing and resuming the
 * activity drive the show, click, close, reward and reward-failed callbacks, with mShowing and
 * mOnReward limiting close and reward outcomes to one per show. destroyAd drops the loader, after
 * which loading and showing do nothing.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.DimensUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.utils.NativeViewFactory;

import java.util.List;
import java.util.Map;

public class HuaweiNativeAd {
    private static final String TAG = HuaweiNativeAd.class.getName();

    //传给loadAds的设备类型
    private static final int DEVICE_TYPE = 4;

    /**
     * The ad currently on screen, moved here from mNativeAdDataTemp by show. It is not cleared on
     * hide, so the resume check still sees its clicked state.
     */
    private INativeAd mNativeAdData;
    private NativeAdLoader mNativeAdLoader;

    private Activity mActivity;

    private PPSNativeView mPPSNativeView;

    /**
     * Set only by onAdsLoaded and cleared by show after each render attempt. While it is non-null,
     * hasNativeAd returns true and loadAd makes no request.
     */
    private INativeAd mNativeAdDataTemp;//缓存数据

    //包裹广告视图和关闭按钮的容器
    private ViewGroup mNativeAdContainer;

    //原生广告容器
    private ViewGroup mContainer;

    //原生广告是否显示中
    private boolean mShowing;

    //原生广告尺寸
    private int mNativeAdWidth;
    private int mNativeAdHeight;

    //原生广告关闭按钮
    private ImageView mCloseAdBtn;

    //用户是否完成原生广告奖励
    private boolean mOnReward = false;

    private String mEventType;
    private boolean mIsReward;

    //广告位id
    private String mPosId;

    /**
     * When mCache is false, the next successful load is shown at once. mLoading stays true from
     * loadAds until either listener callback, which blocks duplicate requests.
     */
    private boolean mCache = false;
    private boolean mLoading;

    /**
     * The inner wrapper is created before anything else because show reuses it for every render.
     * The resume callback closes the ad when the user comes back after clicking it.
     */
    public HuaweiNativeAd(Activity activity, String huaweiNativeId) {
        mNativeAdContainer = new FrameLayout(activity);
        init(activity, huaweiNativeId);

        ActivityCallbackHelper.getInstance().setActivityCallback(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                //用户关闭页面，重新获取焦点是否有下载任务完成并且用户有点击广告
                if (mNativeAdData != null && mNativeAdData.isClicked()) {
                    //无论是下载还是点击原生广告，关闭广告容器
                    hideNativeAd();
                }
            }
        });
    }

    private void init(Activity activity, String huaweiNativeId) {
        mPosId = huaweiNativeId;

        mActivity = activity;
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        // The loader is built for this single position id, so onAdsLoaded looks up only mPosId in
        // the result map.
        mNativeAdLoader = new NativeAdLoader(activity, new String[]{mPosId});
        mNativeAdLoader.enableDirectReturnVideoAd(true);
        mNativeAdLoader.setListener(new HuaweiNativeAdListener());
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * A false result also starts a cache load, so repeated polling can later return true. While a
     * load is in flight, loadAd sends no second request.
     */
    public boolean hasNativeAd() {
        if (mNativeAdLoader != null && mNativeAdDataTemp != null) {
            LogUtils.d(TAG, "[hasNativeAd] true");
            return true;
        } else {
            LogUtils.d(TAG, "[hasNativeAd] false");
            loadAd();
            return false;
        }
    }

    public void loadAd() {
        loadAd(true);
    }

    /**
     * A request is made only while the cache is empty and no load is under way; a non-cache call
     * meanwhile shows the ad on arrival. With a cached ad, only a non-cache call shows it.
     */
    private void loadAd(boolean cache) {
        // Example: loadAd(true) while idle sets mCache to true. If show then finds no ad, it calls
        // loadAd(false), which makes mCache false so the ad is shown on arrival. If hasNativeAd
        // calls loadAd(true) during that load, the result is true && (false || false) = false, so
        // the pending show is kept.
        mCache = cache && (mCache || !mLoading);
        if (mNativeAdLoader != null && !mLoading) {
            if (mNativeAdDataTemp == null) {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, 0,
                        "native ad request.", AdType.NATIVE, mEventType, mIsReward);
                LogUtils.d(TAG, "[huawei current native id] " + mPosId);
                analytics(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, AdType.NATIVE, null, false, mPosId);
                mLoading = true;
                mNativeAdLoader.loadAds(DEVICE_TYPE, false);
            } else {
                // With an ad cached and cache true, nothing happens; the ad waits for a show call.
                if (!cache) {
                    show();//有缓存
                }
            }
        }
    }

    /**
     * The container replaces any earlier one. Only the width affects layout; the height is only
     * logged.
     */
    public void show(ViewGroup container, int width, int height) {
        mContainer = container;
        mNativeAdWidth = width;
        mNativeAdHeight = height;
        LogUtils.d(TAG, "[huawei native ad size] width=" + mNativeAdWidth + " ,height=" + mNativeAdHeight);
        show();
    }

    private void show() {
        if (mNativeAdLoader != null) {
            // Both a cached ad and a container are required. Otherwise loadAd(false) asks for an
            // ad to be shown on arrival, or, if a load is already running, only clears mCache so
            // that ad is shown.
            if (mNativeAdDataTemp != null && mContainer != null) {
                mNativeAdData = mNativeAdDataTemp;
                //nativeView就是native广告的整个view
                View nativeView = createNativeView(mNativeAdData, mContainer);
                if (nativeView != null) {
                    mContainer.removeAllViews();
                    mNativeAdContainer.removeAllViews();
                    int width;
                    // A width of zero or less falls back to 320 dp, converted by DimensUtils.
                    if (mNativeAdWidth > 0) {
                        width = mNativeAdWidth;
                    } else {
                        width = DimensUtils.dip2px(mNativeAdContainer.getContext(), 320f);
                    }
                    mNativeAdContainer.addView(nativeView,
                            new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    mNativeAdContainer.setVisibility(View.VISIBLE);

                    // The button is added after the ad view, so the FrameLayout draws it on top,
                    // at the right edge.
                    addCloseBtn(mNativeAdContainer);

                    // Taken out of the container of an earlier show first.
                    if (mNativeAdContainer.getParent() != null) {
                        ((ViewGroup) mNativeAdContainer.getParent()).removeView(mNativeAdContainer);
                    }

                    mContainer.addView(mNativeAdContainer,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    mContainer.setVisibility(View.VISIBLE);
                    onNativeAdShow();

                    // Clicks are reported only through the PPSNativeView's own click listener.
                    if (nativeView instanceof PPSNativeView) {
                        mPPSNativeView = (PPSNativeView) nativeView;
                    }
                    if (mPPSNativeView != null) {
                        mPPSNativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                            @Override
                            public void onClick(View view) {
                                onNativeAdClick();
                            }
                        });
                    }

                } else {
                    // A creative type that createNativeView does not handle ends here as ERROR_AD.
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0,
                            "native view is null:" + mPosId, AdType.NATIVE, mEventType, mIsReward);
                }
                // The cached ad is used up even when rendering failed, so the next show requests a
                // new one.
                mNativeAdDataTemp = null;
            } else {
                loadAd(false);//没有缓存
            }
        }
    }

    /**
     * A new button is built on each show and stays GONE until onNativeAdShow makes it visible. The
     * drawable is looked up by name in the app package at run time.
     */
    private void addCloseBtn(ViewGroup container) {
        Context context = container.getContext();
        mCloseAdBtn = new ImageView(context);
        mCloseAdBtn.setImageResource(context.getResources().getIdentifier("ares_huawei_native_ad_close", "drawable", context.getPackageName()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensUtils.dip2px(context, 28), DimensUtils.dip2px(context, 28));
        lp.gravity = Gravity.RIGHT;
        container.addView(mCloseAdBtn, lp);
        mCloseAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNativeAd();
            }
        });
        mCloseAdBtn.setVisibility(View.GONE);
    }

    private boolean activityIsAlive() {
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * Clearing mOnReward lets each show earn one reward, or report one reward failure on close.
     */
    private void onNativeAdShow() {
        mCloseAdBtn.setVisibility(View.VISIBLE);
        mShowing = true;
        mOnReward = false;
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD,
                0, "native ad show.", AdType.NATIVE, mEventType, mIsReward);
        analytics(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);
    }

    private void onNativeAdClick() {
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD,
                0, "native ad click.", AdType.NATIVE, mEventType, mIsReward);
        analytics(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);
        // The reward fires at most once per show, on the first click; onNativeAdShow clears
        // mOnReward.
        if (mIsReward && !mOnReward) {
            mOnReward = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD,
                    0, "on native ad click reward.", AdType.NATIVE, mEventType, mIsReward);
        }
    }

    public void closeAd() {
        hideNativeAd();
    }

    /**
     * Clearing the loader first makes hasNativeAd return false and turns loadAd and show into
     * no-ops. hideNativeAd runs while mShowing still holds, so a visible ad still reports its
     * close.
     */
    public void destroyAd() {
        if (mNativeAdLoader != null) {
            mNativeAdLoader = null;
        }
        hideNativeAd();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.removeAllViews();
        }
        mShowing = false;
        mActivity = null;
    }

    /**
     * Repeated calls clear the views again, but CLOSE_AD is reported only once per show because
     * mShowing gates it. The reward-failed check is deferred through PluginTools.post with 500 and
     * reads mOnReward when it runs, so a reward granted before then suppresses it.
     */
    public void hideNativeAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.removeAllViews();
        }
        if (mShowing) {
            mShowing = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLOSE_AD,
                    0, "native ad close.", AdType.NATIVE, mEventType, mIsReward);
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD_FAILED,
                                0, "on native ad click reward failed.", AdType.NATIVE, mEventType, mIsReward);
                    }
                }
            }, 500);
        }
    }

    /**
     * Each view kind is matched by two creative-type codes that differ by 100. The 107/7 and
     * 110/10 pairs both build the small-image view. Any other type returns null.
     */
    private View createNativeView(INativeAd ad, ViewGroup container) {
        View view = null;
        if ((ad.getCreativeType() == 106) || (ad.getCreativeType() == 6)) {// 视频广告
            view = NativeViewFactory.createVideoAdView(ad, container);
        } else if ((ad.getCreativeType() == 103) || (ad.getCreativeType() == 3)) {// 大图广告
            view = NativeViewFactory.createBigImgAdView(ad, container);
        } else if ((ad.getCreativeType() == 107) || (ad.getCreativeType() == 7)) {// 小图广告
            view = NativeViewFactory.createSmallImgAdView(ad, container);
        } else if ((ad.getCreativeType() == 108) || (ad.getCreativeType() == 8)) {// 三小图广告
            view = NativeViewFactory.createThreeImgAdView(ad, container);
        } else if ((ad.getCreativeType() == 110) || (ad.getCreativeType() == 10)) {// 小图广告
            view = NativeViewFactory.createSmallImgAdView(ad, container);
        }
        return view;
    }

    private class HuaweiNativeAdListener implements NativeAdListener {
        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
            // mLoading is cleared before any early return so that a failed result does not block
            // later requests.
            mLoading = false;
            if (adMap == null || adMap.isEmpty()) {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD,
                        0, "load native ad failed,ad map is null.", AdType.NATIVE, mEventType, mIsReward);
                return;
            }
            // The map is keyed by position id, and only this instance's list is used.
            List<INativeAd> list = adMap.get(mPosId);
            if (list == null || list.isEmpty()) {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD,
                        0, "load native ad failed,ad list is null:" + mPosId, AdType.NATIVE, mEventType, mIsReward);
                return;
            }
            for (INativeAd ad : list) {
                // The first valid, unexpired ad that has images is kept; later ones are ignored.
                // If none match, an error is reported after the loop.
                if (ad != null && ad.isValid() && !ad.isExpired()) {
                    if (ad.getImageInfos() != null && !ad.getImageInfos().isEmpty()) {
                        mNativeAdDataTemp = ad;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD,
                                0, "load native ad success.", AdType.NATIVE, mEventType, mIsReward);
                        analytics(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, AdType.NATIVE, null, false, mPosId);
                        // The ad is shown only when a non-cache load asked for it, and show also
                        // needs a container to have been set.
                        if (!mCache) {
                            show();
                        }
                        return;
                    }
                }
            }
            // Reached only when no ad in the list was valid, unexpired and carrying images.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD,
                    0, "load native ad failed,no valid ad:" + mPosId, AdType.NATIVE, mEventType, mIsReward);
        }

        @Override
        public void onAdFailed(int errorCode) {
            // Clearing mLoading lets the next loadAd or hasNativeAd call retry.
            mLoading = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0,
                    "load native ad failed,code=" + errorCode, AdType.NATIVE, mEventType, mIsReward);
        }
    }

    /**
     * The request and ready events pass a null event type and false for the reward flag. Show and
     * click pass the stored values.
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
