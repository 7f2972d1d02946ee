/*
 * Receives a payment's outcome (success, cancel or a coded failure), each with its HuaweiPayInfo.
 */
package com.zeus.sdk.huawei.pay;

public interface HuaweiPayCallback {
    void onPaySuccess(HuaweiPayInfo payInfo);

    void onPayCancel(HuaweiPayInfo payInfo);

    void onPayFailed(int code, String message, HuaweiPayInfo payInfo);
}
