package com.huawei.agconnect.auth;

/**
 * A signed-in user.
 */
public abstract class AGConnectUser {
    public abstract String getUid();

    public abstract boolean isAnonymous();

    public abstract String getEmail();

    public abstract String getPhone();

    public abstract int getProviderId();
}
