package com.zeus.analytics.entity;

/**
 * One ad callback for the ad events (request, ready, show, click, ...).
 */
public class AdEvent {
    private final String adEvent;
    private final String adType;
    private final String adChannel;
    private final String posId;
    private final String eventType;
    private final boolean reward;

    /**
     * adEvent becomes the event name in EventReporter.createAdEventParams. reward is sent there as
     * "1" or "0".
     */
    public AdEvent(String adEvent, String adType, String adChannel, String posId, String eventType, boolean reward) {
        this.adEvent = adEvent;
        this.adType = adType;
        this.adChannel = adChannel;
        this.posId = posId;
        this.eventType = eventType;
        this.reward = reward;
    }

    public String getAdEvent() {
        return adEvent;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public String getPosId() {
        return posId;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isReward() {
        return reward;
    }
}
