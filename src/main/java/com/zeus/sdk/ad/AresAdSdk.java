package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAdAdapter;
import com.zeus.sdk.ad.tool.PluginTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad framework's facade for the game. It creates the ad adapters the Zeus settings list
 * ("ad_adapter", class names separated by commas) with the first activity it is given, and hands
 * each request to the first adapter that has the ad (an interstitial or native ad not loaded
 * yet goes to the first adapter, which loads it and shows it when it arrives). Every result
 * reaches the listener set with setAdCallbackListener through ChannelCallbackHelper. From
 * setAdCallbackListener on it follows the resumed activity: the first one starts the adapters
 * and, on the launch activity, the splash.
 */
public class AresAdSdk {
    private static final String TAG = AresAdSdk.class.getName();
    // within 16 bits: a support FragmentActivity (the game center screens) refuses larger codes
    private static final int PERMISSION_REQUEST_CODE = 2030;
    private static final int CODE_NO_AD = -1;
    private static AresAdSdk sInstance;

    private Activity mActivity;
    private List<IAdAdapter> mAdapters;
    private FrameLayout mBannerContainer;
    private FrameLayout mNativeContainer;
    /**
     * Set once the watcher is registered, so repeated setAdCallbackListener calls register it only
     * once.
     */
    private boolean mWatchingActivities;

    private AresAdSdk() {
    }

    public static synchronized AresAdSdk getInstance() {
        if (sInstance == null) {
            sInstance = new AresAdSdk();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Before any activity has been seen, the Zeus context stands in.
     */
    public Context getContext() {
        return mActivity != null ? mActivity.getApplicationContext() : ZeusSDK.getInstance().getContext();
    }

    /**
     * Replaces any earlier listener; only the first call starts watching activities.
     */
    public void setAdCallbackListener(IAdCallbackListener listener) {
        ChannelCallbackHelper.getInstance().setAdCallbackListener(listener);
        watchActivities();
    }

    private void watchActivities() {
        Context context = ZeusSDK.getInstance().getContext();
        // Without an Application context nothing is watched. Adapters then wait for the first ad
        // call that passes an activity, and no splash is shown.
        if (mWatchingActivities || !(context instanceof Application)) {
            return;
        }
        mWatchingActivities = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Read before adapters() builds the list, so only the resume that creates the
                // adapters can bring the splash. If an ad call created them earlier, no splash is
                // shown.
                boolean first = mAdapters == null;
                // Every resume makes this the remembered activity.
                adapters(activity);
                if (first && isLaunchActivity(activity)) {
                    showSplashAd(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static boolean isLaunchActivity(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        return component != null && activity.getClass().getName().equals(component.getClassName());
    }

    /**
     * The splash of the first adapter whose channel has a splash id, full screen over the game.
     */
    private void showSplashAd(Activity activity) {
        // Only one splash. The first adapter whose channel has a splash id gets it; if no channel
        // has one, there is no splash.
        for (IAdAdapter adapter : adapters(activity)) {
            if (TextUtils.isEmpty(PluginTools.getSplashId(adapter.getAdChannel()))) {
                continue;
            }
            final ViewGroup root = activity.findViewById(android.R.id.content);
            // A fresh full-size container over the content view. It is removed on close or failure
            // so the game beneath takes touches again.
            final FrameLayout container = new FrameLayout(activity);
            root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // No next activity (null) and no logo (0), so the splash stays over the current
            // activity; "splash" goes as its placement.
            adapter.showSplashAd(activity, null, container, 0, "splash", new ISplashAdListener() {
                @Override
                public void onAdLoaded() {
                    LogUtils.d(TAG, "[splash] loaded");
                }

                @Override
                public void onAdShow(AdChannel adChannel) {
                    LogUtils.d(TAG, "[splash] show " + adChannel);
                }

                @Override
                public void onAdClick() {
                    LogUtils.d(TAG, "[splash] click");
                }

                @Override
                public void onAdClose() {
                    root.removeView(container);
                }

                @Override
                public void onAdFailed(String msg) {
                    LogUtils.e(TAG, "[splash] failed: " + msg);
                    root.removeView(container);
                }
            });
            return;
        }
    }

    /**
     * True when called on the main thread; otherwise posts the call there and answers false.
     */
    private static boolean onMainThread(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        // The posted call re-enters the public method, which then passes this check and does the
        // work.
        ZeusSDK.getInstance().runOnMainThread(call);
        return false;
    }

    private static String[] adapterNames() {
        String names = ZeusConfig.getInstance().getString("ad_adapter");
        // An empty or missing setting means no adapters. Blank entries such as "a,,b" are skipped
        // in adapters().
        return TextUtils.isEmpty(names) ? new String[0] : names.split(",");
    }

    /**
     * Remembers the activity and, the first time, creates and inits the adapters.
     */
    private synchronized List<IAdAdapter> adapters(Activity activity) {
        // A null activity keeps the remembered one; closeAd and hideNativeAd rely on this.
        if (activity != null) {
            mActivity = activity;
        }
        // Built once. A class that fails is not retried, and a list where every class failed stays
        // empty rather than null.
        if (mAdapters == null && mActivity != null) {
            mAdapters = new ArrayList<IAdAdapter>();
            for (String name : adapterNames()) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                try {
                    // Each class needs a public constructor taking an Activity. A reflection or
                    // init error skips only that adapter.
                    IAdAdapter adapter = (IAdAdapter) Class.forName(name).getConstructor(Activity.class).newInstance(mActivity);
                    adapter.init();
                    // List order follows the setting, and every search below takes the first match
                    // in this order.
                    mAdapters.add(adapter);
                    LogUtils.d(TAG, "[ad adapter] " + adapter.getAdChannel());
                } catch (Exception e) {
                    LogUtils.e(TAG, "ad adapter " + name + " failed: " + e);
                }
            }
        }
        // Before any activity is known, callers get an empty list, never null.
        return mAdapters != null ? mAdapters : new ArrayList<IAdAdapter>();
    }

    private void noAd(AdType adType, String eventType, boolean reward) {
        // No channel: the listener hears ERROR_AD through the usual path; code -1 and the message
        // reach only the log.
        ChannelCallbackHelper.getInstance().onAdCallback(null, AdCallbackType.ERROR_AD, CODE_NO_AD,
                "no ad adapter has the ad.", adType, eventType, reward);
    }

    /**
     * Whether this build carries ads: some ad adapter is listed.
     */
    public boolean isIncludeAd() {
        // Counts the raw split entries before trimming; adapters that fail to load still count.
        return adapterNames().length > 0;
    }

    /**
     * Whether the game should tell the player an ad is coming (switch "show_ad_tip").
     */
    public boolean showAdTip() {
        // Only the exact string "true" turns it on. A missing value or any other value is off.
        return "true".equals(ZeusConfig.getInstance().getString("switch_show_ad_tip"));
    }

    public float getPayAmount() {
        return ZeusSDK.getInstance().getPayAmount();
    }

    /**
     * The price of removing ads from the Zeus settings ("no_ad_amount"); 0 when not set.
     */
    public float getNoAdAmount() {
        String amount = ZeusConfig.getInstance().getString("no_ad_amount");
        if (TextUtils.isEmpty(amount)) {
            return 0f;
        }
        try {
            // "1.5" gives 1.5; "abc" is logged and gives 0.
            return Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "no_ad_amount error: " + amount);
            return 0f;
        }
    }

    /**
     * Sees every touch of the game's activity first (logged).
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            LogUtils.d(TAG, "[dispatchTouchEvent] action=" + ev.getActionMasked() + " x=" + ev.getX() + " y=" + ev.getY());
        }
    }

    /**
     * Asks for the permissions an ad channel needs that are not granted yet.
     */
    public void requestPermission(Activity activity, String[] permissions, AdChannel adChannel) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        LogUtils.d(TAG, "[requestPermission] " + adChannel + " missing=" + missing);
        if (missing.size() > 0) {
            // Nothing is asked when all are granted. The answer reaches the activity's
            // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The reward placement was shown to / tapped by the player.
     */
    public void gameUiShow(String eventType) {
        LogUtils.d(TAG, "[gameUiShow] eventType=" + eventType);
        gameUiAnalytics("show", eventType);
    }

    public void gameUiClick(String eventType) {
        LogUtils.d(TAG, "[gameUiClick] eventType=" + eventType);
        gameUiAnalytics("click", eventType);
    }

    /**
     * Always reported as a rewarded video placement with no channel.
     */
    private static void gameUiAnalytics(String gameUi, String eventType) {
        AdAnalyticsInfo info = new AdAnalyticsInfo();
        info.gameUi = gameUi;
        info.adType = AdType.VIDEO;
        info.eventType = eventType;
        info.isReward = true;
        ChannelAdAnalytics.analytics(info);
    }

    /**
     * A container of the content view, laid out at gravity or at a pixel rectangle.
     */
    private FrameLayout container(Activity activity, FrameLayout current, FrameLayout.LayoutParams params) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // A container made for another activity is left in place and a new one is added to this
        // activity. The same activity keeps its container, only re-laid out.
        if (current == null || current.getContext() != activity) {
            current = new FrameLayout(activity);
            root.addView(current, params);
        } else {
            current.setLayoutParams(params);
        }
        return current;
    }

    public void showBannerAd(Activity activity, int gravity, String eventType) {
        // Off the main thread the call is posted to run again there, and this one returns.
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                showBannerAd(activity, gravity, eventType);
            }
        })) {
            return;
        }
        List<IAdAdapter> adapters = adapters(activity);
        // With no adapters the error is reported and no container is created.
        if (adapters.isEmpty()) {
            noAd(AdType.BANNER, eventType, false);
            return;
        }
        mBannerContainer = container(activity, mBannerContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        // The banner always goes to the first adapter, without asking whether it has one.
        adapters.get(0).showBannerAd(activity, mBannerContainer, eventType, false);
    }

    public void showInterstitialAd(Activity activity, String eventType) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd(activity, eventType);
            }
        })) {
            return;
        }
        for (IAdAdapter adapter : adapters(activity)) {
            if (adapter.hasInterstitialAd(activity, eventType)) {
                adapter.showInterstitialAd(activity, eventType, false);
                return;
            }
        }
        // None had one loaded. The first adapter's hasInterstitialAd started its load, so the show
        // is posted to run once it arrives.
        if (!adapters(activity).isEmpty()) {
            showLater(adapters(activity).get(0), activity, eventType, false);
            return;
        }
        noAd(AdType.INTERSTITIAL, eventType, false);
    }

    public void showInterstitialVideoAd(Activity activity, String eventType) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                showInterstitialVideoAd(activity, eventType);
            }
        })) {
            return;
        }
        // No deferred show here: without a loaded video the game hears ERROR_AD at once.
        for (IAdAdapter adapter : adapters(activity)) {
            if (adapter.hasVideoAd(activity, eventType)) {
                adapter.showVideoAd(activity, null, eventType, false);
                return;
            }
        }
        noAd(AdType.VIDEO, eventType, false);
    }

    /**
     * VIDEO or INTERSTITIAL when some adapter can reward with it, in that order; otherwise NATIVE,
     * which rewards nothing.
     */
    public AdType hasRewardAd(Activity activity, String eventType) {
        // Only asks; shows nothing and does not switch threads.
        List<IAdAdapter> adapters = adapters(activity);
        for (IAdAdapter adapter : adapters) {
            if (adapter.hasVideoAd(activity, eventType)) {
                return AdType.VIDEO;
            }
        }
        for (IAdAdapter adapter : adapters) {
            if (adapter.hasInterstitialAd(activity, eventType)) {
                return AdType.INTERSTITIAL;
            }
        }
        // Also NATIVE when there are no adapters at all.
        return AdType.NATIVE;
    }

    public void showRewardAd(Activity activity, String eventType) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                showRewardAd(activity, eventType);
            }
        })) {
            return;
        }
        List<IAdAdapter> adapters = adapters(activity);
        // Video across all adapters first, then interstitial, then a posted interstitial on the
        // first adapter.
        for (IAdAdapter adapter : adapters) {
            if (adapter.hasVideoAd(activity, eventType)) {
                adapter.showVideoAd(activity, null, eventType, true);
                return;
            }
        }
        for (IAdAdapter adapter : adapters) {
            if (adapter.hasInterstitialAd(activity, eventType)) {
                adapter.showInterstitialAd(activity, eventType, true);
                return;
            }
        }
        if (!adapters.isEmpty()) {
            showLater(adapters.get(0), activity, eventType, true);
            return;
        }
        // Reached only with no adapters; reported as a rewarded VIDEO error.
        noAd(AdType.VIDEO, eventType, true);
    }

    /**
     * The interstitial once the load the adapter's hasInterstitialAd just posted has started: it
     * is shown when it arrives.
     */
    private static void showLater(final IAdAdapter adapter, final Activity activity, final String eventType, final boolean reward) {
        // Posted even from the main thread, so the show runs after this call returns rather than
        // inside it.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.showInterstitialAd(activity, eventType, reward);
            }
        });
    }

    public boolean hasNativeAd(Activity activity, String eventType) {
        for (IAdAdapter adapter : adapters(activity)) {
            if (adapter.hasNativeAd(activity, eventType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a native ad in a container at the given pixel rectangle of the screen.
     */
    public void showNativeAd(final Activity activity, final String eventType, final int x, final int y, final int width, final int height) {
        for (IAdAdapter adapter : adapters(activity)) {
            if (adapter.hasNativeAd(activity, eventType)) {
                showNativeAd(adapter, activity, eventType, x, y, width, height);
                return;
            }
        }
        if (!adapters(activity).isEmpty()) {
            // After the load hasNativeAd just posted: shown when it arrives.
            final IAdAdapter adapter = adapters(activity).get(0);
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(adapter, activity, eventType, x, y, width, height);
                }
            });
            return;
        }
        noAd(AdType.NATIVE, eventType, false);
    }

    private void showNativeAd(IAdAdapter adapter, Activity activity, String eventType, int x, int y, int width, int height) {
        // A pixel rectangle. For example x=0, y=100, width=720, height=200 puts a 720x200 box 100
        // px below the top of the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        mNativeContainer = container(activity, mNativeContainer, params);
        // The size is set before the show so the channel lays the ad out at the container's size.
        adapter.setNativeAdSize(width, height);
        adapter.showNativeAd(activity, mNativeContainer, eventType, false, null);
    }

    /**
     * A native ad whose data goes to the listener, for the game to draw.
     */
    public void loadCustomNativeAd(Activity activity, String eventType, INativeAdListener listener) {
        List<IAdAdapter> adapters = adapters(activity);
        if (adapters.isEmpty()) {
            if (listener != null) {
                listener.onAdError(CODE_NO_AD, "no ad adapter has the ad.");
            }
            noAd(AdType.NATIVE, eventType, false);
            return;
        }
        // A null root asks for a custom native ad. The first adapter is used without asking
        // hasNativeAd.
        adapters.get(0).showNativeAd(activity, null, eventType, false, listener);
    }

    public void hideNativeAd() {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                hideNativeAd();
            }
        })) {
            return;
        }
        // Null keeps the remembered activity; before any activity there are no adapters and
        // nothing to hide.
        for (IAdAdapter adapter : adapters(null)) {
            adapter.hideNativeAd();
        }
    }

    /**
     * No adapter shows native icon ads: the listener hears the error.
     */
    public void showNativeIconAd(Activity activity, String eventType, int x, int y, int width, int height,
                                 INativeIconAdListener listener) {
        // Still remembers the activity and may create the adapters.
        adapters(activity);
        LogUtils.w(TAG, "[showNativeIconAd] no native icon ad, eventType=" + eventType);
        if (listener != null) {
            listener.onAdError(CODE_NO_AD, "no native icon ad.");
        }
    }

    public void hideNativeIconAd() {
        LogUtils.d(TAG, "[hideNativeIconAd] no native icon ad shown");
    }

    public void closeAd(AdType adType) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                closeAd(adType);
            }
        })) {
            return;
        }
        // Every adapter is told, whichever one showed the ad.
        for (IAdAdapter adapter : adapters(null)) {
            adapter.closeAd(adType);
        }
    }
}
