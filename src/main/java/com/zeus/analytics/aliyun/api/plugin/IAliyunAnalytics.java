package com.zeus.analytics.aliyun.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;

/**
 * The Aliyun log service plugin (PluginManager id 6).
 */
public interface IAliyunAnalytics {

    void init(Context context, AnalyticsParams params);

    String getAnalyticsChannel();

    /** Sends one event to the given log store. */
    void event(Map<String, String> event, String logStore);

    void destroy();
}
