package com.huawei.agconnect.auth.internal.credential;

/**
 * A sign-in credential that may ask the server to create the user when none exists yet.
 */
public abstract class AutoCreateUserCredential extends SignInCredential {
    private final boolean autoCreateUser;

    /**
     * Fixed at construction; subclasses pass it through their own constructors.
     */
    protected AutoCreateUserCredential(boolean autoCreateUser) {
        this.autoCreateUser = autoCreateUser;
    }

    public boolean isAutoCreateUser() {
        return autoCreateUser;
    }
}
