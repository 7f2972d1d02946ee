package com.huawei.agconnect.auth.internal.credential;

import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.internal.server.request.SignInRequest;

/**
 * A credential that signs in through the sign-in request it fills.
 */
public abstract class SignInCredential extends AGConnectAuthCredential {
    /**
     * Writes the provider and the credential's own fields into a request the caller made.
     */
    public abstract void fillRequest(SignInRequest request);
}
