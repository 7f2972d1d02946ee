/*
 * Shows a full-screen splash ad inside a container the caller supplies, and reports its lifecycle
 * to a listener, the shared callback helper and analytics. The constructor runs init at once. init
 * checks the container, multi-window mode and ad availability, inflates a branded layout with the
 * app icon and a trimmed title and subtitle, then starts the load and a 4000 ms timeout. The ad
 * SDK then drives the two listener fields: they clear the timeout on load or failure and forward
 * show, click and close events. destroyAd cancels pending timeouts, drops the listener and
 * destroys the ad view, after which nothing more reaches the caller.
 */
package com.zeus.sdk.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiSplashAd {

    private static final String TAG = HuaweiSplashAd.class.getName();

    /**
     * Used both as the load timeout delay and as the default slogan time passed to the ad SDK in
     * init.
     */
    private static final int AD_TIMEOUT = 4000;

    /**
     * Handler message code for the pending load timeout; init clears any earlier one before
     * posting it.
     */
    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * Caller callback, cleared by a timeout or by destroyAd; every callback checks it for null, so
     * events after clearing are dropped.
     */
    private ISplashAdListener mListener;
    private PPSSplashView mSplashAdView;
    /**
     * Logo view shown while the ad loads and hidden once onAdLoaded fires; it stays null until
     * init reaches the inflate step.
     */
    private View mLogoView;
    private String mPosId;
    private String mEventType;

    /**
     * Orientation code passed to the ad slot: 0 for landscape, 1 otherwise, recomputed in init.
     */
    private int mOrientation = 1;

    private static final int DEVICE_TYPE = 4;

    /**
     * Fires onAdFailed once AD_TIMEOUT (4000 ms) passes without a load result; the load and fail
     * callbacks remove this message, and a timeout drops the listener, so a late result and a
     * timeout do not both reach the listener.
     */
    private Handler mTimeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AD_TIMEOUT) {
                if (mListener != null) {
                    mListener.onAdFailed("splash ad load timeout.");
                    mListener = null;
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * PPSSplashView splashview广告事件业务相关监听类。
     */
    private AdListener mSplashAdListener = new AdListener() {
        /**
         * 广告加载失败
         * @param code 错误码
         */
        @Override
        public void onAdFailedToLoad(int code) {
            // Cancels the timeout so the timeout does not send a second onAdFailed after this one.
            mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load splash ad failed,code=" + code, AdType.SPLASH, mEventType, false);
            if (mListener != null) {
                mListener.onAdFailed("load splash ad failed,code=" + code);
            }
        }

        /**
         * 广告加载成功
         */
        @Override
        public void onAdLoaded() {
            // The placeholder logo is hidden only once real ad content is ready.
            if(mLogoView != null){
                mLogoView.setVisibility(View.GONE);
            }
            mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, 0, "load splash ad success.", AdType.SPLASH, mEventType, false);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, AdType.SPLASH, mEventType, false, mPosId);
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        /**
         * 广告关闭的时候
         */
        @Override
        public void onAdDismissed() {
            // Close is forwarded without an analytics record, unlike the ready, show and click
            // events.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLOSE_AD, 0, "splash ad close.", AdType.SPLASH, mEventType, false);
            if (mListener != null) {
                mListener.onAdClose();
            }
        }
    };

    private AdActionListener mAdActionListener = new AdActionListener() {
        @Override
        public void onAdShowed() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, 0, "splash ad show.", AdType.SPLASH, mEventType, false);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, AdType.SPLASH, mEventType, false, mPosId);
            if(mListener != null){
                mListener.onAdShow(AdChannel.HUAWEI_AD);
            }
        }

        /**
         * 广告点击
         */
        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, 0, "splash ad click.", AdType.SPLASH, mEventType, false);
            analytics(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, AdType.SPLASH, mEventType, false, mPosId);
            if (mListener != null) {
                mListener.onAdClick();
            }
        }
    };

    /**
     * @param activity
     * @param container 要挂载的容器对象
     * @param posId 广告id
     * @param listener 广告加载状态监听
     */
    public HuaweiSplashAd(Activity activity, ViewGroup container, String posId, String splashTitle,String splashSubTitle, String eventType, ISplashAdListener listener) {
        // Listener and event type are stored before init because init may report failures
        // synchronously through them.
        mListener = listener;
        mEventType = eventType;
        init(activity, container, posId,splashTitle,splashSubTitle);
    }

    /**
     * 开屏界面的加载云侧广告主要是两个过程
     * 一是判断闪屏广告是否已经可用，二是加载广告
     * @param activity 参数
     * @param container 界面中要显示的容器
     * @param splashPosId 开屏广告id
     * @param splashAdTitle 闪屏广告标题
     * @param splashAdDesc 闪屏广告描述
     */
    private void init(Activity activity, ViewGroup container, String splashPosId, String splashAdTitle, String splashAdDesc) {
        mPosId = splashPosId;
        // Each early exit reports a failure and returns before any request, so no timeout is
        // posted and no view is added.
        if (container == null) {
            if (mListener != null) {
                mListener.onAdFailed("splash container is null.");
            }
            return;
        }
        if (isMultiWin(activity)) {
            if (mListener != null) {
                mListener.onAdFailed("multi window.");
            }
            return;
        }
        //允许SDK使用广告过程中与广告相关的信息
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        // The orientation lock needs API 18; on older versions the activity is not locked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //锁定当前屏幕方向
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        // Orientation is read after locking, so the slot matches the screen the ad will fill;
        // landscape maps to 0, portrait or undefined to 1.
        mOrientation = activity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE ?
                //横向屏幕
                0 :
                1;
        AdSlotParam adSlotParam;
        // Single-element id list, so only this position id is requested.
        List<String> adIds = new ArrayList<>(1);
        adIds.add(mPosId);
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        builder.setAdIds(adIds).setTest(false).setDeviceType(DEVICE_TYPE).setOrientation(mOrientation);
        adSlotParam = builder.build();
        //设定默认的闪屏广告时长
        HiAdSplash.getInstance(activity.getApplicationContext()).setSloganDefTime(AD_TIMEOUT);
        // Checked before any view work, so an unavailable ad costs no inflation and leaves the
        // container untouched.
        boolean adAvailable = HiAdSplash.getInstance(activity.getApplicationContext()).isAvailable(adSlotParam);
        if (!adAvailable) {
            if (mListener != null) {
                mListener.onAdFailed("isAvailable is false.");
            }
            return;
        }
        // Title and subtitle must be non-null here; they are cut to 8 and 13 characters, so a
        // 10-character title keeps its first 8.
        if (splashAdTitle.length() > 8) {
            splashAdTitle = splashAdTitle.substring(0,8);
        }
        if (splashAdDesc.length() > 13) {
            splashAdDesc = splashAdDesc.substring(0,13);
        }
        // Layout and view ids are looked up by name in the host app's package, so the app must
        // ship resources with these exact names.
        View contentView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("ares_huawei_layout_splash_2", "layout", activity.getPackageName()), null, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The branded layout fills the container and holds the ad view, logo view, icon and texts.
        container.addView(contentView, layoutParams);
        ImageView imageView = contentView.findViewById(activity.getResources().getIdentifier("ares_huawei_pps_splash_logo", "id", activity.getPackageName()));
        // A failed icon lookup is only logged, and the splash still loads with the image view's
        // default content.
        try {
            PackageManager pm = activity.getPackageManager();
            Drawable drawable = pm.getApplicationIcon(activity.getPackageName());
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView titleTextView = contentView.findViewById(activity.getResources().getIdentifier("ares_huawei_pps_splash_title", "id", activity.getPackageName()));
        titleTextView.setText(splashAdTitle);
        TextView descTextView = contentView.findViewById(activity.getResources().getIdentifier("ares_huawei_pps_splash_desc", "id", activity.getPackageName()));
        descTextView.setText(splashAdDesc);
        mSplashAdView = contentView.findViewById(activity.getResources().getIdentifier("ares_huawei_pps_splash_view", "id", activity.getPackageName()));
        // Builds a fresh slot param from the same builder settings used for the availability
        // check.
        mSplashAdView.setAdSlotParam(builder.build());
        mLogoView = contentView.findViewById(activity.getResources().getIdentifier("ares_huawei_pps_splash_logo_view", "id", activity.getPackageName()));
        // Hands the inflated logo view to the ad view as its logo area.
        mSplashAdView.setLogo(mLogoView);
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, 0, "splash ad request.", AdType.SPLASH, mEventType, false);
        LogUtils.d(TAG, "[huawei current splash id] " + splashPosId);
        analytics(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, AdType.SPLASH, mEventType, false, mPosId);
        // Listeners are attached before loadAd so no early callback is missed.
        mSplashAdView.setAdListener(mSplashAdListener);
        mSplashAdView.setAdActionListener(mAdActionListener);
        mSplashAdView.loadAd();
        mLogoView.setVisibility(View.VISIBLE);
        // Clearing first keeps at most one timeout pending; posting after loadAd makes the 4000 ms
        // window count from the request.
        mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * 是否多窗口模式
     * @param activity
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin(Activity activity) {
        // False for a null activity or below API 24, where multi-window mode does not exist.
        return activity != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity
                .isInMultiWindowMode());
    }

    /**
     * Removes every pending message so the timeout cannot fire after destruction, then drops the
     * listener; the view null check covers the case where init returned early.
     */
    public void destroyAd() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        if (mSplashAdView != null) {
            //销毁开屏广告View
            mSplashAdView.destroyView();
        }
    }

    /**
     * Packs one event into an AdAnalyticsInfo and hands it to the shared analytics sink; request,
     * ready, show and click go through here, close does not.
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
