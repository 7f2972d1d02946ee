/*
 * Routes splash, banner, interstitial, native and video requests for the Huawei channel to
 * per-type wrapper objects, and reports failures through ChannelCallbackHelper with numeric codes.
 * Each create path reads the current position id from PluginTools. It destroys the cached wrapper
 * when that id changes or when the activity's hashCode differs from the one recorded in
 * mActivityHashValue, then builds a new wrapper if none is left. The has* queries do not load
 * inline: when the wrapper is missing or its id is stale they post creation and return false, so a
 * later call sees the result. Interstitial and native wrappers share mNativePosId, and closeAd
 * destroys wrappers and forgets their recorded activities.
 */
package com.zeus.sdk;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.HuaweiBannerAd;
import com.zeus.sdk.ad.HuaweiBaseInterstitialAd;
import com.zeus.sdk.ad.HuaweiNativeAd;
import com.zeus.sdk.ad.HuaweiNativeInterstitialAd;
import com.zeus.sdk.ad.HuaweiSplashAd;
import com.zeus.sdk.ad.HuaweiVideoAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAdAdapter;
import com.zeus.sdk.ad.tool.PluginTools;

import java.util.HashMap;
import java.util.Map;

public class HuaweiAd extends IAdAdapter {

    public static final String TAG = HuaweiAd.class.getName();

    /**
     * Requested through AresAdSdk by the delayed task posted from init.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Value handed to PluginTools.checkAdSdkVersion during init.
     */
    private static final int AD_SDK_VERSION = 10514;

    private HuaweiVideoAd mVideoAd;

    private HuaweiBannerAd mBannerAd;

    /**
     * Declared as the base type but filled only with HuaweiNativeInterstitialAd by
     * createNativeInterstitialAd.
     */
    private HuaweiBaseInterstitialAd mNativeInterstitialAd;

    private HuaweiSplashAd mSplashAd;

    private HuaweiNativeAd mNativeAd;

    /**
     * Width and height default to 0 until setNativeAdSize is called; showNativeAd passes them to
     * the wrapper unchanged.
     */
    private int mNativeAdWidth;

    private int mNativeAdHeight;

    private String mVideoPosId;
    private String mSplashPosId;
    private String mInterstitialPosId;
    /**
     * Shared by the native and native-interstitial paths, so a change seen by either one rebuilds
     * both wrappers.
     */
    private String mNativePosId;
    private String mNativeBannerPosId;
    private String mBannerPosId;

    /**
     * Read again on every splash attempt; both must be non-empty or the splash fails before any
     * wrapper is built.
     */
    private String mSplashAdTitle;
    private String mSplashAdDesc;

    /**
     * Maps an ad type to the hashCode of the activity that last passed a create path. Get returns
     * an Integer and the comparison is against an int, so it unboxes and compares values, not
     * references.
     */
    private Map<AdType, Integer> mActivityHashValue = new HashMap<>();

    public HuaweiAd(Activity activity) {

    }

    @Override
    public void init() {
        LogUtils.d(TAG, "[huawei ad plugin init] version=v1.14.0");
        LogUtils.d(TAG, "[huawei ad sdk init] version=" + PluginTools.getAdSdkVersion(AdChannel.HUAWEI_AD));
        PluginTools.checkAdSdkVersion(AD_SDK_VERSION);

        // The permission request is posted with a delay of 3 * 1000 and is skipped if AresAdSdk
        // has no current activity when it runs.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AresAdSdk.getInstance().getActivity();
                if (activity != null) {
                    AresAdSdk.getInstance().requestPermission(activity, PERMISSIONS, AdChannel.HUAWEI_AD);
                }
            }
        }, 3 * 1000);
    }

    @Override
    public AdChannel getAdChannel() {
        return AdChannel.HUAWEI_AD;
    }

    /**
     * 开屏广告
     */
    @Override
    public void showSplashAd(final Activity activity, Class<Activity> cls, final ViewGroup container, int imgId, final String rewardId, final ISplashAdListener listener) {
        // With the policy already accepted the splash is built at once. Otherwise the policy
        // dialog decides: accepting enables user info on HiAd and then builds the splash, while
        // refusing fails the listener and builds nothing.
        if (PluginTools.isAgreePrivacyPolicy()) {
            showHuaweiSplashAd(activity, container, rewardId, listener);
        } else {
            PluginTools.showPrivacyPolicy(activity, true, new OnPrivacyPolicyListener() {

                @Override
                public void onAccept() {
                    // 申请个性化广告
                    HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);

                    showHuaweiSplashAd(activity, container, rewardId, listener);
                }

                @Override
                public void onRefuse() {
                    if (listener != null) {
                        listener.onAdFailed("is not agree privacy policy.");
                    }
                }
            });
        }
    }

    /**
     * Checks run in order (position id, title and description, activity, container), and the first
     * failure goes to the listener and stops the method. A null listener just drops the error.
     */
    private void showHuaweiSplashAd(final Activity activity, final ViewGroup container, final String rewardId, final ISplashAdListener listener) {
        mSplashPosId = PluginTools.getSplashId(AdChannel.HUAWEI_AD);
        if (TextUtils.isEmpty(mSplashPosId)) {
            if (listener != null) {
                listener.onAdFailed("splash posId is null.");
            }
            return;
        }

        mSplashAdTitle = PluginTools.getSplashTitle(AdChannel.HUAWEI_AD);
        mSplashAdDesc = PluginTools.getSplashDesc(AdChannel.HUAWEI_AD);
        if (TextUtils.isEmpty(mSplashAdTitle) || TextUtils.isEmpty(mSplashAdDesc)) {
            if (listener != null) {
                listener.onAdFailed("splash ad title or desc is null.");
            }
            return;
        }

        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("activity is null.");
            }
            return;
        }

        if (container == null) {
            if (listener != null) {
                listener.onAdFailed("splash container is null.");
            }
            return;
        }

        // The wrapper is only constructed here; this class makes no separate load or show call for
        // splash.
        mSplashAd = new HuaweiSplashAd(activity, container, mSplashPosId, mSplashAdTitle, mSplashAdDesc, rewardId, listener);
    }

    /**
     * 展示banner广告
     */
    @Override
    public void showBannerAd(final Activity activity, final ViewGroup container, final String rewardId, final boolean reward) {
        showGeneralBannerAd(activity, container, rewardId, reward);
    }

    /**
     * Returns true only when a load was started. A non-empty id that differs from mBannerPosId
     * destroys the old wrapper and adopts the new id. An empty id keeps the previous one: with
     * mBannerPosId "A", a lookup returning "" keeps "A", and one returning "B" destroys the
     * wrapper and switches to "B".
     */
    public boolean showGeneralBannerAd(final Activity activity, final ViewGroup container, final String rewardId, final boolean reward) {
        String bannerId = PluginTools.getBannerId(AdChannel.HUAWEI_AD);
        if (!TextUtils.isEmpty(bannerId) && !bannerId.equals(mBannerPosId)) {
            if (mBannerAd != null) {
                mBannerAd.destroyAd();
                mBannerAd = null;
            }
            mBannerPosId = bannerId;
        }

        // Error codes by check: 1303 no id, 1304 no container, 1301 no activity, 1302 policy not
        // accepted.
        if (TextUtils.isEmpty(mBannerPosId)) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1303,
                    "banner posId is null.", AdType.BANNER, rewardId, reward);
            return false;
        }

        if (container == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1304,
                    "banner container is null.", AdType.BANNER, rewardId, reward);
            return false;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1301,
                    "activity is null.", AdType.BANNER, rewardId, reward);
            return false;
        }

        if (!PluginTools.isAgreePrivacyPolicy()) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1302,
                    "is not agree privacy policy.", AdType.BANNER, rewardId, reward);
            return false;
        }

        // A wrapper built for another activity is destroyed so the new one is created against the
        // current activity; the same activity reuses it.
        if (mActivityHashValue.get(AdType.BANNER) != null &&
                mActivityHashValue.get(AdType.BANNER) != (activity.hashCode())
                && mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
        // Recorded even when no wrapper exists yet, so the next call compares against this
        // activity.
        mActivityHashValue.put(AdType.BANNER, activity.hashCode());

        // A reused wrapper keeps its original container; only params are refreshed before each
        // load.
        if (mBannerAd == null) {
            mBannerAd = new HuaweiBannerAd(activity, mBannerPosId, container);
        }
        mBannerAd.setParams(rewardId, reward);
        mBannerAd.loadAd();
        return true;
    }

    @Override
    public boolean hasInterstitialAd(final Activity activity, final String rewardId) {
        return hasNativeInterstitialAd(activity, rewardId);
    }

    @Override
    public void showInterstitialAd(final Activity activity, final String rewardId, final boolean reward) {
        showNativeInterstitialAd(activity, rewardId, reward);
    }

    /**
     * When the wrapper is missing or the configured id has changed, this posts creation followed
     * by loadAd(true) and returns false. Later calls return the wrapper's own readiness. The
     * posted creation reports failures with reward false.
     */
    private boolean hasNativeInterstitialAd(final Activity activity, final String rewardId) {
        String posId = PluginTools.getNativeId(AdChannel.HUAWEI_AD);

        if (mNativeInterstitialAd == null || (!TextUtils.isEmpty(posId) && !posId.equals(mNativePosId))) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    boolean isCreated = createNativeInterstitialAd(activity, rewardId, false);
                    if (isCreated) {
                        mNativeInterstitialAd.loadAd(true);
                    }
                }
            });
            return false;
        }
        return mNativeInterstitialAd.hasInterstitialAd();
    }

    /**
     * Returns false after reporting 1403 for no id, 1401 for no activity or 1402 for a refused
     * policy. The activity is recorded under NATIVE_INTERSTITIAL. Params are set only on a newly
     * built wrapper, so callers that reuse one must set them again.
     */
    private boolean createNativeInterstitialAd(Activity activity, String rewardId, boolean reward) {
        String posId = PluginTools.getNativeId(AdChannel.HUAWEI_AD);

        // Interstitial and native ads share mNativePosId, so a posId change seen here updates the
        // id used by createNativeAd too; the native ad built for the old id goes as well.
        if (!TextUtils.isEmpty(posId) && !posId.equals(mNativePosId)) {
            if (mNativeInterstitialAd != null) {
                mNativeInterstitialAd.destroyAd();
                mNativeInterstitialAd = null;
            }
            if (mNativeAd != null) {
                mNativeAd.destroyAd();
                mNativeAd = null;
            }
            mNativePosId = posId;
        }

        if (TextUtils.isEmpty(mNativePosId)) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1403,
                    "interstitial posId is null.", AdType.INTERSTITIAL, rewardId, reward);
            return false;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1401,
                    "activity is null.", AdType.INTERSTITIAL, rewardId, reward);
            return false;
        }

        if (!PluginTools.isAgreePrivacyPolicy()) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1402,
                    "is not agree privacy policy.", AdType.INTERSTITIAL, rewardId, reward);
            return false;
        }

        // Same activity rule as the banner path: a different hashCode destroys the cached wrapper
        // before it can be rebuilt below.
        if (mActivityHashValue.get(AdType.NATIVE_INTERSTITIAL) != null &&
                mActivityHashValue.get(AdType.NATIVE_INTERSTITIAL) != (activity.hashCode())
                && mNativeInterstitialAd != null) {
            mNativeInterstitialAd.destroyAd();
            mNativeInterstitialAd = null;
        }
        mActivityHashValue.put(AdType.NATIVE_INTERSTITIAL, activity.hashCode());

        if (mNativeInterstitialAd == null) {
            mNativeInterstitialAd = new HuaweiNativeInterstitialAd(activity, mNativePosId);
            mNativeInterstitialAd.setParams(rewardId, reward);
        }
        return true;
    }

    /**
     * Passes false to loadAd, whereas the prefetch in hasNativeInterstitialAd passes true.
     */
    public void showNativeInterstitialAd(final Activity activity, final String rewardId, final boolean reward) {
        boolean isCreated = createNativeInterstitialAd(activity, rewardId, reward);

        if (isCreated) {
            // Needed because createNativeInterstitialAd leaves params of a reused wrapper
            // untouched.
            mNativeInterstitialAd.setParams(rewardId, reward);
            mNativeInterstitialAd.loadAd(false);
        }
    }

    /**
     * Only stored; the values take effect on the next showNativeAd, so call this first.
     */
    @Override
    public void setNativeAdSize(int width, int height) {
        mNativeAdWidth = width;
        mNativeAdHeight = height;
    }

    @Override
    public boolean hasNativeAd(final Activity activity, final String rewardId) {
        String posId = PluginTools.getNativeId(AdChannel.HUAWEI_AD);
        // Same prefetch pattern as hasNativeInterstitialAd: schedule creation plus loadAd and
        // answer false until a wrapper exists for the current id.
        if (mNativeAd == null || (!TextUtils.isEmpty(posId) && !posId.equals(mNativePosId))) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    boolean isCreated = createNativeAd(activity, rewardId, false);
                    if (isCreated) {
                        mNativeAd.loadAd();
                    }
                }
            });
            return false;
        }
        return mNativeAd.hasNativeAd();
    }

    /**
     * Mirrors createNativeInterstitialAd, including destroying both native wrappers when the
     * shared id changes. mNativePosId is only ever assigned non-empty ids, so the null test below
     * also covers the empty case. Codes are 1504 for no id, 1501 for no activity and 1502 for a
     * refused policy.
     */
    private boolean createNativeAd(Activity activity, String rewardId, boolean reward) {
        String posId = PluginTools.getNativeId(AdChannel.HUAWEI_AD);
        if (!TextUtils.isEmpty(posId) && !posId.equals(mNativePosId)) {
            if (mNativeAd != null) {
                mNativeAd.destroyAd();
                mNativeAd = null;
            }
            if (mNativeInterstitialAd != null) {
                mNativeInterstitialAd.destroyAd();
                mNativeInterstitialAd = null;
            }
            mNativePosId = posId;
        }

        if (mNativePosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1504,
                    "native posId is null.", AdType.NATIVE, rewardId, reward);
            return false;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1501,
                    "activity is null.", AdType.NATIVE, rewardId, reward);
            return false;
        }

        if (!PluginTools.isAgreePrivacyPolicy()) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1502,
                    "is not agree privacy policy.", AdType.NATIVE, rewardId, reward);
            return false;
        }

        // The activity is tracked under NATIVE, separately from the interstitial entry, so each
        // wrapper is rebuilt only for its own activity change.
        if (mActivityHashValue.get(AdType.NATIVE) != null &&
                mActivityHashValue.get(AdType.NATIVE) != (activity.hashCode())
                && mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        mActivityHashValue.put(AdType.NATIVE, activity.hashCode());

        if (mNativeAd == null) {
            mNativeAd = new HuaweiNativeAd(activity, mNativePosId);
        }
        // Set on every call, reused wrapper or new, unlike the interstitial and video create
        // paths.
        mNativeAd.setParams(rewardId, reward);
        return true;
    }

    @Override
    public void showNativeAd(Activity activity, ViewGroup nativeRoot, final String rewardId, final boolean reward, final INativeAdListener listener) {
        // Without a nativeRoot the error goes to both the listener and the channel callback, using
        // 1502, the same code createNativeAd uses for a refused policy.
        boolean isCreated = createNativeAd(activity, rewardId, reward);
        if (isCreated) {
            mNativeAd.setParams(rewardId, reward);
            if (nativeRoot != null) {
                //原生广告
                mNativeAd.show(nativeRoot, mNativeAdWidth, mNativeAdHeight);
            } else {
                if (listener != null) {
                    listener.onAdError(1502, "huawei don't support custom native ad.");
                }
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1502,
                        "native container is null.huawei don't support custom native ad.", AdType.NATIVE, rewardId, reward);
            }
        }
    }

    @Override
    public void hideNativeAd() {
        // Posted through PluginTools, so mNativeAd is read when the task runs, not when hide is
        // requested.
        PluginTools.post(new Runnable() {

            @Override
            public void run() {
                if (mNativeAd != null) {
                    mNativeAd.hideNativeAd();
                }
            }
        });
    }

    /**
     * Unlike the native paths, no loadAd follows the posted creation here, because createVideoAd
     * loads a newly built wrapper itself.
     */
    @Override
    public boolean hasVideoAd(final Activity activity, final String rewardId) {
        String posId = PluginTools.getVideoId(AdChannel.HUAWEI_AD);

        if (mVideoAd == null || (!TextUtils.isEmpty(posId) && !posId.equals(mVideoPosId))) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    createVideoAd(activity, rewardId, false);
                }
            });
            return false;
        }
        return mVideoAd.hasVideoAd();
    }

    /**
     * Only a newly built wrapper is loaded; a reused one keeps whatever it already holds. 1602 is
     * reported for both an empty id and a refused policy, and 1601 for a missing activity.
     */
    private boolean createVideoAd(Activity activity, String rewardId, boolean reward) {
        String posId = PluginTools.getVideoId(AdChannel.HUAWEI_AD);
        if (!TextUtils.isEmpty(posId) && !posId.equals(mVideoPosId)) {
            if (mVideoAd != null) {
                mVideoAd.destroyAd();
                mVideoAd = null;
            }
            mVideoPosId = posId;
        }

        if (TextUtils.isEmpty(mVideoPosId)) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1602,
                    "video posId is null.", AdType.VIDEO, rewardId, reward);
            return false;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1601,
                    "activity is null.", AdType.VIDEO, rewardId, reward);
            return false;
        }

        if (!PluginTools.isAgreePrivacyPolicy()) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HUAWEI_AD, AdCallbackType.ERROR_AD, 1602,
                    "is not agree privacy policy.", AdType.VIDEO, rewardId, reward);
            return false;
        }

        if (mActivityHashValue.get(AdType.VIDEO) != null &&
                mActivityHashValue.get(AdType.VIDEO) != (activity.hashCode())
                && mVideoAd != null) {
            mVideoAd.destroyAd();
            mVideoAd = null;
        }
        mActivityHashValue.put(AdType.VIDEO, activity.hashCode());

        if (mVideoAd == null) {
            mVideoAd = new HuaweiVideoAd(activity, mVideoPosId);
            mVideoAd.setParams(rewardId, reward);
            mVideoAd.loadAd();
        }
        return true;
    }

    @Override
    public void showVideoAd(final Activity activity, ViewGroup container, final String rewardId, final boolean reward) {
        boolean isCreated = createVideoAd(activity, rewardId, reward);
        if (isCreated) {
            // The wrapper may already have its params from creation; setting them again brings a
            // reused wrapper up to date before show.
            mVideoAd.setParams(rewardId, reward);
            mVideoAd.show();
        }
    }

    @Override
    public void closeAd(AdType adType) {
        // A null type closes every ad kind.
        if (adType == null) {
            closeBannerAd();
            closeInterstitialAd();
            closeSplashAd();
            closeNativeAd();
            closeVideoAd();
        } else {
            switch (adType) {
                case BANNER:
                    closeBannerAd();
                    break;
                // INTERSTITIAL closes the native-interstitial wrapper, the only interstitial this
                // class creates. Types not listed, such as NATIVE_INTERSTITIAL itself, hit the
                // default branch and close nothing.
                case INTERSTITIAL:
                    closeInterstitialAd();
                    break;
                case SPLASH:
                    closeSplashAd();
                    break;
                case NATIVE:
                    closeNativeAd();
                    break;
                case VIDEO:
                    closeVideoAd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each close method destroys its wrapper and drops the related activity keys, so the next
     * create starts with no activity to compare against.
     */
    private void closeBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
        mActivityHashValue.remove(AdType.BANNER);
        mActivityHashValue.remove(AdType.NATIVE_BANNER);
    }

    private void closeInterstitialAd() {
        LogUtils.d(TAG, "[closeInterstitialAd] ");
        if (mNativeInterstitialAd != null) {
            mNativeInterstitialAd.destroyAd();
            mNativeInterstitialAd = null;
        }
        mActivityHashValue.remove(AdType.INTERSTITIAL);
        mActivityHashValue.remove(AdType.NATIVE_INTERSTITIAL);
    }

    private void closeSplashAd() {
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
        mActivityHashValue.remove(AdType.SPLASH);
        mActivityHashValue.remove(AdType.NATIVE_SPLASH);
    }

    private void closeNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        mActivityHashValue.remove(AdType.NATIVE);
        mActivityHashValue.remove(AdType.NATIVE_ICON);
    }

    private void closeVideoAd() {
        if (mVideoAd != null) {
            mVideoAd.destroyAd();
            mVideoAd = null;
        }
        mActivityHashValue.remove(AdType.VIDEO);
    }
}
