package com.zeus.gamecenter.data.request.base;

import com.zeus.core.api.ZeusConfig;

/**
 * A game center request: the path, and the app key and channel from the Zeus settings.
 */
public abstract class BaseRequest {
    protected final String TAG = getClass().getName();
    protected String url;
    protected String appKey;
    protected String channelName;

    public BaseRequest(String url) {
        this.url = url;
        // The app key and channel are read once, here, so later changes to the settings do not
        // reach a request that already exists.
        this.appKey = ZeusConfig.getInstance().getString("app_key");
        this.channelName = ZeusConfig.getInstance().getString("channel_name");
    }

    public abstract void doRequest();
}
