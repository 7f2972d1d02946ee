package com.huawei.agconnect.core.service.auth;

import com.huawei.hmf.tasks.Task;

/**
 * Gives the signed-in user's token (a null token when nobody is signed in) and tells listeners
 * when it changes.
 */
public interface AuthProvider {
    /**
     * Completes with a null token when nobody is signed in, not with a failure.
     */
    Task<Token> getTokens();

    String getUid();

    void addTokenListener(OnTokenListener listener);

    void removeTokenListener(OnTokenListener listener);
}
