/*
 * Purchase parameters as public fields, by default a consumable item priced in CNY for CN; nothing
 * is checked here.
 */
package com.zeus.sdk.huawei.pay;

public class PayParams {

    public String productId; // 商品id
    public String productName; // 商品名称
    public String amount; // 商品价格
    public String sdkChannel; // 支付渠道编号
    public int priceType = 0; // 商品类型(0:消耗品)
    public String serviceCatalog; // 商品分组
    public String country = "CN"; // 国家/地区
    public String currency = "CNY"; // 货币
    public String developerPayload;
    public String publicKey;

}
