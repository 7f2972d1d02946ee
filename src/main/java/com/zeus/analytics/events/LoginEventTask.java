/*
 * Builds user-event params for a login event, adds the detail text for the two failure events, and
 * sends the result to dordevo_user_event.
 */
package com.zeus.analytics.events;

import android.text.TextUtils;

import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class LoginEventTask implements Runnable {

    final EventReporter owner;
    final String eventName;
    final LoginEventInfo info;

    LoginEventTask(EventReporter owner, String eventName, LoginEventInfo info) {
        this.owner = owner;
        this.eventName = eventName;
        this.info = info;

    }

    @Override
    public void run() {
        Map<String, String> data = owner.createUserEventParams(eventName);
        if ("login_failed".equals(eventName) || "login_channel_failed".equals(eventName)) {
            // info is read only for these failure names, so it must be non-null when eventName is
            // one of them.
            if (!TextUtils.isEmpty(info.getDetail())) {
                data.put("detail", info.getDetail());
            }
        }
        AliyunAnalytics.getInstance().trackEvent(data, "dordevo_user_event");
        LogUtils.d(EventReporter.TAG, "[User Event] " + eventName);
    }
}
