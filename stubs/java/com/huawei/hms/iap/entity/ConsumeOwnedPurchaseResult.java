// Stand-in for an HMS consume result (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(int returnCode, String consumePurchaseData) {
        this.returnCode = returnCode;
        this.consumePurchaseData = consumePurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "ConsumeOwnedPurchaseResult{returnCode=" + returnCode + ", data=" + consumePurchaseData + "}";
    }
}
