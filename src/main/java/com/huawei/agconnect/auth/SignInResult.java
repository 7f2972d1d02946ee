package com.huawei.agconnect.auth;

/**
 * The result of a sign-in or account creation: the user now signed in.
 */
public interface SignInResult {
    /**
     * SignInResultImpl returns the user it was built with.
     */
    AGConnectUser getUser();
}
