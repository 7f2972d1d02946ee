package com.zeus.pay.api.entity;

/**
 * A paid order as the pay channel reports it.
 */
public class PayOrderInfo {
    private String productId;

    public String getProductId() {
        return productId;
    }
}
