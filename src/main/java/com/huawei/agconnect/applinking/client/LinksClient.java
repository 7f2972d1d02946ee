/*
 * Concrete client for the links API, built by LinksApi.ClientBuilder; on top of HmsClient it only
 * adds a fixed minimum APK version.
 */
package com.huawei.agconnect.applinking.client;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class LinksClient extends HmsClient {
    public LinksClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40000300;
    }
}
