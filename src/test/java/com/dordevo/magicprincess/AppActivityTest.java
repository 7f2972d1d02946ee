package com.dordevo.magicprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.common.android.engine.EngineCalls;
import com.garlavel.library.ares.IFAres;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Starts the app as a device would: the service answers binds; storage granted or not. */
    static ActivityController<AppActivity> start(boolean storageGranted) throws Exception {
        Field instance = IFAres.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EngineCalls.clear();
        Application app = RuntimeEnvironment.getApplication();
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AppService.class),
                new ComponentName(app, AppService.class), service.onBind(null));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static long closeTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE).getLong("key_time", -1);
    }

    @Before
    public void setUp() {
        EngineCalls.clear();
    }

    @Test
    public void startBringsUpBridgesAndBindsService() throws Exception {
        start(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("[IFAdsManager.navtiveInit(), IFAres.nativeInit()]", EngineCalls.all().toString());
        assertEquals(0, closeTime());
    }
}
