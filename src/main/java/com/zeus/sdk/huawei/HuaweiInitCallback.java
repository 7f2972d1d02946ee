/*
 * Reports, once, whether HMSAgent.init connected the HMS client.
 */
package com.zeus.sdk.huawei;

public interface HuaweiInitCallback {
    void success();

    void onFailed(int code, String msg);
}
