package com.huawei.agconnect.auth.internal;

import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.SignInResult;

/**
 * The user a sign-in or account creation left signed in.
 */
public class SignInResultImpl implements SignInResult {
    private final AGConnectUser user;

    /**
     * The given user is kept as is; a null user is returned as null.
     */
    public SignInResultImpl(AGConnectUser user) {
        this.user = user;
    }

    @Override
    public AGConnectUser getUser() {
        return user;
    }
}
