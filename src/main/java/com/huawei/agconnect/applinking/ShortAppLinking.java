package com.huawei.agconnect.applinking;

import android.net.Uri;

/**
 * A created short link and its test link.
 */
public class ShortAppLinking {
    private final String shortLink;
    private final String testLink;

    public ShortAppLinking(String shortLink, String testLink) {
        this.shortLink = shortLink;
        this.testLink = testLink;
    }

    /**
     * A link the service did not send stays null rather than parsed; getTestUrl does the same.
     */
    public Uri getShortUrl() {
        return shortLink != null ? Uri.parse(shortLink) : null;
    }

    public Uri getTestUrl() {
        return testLink != null ? Uri.parse(testLink) : null;
    }
}
