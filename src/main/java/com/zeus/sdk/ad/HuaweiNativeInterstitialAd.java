/*
 * Shows one Huawei native ad inside a dialog as an interstitial. loadAd asks NativeAdLoader for
 * ads for a single placement id. HuaweiNativeAdListener keeps the first usable ad in
 * mNativeAdDataTemp and calls show unless mCache marks the load as a prefetch. show builds a view
 * with NativeViewFactory, puts it in the dialog's container, reports SHOW_AD and starts the
 * close-button timer. The close button, returning to the activity after a click, closeAd and
 * destroyAd all go through hideNativeAd, which sends CLOSE_AD and, for reward shows with no click,
 * ON_REWARD_FAILED. Values from setParams are read at each callback, so they apply to everything
 * reported after the call.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.zeus.sdk.ad.plugin.NativeAdStrategyHelper;
import com.zeus.sdk.ad.tool.DimensUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;
import com.zeus.sdk.ad.utils.NativeViewFactory;

import java.util.List;
import java.util.Map;

public class HuaweiNativeInterstitialAd implements HuaweiBaseInterstitialAd, DialogInterface.OnDismissListener {

    private static final String TAG = HuaweiNativeInterstitialAd.class.getName();
    private static final int DEVICE_TYPE = 4;
    /**
     * Size in dp for both close buttons; showCloseBtn also uses its negative as a margin to pull a
     * button back over the container's corner.
     */
    private static final int CLOSE_BUTTON_SIZE = 28;

    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    private Activity mActivity;
    private NativeAdLoader mNativeAdLoader;
    private String mPosId;
    /**
     * The ad currently or last shown; onResume checks it for a click, and show fills it from
     * mNativeAdDataTemp.
     */
    private INativeAd mNativeAdData;
    /**
     * A loaded ad not yet shown; hasInterstitialAd reports true only while it is set, and show
     * clears it.
     */
    private INativeAd mNativeAdDataTemp;
    private PPSNativeView mPPSNativeView;
    private HuaweiNativeInterstitialAdDialog mAdDialog;


    /**
     * Close-button strategy fields, fetched again from NativeAdStrategyHelper on every show;
     * mIsCloseBtnClick is cleared after the first ad click.
     */
    private int mCloseBtnPosition;
    private boolean mSpecialCloseBtn;
    private boolean mIsCloseBtnClick;

    /**
     * Id of the ad container, used as the anchor for the RelativeLayout rules that place the close
     * buttons.
     */
    private final int mContainerResId;
    /**
     * Ensures at most one of ON_REWARD or ON_REWARD_FAILED is sent per show. It is set by whichever
     * fires first and cleared when the next ad shows.
     */
    private boolean mOnReward = false;
    private ViewGroup mContainer;
    private RelativeLayout mRelativeLayout;

    /**
     * mCloseAdBtn closes the ad; mCloseBtnView gets no click listener here and is the one shown
     * while an ad click is required before closing.
     */
    private ImageView mCloseAdBtn;
    private ImageView mCloseBtnView;
    private int mNormalCloseBtnResId;
    private int mSpecialCloseBtnResId;

    private String mEventType;
    private boolean mIsReward;
    /**
     * True from onNativeAdShow until hideNativeAd, so CLOSE_AD is sent at most once per show.
     */
    private boolean mShowing;
    /**
     * True means the current load is a prefetch and the ad is kept; false means it is shown as
     * soon as it arrives.
     */
    private boolean mCache = false;
    /**
     * Blocks a second request while one is out; both listener callbacks clear it.
     */
    private boolean mLoading;

    public HuaweiNativeInterstitialAd(Activity activity, String nativePosId) {
        // The layout, view ids and drawables are looked up by name at run time in the host app's
        // package.
        final FrameLayout adView = (FrameLayout) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("ares_huawei_layout_interstitial_2", "layout", activity.getPackageName()), null, false);
        mRelativeLayout = adView.findViewById(activity.getResources().getIdentifier("ares_huawei_interstitial_relativeLayout", "id", activity.getPackageName()));
        mContainerResId = activity.getResources().getIdentifier("ares_huawei_interstitial_container", "id", activity.getPackageName());
        mContainer = adView.findViewById(mContainerResId);

        // Both close buttons start hidden and unattached; showCloseBtn adds one of them to
        // mRelativeLayout after the strategy delay.
        mCloseAdBtn = new ImageView(activity);
        mCloseAdBtn.setImageResource(activity.getResources().getIdentifier("ares_huawei_native_ad_close", "drawable", activity.getPackageName()));
        mCloseAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd();
            }
        });
        mCloseAdBtn.setVisibility(View.GONE);
        mCloseBtnView = new ImageView(activity);
        mCloseBtnView.setImageResource(activity.getResources().getIdentifier("ares_huawei_native_ad_close", "drawable", activity.getPackageName()));
        mCloseBtnView.setVisibility(View.GONE);

        mNormalCloseBtnResId = activity.getResources().getIdentifier("ares_huawei_native_ad_close", "drawable", activity.getPackageName());
        mSpecialCloseBtnResId = activity.getResources().getIdentifier("ares_huawei_native_ad_close_special", "drawable", activity.getPackageName());
        initDialog(activity, adView);
        init(activity, nativePosId);
        // When the activity resumes after the shown ad was clicked, the interstitial is closed.
        ActivityCallbackHelper.getInstance().setActivityCallback(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                if (mNativeAdData != null && mNativeAdData.isClicked()) {
                    hideNativeAd();
                }
            }
        });
        hideCloseBtn();
    }


    private void init(Activity activity, String nativePosId) {
        this.mPosId = nativePosId;
        this.mActivity = activity;
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        // The loader is bound to this one placement id, matching the adMap.get(mPosId) lookup in
        // the listener.
        mNativeAdLoader = new NativeAdLoader(activity, new String[]{mPosId});
        mNativeAdLoader.enableDirectReturnVideoAd(true);
        mNativeAdLoader.setListener(new HuaweiNativeAdListener());
    }

    private void initDialog(Activity activity, FrameLayout adView) {
        if (adView != null) {
            mAdDialog = new HuaweiNativeInterstitialAdDialog(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mAdDialog.addContentView(adView, params);
            // onDismiss below is empty, so dismissing the dialog by itself sends no callback;
            // CLOSE_AD comes only from hideNativeAd.
            mAdDialog.setOnDismissListener(this);
        }
    }

    @Override
    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    @Override
    public boolean hasInterstitialAd() {
        boolean ret = false;
        // A missing ad also starts a prefetch through loadAd(), so a later check can return true.
        if (mNativeAdLoader != null && mNativeAdDataTemp != null) {
            LogUtils.d(TAG, "[hasNativeInterstitialAd] true");
            ret = true;
        } else {
            LogUtils.d(TAG, "[hasNativeInterstitialAd] false");
            loadAd();
        }

        return ret;
    }

    @Override
    public void loadAd() {
        loadAd(true);
    }

    @Override
    public void loadAd(boolean isCache) {
        // A load under way is waited for; a show asked for meanwhile shows its ad on arrival.
        mCache = isCache && (mCache || !mLoading);
        // For example, while a load runs with mCache true, loadAd(false) sets mCache to false so
        // the result is shown; a later loadAd(true) computes true && (false || false) = false and
        // keeps that pending show. When idle, mCache simply becomes isCache.
        if (mNativeAdLoader != null && !mLoading) {
            // With an ad already cached, a prefetch does nothing and a show request displays it
            // without a new request.
            if (mNativeAdDataTemp != null) {
                if (!isCache) {
                    show();
                }
            } else {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, 0, "native interstitial ad request.", AdType.INTERSTITIAL, mEventType, mIsReward);
                LogUtils.d(TAG, "[huawei current native interstitial id] " + mPosId);
                analytics(AdChannel.HUAWEI_AD, AdCallbackType.REQUEST_AD, AdType.NATIVE_INTERSTITIAL, null, false, mPosId);
                // Set before loadAds so calls made until the listener answers are folded into this
                // request.
                mLoading = true;
                mNativeAdLoader.loadAds(DEVICE_TYPE, false);
            }
        }
    }

    private void show() {
        if (mNativeAdLoader != null) {
            // A show with nothing cached becomes loadAd(false), so the ad is shown when the load
            // succeeds.
            if (mNativeAdDataTemp == null || mContainer == null) {
                loadAd(false);
                return;
            }
            mNativeAdData = mNativeAdDataTemp;
            View nativeView = createNativeView(mNativeAdData, mContainer);
            if (nativeView != null) {
                mContainer.removeAllViews();
                // The ad view gets a fixed width of 320dp, centered in the container, with its
                // height set by its content.
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(DimensUtils.dip2px(mContainer.getContext(), 320), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                mContainer.addView(nativeView, layoutParam);
                mContainer.setVisibility(View.VISIBLE);
                // The dialog is not shown on a finishing activity, but onNativeAdShow below still
                // runs and reports SHOW_AD either way.
                if (mAdDialog != null && !mAdDialog.isShowing() && activityIsAlive()) {
                    mAdDialog.show();
                }
                onNativeAdShow();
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
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "native view is null:" + mPosId, AdType.INTERSTITIAL, mEventType, mIsReward);
            }
            // Cleared whether or not a view was built, so each loaded ad is used at most once and
            // the next request loads a new one.
            mNativeAdDataTemp = null;
        }
    }

    private boolean activityIsAlive() {
        return mActivity != null && !mActivity.isFinishing();
    }

    private void onNativeAdShow() {
        // The guide hint toast appears only on reward shows and only when
        // PluginTools.adGuideSwitch() is on.
        if (mIsReward && PluginTools.adGuideSwitch()) {
            ToastUtils.showLong(AresAdSdk.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
        }
        mShowing = true;
        // A new show resets the flag shared by ON_REWARD and ON_REWARD_FAILED.
        mOnReward = false;
        // Buttons stay hidden until the delay ends; the delay is in seconds, so a value of 3 posts
        // showCloseBtn after 3000 ms.
        hideCloseBtn();
        mCloseBtnPosition = NativeAdStrategyHelper.getCloseBtnPosition(AdType.NATIVE_INTERSTITIAL);
        int closeBtnDelayed = NativeAdStrategyHelper.getCloseBtnDelayed(AdType.NATIVE_INTERSTITIAL);
        mSpecialCloseBtn = NativeAdStrategyHelper.isSpecialCloseBtn(AdType.NATIVE_INTERSTITIAL);
        mIsCloseBtnClick = NativeAdStrategyHelper.isCloseBtnClick(AdType.NATIVE_INTERSTITIAL);
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                showCloseBtn(mCloseBtnPosition, mIsCloseBtnClick, mSpecialCloseBtn);
            }
        }, closeBtnDelayed * 1000);
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, 0, "native interstitial ad show.", AdType.INTERSTITIAL, mEventType, mIsReward);
        analytics(AdChannel.HUAWEI_AD, AdCallbackType.SHOW_AD, AdType.NATIVE_INTERSTITIAL, mEventType, mIsReward, mPosId);
    }

    private void hideCloseBtn() {
        if (mCloseAdBtn != null) {
            mCloseAdBtn.setVisibility(View.GONE);
        }
        if (mCloseBtnView != null) {
            mCloseBtnView.setVisibility(View.GONE);
        }
    }

    private void showCloseBtn(int closePosition, boolean ctlClickClose, boolean isSpecialBtn) {
        // Both buttons are removed first, because adding a view that already has a parent throws
        // IllegalStateException, and so only one button is attached afterwards.
        mRelativeLayout.removeView(mCloseBtnView);
        mRelativeLayout.removeView(mCloseAdBtn);
        if (isSpecialBtn) {
            mCloseBtnView.setImageResource(mSpecialCloseBtnResId);
            mCloseAdBtn.setImageResource(mSpecialCloseBtnResId);
        } else {
            mCloseBtnView.setImageResource(mNormalCloseBtnResId);
            mCloseAdBtn.setImageResource(mNormalCloseBtnResId);
        }
        // In click-required mode mCloseBtnView is shown; it has no listener here, so the switch to
        // the working mCloseAdBtn happens in onNativeAdClick.
        if (ctlClickClose) {
            mCloseBtnView.setVisibility(View.VISIBLE);
            Context context = mCloseBtnView.getContext();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE), DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE));
            // ABOVE plus LEFT_OF puts the button just outside the container's top-left corner; the
            // negative right and bottom margins of the button's own size shift it back over that
            // corner. Positions 0 and 2 use the left side, and any other value uses the right.
            if (closePosition == 0 || closePosition == 2) {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.LEFT_OF, mContainerResId);
                params.rightMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            } else {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.RIGHT_OF, mContainerResId);
                params.leftMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            }
            mRelativeLayout.addView(mCloseBtnView, params);
        } else {
            if (mCloseBtnView != null) {
                mCloseBtnView.setVisibility(View.GONE);
            }
            mCloseAdBtn.setVisibility(View.VISIBLE);
            Context context = mCloseAdBtn.getContext();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE), DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE));
            // In normal mode, positions 0 and any value not handled below sit 7dp above the
            // container's corner. Positions 2 and 3 overlap the corner, as in click-required mode.
            if (closePosition == 0) {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.LEFT_OF, mContainerResId);
                params.rightMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = DimensUtils.dip2px(context, 7);
            } else if (closePosition == 2) {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.LEFT_OF, mContainerResId);
                params.rightMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            } else if (closePosition == 3) {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.RIGHT_OF, mContainerResId);
                params.leftMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
            } else {
                params.addRule(RelativeLayout.ABOVE, mContainerResId);
                params.addRule(RelativeLayout.RIGHT_OF, mContainerResId);
                params.leftMargin = -DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE);
                params.bottomMargin = DimensUtils.dip2px(context, 7);
            }
            mRelativeLayout.addView(mCloseAdBtn, params);
        }
    }

    private void onNativeAdClick() {
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, 0, "native interstitial ad click.", AdType.INTERSTITIAL, mEventType, mIsReward);
        analytics(AdChannel.HUAWEI_AD, AdCallbackType.CLICK_AD, AdType.NATIVE_INTERSTITIAL, mEventType, mIsReward, mPosId);
        // Only the first click of a show grants the reward; mOnReward also stops the delayed
        // ON_REWARD_FAILED in hideNativeAd.
        if (mIsReward && !mOnReward) {
            mOnReward = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD, 0, "on native interstitial ad click reward.", AdType.INTERSTITIAL, mEventType, mIsReward);
        }
        // After the first click, the button is redrawn in normal mode at the same position and
        // style, so mCloseAdBtn can now close the ad.
        if (mIsCloseBtnClick) {
            mIsCloseBtnClick = false;
            showCloseBtn(mCloseBtnPosition, mIsCloseBtnClick, mSpecialCloseBtn);
        }
    }

    @Override
    public void closeAd() {
        hideNativeAd();
    }

    @Override
    public void destroyAd() {
        LogUtils.d(TAG, "[destroyAd] ");
        // With the loader gone, later loadAd and show calls do nothing. hideNativeAd still sends
        // CLOSE_AD if an ad was showing.
        if (mNativeAdLoader != null) {
            mNativeAdLoader = null;
        }
        hideNativeAd();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        if (mAdDialog != null) {
            // The dialog is dismissed and cancelled, then dropped; mContainer and mActivity are
            // also nulled, so this instance cannot show ads again.
            mAdDialog.dismiss();
            mAdDialog.cancel();
            mAdDialog = null;
        }
        mPPSNativeView = null;
        mShowing = false;
        mActivity = null;
    }

    private void hideNativeAd() {
        // Repeat calls are harmless: the dialog is dismissed only if showing, and callbacks are
        // sent only while mShowing is true.
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.CLOSE_AD, 0, "native interstitial ad close.", AdType.INTERSTITIAL, mEventType, mIsReward);
            // 500 ms after the close, a reward show that got no click reports ON_REWARD_FAILED.
            // Setting mOnReward blocks any later ON_REWARD for the same show.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ON_REWARD_FAILED, 0, "on interstitial ad click reward failed.", AdType.INTERSTITIAL, mEventType, mIsReward);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private View createNativeView(final INativeAd nativeAd, ViewGroup mainView) {
        View retView = null;
        // Each pair of creative type codes maps to one factory view; any other type returns null,
        // which show reports as ERROR_AD.
        if (nativeAd.getCreativeType() == 106 || nativeAd.getCreativeType() == 6) {
            retView = NativeViewFactory.createVideoAdView(nativeAd, mainView);
        } else if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            retView = NativeViewFactory.createBigImgAdView(nativeAd, mainView);
        } else if (nativeAd.getCreativeType() == 107 || nativeAd.getCreativeType() == 7) {
            retView = NativeViewFactory.createSmallImgAdView(nativeAd, mainView);
        } else if (nativeAd.getCreativeType() == 108 || nativeAd.getCreativeType() == 8) {
            retView = NativeViewFactory.createThreeImgAdView(nativeAd, mainView);
        } else if (nativeAd.getCreativeType() == 110 || nativeAd.getCreativeType() == 10) {
            retView = NativeViewFactory.createSmallImgAdView(nativeAd, mainView);
        }
        return retView;
    }

    /**
     * Receives NativeAdLoader results, caches at most one ad and either shows it or reports an
     * error.
     */
    private class HuaweiNativeAdListener implements NativeAdListener {
        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
            // mLoading is cleared before any check, so a new request can start after both success
            // and error results.
            mLoading = false;
            if (adMap != null && !adMap.isEmpty()) {
                List<INativeAd> adData = adMap.get(mPosId);
                // Only the list for this placement id is read. If no entry passes the checks, an
                // error is reported and nothing is cached.
                if (adData != null && !adData.isEmpty()) {
                    for (INativeAd nativeAd : adData) {
                        // Take the first valid ad that has image material
                        if (nativeAd != null && nativeAd.isValid() && !nativeAd.isExpired() && nativeAd.getImageInfos() != null && !nativeAd.getImageInfos().isEmpty()) {
                            mNativeAdDataTemp = nativeAd;
                            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, 0, "load native interstitial ad success.", AdType.INTERSTITIAL, mEventType, mIsReward);
                            analytics(AdChannel.HUAWEI_AD, AdCallbackType.READY_AD, AdType.NATIVE_INTERSTITIAL, null, false, mPosId);
                            // When the load was not a prefetch, the ad is shown right away.
                            if (!mCache) {
                                show();
                            }
                            return;
                        }
                    }
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load native interstitial ad failed,no valid ad:" + mPosId, AdType.INTERSTITIAL, mEventType, mIsReward);
                } else {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load native interstitial ad failed,ad list is null:" + mPosId, AdType.INTERSTITIAL, mEventType, mIsReward);
                }
            } else {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load native interstitial ad failed,ad map is null.", AdType.INTERSTITIAL, mEventType, mIsReward);
            }
        }

        @Override
        public void onAdFailed(int code) {
            mLoading = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 0, "load native interstitial ad failed,code=" + code, AdType.INTERSTITIAL, mEventType, mIsReward);
        }
    }

    /**
     * Packs the event into an AdAnalyticsInfo for ChannelAdAnalytics; request and ready events
     * pass a null event type and false for the reward flag.
     */
    private void analytics(AdChannel adChannel, AdCallbackType adCallbackType, AdType adType, String eventTye, boolean isReward, String posId) {
        AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
        analyticsInfo.adChannel = adChannel;
        analyticsInfo.callbackType = adCallbackType;
        analyticsInfo.adType = adType;
        analyticsInfo.eventType = eventTye;
        analyticsInfo.isReward = isReward;
        analyticsInfo.posId = posId;
        ChannelAdAnalytics.analytics(analyticsInfo);
    }
}
