package com.zeus.gamecenter.event;

import com.zeus.analytics.events.EventReporter;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * Game center events (ads_show, ads_click, gamecenter_enter, ...): written to the log with their
 * parameters and sent to the log service.
 */
public class GameServiceLogEvent {
    private static final String TAG = GameServiceLogEvent.class.getName();

    public static void LogEvent(String eventName, Map<String, String> params) {
        LogUtils.i(TAG, "event = " + eventName + " params = " + (params != null ? params.toString() : "{}"));
        // A null params is logged as {} but still passed to the reporter as null.
        EventReporter.getInstance().reportUserEvent(eventName, params);
    }
}
