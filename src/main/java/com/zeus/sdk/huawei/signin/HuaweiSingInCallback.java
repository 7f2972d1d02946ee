/*
 * Callback receiving either the collected sign-in info or a failure code.
 */
package com.zeus.sdk.huawei.signin;

public interface HuaweiSingInCallback {
    void onSignInSuccess(HuaweiSignInInfo signInInfo);

    void onSignInFailed(int code, String msg);
}
