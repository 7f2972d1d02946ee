package com.zeus.sdk.huawei.pay;

/**
 * A Zeus order as HuaweiPayManager caches it under its order id (JSON) and uploads it after
 * payment: orderId is the zeusOrderId of the developer payload, devOrderId the game's order id.
 */
public class PayOrderInfo {
    /**
     * HuaweiChannel.pay sets 32 hex characters here, and the same value goes out as zeusOrderId in
     * the payload and returns on restore.
     */
    private String orderId;
    private String devOrderId;
    private String appKey;
    private String channel;
    private String productId;
    private String productName;
    /**
     * Copied unchanged from PayParams.getPrice(); events report it as a decimal string, and HMS
     * gets it formatted "%.2f".
     */
    private int price;
    /**
     * Milliseconds since the epoch, taken with System.currentTimeMillis() when the order is made.
     */
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDevOrderId() {
        return devOrderId;
    }

    public void setDevOrderId(String devOrderId) {
        this.devOrderId = devOrderId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
