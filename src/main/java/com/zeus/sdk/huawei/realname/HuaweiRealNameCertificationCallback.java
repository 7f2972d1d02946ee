package com.zeus.sdk.huawei.realname;

/**
 * Callback for a real-name certification attempt, reporting either the player's age or a code and
 * message.
 */
public interface HuaweiRealNameCertificationCallback {

    void onRealNameCertificationSuccess(int age);

    void onRealNameCertificationFailed(int code, String msg);
}
