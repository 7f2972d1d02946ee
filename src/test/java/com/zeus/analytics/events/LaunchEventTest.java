package com.zeus.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.events.db.entity.LaunchRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchEventTest extends AnalyticsTestSupport {

    private void setVersion(int versionCode) {
        // The next start reads this value. The app starts at version code 100.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    @Test
    public void startsAreCountedAndReachUserEventStore() throws Exception {
        start();
        LaunchRecord first = record();
        assertEquals(1, first.getLaunchCount());
        assertTrue(first.getFirstLaunchTime() > 0);
        assertEquals(100, first.getAppVersionCode());
        start();
        start();
        LaunchRecord third = record();
        assertEquals(3, third.getLaunchCount());
        // The first launch time is kept across later starts.
        assertEquals(first.getFirstLaunchTime(), third.getFirstLaunchTime());

        List<JSONObject> launches = events("dordevo_user_event");
        assertEquals(3, launches.size());
        for (int i = 0; i < 3; i++) {
            JSONObject launch = launches.get(i);
            assertEquals("launch", launch.getString("event"));
            assertEquals("cold_start", launch.getString("launch_type"));
            // launch_count is a string matching the stored count: "1", "2", "3".
            assertEquals(String.valueOf(i + 1), launch.getString("launch_count"));
            assertEquals("0", launch.getString("app_upgraded"));
            assertEquals("huawei", launch.getString("channel"));
            assertTrue(launch.has("device_info"));
        }
    }

    /** A first launch's record has no device info yet: its event waits for it. */
    @Test
    public void firstLaunchEventWaitsForDeviceInfo() throws Exception {
        // Only the Aliyun plugin is set up and the task runs on this thread, so no device info has
        // been saved yet.
        AliyunAnalytics.getInstance().init(app);
        EventReporter reporter = EventReporter.getInstance();
        new LaunchEventTask(reporter, LaunchType.COLD_START).run();
        assertTrue(reporter.launchEventPending);
        assertNull(record().getDeviceInfo());
        assertTrue(events("dordevo_user_event").isEmpty());

        // Saving the device info sends the held-back event, carrying that same device info.
        reporter.saveDeviceInfo();
        assertFalse(reporter.launchEventPending);
        List<JSONObject> launches = events("dordevo_user_event");
        assertEquals(1, launches.size());
        assertEquals("1", launches.get(0).getString("launch_count"));
        assertEquals(record().getDeviceInfo(), launches.get(0).getString("device_info"));
    }

    @Test
    public void newerVersionMarksUpgradeOlderKeepsStoredVersion() throws Exception {
        start();
        setVersion(101);
        start();
        assertEquals("1", events("dordevo_user_event").get(1).getString("app_upgraded"));
        // Going from 100 to 101 is an upgrade, and the stored version moves to 101.
        assertEquals(101, record().getAppVersionCode());
        setVersion(100);
        start();
        // Going from 101 to 100 is not an upgrade, and the stored version stays at 101.
        assertEquals("0", events("dordevo_user_event").get(2).getString("app_upgraded"));
        assertEquals(101, record().getAppVersionCode());
        setVersion(102);
        start();
        // Version 102 is compared with the stored 101, not the 100 just run, and counts as an
        // upgrade.
        assertEquals("1", events("dordevo_user_event").get(3).getString("app_upgraded"));
        assertEquals(4, record().getLaunchCount());
    }
}
