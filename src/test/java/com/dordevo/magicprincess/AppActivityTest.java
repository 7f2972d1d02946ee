package com.dordevo.magicprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import com.common.android.engine.EngineCalls;
import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.library.ares.IFAres;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Starts the app as a fresh process on a device would: the bridges' singletons cleared, the
     * service answering binds, the manifest's icon served, storage granted or not.
     */
    public static ActivityController<AppActivity> start(boolean storageGranted) throws Exception {
        // These field names must match the bridges' static fields; a rename makes getDeclaredField
        // throw and every test fails in start.
        for (Field instance : new Field[]{IFAres.class.getDeclaredField("instance"),
                ZeusGameService.class.getDeclaredField("sInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Engine calls are cleared so the assertions see only the calls of this start.
        EngineCalls.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Left ungranted, the activity takes its permission request path.
        if (storageGranted) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        // bindService for the AppService intent then hands back this service's binder, so the
        // activity connects without a running service.
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AppService.class),
                new ComponentName(app, AppService.class), service.onBind(null));
        // setup() runs create, start, post-create and resume. The idle then runs the main-thread
        // posts queued during startup.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static long closeTime() {
        // This returns -1 while the key has never been written, so reading 0 proves a write
        // happened.
        return RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE).getLong("key_time", -1);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle lets work posted by the click run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBringsUpBridgesAndBindsService() throws Exception {
        start(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Ads start in onCreate, and again once the storage permission is found granted.
        assertEquals("[IFAdsManager.navtiveInit(), IFAdsManager.navtiveInit(), IFAres.nativeInit()]", EngineCalls.all().toString());
        assertEquals(0, closeTime());
    }

    @Test
    public void serviceKeepsCloseTimeOnStopAndDestroyAndZeroOnResume() throws Exception {
        ActivityController<AppActivity> controller = start(true);
        long before = System.currentTimeMillis();
        controller.pause().stop();
        // Stop stores the current time, so the value lies between the two clock reads.
        assertTrue(closeTime() >= before && closeTime() <= System.currentTimeMillis());
        controller.restart().resume();
        // Resume writes 0 over the stored time.
        assertEquals(0, closeTime());
        before = System.currentTimeMillis();
        controller.pause().stop();
        // The value is set back to 0 first, so the next check proves destroy itself stored the
        // time.
        RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putLong("key_time", 0).commit();
        controller.destroy();
        assertTrue(closeTime() >= before);
    }

    @Test
    public void storagePermissionAsksThenRationaleThenSettingsPopup() throws Exception {
        AppActivity activity = start(false).get();
        ShadowActivity shadow = shadowOf(activity);
        // Not granted: the system is asked; ads started once, in onCreate.
        assertEquals(STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("[IFAdsManager.navtiveInit(), IFAres.nativeInit()]", EngineCalls.all().toString());

        // Denied while the system still shows a rationale: asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        int code = first.requestCode;
        // The same request code is reused for all three results. The results are fed in directly,
        // since no system permission dialog runs here.
        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A new request object means the activity asked again.
        assertTrue(first != shadow.getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Denied for good: the settings popup, whose button opens this app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        // Earlier started activities are cleared, so only the intent from this click is read.
        shadow.clearNextStartedActivities();
        click(popup, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is the package URI of this app.
        assertEquals("package:com.dordevo.magicprincess", settings.getDataString());

        // Granted: straight to ad initialisation.
        EngineCalls.clear();
        // The count was cleared above, so only the init caused by the grant is counted.
        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[IFAdsManager.navtiveInit()]", EngineCalls.all().toString());
    }

    @Test
    public void exitDialogConfirmFinishesCancelKeeps() throws Exception {
        AppActivity activity = start(true).get();
        activity.showDialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button leaves the activity running.
        assertFalse(activity.isFinishing());
        activity.showDialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchesReachAdSdkFirstAndMultiTouchFollowsEngineSetting() throws Exception {
        AppActivity activity = start(true).get();
        // The log is cleared, so the first entry for the AresAdSdk tag comes from this touch.
        ShadowLog.clear();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals("[dispatchTouchEvent] action=0 x=10.0 y=20.0",
                ShadowLog.getLogsForTag(AresAdSdk.class.getName()).get(0).msg);
        // Multi-touch is on right after start.
        assertTrue(activity.isMultipleTouch());
        PPSystemFunction.setup(activity, 1);
        assertFalse(activity.isMultipleTouch());
    }

    @Test
    public void adResultsReachEngineOnMainThread() throws Exception {
        start(true);
        EngineCalls.clear();
        // The callbacks come from a background thread. Nothing reaches the engine until the main
        // looper runs, and then the calls arrive in callback order.
        Thread channel = new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelCallbackHelper.getInstance().onAdCallback(null, AdCallbackType.READY_AD, 0, "", AdType.VIDEO, "gift", true);
                ChannelCallbackHelper.getInstance().onAdCallback(null, AdCallbackType.CLOSE_AD, 0, "", AdType.BANNER, "main", false);
            }
        });
        channel.start();
        channel.join();
        assertTrue(EngineCalls.all().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[IFAdsManager.onAdsLoaded(3571), IFAdsManager.onAdsCollapsed(3569)]", EngineCalls.all().toString());
    }
}
