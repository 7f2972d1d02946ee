// Stand-in for the HMS in-app purchase client (com.huawei.hms.iap.IapClient); see Iap for what it answers.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IapClient {
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";
    /** The order was not completed. */
    static final int ORDER_STATE_FAILED = -1;
    /** The purchase to consume is not owned. */
    static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    /**
     * In this stub the environment is always ready (return code 0), unlike HMS IAP, which fails
     * this task when the user has not signed in with a HUAWEI ID.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        TaskCompletionSource<IsEnvReadyResult> source = new TaskCompletionSource<>();
        source.setResult(new IsEnvReadyResult(0, context.getPackageName()));
        return source.getTask();
    }

    /**
     * Unpaid: fails with ORDER_STATE_FAILED. Paid: the cashier screen (the status' resolution)
     * returns the purchase; once it completed there, it is owned until consumed.
     */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<>();
        synchronized (Iap.class) {
            PrivateKey key = Iap.sPaidKey;
            if (key == null) {
                source.setException(new IapApiException(new Status(ORDER_STATE_FAILED, "order not completed: unpaid")));
                return source.getTask();
            }
            try {
                String orderId = UUID.randomUUID().toString().replace("-", "");
                JSONObject payment = new JSONObject();
                payment.put("orderID", orderId);
                payment.put("productId", req.getProductId());
                payment.put("amount", req.getAmount());
                String paymentData = payment.toString();

                JSONObject purchase = new JSONObject();
                purchase.put("orderId", orderId);
                purchase.put("productId", req.getProductId());
                purchase.put("productName", req.getProductName());
                purchase.put("purchaseToken", UUID.randomUUID().toString());
                purchase.put("purchaseState", 0);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("developerPayload", req.getDeveloperPayload());
                String purchaseData = purchase.toString();
                String signature = sign(purchaseData, key);
                Iap.sPending.put(purchaseData, signature);

                Intent cashier = new Intent(ACTION_CASHIER);
                cashier.putExtra(EXTRA_RETURN_CODE, 0);
                cashier.putExtra(EXTRA_PURCHASE_DATA, purchaseData);
                cashier.putExtra(EXTRA_SIGNATURE, signature);
                source.setResult(new PurchaseIntentResult(new Status(0, "success", cashier), paymentData, sign(paymentData, key)));
            } catch (Exception e) {
                source.setException(e);
            }
        }
        return source.getTask();
    }

    /** The cashier's answer: its purchase is owned only when it completed (return code 0). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int returnCode = data.getIntExtra(EXTRA_RETURN_CODE, ORDER_STATE_FAILED);
        String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
        synchronized (Iap.class) {
            String signature = Iap.sPending.remove(purchaseData);
            if (returnCode == 0 && signature != null) {
                Iap.sOwned.add(new String[]{purchaseData, signature});
            }
        }
        return new PurchaseResultInfo(returnCode, purchaseData, data.getStringExtra(EXTRA_SIGNATURE));
    }

    /**
     * This stub ignores the request's price type and returns every owned purchase, while HMS IAP
     * returns only purchases of the requested price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<>();
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (Iap.class) {
            for (String[] owned : Iap.sOwned) {
                data.add(owned[0]);
                signatures.add(owned[1]);
            }
        }
        source.setResult(new OwnedPurchasesResult(0, data, signatures));
        return source.getTask();
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<>();
        synchronized (Iap.class) {
            for (String[] owned : Iap.sOwned) {
                try {
                    if (new InAppPurchaseData(owned[0]).getPurchaseToken().equals(req.getPurchaseToken())) {
                        Iap.sOwned.remove(owned);
                        source.setResult(new ConsumeOwnedPurchaseResult(0, owned[0]));
                        return source.getTask();
                    }
                } catch (Exception e) {
                    // not a purchase of this service: skipped
                }
            }
        }
        source.setException(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED, "product not owned")));
        return source.getTask();
    }

    private static String sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
