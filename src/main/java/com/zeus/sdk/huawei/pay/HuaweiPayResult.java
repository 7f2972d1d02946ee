/*
 * Plain holder of order, product and payload fields, each starting empty.
 */
package com.zeus.sdk.huawei.pay;

public class HuaweiPayResult {

    public String orderId = "";
    public String zeusOrderId = "";
    public String productId = "";
    public String productName = "";
    public String developerPayload = "";

}
