package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.engine.EngineCalls;
import com.dordevo.magicprincess.AppActivity;
import com.dordevo.magicprincess.AppActivityTest;
import com.garlavel.library.ares.ads.IFAdsManager;
import com.garlavel.library.ares.utils.IFUserDefault;
import com.garlavel.privacy.IFPrivacyManager;
import com.huawei.hms.ads.ExSplashService;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.zeus.ads.huawei.exsplash.ExSplashAdProxyApplication;
import com.zeus.analytics.plugin.aliyun.AliyunAnalyticsPlugin;
import com.zeus.sdk.ad.ActivityCallbackHelper;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.HuaweiNativeAd;
import com.zeus.sdk.ad.HuaweiNativeInterstitialAd;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.tool.PluginTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class HuaweiAdTest {
    /**
     * This is the engine call made when ad type 3569 reports loaded. Several tests compare whole
     * call lists against it.
     */
    private static final String READY = "IFAdsManager.onAdsLoaded(3569)";
    private IFAdsManager ads;

    /**
     * Sets a static field by reflection, private ones included. The ad classes keep their state in
     * statics, which otherwise carry over from test to test.
     */
    private static void reset(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Besides the singletons, the banner close count, last close time and visibility flag are
     * reset, so the banner close back-off starts from zero in every test.
     */
    @Before
    public void resetSingletons() throws Exception {
        reset(AresAdSdk.class, "sInstance", null);
        reset(ActivityCallbackHelper.class, "sInstance", null);
        reset(IFAdsManager.class, "instance", null);
        reset(IFAdsManager.class, "bannerCloseCount", 0);
        reset(IFAdsManager.class, "latestBannerCloseTimestamp", 0L);
        reset(IFAdsManager.class, "isBannerVisiable", false);
        reset(IFUserDefault.class, "instance", null);
    }

    /**
     * This writes the accepted-privacy flag. Without it, ad requests fail with the privacy codes
     * checked in the last test.
     */
    private static void consent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrivacyDialogKey", Context.MODE_PRIVATE)
                .edit().putBoolean("AcceptPrivacyKey", true).apply();
    }

    /** The game started with consent given, after its splash. */
    private AppActivity start() throws Exception {
        // Consent has to be stored before the activity starts.
        consent();
        AppActivity activity = AppActivityTest.start(true).get();
        // 4 s of looper time lets the launch splash finish, which is already gone after 3 s in the
        // splash test. The calls are then cleared so each test sees only its own.
        idle(4000);
        ads = IFAdsManager.getInstance();
        EngineCalls.clear();
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search over visible views only. A view that is not VISIBLE hides its whole
     * subtree, so a hidden ad counts as absent.
     */
    private static <T extends View> List<T> find(View view, Class<T> cls) {
        List<T> found = new ArrayList<T>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), cls));
            }
        }
        return found;
    }

    /**
     * Only exact matches count; the same call with other arguments does not.
     */
    private static int count(String call) {
        return Collections.frequency(EngineCalls.all(), call);
    }

    /** Lets Glide put the images in, then saves the window under target/. */
    private static void savePng(View decor, String name) throws Exception {
        // Twenty rounds of 50 ms sleep plus a looper drain (1 s in all) give Glide's background
        // loads time to post their images.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // The window is measured and laid out at the display size by hand before drawing into the
        // bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream(new File("target", name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Whether analytics sent an ad event holding this text to the log service (Adjust is up from the start). */
    private static boolean adEventLogged(String text) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), draining the looper each time. Only
        // messages starting with "[dordevo_ad_event] " count.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AliyunAnalyticsPlugin.TAG)) {
                if (item.msg.startsWith("[dordevo_ad_event] ") && item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    private static List<PPSBannerView> banners(Activity activity) {
        return find(activity.getWindow().getDecorView(), PPSBannerView.class);
    }

    private static void closeBanner(Activity activity) {
        // The banner's second child is taken as its close control. The looper drain lets the close
        // be reported.
        banners(activity).get(0).getChildAt(1).performClick();
        idle(0);
    }

    @Test
    public void bannerShowsAtBottomAndHides() throws Exception {
        AppActivity activity = start();
        ads.setBannerAdsVisibility(true);
        idle(0);
        PPSBannerView banner = banners(activity).get(0);
        // The banner sits in a container laid out with bottom gravity.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).gravity);
        assertEquals("[" + READY + "]", EngineCalls.all().toString());
        assertTrue(adEventLogged("\"ad_type\":\"BANNER\""));
        savePng(activity.getWindow().getDecorView(), "ad_banner.png");
        ads.setBannerAdsVisibility(false);
        assertTrue(banners(activity).isEmpty());
        // After hiding, show with 3568 brings back exactly one banner.
        ads.show(3568);
        idle(0);
        assertEquals(1, banners(activity).size());
    }

    @Test
    public void bannerAfterClosesWaits60Then120SecondsThenNeverAgain() throws Exception {
        AppActivity activity = start();
        ads.setBannerAdsVisibility(true);
        idle(0);
        closeBanner(activity);
        assertEquals(1, count("IFAdsManager.onAdsCollapsed(3569)"));
        ads.setBannerAdsVisibility(true);
        idle(0);
        assertTrue(banners(activity).isEmpty());
        idle(61000);
        ads.setBannerAdsVisibility(true);
        idle(0);
        closeBanner(activity);
        // 61 s is short of the 120 s wait after the second close, so the banner stays away.
        idle(61000);
        ads.setBannerAdsVisibility(true);
        idle(0);
        assertTrue(banners(activity).isEmpty());
        // 61 + 60 = 121 s passes the 120 s wait.
        idle(60000);
        ads.setBannerAdsVisibility(true);
        idle(0);
        closeBanner(activity);
        // After the third close even 600 s is not enough.
        idle(600000);
        ads.setBannerAdsVisibility(true);
        idle(0);
        assertTrue(banners(activity).isEmpty());
        assertEquals(3, count("IFAdsManager.onAdsCollapsed(3569)"));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void closeInterstitial(Dialog dialog) {
        // Only image buttons that are direct children of the first RelativeLayout are clicked, not
        // images inside the ad content. The 1 s that follows lets the close be reported.
        RelativeLayout layout = find(dialog.getWindow().getDecorView(), RelativeLayout.class).get(0);
        List<ImageView> buttons = find(layout, ImageView.class);
        for (ImageView button : buttons) {
            if (button.getParent() == layout) {
                button.performClick();
            }
        }
        idle(1000);
    }

    @Test
    public void interstitialShowsReportsClickAndClose() throws Exception {
        start();
        ads.showInterstitialAds("main");
        idle(0);
        Dialog dialog = shownDialog();
        assertTrue(EngineCalls.all().contains(READY));
        savePng(dialog.getWindow().getDecorView(), "ad_interstitial.png");
        EngineCalls.clear();
        find(dialog.getWindow().getDecorView(), PPSNativeView.class).get(0).performClick();
        closeInterstitial(dialog);
        assertFalse(dialog.isShowing());
        // The click is reported before the collapse, both for type 3569.
        assertEquals("[IFAdsManager.onAdsClicked(3569), IFAdsManager.onAdsCollapsed(3569)]", EngineCalls.all().toString());
        // The same dialog object is shown again.
        ads.show(3569);
        idle(0);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void firstInterstitialAndNativeShowsLoadOnce() throws Exception {
        AppActivity activity = start();
        ads.showInterstitialAds("main");
        idle(0);
        shownDialog();
        // The first interstitial show triggers exactly one load. The native show adds a second, so
        // each format loads once.
        assertEquals("[" + READY + "]", EngineCalls.all().toString());
        ads.showNative(0, 480, 640, 240, "main");
        idle(0);
        assertEquals(1, find(activity.getWindow().getDecorView(), PPSNativeView.class).size());
        assertEquals(2, count(READY));
    }

    @Test
    public void loadingPageInterstitialAtMostOncePer30SecondsAcrossRestart() throws Exception {
        AppActivity activity = start();
        idle(30000); // the test clock starts near 0 s
        ads.showLoadingPageInterstitialAds();
        idle(0);
        Dialog dialog = shownDialog();
        closeInterstitial(dialog);
        // A second request right after the close falls within 30 s and shows nothing.
        ads.showLoadingPageInterstitialAds();
        idle(0);
        assertFalse(dialog.isShowing());
        // A restart keeps the time of the last one.
        reset(IFAdsManager.class, "instance", null);
        reset(IFUserDefault.class, "instance", null);
        IFAdsManager.getInstance().initAdsSDK(activity);
        IFAdsManager.getInstance().showLoadingPageInterstitialAds();
        idle(0);
        assertFalse(dialog.isShowing());
        // Another 30 s of looper time passes the window, and the same dialog shows again.
        idle(30000);
        IFAdsManager.getInstance().showLoadingPageInterstitialAds();
        idle(0);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rewardedAnswersFromAdapterAndRewardsWhenCompleted() throws Exception {
        start();
        // Before the looper runs, nothing is ready and 3569 is answered. After one drain the video
        // is loaded and 3571 is answered.
        assertFalse(ads.isRewardAdsAvailable("gift"));
        assertEquals(3569, ads.getAvailableReardAdsType());
        idle(0);
        assertTrue(ads.isRewardAdsAvailable("gift"));
        assertEquals(3571, ads.getAvailableReardAdsType());
        ads.showRewardedAds("gift");
        idle(0);
        Dialog dialog = shownDialog();
        savePng(dialog.getWindow().getDecorView(), "ad_rewarded.png");
        // The reward arrives between 4 s and 5 s of play. Closing afterwards adds no second
        // reward.
        idle(4000);
        assertEquals(0, count("IFAdsManager.onAdsRewarded(, 0, false)"));
        idle(1000);
        assertEquals(1, count("IFAdsManager.onAdsRewarded(, 0, false)"));
        // The third TextView in the dialog is taken as the close control.
        find(dialog.getWindow().getDecorView(), TextView.class).get(2).performClick();
        idle(1000);
        assertEquals(1, count("IFAdsManager.onAdsCollapsed(3571)"));
        assertEquals(1, count("IFAdsManager.onAdsRewarded(, 0, false)"));
    }

    @Test
    public void rewardedByInterstitialClickButNotByVideoClosedEarly() throws Exception {
        start();
        // No video loaded yet: the interstitial rewards, on a click.
        ads.showRewardedAds("gift");
        idle(0);
        Dialog dialog = shownDialog();
        find(dialog.getWindow().getDecorView(), PPSNativeView.class).get(0).performClick();
        closeInterstitial(dialog);
        assertEquals(1, count("IFAdsManager.onAdsRewarded(, 0, false)"));
        // Now the video: closed before its end.
        ads.showRewardedAds("gift");
        // At only 1 s in, the close comes before the reward point. The 10 s that follows shows the
        // reward never arrives late.
        idle(1000);
        find(shownDialog().getWindow().getDecorView(), TextView.class).get(2).performClick();
        idle(10000);
        assertEquals(1, count("IFAdsManager.onAdsRewarded(, 0, false)"));
        assertEquals(1, count("IFAdsManager.onAdsCollapsed(3571)"));
    }

    @Test
    public void rewardInterstitialRewardsEveryShowClicked() throws Exception {
        AppActivity activity = start();
        // The reward interstitial is built directly with the HUAWEI native id. Every loop loads
        // and shows it again, and each clicked show adds one reward, so the count equals the loop
        // number.
        HuaweiNativeInterstitialAd ad = new HuaweiNativeInterstitialAd(activity, PluginTools.getNativeId(AdChannel.HUAWEI_AD));
        ad.setParams("gift", true);
        for (int shown = 1; shown <= 2; shown++) {
            ad.loadAd(false);
            idle(0);
            Dialog dialog = shownDialog();
            find(dialog.getWindow().getDecorView(), PPSNativeView.class).get(0).performClick();
            closeInterstitial(dialog);
            assertEquals(shown, count("IFAdsManager.onAdsRewarded(, 0, false)"));
        }
    }

    @Test
    public void nativeShownInAnotherContainerMovesThere() throws Exception {
        AppActivity activity = start();
        HuaweiNativeAd ad = new HuaweiNativeAd(activity, PluginTools.getNativeId(AdChannel.HUAWEI_AD));
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        ad.show(first, 0, 0);
        idle(0);
        // Showing into a second container takes the view out of the first, leaving it empty.
        ad.show(second, 0, 0);
        idle(0);
        assertEquals(0, first.getChildCount());
        assertEquals(1, find(second, PPSNativeView.class).size());
    }

    @Test
    public void nativeIsPlacedByDesignSpaceAndHidden() throws Exception {
        AppActivity activity = start();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Arguments are x, y, width, height. The asserts map 640 to the full width, 480 to half
        // the height and 240 to a quarter, which fits a 640 × 960 space on this 400 × 700 dp
        // screen.
        ads.showNative(0, 480, 640, 240, "main");
        idle(0);
        PPSNativeView nativeView = find(activity.getWindow().getDecorView(), PPSNativeView.class).get(0);
        View container = (View) nativeView.getParent().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(0, params.leftMargin);
        assertEquals(h / 2, params.topMargin);
        assertEquals(w, params.width);
        assertEquals(h / 4, params.height);
        savePng(activity.getWindow().getDecorView(), "ad_native.png");
        ads.hideNative();
        idle(0);
        assertTrue(find(activity.getWindow().getDecorView(), PPSNativeView.class).isEmpty());
    }

    @Test
    public void customNativeContainerTakesNoClickWithoutAnAd() throws Exception {
        AppActivity activity = start();
        // The inflated container is the last child of the content view. With no ad loaded,
        // clicking it sends no engine call.
        ads.inflateNativeViewsMain(android.R.layout.simple_list_item_1, 0, 0, 0, 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(EngineCalls.all().isEmpty());
    }

    @Test
    public void nativeIconReportsError() throws Exception {
        start();
        ads.showNativeIconAd(0, 0, 100, 100);
        idle(0);
        // With no icon ad, the error reaches the engine as -1 with this message.
        assertEquals("[IFAdsManager.onNativeIconAdError(-1, no native icon ad.)]", EngineCalls.all().toString());
    }

    @Test
    public void interstitialVideoShowsOnceLoaded() throws Exception {
        start();
        ads.showInterstitialVideoAds("main");
        idle(0);
        // The first call only loads (3571 reported) and shows nothing. The second call shows the
        // loaded video.
        assertEquals("[IFAdsManager.onAdsLoaded(3571)]", EngineCalls.all().toString());
        ads.showInterstitialVideoAds("main");
        // 6 s of play before the close is clicked. The collapse is followed by a fresh load.
        idle(6000);
        find(shownDialog().getWindow().getDecorView(), TextView.class).get(2).performClick();
        idle(1000);
        // Not a reward placement: completed without a reward.
        assertEquals("[IFAdsManager.onAdsLoaded(3571), IFAdsManager.onAdsCollapsed(3571), IFAdsManager.onAdsLoaded(3571)]",
                EngineCalls.all().toString());
    }

    @Test
    public void splashShowsOnLaunchThenGoesAndAdLogIsSet() throws Exception {
        consent();
        AppActivity activity = AppActivityTest.start(true).get();
        // A single drain leaves the splash on screen. After 3 s more it is gone, and the HiAd log
        // has been enabled at level 4.
        idle(0);
        PPSSplashView splash = find(activity.getWindow().getDecorView(), PPSSplashView.class).get(0);
        assertTrue(splash.getChildCount() > 0);
        savePng(activity.getWindow().getDecorView(), "ad_splash.png");
        idle(3000);
        assertTrue(find(activity.getWindow().getDecorView(), PPSSplashView.class).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("HiAd").toString().contains("initLog enable=true level=4"));
    }

    @Test
    public void withoutConsentAdsFailWithCodesAndConsentIsRelayedToHms() throws Exception {
        final List<Boolean> relayed = new ArrayList<Boolean>();
        // Records each enableUserInfo value the app sends to the bound HMS splash service.
        ExSplashService.Stub hms = new ExSplashService.Stub() {
            @Override
            public void enableUserInfo(boolean enable) {
                relayed.add(enable);
            }
        };
        // Binding this action in package com.huawei.hwid answers with the stub above.
        Intent bind = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.huawei.hwid", "ExSplashService"), hms);
        // No consent is stored in this test, and the proxy application is created before the
        // activity starts.
        new ExSplashAdProxyApplication().onProxyCreate(RuntimeEnvironment.getApplication());
        AppActivity activity = AppActivityTest.start(true).get();
        IFAdsManager ads = IFAdsManager.getInstance();
        // The log is cleared so only the three ad requests below are checked. Without consent they
        // fail with 1302 and 1402, no banner appears and nothing is relayed.
        ShadowLog.clear();
        ads.setBannerAdsVisibility(true);
        ads.showInterstitialAds("main");
        ads.showRewardedAds("gift");
        idle(0);
        String log = ShadowLog.getLogsForTag("com.zeus.sdk.ad.plugin.ChannelCallbackHelper").toString();
        assertTrue(log.contains("code=1302 msg=is not agree privacy policy."));
        assertTrue(log.contains("code=1402 msg=is not agree privacy policy."));
        assertTrue(banners(activity).isEmpty());
        assertTrue(relayed.isEmpty());
        // The player accepts the game's consent: HMS hears it and the waiting splash shows.
        IFPrivacyManager.initSdk(activity);
        IFPrivacyManager.getInstance().onAccept();
        idle(0);
        assertEquals("[true]", relayed.toString());
        assertEquals(1, find(activity.getWindow().getDecorView(), PPSSplashView.class).size());
    }
}
