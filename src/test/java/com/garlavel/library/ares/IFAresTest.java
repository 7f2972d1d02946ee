package com.garlavel.library.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.android.engine.EngineCalls;
import com.dordevo.magicprincess.AppActivityTest;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.server.ZeusServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The tests share one process-wide configuration, so any setting a test changes must be restored
 * before the test ends.
 */
@RunWith(RobolectricTestRunner.class)
public class IFAresTest {

    /**
     * Reads the private mConfig object by reflection, so a test can change live settings without a
     * setter.
     */
    private static JSONObject settings() throws Exception {
        Field config = ZeusConfig.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        return (JSONObject) config.get(ZeusConfig.getInstance());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesFollowChannelRules() throws Exception {
        // The app starts on the channel named "huawei", and its MutualPush switch is "true".
        AppActivityTest.start(true);
        IFAres ares = IFAres.getInstance();
        // Channel huawei: no mini games, no mutual push whatever its switch says.
        assertFalse(ares.getSwitchState("showminigame"));
        assertFalse(ares.getSwitchState("MutualPush"));
        assertTrue(ares.showBuyButton());
        assertTrue(ares.showRatingentrance());
        assertFalse(ares.getSwitchState("pay_estimate"));
        assertFalse(ares.getSwitchState("unknown"));
        // Changes the channel and turns the MutualPush switch off, to show that this channel
        // ignores the switch.
        settings().put("channel_name", "oppo");
        settings().put("switch_MutualPush", "false");
        try {
            assertTrue(ares.getSwitchState("showminigame"));
            assertTrue(ares.getSwitchState("MutualPush"));
        } finally {
            // Restored in finally, so that a failed assertion does not leave the other channel in
            // place for later tests.
            settings().put("channel_name", "huawei");
            settings().put("switch_MutualPush", "true");
        }
    }

    @Test
    public void serverTimeMarketAndMoreGames() throws Exception {
        Activity activity = AppActivityTest.start(true).get();
        IFAres ares = IFAres.getInstance();
        // The returned time must fall between two local clock readings taken around the call.
        long before = System.currentTimeMillis();
        long time = ares.getServerTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());

        final String[] answer = new String[1];
        ares.goMarket(new OnRewardCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[0] = msg;
            }
        });
        // The callback and the market launch are posted to the paused main looper, so nothing is
        // seen until it idles.
        idle();
        assertEquals("success", answer[0]);
        assertEquals("market://details?id=com.dordevo.magicprincess",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Launched through the application context, which is why the next started activity is read
        // from the application.
        ares.showOppoMoreGame();
        idle();
        assertEquals(GameServicePortraitActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionLoadsFromServerShowsAfterLoadMovesAndClicks() throws Exception {
        ZeusServer.start();
        Activity activity = AppActivityTest.start(true).get();
        IFAres ares = IFAres.getInstance();
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Adds two views to the content frame: main at index before, and the list at before + 1.
        ares.showPromotion();
        View main = content.getChildAt(before);
        View list = content.getChildAt(before + 1);
        // Asked before the icons loaded: dropped.
        ares.setPromotionVisible(true, true);
        ares.setPromotionVisible(false, true);
        ImageView icon = main.findViewById(R.id.main_icon);
        LinearLayout container = list.findViewById(R.id.list_container);
        // Icons load off the main thread and are delivered through the main looper. The loop idles
        // it until the main icon and three list entries show up, or 15 s pass.
        long end = System.currentTimeMillis() + 15000;
        while ((icon.getDrawable() == null || container.getChildCount() < 3) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(icon.getDrawable());
        assertEquals(3, container.getChildCount());
        // Both views stay GONE after loading, because the requests made earlier were not kept.
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The first argument picks the view (true for main, false for the list) and the second
        // sets its visibility.
        ares.setPromotionVisible(true, true);
        ares.setPromotionVisible(false, true);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        ares.setPromotionVisible(false, false);
        assertEquals(View.GONE, list.getVisibility());

        // The position is a fraction of the screen: a 400 px width gives a left margin of 100, and
        // an 800 px height gives a top margin of 400.
        ares.setPromotionViewPosition(true, 0.25f, 0.5f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main.getLayoutParams();
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.25f), params.leftMargin);
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5f), params.topMargin);

        // Clears the log so that only the two clicks below are counted. Each click logs one
        // GameServiceLogEvent.
        ShadowLog.clear();
        icon.performClick();
        container.getChildAt(0).performClick();
        idle();
        assertEquals(2, ShadowLog.getLogsForTag(GameServiceLogEvent.class.getName()).size());
        assertEquals(GameServicePortraitActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
