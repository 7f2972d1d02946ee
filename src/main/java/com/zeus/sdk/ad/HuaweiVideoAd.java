/*
 * Loads and shows a rewarded video ad for one position id, keeping a single usable ad and
 * reporting each stage to the callback helper and analytics. The constructor creates a loader
 * whose listener picks the first valid, unexpired, unshown ad. That ad is either kept as a cache
 * or shown at once, when a show was requested before it arrived. hasVideoAd and show apply the
 * same usability test and start a load when it fails, and mLoading keeps requests from
 * overlapping. Closing an ad schedules a reward-failed callback unless a reward arrived, then
 * preloads the next ad.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.os.Build;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class HuaweiVideoAd {

    private static final String TAG = HuaweiVideoAd.class.getName();

    /**
     * Created once in init; destroyAd nulls it, which stops hasVideoAd, loadAd and show from
     * requesting or showing.
     */
    private RewardAdLoader mRewardAdLoader = null;
    private IRewardAd mRewardAd = null;

    /**
     * True while mRewardAd holds a loaded ad not yet used; any show, click, finish, close, play
     * error or failed load clears it.
     */
    private boolean mReady = false;
    /**
     * True when a load is a background preload; false when a show was requested, so the ad is
     * shown as soon as it loads.
     */
    private boolean mCache = false;
    /**
     * Set before loadAds and cleared by either load callback; it blocks a second request while one
     * is outstanding.
     */
    private boolean mLoading;
    /**
     * Activity held weakly so a cached ad does not keep it alive; show checks it before
     * displaying.
     */
    private WeakReference<Activity> mWeakReference = null;
    private String mPosId = null;
    private String mEventType;
    private boolean mIsReward;

    private static final int DEVICE_TYPE = 4;

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";
    private static final String REWARD_SCENE_INSTALL_COMPLETE_TIPS = "成功安装应用才能获得奖励哦！";
    private static final String REWARD_SCENE_LAUNCH_APP_TIPS = "成功安装应用后，点击打开安装的应用才能获得奖励哦！";

    /**
     * Tip toast shown on display of a rewarded ad when the guide switch is on; nothing in this
     * class changes it from the play-complete tip.
     */
    private String mRewardTips = REWARD_SCENE_PLAY_COMPLETE_TIPS;
    /**
     * Guards the reward outcome so each show sends at most one of ON_REWARD or ON_REWARD_FAILED;
     * show resets it.
     */
    private boolean mOnReward = false;

    /**
     * 华为激励视频广告回调
     */
    private RewardAdListener mRewardVideoAdListener = new RewardAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
            // Loading ends on every outcome so a later request can start.
            mLoading = false;
            if (map == null || map.isEmpty()) {
                //广告为空
                mReady = false;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load video ad failed,ad map is null.", AdType.VIDEO, mEventType, mIsReward);
                return;
            }
            // The loaded ads are keyed by position id, and only this instance's id is read.
            List<IRewardAd> adList = map.get(mPosId);
            if (adList == null || adList.isEmpty()) {
                //广告为空
                mReady = false;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load video ad failed,ad list is null:" + mPosId, AdType.VIDEO, mEventType, mIsReward);
                return;
            }
            // Takes the first ad that is non-null, valid, unexpired and not shown; if every ad is
            // skipped, no callback is sent and mReady keeps its prior value.
            for (IRewardAd iRewardAd : adList) {
                if (iRewardAd == null || !iRewardAd.isValid() || iRewardAd.isExpired() || iRewardAd.hasShown()) {
                    continue;
                }
                iRewardAd.setMute(true);
                mRewardAd = iRewardAd;
                mReady = true;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, 0, "load video ad success.", AdType.VIDEO, mEventType, mIsReward);
                analytics(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, AdType.VIDEO, null, false, mPosId);
                // Trace: show() with no ad calls loadAd(false), so mCache is false and the ad is
                // shown here on arrival; a preload leaves it cached.
                if (!mCache) {
                    show();
                }
                break;
            }
        }

        @Override
        public void onAdFailed(int reason) {
            mLoading = false;
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load video ad failed,code=" + reason, AdType.VIDEO, mEventType, mIsReward);
        }
    };


    private IRewardAdStatusListener mRewardAdStatusListener = new IRewardAdStatusListener() {
        // Once displayed the ad is spent, so mReady drops and the next hasVideoAd call triggers a
        // reload.
        @Override
        public void onAdShown() {
            // 广告展示
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, 0, "video ad show.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);
            // 展示广告引导提示
            if (mIsReward && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(AresAdSdk.getInstance().getContext(), mRewardTips);
            }
        }

        @Override
        public void onAdClicked() {
            // 广告点击
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, 0, "video ad click.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onAdCompleted() {
            // 广告播放完毕
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.PLAY_FINISH, 0, "video ad finish.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.PLAY_FINISH, AdType.VIDEO, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onAdClosed() {
            // 广告关闭
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLOSE_AD, 0, "video ad close.", AdType.VIDEO, mEventType, mIsReward);

            // Waits 500 ms before reporting a missing reward, so a late onRewarded can set
            // mOnReward first; the check runs inside the delayed task, not at close.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD_FAILED, 0, "on video ad reward failed.", AdType.VIDEO, mEventType, mIsReward);
                    }
                }
            }, 500);
            // Preloads the next ad in the background right after close.
            loadAd();
        }

        @Override
        public void onRewarded() {
            // 广告激励
            if (mIsReward && !mOnReward) {
                // Only the first reward per show is reported, and setting the flag also stops the
                // delayed failure report from onAdClosed.
                mOnReward = true;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD, 0, "on video ad reward.", AdType.VIDEO, mEventType, mIsReward);
            }
        }

        @Override
        public void onAdError(int errorCode, int extra) {
            // 广告视频播放错误
            mReady = false;
            // Playback errors clear readiness, but this handler itself starts no reload.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "video ad play error." + "code=" + errorCode + ",extra=" + extra, AdType.VIDEO, mEventType, mIsReward);
        }
    };

    /**
     * Only the loader is set up here; until setParams runs, events carry a null event type and a
     * false reward flag.
     */
    public HuaweiVideoAd(Activity activity, String videoPosId) {
        init(activity, videoPosId);
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    private void init(Activity activity, String videoPosId) {
        mWeakReference = new WeakReference<>(activity);
        mPosId = videoPosId;

        //允许SDK使用广告过程中与广告相关的信息
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);

        // The loader is created once per instance, bound to the activity and this single position
        // id.
        if (mRewardAdLoader == null) {
            mRewardAdLoader = new RewardAdLoader(activity, new String[]{mPosId});

            mRewardAdLoader.setListener(mRewardVideoAdListener);
        }
    }


    public boolean hasVideoAd() {
        // Any failed usability test starts a load as a side effect, so polling this method also
        // acts as a preload trigger.
        if (mRewardAdLoader == null || !mReady || mRewardAd == null || !mRewardAd.isValid() || mRewardAd.isExpired() || mRewardAd.hasShown()) {
            LogUtils.d(TAG, "[hasVideoAd] false");
            loadAd();
            return false;
        }
        LogUtils.d(TAG, "[hasVideoAd] true");
        return true;
    }

    public void loadAd() {
        loadAd(true);
    }

    /**
     * Requests a load only when there is no usable ad and none is under way; a show asked for
     * meanwhile shows the ad on arrival.
     */
    private void loadAd(boolean cache) {
        // Worked cases: idle with loadAd(true) gives mCache true; a load already started by show
        // (mCache false, mLoading true) stays false, so a preload does not cancel the pending
        // show; loadAd(false) gives false.
        mCache = cache && (mCache || !mLoading);
        // Requests only with a loader, no load outstanding and no usable cached ad; otherwise only
        // mCache changes.
        if (mRewardAdLoader != null && !mLoading && (!mReady || mRewardAd == null || !mRewardAd.isValid() || mRewardAd.isExpired() || mRewardAd.hasShown())) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, 0, "video ad request.", AdType.VIDEO, mEventType, mIsReward);
            LogUtils.d(TAG, "[huawei current video id] " + mPosId);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, AdType.VIDEO, null, false, mPosId);
            // Set before the call, so a callback that runs during loadAds still finds the flag and
            // clears it.
            mLoading = true;
            mRewardAdLoader.loadAds(DEVICE_TYPE, false);
        }
    }

    public void show() {
        if (mRewardAdLoader == null) {
            return;
        }
        // With no usable ad, show turns into a non-caching load so the ad is shown once it
        // arrives.
        if (!mReady || mRewardAd == null || !mRewardAd.isValid() || mRewardAd.isExpired() || mRewardAd.hasShown()) {
            loadAd(false);
            return;
        }

        // Resets the reward guard for this show.
        mOnReward = false;

        // Skips display when the activity is gone, finishing or, on API 17 and up, destroyed; the
        // ad stays ready for a later show.
        if (mWeakReference != null && mWeakReference.get() != null && !mWeakReference.get().isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mWeakReference.get().isDestroyed()) {
                    return;
                }
            }
            mRewardAd.show(mWeakReference.get(), mRewardAdStatusListener);
        }
    }

    /**
     * Drops the loader, ad and activity reference; afterwards hasVideoAd returns false, and show
     * and loadAd do nothing.
     */
    public void destroyAd() {
        if (mRewardAdLoader != null) {
            mRewardAdLoader = null;
        }
        if (mRewardAd != null) {
            mRewardAd = null;
        }
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
    }

    /**
     * Builds one analytics record; request and ready events pass a null event type and a false
     * reward flag, the others the instance values.
     */
    private void analytics(AdChannel adChannel, AdCallbackType callbackType, AdType adType, String eventType, boolean isReward, String posId) {
        AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
        analyticsInfo.adChannel = adChannel;
        analyticsInfo.callbackType = callbackType;
        analyticsInfo.adType = adType;
        analyticsInfo.eventType = eventType;
        analyticsInfo.isReward = isReward;
        analyticsInfo.posId = posId;
        ChannelAdAnalytics.analytics(analyticsInfo);
    }
}
