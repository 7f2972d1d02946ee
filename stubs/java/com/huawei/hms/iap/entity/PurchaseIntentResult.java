// Stand-in for an HMS purchase intent result (com.huawei.hms.iap.entity.PurchaseIntentResult).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;
    private final String paymentData;
    private final String paymentSignature;

    public PurchaseIntentResult(Status status, String paymentData, String paymentSignature) {
        this.status = status;
        this.paymentData = paymentData;
        this.paymentSignature = paymentSignature;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public String getPaymentSignature() {
        return paymentSignature;
    }

    @Override
    public String toString() {
        return "PurchaseIntentResult{status=" + status.getStatusCode() + ", paymentData=" + paymentData + "}";
    }
}
