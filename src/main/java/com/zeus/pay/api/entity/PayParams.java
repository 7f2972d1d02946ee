package com.zeus.pay.api.entity;

/**
 * What the game asks to buy. The price is in whole currency units.
 */
public class PayParams {
    private String productId;
    /**
     * Whole currency units, not cents: a price of 6 means six units, not 0.06.
     */
    private int price;
    private String productName;
    private String productDesc;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * Lists every field, so one log line shows the whole purchase request.
     */
    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", price=" + price + ", productName=" + productName
                + ", productDesc=" + productDesc + "}";
    }
}
