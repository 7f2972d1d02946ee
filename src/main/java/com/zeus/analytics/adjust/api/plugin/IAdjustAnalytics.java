package com.zeus.analytics.adjust.api.plugin;

import android.content.Context;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;

/**
 * The Adjust plugin (PluginManager id 7).
 */
public interface IAdjustAnalytics {

    void init(Context context, AnalyticsParams params);

    /**
     * The listener is handed AttributionInfo objects whose fields may each be null.
     */
    void setOnAttributionListener(OnAttributionListener listener);

    String getAnalyticsChannel();

    void event(String event);

    /**
     * The same as event(String), with extra key/value data for the event.
     */
    void event(String event, Map<String, String> data);

    /** The attribution received so far, or null. */
    AttributionInfo getAttribution();

    void destroy();
}
