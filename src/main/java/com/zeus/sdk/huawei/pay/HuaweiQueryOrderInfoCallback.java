/*
 * Reports an order query: a result on success, or a code and message.
 */
package com.zeus.sdk.huawei.pay;

public interface HuaweiQueryOrderInfoCallback {
    
    void onQueryOrderSuccess(HuaweiPayResult payResult);

    void onQueryOrderFailed(int code, String msg);
}
