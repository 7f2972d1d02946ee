package com.zeus.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.api.plugin.IAdjustAnalytics;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.cache.ZeusCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends AnalyticsTestSupport {

    @Test
    public void attributionIsCachedAndAnsweredAfterRestart() throws Exception {
        start();
        AttributionInfo info = AdjustAnalytics.getInstance().getAttributionInfo();
        assertNotNull(info.adid);
        assertEquals("Organic", info.network);
        assertEquals("mp7adjust2tk", info.trackerToken);
        // The copy cached under this key is what answers after a restart.
        assertTrue(ZeusCache.getInstance().getString("ANALYTICS_ADJUST_ATTRIBUTION_INFO").contains(info.adid));

        // After a restart the new plugin has no answer yet: the cached one is given
        launch();
        assertNull(((IAdjustAnalytics) PluginManager.getInstance().getPlugin(7)).getAttribution());
        AttributionInfo again = AdjustAnalytics.getInstance().getAttributionInfo();
        assertEquals(info.adid, again.adid);
        assertEquals(info.network, again.network);
    }

    @Test
    public void adEventSentOnceAdjustIsInitialised() throws Exception {
        start();
        assertTrue(AdjustAnalytics.getInstance().isInitialized());
        // The ad event is sent only with Adjust initialised, and it carries Adjust's attribution
        // network.
        EventReporter.getInstance().reportAdEvent(new AdEvent("SHOW_AD", "BANNER", "HUAWEI_AD", "pos1", "home", false));
        drain();
        List<JSONObject> ads = events("dordevo_ad_event");
        assertEquals(1, ads.size());
        assertEquals("SHOW_AD", ads.get(0).getString("event"));
        assertEquals("BANNER", ads.get(0).getString("ad_type"));
        assertEquals("pos1", ads.get(0).getString("pos_id"));
        assertEquals("Organic", ads.get(0).getString("network"));
    }

    @Test
    public void channelMissingFromPublishListLeavesAdjustOff() throws Exception {
        // The app's channel, huawei, is absent from this list.
        setting("adjust_publish_channel_list", "xiaomi,oppo");
        start();
        assertFalse(AdjustAnalytics.getInstance().isInitialized());
        // With Adjust off there is no attribution, cached or new.
        assertNull(AdjustAnalytics.getInstance().getAttributionInfo());
        EventReporter.getInstance().reportAdEvent(new AdEvent("SHOW_AD", "BANNER", "HUAWEI_AD", "pos1", "home", false));
        drain();
        // Without Adjust the ad event is not sent.
        assertTrue(events("dordevo_ad_event").isEmpty());
        // the launch still reaches the log service
        assertEquals(1, events("dordevo_user_event").size());
    }
}
