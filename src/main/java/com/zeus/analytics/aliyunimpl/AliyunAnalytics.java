/*
 * Process-wide singleton around the Aliyun log plugin, which PluginManager supplies under id 6.
 * init loads the AliyunConfig params and initialises the plugin once. trackEvent sends a map of
 * fields to a named log store, but only if the store passes the "aliyun_log_store" config filter.
 */
package com.zeus.analytics.aliyunimpl;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.aliyun.api.plugin.IAliyunAnalytics;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.logservice.aliyun.config.AliyunConfig;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * 阿里云版本Zeus Analytics SDK.
 */
public class AliyunAnalytics {

    private static final String TAG = AliyunAnalytics.class.getName();

    private static AliyunAnalytics instance;
    private static final Object lock = new Object();
    private boolean initialized;

    private IAliyunAnalytics aliyunPlugin;

    private AliyunAnalytics() {

    }

    /**
     * Same double-checked locking as the other analytics singleton: only one instance is created
     * under the lock.
     */
    public static AliyunAnalytics getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AliyunAnalytics();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        if (aliyunPlugin != null) {
            aliyunPlugin.destroy();
        }
    }

    public void init(Context context) {
        LogUtils.d(TAG, "[zeus aliyun analytics init] ");
        // The flag is set only after a successful plugin init, so a failure (null params or a
        // missing plugin) lets a later call retry.
        if (!initialized) {
            AliyunConfig.init(context);
            AnalyticsParams params = AliyunConfig.getParams();
            if (params != null) {
                aliyunPlugin = (IAliyunAnalytics) PluginManager.getInstance().getPlugin(6);
                if (aliyunPlugin != null) {
                    aliyunPlugin.init(context, params);
                    LogUtils.d(TAG, "[zeus aliyun analytics init success] " + aliyunPlugin.getAnalyticsChannel());
                    initialized = true;
                } else {
                    LogUtils.w(TAG, "[zeus aliyun analytics init failed] aliyun plugin init failed.");
                }
            } else {
                LogUtils.w(TAG, "[zeus aliyun analytics init failed] params is null.");
            }
        }
    }

    public void trackEvent(Map<String, String> event, String logStore) {
        if (aliyunPlugin != null) {
            String testLogStore = ZeusConfig.getInstance().getString("aliyun_log_store");
            // An empty config allows any store. Otherwise the match is by substring; for example,
            // "dordevo_user_event,dordevo_pay_event" lets those two stores through and drops
            // "dordevo_ad_event" with a warning.
            if (TextUtils.isEmpty(testLogStore) || testLogStore.contains(logStore)) {
                aliyunPlugin.event(event, logStore);
            } else {
                LogUtils.w(TAG, "[zeus aliyun analytics failed,not found logStore] " + logStore);
            }
        } else {
            LogUtils.w(TAG, "[zeus aliyun analytics failed] aliyun plugin is null.");
        }
    }
}
