/*
 * Connects a game's native (JNI) layer to an Android ad SDK through a lazily created singleton.
 * initAdsSDK must run first. It stores the Activity that every show and hide call uses, calls the
 * native init hook and registers this instance as the SDK's ad callback listener. Game code asks
 * for ads by numeric type code or in 640x960 design coordinates, which are scaled to screen
 * pixels. SDK events come back through onAdCallback, onAdShow and onAdError and are passed on to
 * the native on* methods as IFAdsType values. Banner state is kept in static fields, and the
 * loading-page interstitial time is persisted through IFUserDefault.
 */
package com.garlavel.library.ares.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlavel.library.ares.utils.IFUserDefault;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.module.NativeAdData;
import com.zeus.sdk.ad.module.NativeIconAdData;

public class IFAdsManager implements IAdCallbackListener, INativeAdListener {
    /**
     * Created on first getInstance call; getInstance has no locking, so it should be reached from
     * a single thread.
     */
    protected static IFAdsManager instance = null;

    /**
     * Numeric ad type codes shared with the native side; the int values are what the native
     * callbacks receive and what show(int) switches on.
     */
    public enum IFAdsType {
        BANNER(3568, "Banner"),
        INTERSTITIAL(3569, "Interstitial"),
        CROSSPROMO(3570, "Crosspromo"),
        REWARDED(3571, "Rewarded"),
        NONE(3572, "None");

        private int value;
        private String name;

        IFAdsType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Reverse lookup from a code to its constant; any code outside 3568–3572 yields null, so
         * callers must check before calling getValue.
         */
        public static final IFAdsType getTypeByValue(int value) {
            switch (value) {
                case 3568:
                    return BANNER;
                case 3569:
                    return INTERSTITIAL;
                case 3570:
                    return CROSSPROMO;
                case 3571:
                    return REWARDED;
                case 3572:
                    return NONE;
                default:
                    return null;
            }
        }

        public final int getValue() {
            return value;
        }

        public final String getName() {
            return name;
        }
    }


    /**
     * Set only by initAdsSDK; every SDK call and runOnUiThread use it, so calling any show or hide
     * method before initAdsSDK throws a NullPointerException.
     */
    protected Activity contex = null;
    protected ViewGroup androidRootView = null;
    protected View nativeContainerViewMain = null;
    /**
     * Built once with a 350x90 dp default, then mutated in place by showNativeCustom, so width or
     * height overrides persist into later calls that pass non-positive sizes.
     */
    protected FrameLayout.LayoutParams nativeLayoutParamsMain;
    protected ImageView nativeAdIconMain = null;
    protected ImageView nativeAdLogoMain = null;
    protected int inflateLayoutId;
    private TextView nativeAdTitleMain;
    private TextView nativeAdDescMan;
    /**
     * Ad currently bound to the custom native view; set by onAdShow and cleared on any CLOSE_AD so
     * clicks stop being forwarded.
     */
    private NativeAdData currentNativeData = null;

    @Override
    public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String
            eventType) {
        Log.d(TAG, "onAdCallback: adType=" + adType + ",adCallbackType=" +
                adCallbackType + ",eventType=" + eventType);
        // Routes SDK events to native callbacks and keeps the banner flags consistent; ERROR_AD
        // and CLOSE_AD for a banner both clear isBannerVisiable so a later
        // setBannerAdsVisibility(true) can request again.
        switch (adCallbackType) {
            case ON_REWARD:
                onAdsRewarded("", 0, false);
                break;
            case ERROR_AD:
                if (adType == AdType.BANNER) {
                    isBannerVisiable = false;
                }
                break;
            case READY_AD:
                onAdsLoaded(ifAdsTypeFromAdType(adType).getValue());
                break;
            case CLOSE_AD:
                currentNativeData = null;
                onAdsCollapsed(ifAdsTypeFromAdType(adType).getValue());
                if (adType == AdType.BANNER) {
                    // Close time is stored in whole seconds and the count grows by one per close;
                    // showBannerAds reads both to throttle re-showing.
                    latestBannerCloseTimestamp = System.currentTimeMillis() / 1000;
                    bannerCloseCount++;
                    isBannerVisiable = false;
                }
                break;
            case CLICK_AD:
                if (adType == AdType.INTERSTITIAL) {
                    onAdsClicked(IFAdsType.INTERSTITIAL.getValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * VIDEO maps to REWARDED and every other SDK type, banner included, maps to INTERSTITIAL; for
     * example a banner READY_AD reaches onAdsLoaded as 3569.
     */
    private IFAdsType ifAdsTypeFromAdType(AdType adType) {
        IFAdsType ifAdsType = IFAdsType.INTERSTITIAL;
        switch (adType) {
            case INTERSTITIAL:
                ifAdsType = IFAdsType.INTERSTITIAL;
                break;
            case VIDEO:
                ifAdsType = IFAdsType.REWARDED;
                break;
            default:
                break;
        }
        return ifAdsType;
    }

    @Override
    public void onAdError(int code, String msg) {
        Log.d(TAG, "ErrorCode: " + code + " ErrorMessage: " + msg);
        // A failed custom native load hides the container and tells the SDK to hide its native ad.
        hideNative();
    }

    @Override
    public void onAdShow(NativeAdData nativeAdData) {
        Log.d(TAG, "NativeAdData:" + nativeAdData.toString());
        nativeContainerViewMain.setVisibility(View.VISIBLE);
        Glide.with(contex).load(nativeAdData.getAdIconUrl()).into(nativeAdIconMain);
        Glide.with(contex).load(nativeAdData.getAdLogoUrl()).into(nativeAdLogoMain);
        nativeAdTitleMain.setText(nativeAdData.getAdTitle());
        nativeAdDescMan.setText(nativeAdData.getAdDesc());
        nativeAdData.onNativeAdShow(nativeContainerViewMain);
        currentNativeData = nativeAdData;
    }

    /**
     * Guards against asking for a banner that was already requested; it is true from a successful
     * showBannerAds until an error, close or removeBannerAds.
     */
    private static boolean isBannerVisiable = false;


    /**
     * When true, availability checks return true and rewarded ads are granted at once without
     * contacting the SDK.
     */
    private boolean isDebugMode = false;

    private static long latestBannerCloseTimestamp = 0;
    private static int bannerCloseCount = 0;
    /**
     * Stored value is a Unix time in seconds, compared against LoadingInterstitialInterval (also
     * seconds).
     */
    private static String Key_Latest_Show_LoadingInterstitial_Time = "Key_Latest_Show_LoadingInterstitial_Time";
    private static int LoadingInterstitialInterval = 30;

    protected IFAdsManager() {
    }

    public static IFAdsManager getInstance() {
        if (instance == null) {
            instance = new IFAdsManager();
        }
        return instance;
    }

    public void initAdsSDK(Activity _contex) {
        this.contex = _contex;
        navtiveInit();
        AresAdSdk.getInstance().setAdCallbackListener(this);
    }

    public void hideNative() {
        // View changes must happen on the UI thread; the null check covers calls made before
        // inflateNativeViewsMain.
        contex.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IFAdsManager.this.nativeContainerViewMain != null) {
                    IFAdsManager.this.nativeContainerViewMain.setVisibility(View.GONE);
                }

                // 隐藏Ads
                AresAdSdk.getInstance().hideNativeAd();
            }
        });
    }

    public void hideNativeIconAd() {
        AresAdSdk.getInstance().hideNativeIconAd();
    }

    /**
     * Requires initAdsSDK first. The container is added to the content root hidden and without the
     * prepared layout params; showNativeCustom applies those params and onAdShow makes it visible.
     */
    public void inflateNativeViewsMain(int layoutId, int iconId, int iconFbId, int titleId, int descId) {
        // find top view
        if (androidRootView == null) {
            androidRootView = contex.findViewById(android.R.id.content);
        }

        if (nativeLayoutParamsMain == null) {
            final float scale = contex.getResources().getDisplayMetrics().density;
            // Converts dp to pixels with +0.5 rounding; at density 3.0 the default is 1050x270 px.
            int width = (int) (350 * scale + 0.5f);
            int height = (int) (90 * scale + 0.5f);

            nativeLayoutParamsMain = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        nativeContainerViewMain = LayoutInflater.from(contex).inflate(layoutId, null);
        nativeContainerViewMain.setVisibility(View.GONE);
        androidRootView.addView(nativeContainerViewMain);

        nativeAdIconMain = (ImageView) nativeContainerViewMain.findViewById(iconId);
        nativeAdLogoMain = (ImageView) nativeContainerViewMain.findViewById(iconFbId);
        nativeAdTitleMain = (TextView) nativeContainerViewMain.findViewById(titleId);
        nativeAdDescMan = (TextView) nativeContainerViewMain.findViewById(descId);

        nativeContainerViewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentNativeData is null until onAdShow runs and again after any CLOSE_AD; a
                // click in those states does nothing.
                if (currentNativeData != null) {
                    currentNativeData.onNativeAdClick(view);
                }
            }
        });

    }

    public boolean isAdsVersionPack() {
        // Debug mode reports the ad-enabled build regardless of the SDK.
        if (isDebugMode) {
            return true;
        } else {
            return AresAdSdk.getInstance().isIncludeAd();
        }
    }

    public boolean isInterstitialShowing() {
        return false;
    }

    public boolean isRewardAdsAvailable(String adsType) {
        if (isDebugMode) {
            return true;
        } else {
            AdType type = AresAdSdk.getInstance().hasRewardAd(contex, adsType);
            // Only interstitial or video results count as a reward being available; any other SDK
            // answer returns false.
            return type == AdType.INTERSTITIAL || type == AdType.VIDEO;
        }
    }

    public boolean needShowAdsTips() {
        if (isDebugMode) {
            return true;
        } else {
            return AresAdSdk.getInstance().showAdTip();
        }
    }

    public void preload(int adsType) {
        switch (adsType) {
            default:
                return;
        }
    }

    public void preloadAllAds() {
    }

    public void removeBannerAds() {
        isBannerVisiable = false;
        AresAdSdk.getInstance().closeAd(AdType.BANNER);

    }

    public void rewardUiShow(String adSubType) {
        AresAdSdk.getInstance().gameUiShow(adSubType);
    }


    public void setAdsActive(boolean isBackground) {
        setBannerAdsVisibility(false);
    }

    public void setBannerAdsVisibility(boolean isShow) {
        // Showing is skipped while a banner is already flagged visible; hiding always calls
        // removeBannerAds, even if no banner is flagged.
        if (isShow) {
            if (isBannerVisiable == false)
                this.showBannerAds();
        } else {
            this.removeBannerAds();
        }
    }

    public void setDebugMode(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
    }

    public void setLayout(int adsType) {
    }

    /**
     * Codes match IFAdsType: 3568 banner, 3569 interstitial, 3571 rewarded; crosspromo, none and
     * unknown codes do nothing.
     */
    public void show(int adsType) {
        switch (adsType) {
            case 3568:
                AresAdSdk.getInstance().showBannerAd(contex, Gravity.BOTTOM, "main");
                break;
            case 3569:
                AresAdSdk.getInstance().showInterstitialAd(contex, "main");
                break;
            case 3571:
                AresAdSdk.getInstance().showRewardAd(contex, "gift");
                break;
            default:
                break;
        }
    }


    public void showBannerAds() {
        long spanSeconds = (System.currentTimeMillis() / 1000) - latestBannerCloseTimestamp;

        // && binds tighter than ||, so a first show is always allowed, a second needs more than 60
        // s since the last close, a third more than 120 s, and after three closes no banner is
        // shown. Example: closed once at t=1000, retry at t=1045 gives span 45 and is refused; at
        // t=1061 it is allowed.
        boolean canShow = bannerCloseCount < 1 ||
                bannerCloseCount < 2 && spanSeconds > 60 ||
                bannerCloseCount < 3 && spanSeconds > 120;

        if (canShow) {
            isBannerVisiable = true;
            AresAdSdk.getInstance().showBannerAd(contex, Gravity.BOTTOM, "main");
        }
    }

    public void showCrosspromoAds() {
    }

    public void showInterstitialAds(String adSubType) {
        AresAdSdk.getInstance().showInterstitialAd(contex, adSubType);
    }

    public void showInterstitialVideoAds(String adSubType) {
        AresAdSdk.getInstance().showInterstitialVideoAd(contex, adSubType);
    }

    public void showLoadingPageInterstitialAds() {
        long latestShowTimestamp = IFUserDefault.getInstance(contex)
                .getLongForKey(Key_Latest_Show_LoadingInterstitial_Time, 0);

        long now = System.currentTimeMillis() / 1000;

        // Example: stored 100 and now 125 gives 25 ≤ 30, so the request is skipped; at now 131 it
        // proceeds.
        if (now - latestShowTimestamp <= LoadingInterstitialInterval) {
            Log.e(TAG, "showLoadingPageInterstitialAds: 未超过Loading插屏展示间隔，不发起展示广告请求");
            return;
        }

        // The timestamp is written before the show call, so the interval also counts requests that
        // fail to display.
        IFUserDefault.getInstance(contex)
                .setLongForKey(Key_Latest_Show_LoadingInterstitial_Time, now);

        showInterstitialAds("main");
    }

    public boolean showRewardedAds(String adSubType) {
        if (isDebugMode) {
            // Debug path fires the native reward callback directly with the same arguments used
            // for the SDK ON_REWARD event.
            onAdsRewarded("", 0, false);
        } else {
            AresAdSdk.getInstance().showRewardAd(contex, adSubType);
            AresAdSdk.getInstance().gameUiClick(adSubType);
        }
        // Returns true in both branches, so the result does not say whether an ad was shown.
        return true;
    }

    public void showNative(final int posx, final int posY, final int width, final int height,
                           final String adSubType) {
        if (isDebugMode) {
            Log.i(getClass().getName(), "garlaVelLog show Native Ads.");
        }

        contex.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = contex.getResources().getDisplayMetrics();
                int w_screen = dm.widthPixels;
                int h_screen = dm.heightPixels;

                // x and sizes scale linearly from a 640x960 design space, and y is flipped so posY
                // counts up from the bottom. Example on 1080x1920: posx 320 → 540, posY 200 →
                // 1520, width 320 → 540, height 120 → 240.
                float xPosition = (float) posx / 640 * w_screen;
                float yPosition = (float) (960 - posY) / 960 * h_screen;
                float adsWidth = (float) width / 640 * w_screen;
                float adsHeight = (float) height / 960 * h_screen;

                AresAdSdk.getInstance().showNativeAd(contex, adSubType, (int) xPosition, (int) yPosition, (int) adsWidth, (int) adsHeight);
            }
        });
    }

    public void showNativeCustom(final int posx, final int posY, final int width, final int height, final String adSubType) {
        contex.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加载原生广告
                AresAdSdk.getInstance().loadCustomNativeAd(contex, adSubType, IFAdsManager.this);

                // Margins are raw pixels, not design coordinates; sizes replace the shared params
                // only when positive.
                nativeLayoutParamsMain.setMargins(posx, posY, 0, 0);
                if (width > 0) {
                    nativeLayoutParamsMain.width = width;
                }

                if (height > 0) {
                    nativeLayoutParamsMain.height = height;
                }

                nativeContainerViewMain.setLayoutParams(nativeLayoutParamsMain);

                final float scale = contex.getResources().getDisplayMetrics().density;

                // adSubType must not be null. The "loading" placement gets an 80 dp icon and a
                // different text colour; every other placement gets a 55 dp icon and white text.
                if (adSubType.equals("loading")) {
                    int iconSize = (int) (80 * scale + 0.5f);
                    ViewGroup.LayoutParams iconLayoutParams = nativeAdIconMain.getLayoutParams();
                    iconLayoutParams.width = iconSize;
                    iconLayoutParams.height = iconSize;
                    nativeAdIconMain.setLayoutParams(iconLayoutParams);
                    nativeAdTitleMain.setTextColor(Color.parseColor("#727171"));
                    nativeAdDescMan.setTextColor(Color.parseColor("#727171"));
                } else {
                    int iconSize = (int) (55 * scale + 0.5f);
                    ViewGroup.LayoutParams iconLayoutParams = nativeAdIconMain.getLayoutParams();
                    iconLayoutParams.width = iconSize;
                    iconLayoutParams.height = iconSize;
                    nativeAdIconMain.setLayoutParams(iconLayoutParams);
                    nativeAdTitleMain.setTextColor(Color.parseColor("#ffffff"));
                    nativeAdDescMan.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    public void showNativeIconAd(final int posx, final int posY, final int width, final int height) {
        contex.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // get screen w h
                DisplayMetrics dm = contex.getResources().getDisplayMetrics();
                float w_screen = dm.widthPixels;
                float h_screen = dm.heightPixels;
                float basicW = 640;
                float basicH = 960;

                // 计算宽高比例因素
                float screenSacle = w_screen / basicW;
                float scalableH = h_screen / basicH;
                // Uses the smaller of the two axis ratios so the design area fits uniformly; h is
                // the screen height in design units.
                screenSacle = screenSacle > scalableH ? scalableH : screenSacle;

                // 计算最终的w 和 h
                float w = w_screen / screenSacle;
                float h = h_screen / screenSacle;

                Log.i(getClass().getName(), "garlaVelLog showTestIcon.   w: " + w + " h: " + h);

                // 计算原生广告的位置和宽高
                int xPosition = (int) (screenSacle * posx);
                // Simplifies to h_screen - scale * posY, a bottom-origin y. Example on 1080x1920:
                // scale = min(1.6875, 2) = 1.6875, so posY 200 → 1582, posx 100 → 168 and width
                // 100 → 168.
                int yPosition = (int) (screenSacle * (h - posY));
                int pw = (int) (screenSacle * width);
                int ph = (int) (screenSacle * height);

                // Icon ad results go to the native icon callbacks, not to the custom native view.
                AresAdSdk.getInstance().showNativeIconAd(contex, "icon", xPosition, yPosition, pw, ph, new INativeIconAdListener() {
                    @Override
                    public void onAdError(int code, String msg) {
                        onNativeIconAdError(code, msg);
                    }

                    @Override
                    public void onAdShow(NativeIconAdData nativeIconAdData) {
                        onNativeIconAdShow(nativeIconAdData.getAdTitle(), nativeIconAdData.getAdDesc());
                    }
                });
            }
        });
    }

    public int getAvailableReardAdsType() {
       // Returns 3571 when the SDK reports a video for the "gift" placement and 3569 for any other
       // result.
       return ifAdsTypeFromAdType(AresAdSdk.getInstance().hasRewardAd(contex, "gift")).getValue();
    }

    public float getPayAmount() {
        return AresAdSdk.getInstance().getPayAmount();
    }

    public float getNoAdAmount() {
        return AresAdSdk.getInstance().getNoAdAmount();
    }

    boolean hasNativeAd(String adSubType) {
        return AresAdSdk.getInstance().hasNativeAd(contex, adSubType);
    }

    /**
     * Declared native, so the JNI library must be loaded before initAdsSDK runs or an
     * UnsatisfiedLinkError is thrown; the callbacks below carry IFAdsType values back to native
     * code.
     */
    public native boolean navtiveInit(); // 初始化

    public native void onAdsClicked(int adsTypeValue); // 点击广告

    public native void onAdsLoaded(int adsTypeValue); // 加载广告

    public native void onAdsExpanded(int adsTypeValue); // 展开广告

    public native void onAdsCollapsed(int adsTypeValue); // 收拢广告

    public native void onNativeIconAdShow(String title, String body); // 展示图标广告

    public native void onNativeIconAdError(int errorCode, String errorMessage); // 图标广告加载失败

    public native void onAdsRewarded(String rewardId, int amount, boolean bRewardSuccess); // 奖励回调

    public native void onAdsFailed(int adsTypeValue, String errorCode); // 广告失败回调

    static final String TAG = "ContentValues";
}
