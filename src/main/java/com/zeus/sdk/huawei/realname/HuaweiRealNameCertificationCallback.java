package com.zeus.sdk.huawei.realname;

/**
 * Callback for a real-name certification attempt, reporting either a certification flag or a code
 * and message.
 */
public interface HuaweiRealNameCertificationCallback {

    void onRealNameCertificationSuccess(int certificationFlag);

    void onRealNameCertificationFailed(int code, String msg);
}
