package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.applinking.request.AppLinkingImpl;
import com.huawei.hmf.tasks.Task;

/**
 * App Linking: resolves the link an app was opened with to its deep link.
 */
public abstract class AGConnectAppLinking {

    /**
     * Every caller gets whatever AppLinkingImpl.getDefault() returns.
     */
    public static AGConnectAppLinking getInstance() {
        return AppLinkingImpl.getDefault();
    }

    /**
     * The Activity forms also take the calling activity; the Intent and Uri forms do not.
     */
    public abstract Task<ResolvedLinkData> getAppLinking(Activity activity, Intent intent);

    public abstract Task<ResolvedLinkData> getAppLinking(Activity activity, Uri uri);

    public abstract Task<ResolvedLinkData> getAppLinking(Intent intent);

    public abstract Task<ResolvedLinkData> getAppLinking(Uri uri);
}
