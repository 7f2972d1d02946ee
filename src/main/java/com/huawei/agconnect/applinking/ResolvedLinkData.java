package com.huawei.agconnect.applinking;

import android.net.Uri;

import com.huawei.agconnect.applinking.request.AppLinkData;

/**
 * What a link resolved to: the deep link, the minimum app version and when it was clicked. Empty
 * when there was no link.
 */
public class ResolvedLinkData {
    private final AppLinkData data;

    public ResolvedLinkData(AppLinkData data) {
        this.data = data;
    }

    public Uri getDeepLink() {
        // Null when there is no data or no deep link; otherwise parsed from the stored string.
        return data != null && data.getDeepLink() != null ? Uri.parse(data.getDeepLink()) : null;
    }

    public long getMinimumAppVersion() {
        // 0 stands for no data, for both the version and the click time.
        return data != null ? data.getMinVersion() : 0;
    }

    public long getClickTimestamp() {
        return data != null ? data.getClickTimestamp() : 0;
    }
}
