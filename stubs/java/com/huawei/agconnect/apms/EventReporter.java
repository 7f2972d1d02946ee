/*
 * Stand-in for the hand-off of apms events to the AGConnect performance backend: the reported
 * events are logged and kept in order for the tests and the example to read.
 */
package com.huawei.agconnect.apms;

import android.util.Log;

import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final List<HttpEvent> sEvents = new ArrayList<HttpEvent>();

    public static synchronized void report(HttpEvent event) {
        Log.i(TAG, "report " + event);
        sEvents.add(event);
    }

    public static synchronized List<HttpEvent> all() {
        return new ArrayList<HttpEvent>(sEvents);
    }

    public static synchronized void clear() {
        sEvents.clear();
    }
}
