package com.dordevo.magicprincess;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.common.android.engine.EngineCalls;
import com.garlavel.library.ares.IFAres;
import com.garlavel.library.ares.ads.IFAdsManager;
import com.garlavel.privacy.IFPrivacyManager;
import com.huawei.agconnect.server.GatewayServer;
import com.zeus.sdk.huawei.HuaweiDevice;
import com.zeus.server.ZeusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start under Robolectric: the stand-in servers up, MyApplication and AppActivity
 * through their lifecycle, the engine's part played as a short script of bridge calls, every call
 * the engine receives back printed, and a PNG of the screen saved as target/start.png.
 * Run: mvn -B -Pexamples test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    /**
     * The engine's calls into the bridges, in order.
     */
    private static void engineScript(AppActivity activity) throws Exception {
        // Each step runs only after the one before it has been given main-looper time, so the
        // calls the engine receives stay in script order.
        IFAres ares = IFAres.getInstance();
        IFAdsManager ads = IFAdsManager.getInstance();
        // IFAres queries
        System.out.println("engine: IFAres.getSwitchState(showminigame) = " + ares.getSwitchState("showminigame"));
        System.out.println("engine: IFAres.showBuyButton() = " + ares.showBuyButton());
        System.out.println("engine: IFAres.getServerTime() = " + ares.getServerTime());
        // Cross-promotion from the Zeus server
        System.out.println("engine: IFAres.showPromotion()");
        ares.showPromotion();
        // Three seconds of looper time let the promotion's network and image answers arrive before
        // it is positioned and shown.
        waitMainLooper(3000);
        // Both views, true and false, get a position before either is made visible.
        ares.setPromotionViewPosition(true, 0.05f, 0.7f);
        ares.setPromotionViewPosition(false, 0.66f, 0.05f);
        ares.setPromotionVisible(true, true);
        ares.setPromotionVisible(false, true);
        // Huawei channel: sign-in and real-name ran at start; one purchase (unpaid) and one restore
        HuaweiDevice.attach(activity);
        HuaweiDevice.run();
        System.out.println("engine: IFAres.pay(6.0, gem_60, ...)");
        ares.pay(6.0f, "gem_60", 0, "\u94bb\u77f3\u793c\u5305", "60 \u94bb\u77f3");
        // Blocks until the engine has received one call more than it has now, the pay answer; with
        // 5 calls recorded it waits for the 6th.
        HuaweiDevice.awaitEngine(EngineCalls.all().size() + 1);
        System.out.println("engine: IFAres.checkPay()");
        ares.checkPay();
        HuaweiDevice.run();
        // Consent: the engine asks, the player ticks the box and confirms
        IFPrivacyManager.initSdk(activity);
        System.out.println("engine: IFPrivacyManager.showLoginPrivacyDialog() = " + IFPrivacyManager.getInstance().showLoginPrivacyDialog());
        // Gives the dialog time to post, so getLatestDialog returns it rather than null.
        waitMainLooper(100);
        Dialog consent = ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(com.garlavel.privacy.R.id.garlavel_privacy_policy_checkbox)).setChecked(true);
        consent.findViewById(com.garlavel.privacy.R.id.garlavel_privacy_policy_confirm).performClick();
        // idleFor moves the paused looper's clock 4 s ahead, so delayed posts run; idle() alone
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Ads: a banner, then a rewarded ad played to its end
        System.out.println("engine: IFAdsManager.setBannerAdsVisibility(true)");
        ads.setBannerAdsVisibility(true);
        System.out.println("engine: IFAdsManager.isRewardAdsAvailable(gift) = " + ads.isRewardAdsAvailable("gift"));
        waitMainLooper(200);
        System.out.println("engine: IFAdsManager.showRewardedAds(gift)");
        ads.showRewardedAds("gift");
        // Six seconds of looper clock cover the rewarded ad to its end; waitMainLooper then gives
        // background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitMainLooper(500);
    }

    @Test
    public void run() throws Exception {
        // The servers start before anything makes a request; clear drops calls left by an earlier
        // test in the same JVM.
        ZeusServer.start();
        GatewayServer.start();
        EngineCalls.clear();
        // The device: storage was granted, the package manager serves the manifest's icon, and
        // AppService answers the activity's bind.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The icon comes from the manifest's application icon, so anything asking the package
        // manager gets a real drawable.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        // setupService runs onCreate; its binder is what bindService hands back for this intent,
        // so the activity's bind connects.
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AppService.class),
                new ComponentName(app, AppService.class), service.onBind(null));

        // setup() takes the activity through create, start, resume and visible before the script
        // runs.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitMainLooper(200);
        System.out.println("application: " + app.getClass().getName() + ", activity: " + activity.getClass().getName());

        engineScript(activity);

        System.out.println("calls the engine received:");
        for (String call : EngineCalls.all()) {
            System.out.println("  " + call);
        }
        File png = new File("target/start.png");
        saveScreen(activity.getWindow().getDecorView(), png);
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Runs the main looper for a while, so background answers (network, images) arrive. */
    private static void waitMainLooper(long millis) throws InterruptedException {
        // The loop runs at least once, even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads real time to post their answers between idles.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void saveScreen(View decor, File file) throws Exception {
        // The decor is measured and laid out at full display size; w360dp-h640dp at xhdpi gives
        // 720 x 1280 px.
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ when it is missing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless; the quality of 100 is ignored for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
