package com.zeus.analytics.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.analytics.events.db.entity.LaunchRecord;
import com.zeus.analytics.plugin.aliyun.AliyunAnalyticsPlugin;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.plugin.PluginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app afresh as a process would, and reads what reached the log service. */
public abstract class AnalyticsTestSupport {
    /**
     * Value each changed key had before the test's first change to it. A null value means the key
     * was absent, so restoreSettings removes it instead of writing null.
     */
    private final Map<String, String> savedSettings = new HashMap<>();
    protected Application app;

    @Before
    public void cleanStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drained before clearing, so tasks left by the previous test finish before their reporter
        // is dropped.
        drain();
        clearSingletons();
        for (String name : new String[]{"zeus_analytics_launch", "zeus_cache", "zeus_account", "adjust_stub"}) {
            // commit() writes synchronously, so the stores are empty before the next start reads
            // them.
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        ShadowLog.clear();
    }

    @After
    public void restoreSettings() throws Exception {
        // Queued tasks finish before the settings they may read are put back.
        drain();
        for (Map.Entry<String, String> e : savedSettings.entrySet()) {
            if (e.getValue() == null) {
                config().remove(e.getKey());
            } else {
                config().put(e.getKey(), e.getValue());
            }
        }
    }

    private static JSONObject config() throws Exception {
        Field f = ZeusConfig.class.getDeclaredField("mConfig");
        f.setAccessible(true);
        return (JSONObject) f.get(ZeusConfig.getInstance());
    }

    protected void setting(String key, String value) throws Exception {
        // Only the first change is saved, so repeated calls still restore the value from before
        // the test.
        if (!savedSettings.containsKey(key)) {
            savedSettings.put(key, ZeusConfig.getInstance().getString(key));
        }
        config().put(key, value);
    }

    private static void clearSingletons() throws Exception {
        Field reporter = EventReporter.class.getDeclaredField("instance");
        reporter.setAccessible(true);
        // Once shut down, the dropped reporter's executor takes no new tasks.
        if (reporter.get(null) != null) {
            ((EventReporter) reporter.get(null)).executor.shutdown();
        }
        Object[][] fields = {{AdjustAnalytics.class, "instance"}, {AliyunAnalytics.class, "instance"},
                {EventReporter.class, "instance"}, {PluginManager.class, "sInstance"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A new process: fresh singletons, then the application's onCreate. */
    protected void start() throws Exception {
        launch();
        drain();
    }

    /** start() without waiting for what the start queued. */
    protected void launch() throws Exception {
        clearSingletons();
        app.onCreate();
    }

    /** Waits for the reporter's queued tasks and what they post to the main thread. */
    protected static void drain() throws Exception {
        // The looper is idled first to run posts that queue reporter tasks, and again at the end
        // to run what those tasks posted back.
        shadowOf(Looper.getMainLooper()).idle();
        Field f = EventReporter.class.getDeclaredField("instance");
        f.setAccessible(true);
        EventReporter reporter = (EventReporter) f.get(null);
        if (reporter != null) {
            reporter.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static LaunchRecord record() {
        return EventReporter.getInstance().launchRecordDao.getLaunchRecord();
    }

    /** The events the Aliyun plugin was given for one log store, in order. */
    protected static List<JSONObject> events(String logStore) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // The plugin logs each event as "[store] " followed by its JSON. Any other message is
        // skipped.
        String prefix = "[" + logStore + "] ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AliyunAnalyticsPlugin.TAG)) {
            if (item.msg.startsWith(prefix)) {
                events.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return events;
    }
}
