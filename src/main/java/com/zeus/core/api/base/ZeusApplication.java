package com.zeus.core.api.base;

import android.app.Application;
import android.text.TextUtils;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.events.EventReporter;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;

/**
 * Base application of a Zeus game: sets up the Zeus core with the application, registers the
 * activity lifecycle manager and calls onProxyCreate of each ApplicationProxyAdapter listed in the
 * Zeus settings ("application_proxy", class names separated by commas).
 */
public class ZeusApplication extends Application {
    private static final String TAG = ZeusApplication.class.getName();

    /**
     * The core is set up before anything else, so the cache and analytics below can use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        AliyunAnalytics.getInstance().init(this);
        AdjustAnalytics.getInstance().init(this);
        EventReporter.getInstance().reportLaunchEvent(LaunchType.COLD_START);
        // For example, "a.B, c.D" creates a.B and then c.D; spaces around names and empty entries
        // are skipped.
        String proxies = ZeusConfig.getInstance().getString("application_proxy");
        if (TextUtils.isEmpty(proxies)) {
            return;
        }
        for (String name : proxies.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            try {
                // A class that cannot be found, cannot be built or is not an
                // ApplicationProxyAdapter is logged, and the remaining proxies still run.
                ApplicationProxyAdapter proxy = (ApplicationProxyAdapter) Class.forName(name).newInstance();
                LogUtils.d(TAG, "[onProxyCreate] " + name);
                proxy.onProxyCreate(this);
            } catch (Exception e) {
                LogUtils.e(TAG, "application proxy " + name + " failed: " + e);
            }
        }
    }
}
