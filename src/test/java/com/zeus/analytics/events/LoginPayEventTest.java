package com.zeus.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlavel.library.ares.IFAres;
import com.huawei.hms.support.hwid.LocalAccount;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.account.store.AccountStore;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.sdk.huawei.HuaweiDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPayEventTest extends AnalyticsTestSupport {

    private static PayEvent pay(PayEvent.Event event, String detail) {
        // Product, price "6" and order "Z1001" are the same every time. Only the event and the
        // detail vary.
        return new PayEvent(event, "gem_60", "60 Gems", "6", "Z1001", detail);
    }

    @Test
    public void signInAndPurchaseFromTheStartSendTheirEvents() throws Exception {
        start();
        HuaweiDevice.start(1);
        IFAres.getInstance().pay(6.99f, "gem_60", 0, "钻石礼包", "钻石");
        HuaweiDevice.awaitEngine(1);
        drain();

        List<JSONObject> user = events("dordevo_user_event");
        // The login is the last user event. The launch comes before it.
        JSONObject login = user.get(user.size() - 1);
        assertEquals("login_channel_success", login.getString("event"));
        assertFalse(login.has("detail"));
        assertEquals(LocalAccount.playerId(app), login.getString("user_id"));
        assertEquals(LocalAccount.playerId(app), AccountStore.getAccountFromBackup(app).getUserId());

        List<JSONObject> pays = events("dordevo_pay_event");
        assertEquals(2, pays.size());
        assertEquals("checkout_channel", pays.get(0).getString("event"));
        assertEquals("gem_60", pays.get(0).getString("product_id"));
        // The checkout goes out with pay_status "0". The failure repeats its order_id and carries
        // the reason in detail.
        assertEquals("0", pays.get(0).getString("pay_status"));
        assertEquals("pay_failed", pays.get(1).getString("event"));
        assertEquals(pays.get(0).getString("order_id"), pays.get(1).getString("order_id"));
        assertTrue(pays.get(1).getString("detail").contains("getPurchase onFailed"));
        // The failed purchase leaves the stored pay status at 0.
        assertEquals(0, record().getPayStatus());
    }

    @Test
    public void logStoreSettingFiltersStoresAndGameCenterEventsArrive() throws Exception {
        start();
        GameServiceLogEvent.LogEvent("ads_show", Collections.singletonMap("appkey", "g7"));
        drain();
        List<JSONObject> user = events("dordevo_user_event");
        // This reads index 1 because index 0 is the launch event.
        assertEquals("ads_show", user.get(1).getString("event"));
        assertEquals("g7", user.get(1).getString("appkey"));

        // Only the listed store is sent to. The login for the user store is dropped, while the pay
        // event goes through.
        setting("aliyun_log_store", "dordevo_pay_event");
        EventReporter.getInstance().reportLoginEvent("login_channel", new LoginEventInfo(null, null));
        EventReporter.getInstance().reportPayEvent(pay(PayEvent.Event.CHECKOUT_ZEUS, null));
        drain();
        assertEquals(2, events("dordevo_user_event").size());
        assertEquals(1, events("dordevo_pay_event").size());
        // The CHECKOUT_ZEUS constant is sent as "checkout_zeus".
        assertTrue(events("dordevo_pay_event").get(0).getString("event").equals("checkout_zeus"));
    }
}
