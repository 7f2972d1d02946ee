package com.huawei.agconnect.remoteconfig;

import static com.huawei.agconnect.AGConnectTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.AGConnectTestSupport;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.remoteconfig.internal.ConfigContainer;
import com.huawei.agconnect.remoteconfig.internal.fetch.RemoteConfigFetcher;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetcherTest {
    private static final Map<String, Object> VIP = Collections.<String, Object>singletonMap("level", "vip");

    @Before
    public void setUp() throws Exception {
        // Count 0 queues no failures, so each test starts with ordinary responses.
        GatewayServer.failNext(0, 0);
        AGConnectTestSupport.restart();
    }

    private static Task<ConfigContainer> fetch() throws InterruptedException {
        // Every fetch sends the same user property and tag "t1".
        return await(RemoteConfigFetcher.getConfigFromRemote(VIP, "t1"));
    }

    @Test
    public void fetchReturnsServedParametersWithPropertiesAndIdsSent() throws Exception {
        Task<ConfigContainer> task = fetch();

        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        assertEquals("300", task.getResult().getValues().get("daily_bonus"));
        assertEquals("Welcome, princess!", task.getResult().getValues().get("welcome_text"));
        assertEquals("t1", task.getResult().getTag());
        GatewayServer.Request sent = GatewayServer.lastRequest();
        assertEquals("355204815838126336", sent.header("client_id"));
        JSONObject body = sent.json();
        assertEquals("vip", body.getJSONArray("userProperties").getJSONObject(0).getString("value"));
        // The request must include a non-empty aaid.
        assertFalse(body.getString("aaid").isEmpty());
    }

    @Test
    public void twentyFirstFetchInAnHourIsThrottledAlsoAfterRestart() throws Exception {
        // 20 fetches are allowed in an hour. The 21st is throttled with a wait of up to one hour.
        for (int i = 0; i < 20; i++) {
            assertTrue(fetch().isSuccessful());
        }
        assertThrottled(fetch(), 3600000L);

        AGConnectTestSupport.restart();
        assertThrottled(fetch(), 3600000L);
        // The throttle state is stored in this file: three entries, all encrypted.
        Map<String, ?> stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.huawei.agconnect.config", Context.MODE_PRIVATE).getAll();
        assertEquals(3, stored.size());
        for (Object value : stored.values()) {
            assertTrue(String.valueOf(value).startsWith("enc:"));
        }
    }

    @Test
    public void repeatedServerErrorsHoldTheBackoffOtherErrorsDoNot() throws Exception {
        // Two 400s fail only those fetches. The next fetch goes through with no backoff.
        GatewayServer.failNext(400, 2);
        assertEquals(400, ((AGCException) fetch().getException()).getCode());
        assertEquals(400, ((AGCException) fetch().getException()).getCode());
        assertTrue(fetch().isSuccessful());

        // A single 429 does not hold a backoff either.
        GatewayServer.failNext(429, 1);
        assertEquals(429, ((AGCException) fetch().getException()).getCode());
        assertTrue(fetch().isSuccessful());

        // Two 503s in a row hold a backoff of up to 2 minutes, kept across a restart.
        GatewayServer.failNext(503, 2);
        assertEquals(503, ((AGCException) fetch().getException()).getCode());
        assertEquals(503, ((AGCException) fetch().getException()).getCode());
        assertThrottled(fetch(), 2 * 60000L);
        AGConnectTestSupport.restart();
        assertThrottled(fetch(), 2 * 60000L);
    }

    /**
     * Code 1 means throttled. The wait must be within 10 s of maxWait and not above it, e.g.
     * (3590000, 3600000] for one hour.
     */
    private static void assertThrottled(Task<ConfigContainer> task, long maxWait) {
        AGCConfigException e = (AGCConfigException) task.getException();
        assertEquals(1, e.getCode());
        assertTrue(e.getWaitTime() > maxWait - 10000 && e.getWaitTime() <= maxWait);
    }
}
