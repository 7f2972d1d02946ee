package com.huawei.agconnect.applinking.request;

/**
 * A resolved link: the link itself, its deep link, the minimum app version and the click time.
 */
public class AppLinkData {
    private final String agcLink;
    private final String deepLink;
    /**
     * Both numbers pass through as given; ResolvedLinkData reports 0 for them when it has no data.
     */
    private final long minVersion;
    private final long clickTimestamp;

    public AppLinkData(String agcLink, String deepLink, long minVersion, long clickTimestamp) {
        this.agcLink = agcLink;
        this.deepLink = deepLink;
        this.minVersion = minVersion;
        this.clickTimestamp = clickTimestamp;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }
}
