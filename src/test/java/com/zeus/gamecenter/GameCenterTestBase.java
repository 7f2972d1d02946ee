package com.zeus.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zeus.core.ZeusSDK;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.zeus.gamecenter.event.GameServiceLogEvent;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared set-up: the Zeus SDK on this test's application, the Zeus server stand-in running. */
public abstract class GameCenterTestBase {

    @Before
    public void setUpZeus() throws Exception {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // The service singleton is cleared by reflection so each test builds a fresh one on this
        // test's application; otherwise an earlier test's instance would carry over.
        Field instance = ZeusGameService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZeusServer.start();
        // Error answers set by an earlier test with setError are dropped before this test runs.
        ZeusServer.clearErrors();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
        ZeusServer.clearErrors();
    }

    /** Runs the main looper until the condition holds (background work answers through it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline of 15 s. Each pass drains the main looper, where
        // background answers arrive, then sleeps 20 ms so worker threads can post.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Every game center event logged so far, one per line. */
    protected static String events() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameServiceLogEvent.class.getName())) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
