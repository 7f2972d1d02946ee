package com.zeus.pay.api.entity;

/**
 * A paid order as the pay channel reports it.
 */
public class PayOrderInfo {
    /**
     * Both fields stay null until their setters are called; nothing here checks them.
     */
    private String productId;
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** The Zeus order id. */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
