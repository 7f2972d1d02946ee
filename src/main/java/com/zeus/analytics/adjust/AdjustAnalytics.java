/*
 * Process-wide singleton around the Adjust analytics plugin, which PluginManager supplies under id
 * 7. init reads the AdjustConfig params and stops if the publish channel list excludes the current
 * channel. Otherwise it registers itself as the attribution listener, initialises the plugin and
 * sets initialized. Event tracking goes to the plugin, or only logs a warning when there is none.
 * Attribution info is kept in memory and filled from the plugin or from JSON that onAttribution
 * saved in ZeusCache, so a value received earlier can be restored from the cache.
 */
package com.zeus.analytics.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.api.plugin.IAdjustAnalytics;
import com.zeus.analytics.adjust.api.plugin.OnAttributionListener;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.attribution.adjust.config.AdjustConfig;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * [Adjust版本]Zeus Analytics SDK.
 */
public class AdjustAnalytics implements OnAttributionListener {
    private static final String TAG = AdjustAnalytics.class.getName();

    private static AdjustAnalytics instance;
    private static final Object lock = new Object();
    private boolean initialized;

    private IAdjustAnalytics adjustPlugin;

    private AttributionInfo attributionInfo;

    private AdjustAnalytics() {

    }

    /**
     * Double-checked locking: the null test inside the lock makes sure only one instance is
     * created when threads race.
     */
    public static AdjustAnalytics getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdjustAnalytics();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        if (adjustPlugin != null) {
            adjustPlugin.destroy();
        }
    }

    public void init(Context context) {
        LogUtils.d(TAG, "[zeus adjust analytics init] ");
        // initialized is set only after the plugin initialises, so each failed path leaves it
        // false and a later call tries again.
        if (!initialized) {
            AdjustConfig.init(context);
            AnalyticsParams params = AdjustConfig.getParams();
            if (params != null) {
                String currentChannel = ZeusSDK.getInstance().getChannelName();
                String publishChannelList = params.getString("PublishChannelList");
                // A plain substring test. For example, the list "huawei,oppo" with the current
                // channel "oppo" passes, and an empty list allows every channel.
                if (!TextUtils.isEmpty(publishChannelList) && !publishChannelList.contains(currentChannel)) {
                    LogUtils.w(TAG, "[zeus adjust analytics init failed] current channel close adjust.");
                    return;
                }
                adjustPlugin = (IAdjustAnalytics) PluginManager.getInstance().getPlugin(7);
                if (adjustPlugin != null) {
                    // The listener is set before init, so attribution reported during init already
                    // reaches onAttribution.
                    adjustPlugin.setOnAttributionListener(this);
                    adjustPlugin.init(context, params);
                    LogUtils.d(TAG, "[zeus adjust analytics init success] " + adjustPlugin.getAnalyticsChannel());
                    initialized = true;
                } else {
                    LogUtils.w(TAG, "[zeus adjust analytics init failed] adjust plugin init failed.");
                }
            } else {
                LogUtils.w(TAG, "[zeus adjust analytics init failed] params is null.");
            }
        }
    }

    public void trackEvent(String event) {
        if (adjustPlugin != null) {
            adjustPlugin.event(event);
        } else {
            LogUtils.w(TAG, "[zeus adjust analytics failed] adjust plugin is null.");
        }
    }

    public void trackEvent(String event, Map<String, String> data) {
        if (adjustPlugin != null) {
            adjustPlugin.event(event, data);
        } else {
            LogUtils.w(TAG, "[zeus adjust analytics failed] adjust plugin is null.");
        }
    }

    /**
     * Looks in the field first, then the plugin, then the cached JSON. A found value is kept in
     * the field, and the method returns null when no source has one.
     */
    public AttributionInfo getAttributionInfo() {
        if (attributionInfo == null) {
            if (adjustPlugin != null) {
                attributionInfo = adjustPlugin.getAttribution();
            }
            if (attributionInfo == null) {
                String adjustInfo = ZeusCache.getInstance().getString("ANALYTICS_ADJUST_ATTRIBUTION_INFO");
                LogUtils.d(TAG, "[zeus adjust analytics getAttributionInfo from cache] " + adjustInfo);
                if (!TextUtils.isEmpty(adjustInfo)) {
                    attributionInfo = AttributionInfo.fromJsonString(adjustInfo);
                }
            }
        }
        LogUtils.d(TAG, "[zeus adjust analytics getAttributionInfo] " + attributionInfo);
        return attributionInfo;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onAttribution(AttributionInfo info) {
        LogUtils.d(TAG, "[zeus adjust analytics onAttribution] " + info);
        // A null info is ignored and keeps the previous value. The JSON is saved under the key
        // that getAttributionInfo reads back.
        if (info != null) {
            attributionInfo = info;
            String json = info.toJsonString();
            if (!TextUtils.isEmpty(json)) {
                ZeusCache.getInstance().saveString("ANALYTICS_ADJUST_ATTRIBUTION_INFO", json);
                LogUtils.d(TAG, "[zeus adjust analytics attribution info cache success] " + json);
            }
        }
    }
}
