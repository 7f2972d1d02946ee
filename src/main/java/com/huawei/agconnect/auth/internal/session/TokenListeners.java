package com.huawei.agconnect.auth.internal.session;

import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told when the user's token changes.
 */
public final class TokenListeners {
    /**
     * Copy-on-write lets notifyChanged iterate while listeners are added or removed, even from
     * inside a callback.
     */
    private static final List<OnTokenListener> LISTENERS = new CopyOnWriteArrayList<>();

    private TokenListeners() {
    }

    public static void add(OnTokenListener listener) {
        // A null or already-added listener is ignored.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void remove(OnTokenListener listener) {
        LISTENERS.remove(listener);
    }

    static void notifyChanged(TokenSnapshot snapshot) {
        for (OnTokenListener listener : LISTENERS) {
            listener.onChanged(snapshot);
        }
    }
}
