package com.zeus.sdk.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.android.engine.EngineCalls;
import com.dordevo.magicprincess.AppActivity;
import com.dordevo.magicprincess.AppActivityTest;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hwid.LocalAccount;
import com.zeus.server.ZeusServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device for the channel's tests: runs the app's screens as they are started and answers
 * HMS's own screens (started for a result by the newest open screen), which return the intent they
 * were started with. In the certification screen the player certifies as certifyAs (-1: does not);
 * in the cashier the player cancels when cashierCancels.
 */
public class HuaweiDevice {
    /**
     * Static, so start() resets both flags; -1 leaves the stored real-name state untouched when
     * the certification screen is answered.
     */
    public static int certifyAs = -1;
    public static boolean cashierCancels;
    private static final List<Activity> sScreens = new ArrayList<>();

    /** The app started with the player's local real-name state (-1, 0 or 1), signed in. */
    public static AppActivity start(int realName) throws Exception {
        return start(realName, -1);
    }

    /**
     * Resets server, IAP and flags before the app starts, so nothing from an earlier test leaks
     * in; real_name is written first so the app reads it on start.
     */
    public static AppActivity start(int realName, int certifyInScreen) throws Exception {
        ZeusServer.start();
        ZeusServer.clearErrors();
        Iap.reset();
        certifyAs = certifyInScreen;
        cashierCancels = false;
        sScreens.clear();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(LocalAccount.PREFS, 0).edit().putInt("real_name", realName).commit();
        AppActivity activity = AppActivityTest.start(true).get();
        sScreens.add(activity);
        run();
        // Cleared after startup so tests see only the engine calls their own steps cause.
        EngineCalls.clear();
        return activity;
    }

    /** For a start made elsewhere (the start example): the game's activity is the first screen. */
    public static void attach(Activity root) {
        sScreens.clear();
        sScreens.add(root);
    }

    /** Runs until nothing more happens on the main looper or in the started screens. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = true;
        // Repeats while a pass built or answered a screen, since each may start further screens.
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Screens outside com.zeus. are dropped from the queue, not run.
                if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.zeus.")) {
                    continue;
                }
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    sScreens.add(Robolectric.buildActivity(type, next).setup().get());
                    busy = true;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowActivity.IntentForResult request;
            // Only requests made by the current top screen are read.
            while ((request = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                // Explicit requests are skipped; only implicit HMS actions get an answer.
                if (request.intent.getComponent() != null) {
                    continue;
                }
                // The new state is stored before the result is delivered, so the app's handling of
                // the result reads it.
                if (HuaweiGame.ACTION_CERTIFICATION.equals(request.intent.getAction()) && certifyAs >= 0) {
                    app.getSharedPreferences(LocalAccount.PREFS, 0).edit().putInt("real_name", certifyAs).commit();
                }
                Intent answer = request.intent;
                if (IapClient.ACTION_CASHIER.equals(answer.getAction()) && cashierCancels) {
                    // a cancelled cashier returns no purchase data
                    answer = new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, 60000);
                }
                shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, answer);
                busy = true;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static Activity top() {
        // Stops above index 0, so the root is returned even when finishing; an empty list throws.
        // Example: [root, A finishing] gives root.
        for (int i = sScreens.size() - 1; i > 0; i--) {
            if (!sScreens.get(i).isFinishing()) {
                return sScreens.get(i);
            }
        }
        return sScreens.get(0);
    }

    /** Plays the device until the engine has received count calls (server answers come from other threads). */
    public static List<String> awaitEngine(int count) throws InterruptedException {
        // After 10 s it returns however many calls arrived, possibly fewer than count.
        long end = System.currentTimeMillis() + 10000;
        while (EngineCalls.all().size() < count && System.currentTimeMillis() < end) {
            run();
            Thread.sleep(10);
        }
        // Runs work posted during the last sleep.
        run();
        return EngineCalls.all();
    }
}
