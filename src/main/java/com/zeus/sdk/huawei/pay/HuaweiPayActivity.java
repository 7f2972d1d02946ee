/*
 * Runs one Huawei IAP purchase and reports its outcome through HuaweiPayManager before finishing.
 * onCreate rebuilds the request from the launch intent and calls pay, which asks the IAP client
 * for a purchase intent, checks its signature with CipherUtil and opens the payment screen; the
 * result comes back to onActivityResult. A not-logged-in or agreement error opens a login screen
 * under a second request code, and pay is retried on return. Unclear results fall back to querying
 * held purchases for a matching, correctly signed one. mReq, mPublicKey and mZeusOrderId are set
 * in onCreate and read by the later callbacks.
 */
package com.zeus.sdk.huawei.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.huawei.HuaweiBaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayActivity extends HuaweiBaseActivity {
    private static final String TAG = HuaweiPayActivity.class.getName();
    /**
     * Kept after onCreate so that a retry after login can resend the same request, and so that the
     * purchase query in onActivityResult can match owned purchases by its product id.
     */
    private PurchaseIntentWithPriceReq mReq;
    /**
     * Request code for the login or agreement screen; its result decides whether pay is called
     * again.
     */
    private static final int HUAWEI_PAY_CONTINUE = 100100;
    /**
     * Request code for the payment screen, which is opened once the purchase intent's signature
     * checks out.
     */
    private static final int HUAWEI_PAY_REQUEST_CODE = 110011;
    private String mPublicKey;
    /**
     * Value of the zeusOrderId key in the JSON developer payload. It stays null when the payload
     * is null, and it is the id that most failure reports carry.
     */
    private String mZeusOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fields that HuaweiIntentUtils writes come back as strings, null for any extra
            // missing from the intent. priceType, country and currency are not among them and keep
            // whatever PayParams holds on construction.
            PayParams payParams = HuaweiIntentUtils.parsePayInfo(getIntent());
            String developerPayload = payParams.developerPayload;
            // A non-null payload must be JSON with a zeusOrderId string, and an empty payload
            // counts as well. Otherwise JSONObject or getString throws and the catch reports -2
            // before any request is sent.
            if (developerPayload != null) {
                mZeusOrderId = new JSONObject(developerPayload).getString("zeusOrderId");
            }
            mReq = new PurchaseIntentWithPriceReq();
            mReq.setPriceType(payParams.priceType);
            mReq.setProductId(payParams.productId);
            mReq.setProductName(payParams.productName);
            mReq.setAmount(payParams.amount);
            mReq.setCountry(payParams.country);
            mReq.setCurrency(payParams.currency);
            mReq.setSdkChannel(payParams.sdkChannel);
            mReq.setServiceCatalog(payParams.serviceCatalog);
            // A null or empty payload is sent as an empty string rather than null.
            mReq.setDeveloperPayload(!TextUtils.isEmpty(payParams.developerPayload) ? payParams.developerPayload : "");
            mPublicKey = payParams.publicKey;
            // pay returns at once; the outcome arrives later through the task listeners.
            pay(mReq, payParams.publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            // mZeusOrderId is still null here when the payload itself failed to parse.
            HuaweiPayManager.payFailed(this, mZeusOrderId, -2, "[pay exception] " + e.getMessage());
            finish();
        }
    }

    private void pay(final PurchaseIntentWithPriceReq req, final String publicKey) {
        // createPurchaseIntentWithPrice runs asynchronously, and the activity stays open while it
        // waits for one of the two listeners below.
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.d(TAG, "[PurchaseIntentResult onSuccess] " + result);
                if (result == null) {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -5, "[PurchaseIntentWithPriceReq] result is null.");
                    finish();
                    return;
                }
                // The payment screen needs the status resolution, and the signature check needs
                // both payment data and signature. A gap in any of them is reported as -5, with
                // the same message as a null result.
                if (result.getStatus() == null || result.getStatus().getResolution() == null || TextUtils.isEmpty(result.getPaymentSignature()) || TextUtils.isEmpty(result.getPaymentData())) {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -5, "[PurchaseIntentWithPriceReq] result is null.");
                    finish();
                    return;
                }
                Status status = result.getStatus();
                // Only a result that CipherUtil.doCheck accepts for publicKey opens the payment
                // screen; a rejected one is reported as -4.
                boolean isSuccess = CipherUtil.doCheck(result.getPaymentData(), result.getPaymentSignature(), publicKey);
                if (isSuccess) {
                    LogUtils.d(TAG, "[PurchaseIntentWithPriceReq verify signature success] " + status);
                    // A successful launch reports nothing here; the activity waits for
                    // onActivityResult under HUAWEI_PAY_REQUEST_CODE.
                    boolean b = startResolutionForResult(HuaweiPayActivity.this, status, HUAWEI_PAY_REQUEST_CODE);
                    if (!b) {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -3, "[PurchaseIntentWithPriceReq] startResolutionForResult failed");
                        finish();
                    }
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -4, "[PurchaseIntentWithPriceReq] verify signature failed" + status);
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "[PurchaseIntentResult onFailure] " + e);
                // Only IapApiException carries a status code; any other exception is reported as
                // -8.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    // Per the log below, these codes mean no signed-in account or an unaccepted
                    // IAP agreement. The status resolution opens that screen, and its result under
                    // HUAWEI_PAY_CONTINUE decides whether to retry.
                    if (60050 == returnCode || 60055 == returnCode) {
                        LogUtils.e(TAG, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                        boolean b = startResolutionForResult(HuaweiPayActivity.this, apiException.getStatus(), HUAWEI_PAY_CONTINUE);
                        if (!b) {
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -6, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                            finish();
                        }
                    } else if (60051 == returnCode || -1 == returnCode) {
                        HuaweiPayManager.getPurchase(HuaweiPayActivity.this, new HuaweiPayManager.OnGetPurchaseCallback() {
                            @Override
                            public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList) {
                                // The data and signature lists are read as parallel lists, paired
                                // by index, and the first entry that passes every check wins.
                                // Example: with entries for product B and then product A, a
                                // request for A reports the second entry, provided it is in state
                                // 0 with a valid signature.
                                for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                    String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                    String inAppSignature = inAppSignatureList.get(i);
                                    try {
                                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                        int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                        String productId = inAppPurchaseDataBean.getProductId();
                                        String productName = inAppPurchaseDataBean.getProductName();
                                        String huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                        String zeusOrderId = null;
                                        String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                        if (developerPayload != null) {
                                            zeusOrderId = new JSONObject(developerPayload).getString("zeusOrderId");
                                        }
                                        // Matched on the request's product id, purchase state 0
                                        // and a signature accepted for publicKey. The reported
                                        // zeusOrderId comes from this purchase's payload, not from
                                        // mZeusOrderId.
                                        if (req.getProductId().equals(productId) && purchaseState == 0
                                                && CipherUtil.doCheck(inAppPurchaseData, inAppSignature, publicKey)) {
                                            HuaweiPayManager.paySuccess(HuaweiPayActivity.this, publicKey, inAppPurchaseData, inAppSignature, huaweiOrderId, zeusOrderId, purchaseToken);
                                            finish();
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached when no entry matched, including an empty list.
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[onGetPurchase success] purchase state error");
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[getPurchase onFailed] code=" + code + ",msg=" + msg);
                                finish();
                            }
                        });
                    } else {
                        // Any other IAP status code is reported as -7, with that code in the
                        // message.
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[PurchaseIntentResult onFailure] returnCode=" + returnCode);
                        finish();
                    }
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -8, "[PurchaseIntentResult onFailure] other error:" + e.getMessage());
                    finish();
                }

            }
        });
    }

    /**
     * Returns true only when the status carries a resolution and launching it did not throw. A
     * null status, a missing resolution or a SendIntentException gives false, which both callers
     * turn into a failure report and finish.
     */
    private boolean startResolutionForResult(Activity activity, Status status, int requestCode) {
        if (status == null) {
            return false;
        }
        boolean result = false;
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
                result = true;
            } catch (IntentSender.SendIntentException exp) {
                LogUtils.e(TAG, "[startResolutionForResult SendIntentException] " + exp.getMessage());
            }
        } else {
            LogUtils.e(TAG, "[startResolutionForResult] intent is null");
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (requestCode == HUAWEI_PAY_REQUEST_CODE) {
            // Without result data nothing can be parsed, so this case is reported as -12.
            if (data == null) {
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -12, "[pay result data is null] ");
                finish();
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            int returnCode = purchaseResultInfo.getReturnCode();
            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
            String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
            String huaweiOrderId = null;
            String purchaseToken = null;
            String zeusOrderId = null;
            // Parsing failures are caught and leave the order id, token and zeusOrderId null, so
            // the return code below still decides the outcome.
            try {
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                if (developerPayload != null) {
                    zeusOrderId = new JSONObject(developerPayload).getString("zeusOrderId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A direct success reports the zeusOrderId from the returned purchase data. A cancel
            // returns no purchase data, so it reports mZeusOrderId.
            if (returnCode == 60000) {
                HuaweiPayManager.payCancel(HuaweiPayActivity.this, mZeusOrderId, -9, "[pay cancel] ");
                finish();
            } else if (returnCode == 60051 && CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, mPublicKey)) {
                HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, inAppDataSignature, huaweiOrderId, zeusOrderId, purchaseToken);
                finish();
            } else if (returnCode == 0) {
                final boolean success = CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, mPublicKey);
                if (success) {
                    HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, inAppDataSignature, huaweiOrderId, zeusOrderId, purchaseToken);
                    finish();
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, zeusOrderId, 10, "[pay successful,sign failed] ");
                    finish();
                }
            } else {
                // Any other code, or 60051 with a failing signature, queries held purchases the
                // same way as the failure listener in pay.
                HuaweiPayManager.getPurchase(HuaweiPayActivity.this, new HuaweiPayManager.OnGetPurchaseCallback() {
                    @Override
                    public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList) {
                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                            String inAppPurchaseData = inAppPurchaseDataList.get(i);
                            String inAppSignature = inAppSignatureList.get(i);
                            try {
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                String productId = inAppPurchaseDataBean.getProductId();
                                String productName = inAppPurchaseDataBean.getProductName();
                                String huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                String zeusOrderId = null;
                                String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                if (developerPayload != null)
                                    zeusOrderId = new JSONObject(developerPayload).getString("zeusOrderId");
                                // Same match as in pay, except that the product id comes from
                                // mReq, which must be non-null.
                                if (mReq != null && mReq.getProductId().equals(productId) && purchaseState == 0
                                        && CipherUtil.doCheck(inAppPurchaseData, inAppSignature, mPublicKey)) {
                                    HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, inAppSignature, huaweiOrderId, zeusOrderId, purchaseToken);
                                    finish();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // No match is reported as -11 with the original returnCode, and so is a
                        // failed query.
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                        finish();
                    }
                });
            }
        } else if (requestCode == HUAWEI_PAY_CONTINUE) {
            // Missing data leaves 1 and a missing returnCode extra gives -1, so only an explicit 0
            // leads to a retry.
            int returnCode = 1;
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            if (returnCode == 0) {
                if (mReq != null) {
                    // The retry resends the stored request and key, so it may again end at the
                    // login screen or at the payment screen.
                    pay(mReq, mPublicKey);
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -13, "[pay failed] pay params error after login,returnCode=" + returnCode);
                    finish();
                }
            } else {
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -14, "[pay failed] user cancel login,returnCode=" + returnCode);
                finish();
            }
        }
    }
}
