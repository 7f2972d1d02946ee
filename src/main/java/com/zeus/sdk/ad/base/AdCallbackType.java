package com.zeus.sdk.ad.base;

/**
 * The events an ad channel reports through ChannelCallbackHelper.
 */
public enum AdCallbackType {
    REQUEST_AD,
    READY_AD,
    SHOW_AD,
    CLICK_AD,
    CLOSE_AD,
    PLAY_FINISH,
    ON_REWARD,
    ON_REWARD_FAILED,
    /**
     * AresAdSdk also sends this itself, with no channel, when no adapter has the ad.
     */
    ERROR_AD
}
