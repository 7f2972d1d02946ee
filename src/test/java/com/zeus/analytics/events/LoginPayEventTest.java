package com.zeus.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.account.store.AccountStore;
import com.zeus.gamecenter.event.GameServiceLogEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPayEventTest extends AnalyticsTestSupport {

    private static PayEvent pay(PayEvent.Event event, String detail) {
        return new PayEvent(event, "gem_60", "60 Gems", "6", "Z1001", detail);
    }

    @Test
    public void signInAndPurchaseSendTheirEvents() throws Exception {
        start();
        EventReporter reporter = EventReporter.getInstance();
        reporter.reportLoginEvent("login_channel_failed", new LoginEventInfo(null, "-1 sign in cancelled"));
        reporter.reportLoginEvent("login_channel_success", new LoginEventInfo("player42", "not sent"));
        reporter.reportPayEvent(pay(PayEvent.Event.CHECKOUT_CHANNEL, null));
        reporter.reportPayEvent(pay(PayEvent.Event.CHANNEL_SUCCESS, null));
        reporter.reportPayEvent(pay(PayEvent.Event.PAY_FAILED, "-2 no money"));
        drain();

        List<JSONObject> user = events("dordevo_user_event");
        assertEquals(3, user.size());
        assertEquals("login_channel_failed", user.get(1).getString("event"));
        assertEquals("-1 sign in cancelled", user.get(1).getString("detail"));
        assertFalse(user.get(1).has("user_id"));
        assertEquals("login_channel_success", user.get(2).getString("event"));
        assertFalse(user.get(2).has("detail"));
        assertEquals("player42", user.get(2).getString("user_id"));
        assertEquals("player42", AccountStore.getAccountFromBackup(app).getUserId());

        List<JSONObject> pays = events("dordevo_pay_event");
        assertEquals(3, pays.size());
        assertEquals("checkout_channel", pays.get(0).getString("event"));
        assertEquals("0", pays.get(0).getString("pay_status"));
        assertEquals("channel_success", pays.get(1).getString("event"));
        assertEquals("gem_60", pays.get(1).getString("product_id"));
        assertEquals("Z1001", pays.get(1).getString("order_id"));
        assertEquals("1", pays.get(1).getString("pay_status"));
        assertEquals("pay_failed", pays.get(2).getString("event"));
        assertEquals("-2 no money", pays.get(2).getString("detail"));
        assertEquals(1, record().getPayStatus());
    }

    @Test
    public void logStoreSettingFiltersStoresAndGameCenterEventsArrive() throws Exception {
        start();
        GameServiceLogEvent.LogEvent("ads_show", Collections.singletonMap("appkey", "g7"));
        drain();
        List<JSONObject> user = events("dordevo_user_event");
        assertEquals("ads_show", user.get(1).getString("event"));
        assertEquals("g7", user.get(1).getString("appkey"));

        setting("aliyun_log_store", "dordevo_pay_event");
        EventReporter.getInstance().reportLoginEvent("login_channel", new LoginEventInfo(null, null));
        EventReporter.getInstance().reportPayEvent(pay(PayEvent.Event.CHECKOUT_ZEUS, null));
        drain();
        assertEquals(2, events("dordevo_user_event").size());
        assertEquals(1, events("dordevo_pay_event").size());
        assertTrue(events("dordevo_pay_event").get(0).getString("event").equals("checkout_zeus"));
    }
}
