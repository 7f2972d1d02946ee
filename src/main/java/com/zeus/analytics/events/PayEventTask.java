/*
 * Runs one pay event through the owner. Each listed type builds params under its own event name.
 * CHANNEL_SUCCESS also calls owner.onChannelPaySuccess first. Any type not listed leaves data
 * null, and nothing is sent.
 */
package com.zeus.analytics.events;

import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * Maps a pay event type to its event name and sends it to the dordevo_pay_event store.
 */
class PayEventTask implements Runnable {
    final EventReporter owner;
    final PayEvent event;

    PayEventTask(EventReporter owner, PayEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        Map<String, String> data = null;
        // A value not listed below falls through with data still null.
        switch (event.getPayEvent()) {
            case CHECKOUT_ZEUS:
                data = owner.createPayEventParams("checkout_zeus", event);
                break;
            case CHECKOUT_ZEUS_FAILED:
                data = owner.createPayEventParams("checkout_zeus_failed", event);
                break;
            case ORDER_ZEUS:
                data = owner.createPayEventParams("order_zeus", event);
                break;
            case ORDER_ZEUS_FAILED:
                data = owner.createPayEventParams("order_zeus_failed", event);
                break;
            case ORDER_ZEUS_SUCCESS:
                data = owner.createPayEventParams("order_zeus_success", event);
                break;
            case CHECKOUT_CHANNEL:
                data = owner.createPayEventParams("checkout_channel", event);
                break;
            case PAY_CANCEL:
                data = owner.createPayEventParams("pay_cancel", event);
                break;
            case PAY_FAILED:
                data = owner.createPayEventParams("pay_failed", event);
                break;
            case CHANNEL_SUCCESS:
                // Runs before the params are built, so createPayEventParams sees anything this
                // changes on owner.
                owner.onChannelPaySuccess();
                data = owner.createPayEventParams("channel_success", event);
                break;
            case ZEUS_SUCCESS:
                data = owner.createPayEventParams("zeus_success", event);
                break;
            case CP_SUCCESS:
                data = owner.createPayEventParams("cp_success", event);
                break;
        }
        // Skips sending when no case matched, so unlisted events are dropped without a log entry.
        if (data != null) {
            AliyunAnalytics.getInstance().trackEvent(data, "dordevo_pay_event");
            LogUtils.d(EventReporter.TAG, "[Pay Event] " + event.getPayEvent());
        }
    }
}
