/*
 * Connects the app to the links service through the HuaweiApi base. Either constructor registers
 * the shared API descriptor, an empty options object and a ClientBuilder. The framework later
 * calls buildClient, which produces the LinksClient that calls such as ResolveLinkCall run
 * against.
 */
package com.huawei.agconnect.applinking.client;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class LinksApi extends HuaweiApi<LinksApi.NoOptions> {
    /**
     * Static and shared by every instance, so both constructors register under the same API name.
     */
    private static final Api<NoOptions> API = new Api<>("AGCLinks.API");

    public LinksApi(Activity activity) {
        super(activity, API, new NoOptions(), new ClientBuilder());
    }

    public LinksApi(Context context) {
        super(context, API, new NoOptions(), new ClientBuilder());
    }

    /**
     * Returns a fixed level to the framework, whichever constructor was used.
     */
    @Override
    public int getApiLevel() {
        return 2;
    }

    public static class NoOptions implements Api.ApiOptions.HasOptions {
    }

    public static class ClientBuilder extends AbstractClientBuilder {
        /**
         * Typed as LinksClient so callers can get the concrete client; buildClient only forwards
         * here.
         */
        public LinksClient createClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return new LinksClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
        }

        @Override
        public AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return createClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
        }
    }
}
