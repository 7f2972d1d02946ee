package com.zeus.sdk.ad.plugin;

import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.events.EventReporter;
import com.zeus.core.utils.LogUtils;

/**
 * Where every ad event for analytics is reported: the ad channels' steps and the game's reward
 * placement (AresAdSdk.gameUiShow/gameUiClick).
 */
public class ChannelAdAnalytics {
    private static final String TAG = ChannelAdAnalytics.class.getName();

    public static void analytics(AdAnalyticsInfo info) {
        LogUtils.d(TAG, "[ad analytics] " + info);
        // A set gameUi replaces the callback type as the event name. A null callbackType or adType
        // is sent as the string "null".
        EventReporter.getInstance().reportAdEvent(new AdEvent(info.gameUi != null ? info.gameUi : String.valueOf(info.callbackType),
                String.valueOf(info.adType), info.adChannel != null ? info.adChannel.name() : null, info.posId, info.eventType, info.isReward));
    }
}
