package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.auth.internal.AGConnectAuthImpl;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.impl.ClientTokenProvider;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The AGConnect core, initialised once with a Context. It hands out the registered services:
 * each implementation is made with (Context, AGConnectInstance), once if it is @Singleton.
 */
public class AGConnectInstance {
    private static final String TAG = "AGConnectInstance";
    private static AGConnectInstance instance;

    private final Context context;
    private final Map<Class<?>, Class<?>> services = new HashMap<>();
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    private AGConnectInstance(Context context) {
        // Prefers the application context; falls back to the given one when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Preferences are set up before any service can be created and read them.
        SharedPrefUtil.init(this.context);
        // The registry is fixed here; only these two types resolve, and any other returns null.
        services.put(CredentialsProvider.class, ClientTokenProvider.class);
        services.put(AuthProvider.class, AGConnectAuthImpl.class);
    }

    /**
     * Later calls are ignored; the first context stays.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectInstance(context);
        }
    }

    /**
     * Null until initialize has run.
     */
    public static AGConnectInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The service registered for the type, or null when none is.
     */
    public synchronized <T> T getService(Class<T> type) {
        Class<?> implementation = services.get(type);
        if (implementation == null) {
            return null;
        }
        Object service = singletons.get(type);
        if (service == null) {
            try {
                // The implementation needs a public (Context, AGConnectInstance) constructor;
                // without one the failure is logged and null returned.
                service = implementation.getConstructor(Context.class, AGConnectInstance.class)
                        .newInstance(context, this);
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "cannot create " + implementation.getName(), e);
                return null;
            }
            // Without @Singleton every call makes a new instance.
            if (implementation.isAnnotationPresent(Singleton.class)) {
                singletons.put(type, service);
            }
        }
        return type.cast(service);
    }
}
