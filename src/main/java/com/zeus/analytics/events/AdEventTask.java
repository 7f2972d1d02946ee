/*
 * Sends one ad event's params to the dordevo_ad_event log store, but only once Adjust analytics
 * has initialised.
 */
package com.zeus.analytics.events;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class AdEventTask implements Runnable {
    final EventReporter owner;
    final AdEvent event;

    AdEventTask(EventReporter owner, AdEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // The check is on Adjust, not Aliyun. Until Adjust is initialised, ad events are dropped,
        // not queued.
        if (AdjustAnalytics.getInstance().isInitialized()) {
            Map<String, String> data = owner.createAdEventParams(event);
            AliyunAnalytics.getInstance().trackEvent(data, "dordevo_ad_event");
            LogUtils.d(EventReporter.TAG, "[Ad Event] " + event.getAdEvent());
        }
    }
}
