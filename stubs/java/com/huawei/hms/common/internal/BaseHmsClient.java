// Stand-in for HMS Core's client base (com.huawei.hms.common.internal.BaseHmsClient): connecting
// needs HMS Core installed at getMinApkVersion() or newer.
package com.huawei.hms.common.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hms.api.HuaweiApiAvailability;

public class BaseHmsClient implements AnyClient {
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_UNBOUND = 6;

    private final Context context;
    private final OnConnectionFailedListener onConnectionFailedListener;
    private final ConnectionCallbacks connectionCallbacks;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.onConnectionFailedListener = onConnectionFailedListener;
        this.connectionCallbacks = connectionCallbacks;
    }

    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public int connect() {
        int code = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        if (code == 0) {
            try {
                long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? context.getPackageManager().getPackageInfo(HuaweiApiAvailability.SERVICES_PACKAGE, 0).getLongVersionCode()
                        : context.getPackageManager().getPackageInfo(HuaweiApiAvailability.SERVICES_PACKAGE, 0).versionCode;
                if (version < getMinApkVersion()) {
                    code = SERVICE_VERSION_UPDATE_REQUIRED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                code = HuaweiApiAvailability.SERVICE_MISSING;
            }
        }
        if (code != 0) {
            if (onConnectionFailedListener != null) {
                onConnectionFailedListener.onConnectionFailed(code);
            }
        } else if (connectionCallbacks != null) {
            connectionCallbacks.onConnected();
        }
        return code;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }

    public interface ConnectionCallbacks {
        void onConnected();
    }
}
