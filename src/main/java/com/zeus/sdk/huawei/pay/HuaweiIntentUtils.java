/*
 * Carries a purchase request to HuaweiPayActivity as string intent extras. createPayIntent writes
 * the HuaweiPayInfo fields and the public key under fixed keys, and parsePayInfo reads the same
 * keys back into a PayParams inside the activity. Both methods share the key constants, so a key
 * changed for one changes for both.
 */
package com.zeus.sdk.huawei.pay;

import android.app.Activity;
import android.content.Intent;

public class HuaweiIntentUtils {
    /**
     * Extra keys, each written by createPayIntent and read by parsePayInfo under the same name.
     */
    private static final String HUAWEI_SDK_CHANNEL = "HUAWEI_SDK_CHANNEL";
    private static final String HUAWEI_SERVICE_CATALOG = "HUAWEI_SERVICE_CATALOG";
    private static final String HUAWEI_PRODUCT_ID = "HUAWEI_PRODUCT_ID";
    private static final String HUAWEI_PRODUCT_NAME = "HUAWEI_PRODUCT_NAME";
    private static final String HUAWEI_AMOUNT = "HUAWEI_AMOUNT";
    private static final String HUAWEI_PAYLOAD = "HUAWEI_PAYLOAD";
    private static final String HUAWEI_PUBLIC_KEY = "HUAWEI_PUBLIC_KEY";

    /**
     * Targets HuaweiPayActivity explicitly; payInfo must be non-null because each field is read
     * from it.
     */
    public static Intent createPayIntent(Activity context, String publicKey, HuaweiPayInfo payInfo) {
        Intent intent = new Intent(context, HuaweiPayActivity.class);
        intent.putExtra(HUAWEI_SDK_CHANNEL, payInfo.sdkChannel);
        intent.putExtra(HUAWEI_SERVICE_CATALOG, payInfo.serviceCatalog);
        intent.putExtra(HUAWEI_PRODUCT_ID, payInfo.productId);
        intent.putExtra(HUAWEI_PRODUCT_NAME, payInfo.productName);
        intent.putExtra(HUAWEI_AMOUNT, payInfo.amount);
        intent.putExtra(HUAWEI_PAYLOAD, payInfo.developerPayload);
        intent.putExtra(HUAWEI_PUBLIC_KEY, publicKey);
        return intent;
    }

    /**
     * Any extra missing from the intent comes back as null.
     */
    public static PayParams parsePayInfo(Intent intent) {
        PayParams payInfo = new PayParams();
        payInfo.sdkChannel = intent.getStringExtra(HUAWEI_SDK_CHANNEL);
        payInfo.serviceCatalog = intent.getStringExtra(HUAWEI_SERVICE_CATALOG);
        payInfo.productId = intent.getStringExtra(HUAWEI_PRODUCT_ID);
        payInfo.productName = intent.getStringExtra(HUAWEI_PRODUCT_NAME);
        payInfo.amount = intent.getStringExtra(HUAWEI_AMOUNT);
        payInfo.developerPayload = intent.getStringExtra(HUAWEI_PAYLOAD);
        payInfo.publicKey = intent.getStringExtra(HUAWEI_PUBLIC_KEY);
        return payInfo;
    }
}
