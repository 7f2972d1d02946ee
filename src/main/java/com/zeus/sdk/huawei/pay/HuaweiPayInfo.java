/*
 * Plain purchase fields, all strings, that HuaweiIntentUtils copies into the payment intent's
 * extras.
 */
package com.zeus.sdk.huawei.pay;

public class HuaweiPayInfo {
    public String sdkChannel;
    public String serviceCatalog;
    public String productId;
    public String productName;
    public String amount;
    public String developerPayload;
}
