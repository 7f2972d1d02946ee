// Stand-in for HMS Core's API client (com.huawei.hms.api.HuaweiApiClient). HMS Core on this device
// always accepts the connection: connect() reports onConnected on the main thread; disconnect() ends it.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    private static final String TAG = "HuaweiApiClient";
    private final List<Api<?>> apis;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;
    private boolean connecting;

    private HuaweiApiClient(Builder builder) {
        apis = builder.apis;
        connectionCallbacks = builder.connectionCallbacks;
        failedListener = builder.failedListener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(Activity activity) {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (apis.isEmpty()) {
                    if (failedListener != null) {
                        failedListener.onConnectionFailed(new ConnectionResult(13, "no api added"));
                    }
                    return;
                }
                connected = true;
                Log.d(TAG, "connected, apis=" + apis.size());
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected();
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        Log.d(TAG, "disconnected");
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api<?>> apis = new ArrayList<>();
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
