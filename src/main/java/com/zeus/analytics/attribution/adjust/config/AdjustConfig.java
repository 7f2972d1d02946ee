package com.zeus.analytics.attribution.adjust.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;

/**
 * Adjust parameters from the Zeus settings (adjust_app_token, adjust_environment,
 * adjust_publish_channel_list); no params without an app token.
 */
public class AdjustConfig {
    private static final String TAG = AdjustConfig.class.getName();
    private static AnalyticsParams sParams;

    public static void init(Context context) {
        ZeusConfig config = ZeusConfig.getInstance();
        String appToken = config.getString("adjust_app_token");
        // An empty or missing token also clears params from an earlier init. getParams then
        // returns null.
        if (TextUtils.isEmpty(appToken)) {
            LogUtils.w(TAG, "[adjust config] adjust_app_token is empty");
            sParams = null;
            return;
        }
        AnalyticsParams params = new AnalyticsParams();
        params.put("AppToken", appToken);
        // Environment and channel list are put as read, without a check, so they may be empty or
        // null.
        params.put("Environment", config.getString("adjust_environment"));
        params.put("PublishChannelList", config.getString("adjust_publish_channel_list"));
        sParams = params;
    }

    public static AnalyticsParams getParams() {
        // Null before init, and whenever the last init found no app token.
        return sParams;
    }
}
