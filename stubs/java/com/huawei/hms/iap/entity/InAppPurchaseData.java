// Stand-in for HMS purchase data (com.huawei.hms.iap.entity.InAppPurchaseData), read from its JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        if (data == null) {
            throw new JSONException("purchase data is null");
        }
        json = new JSONObject(data);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getProductName() {
        return json.optString("productName", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public String getOrderID() {
        return json.optString("orderId", null);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }
}
