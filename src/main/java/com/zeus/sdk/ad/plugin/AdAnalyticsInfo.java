package com.zeus.sdk.ad.plugin;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;

/**
 * One ad event for analytics: the channel's step for an ad of a placement (eventType), or the
 * game's own reward placement shown/tapped (gameUi set, no channel).
 */
public class AdAnalyticsInfo {
    /**
     * Null for the game's reward placement events; analytics then gets no channel name.
     */
    public AdChannel adChannel;
    public AdCallbackType callbackType;
    public AdType adType;
    public String eventType;
    public boolean isReward;
    /**
     * Left null by gameUiAnalytics and passed to analytics as it is.
     */
    public String posId;
    /** "show" or "click" of the game's reward placement (gameUiShow, gameUiClick); else null. */
    public String gameUi;

    @Override
    public String toString() {
        return "AdAnalyticsInfo{adChannel=" + adChannel + ", callbackType=" + callbackType + ", adType=" + adType
                + ", eventType=" + eventType + ", isReward=" + isReward + ", posId=" + posId + ", gameUi=" + gameUi + "}";
    }
}
