package com.huawei.agconnect.core.impl;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AuthProvider while no sign-in module is registered: nobody is signed in, so the user token
 * is null and never changes.
 */
@Singleton
public class SignedOutAuthProvider implements AuthProvider {
    private final List<OnTokenListener> listeners = new CopyOnWriteArrayList<>();

    public SignedOutAuthProvider(Context context, AGConnectInstance instance) {
    }

    @Override
    public Task<Token> getTokens() {
        TaskCompletionSource<Token> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public void addTokenListener(OnTokenListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTokenListener(OnTokenListener listener) {
        listeners.remove(listener);
    }
}
