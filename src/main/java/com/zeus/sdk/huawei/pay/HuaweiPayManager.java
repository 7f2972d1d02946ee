/*
 * Runs a Huawei IAP purchase from start to consumption and reports the outcome back to the caller.
 * init registers a HuaweiPayReceiver for local broadcasts and asks IAP whether billing is ready.
 * pay validates the request, caches the order as JSON under its order id, and starts the pay
 * activity built by HuaweiIntentUtils. paySuccess reads that cached order, uploads it through
 * ZeusPay, then checks the signature and consumes the purchase; payFailed and payCancel drop the
 * cached order. Every outcome is sent as a HUAWEI_PAY_ACTION broadcast, which the receiver turns
 * into a call on the callback that pay attached, so init must run before pay.
 */
package com.zeus.sdk.huawei.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.ZeusPay;

import java.util.List;

/**
 * 华为IAP支付流程
 */
public class HuaweiPayManager {

    private static final String TAG = HuaweiPayManager.class.getName();

    /**
     * Application context kept from init; destroy needs it to unregister the receiver, and it
     * stays null until init runs.
     */
    private static Context sContext;
    /**
     * The one registered receiver; a non-null value means it is registered, which stops init from
     * registering a second one.
     */
    private static HuaweiPayReceiver sReceiver;
    /**
     * Starts true, so pay goes ahead before isEnvReady has answered; only the failure branch in
     * isBillingSupported sets it to false.
     */
    private static boolean sAreaSupport = true;

    /**
     * Sent as the price type in getPurchase, so only consumable purchases are listed.
     */
    public static final int PRODUCT_TYPE_CONSUMABLE = 0; // 消耗型商品
    /**
     * Used both for the receiver's intent filter and for every outcome broadcast, so the two have
     * to match.
     */
    public static final String HUAWEI_PAY_ACTION = "HUAWEI_PAY_ACTION";
    /**
     * Extra key whose value is one of the HUAWEI_PAY_SUCCESS, FAILED or CANCEL strings below; the
     * receiver branches on it.
     */
    public static final String HUAWEI_PAY_EVENT = "HUAWEI_PAY_EVENT";
    public static final String HUAWEI_PAY_CODE = "HUAWEI_PAY_CODE";
    public static final String HUAWEI_PAY_MSG = "HUAWEI_PAY_MSG";

    public static final String HUAWEI_PAY_SUCCESS = "HUAWEI_PAY_SUCCESS";
    public static final String HUAWEI_PAY_FAILED = "HUAWEI_PAY_FAILED";
    public static final String HUAWEI_PAY_CANCEL = "HUAWEI_PAY_CANCEL";
    public static final String HUAWEI_PAY_INFO = "HUAWEI_PAY_INFO";

    /**
     * Keeps the application context rather than the activity and registers the receiver only once,
     * but it re-runs the billing check on every call.
     */
    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
        if (sContext != null && sReceiver == null) {
            sReceiver = new HuaweiPayReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HUAWEI_PAY_ACTION);
            LocalBroadcastManager.getInstance(sContext)
                    .registerReceiver(sReceiver, intentFilter);
            LogUtils.d(TAG, "[pay receiver register] ");
        }
        // The check answers asynchronously, so a pay call made right after init may still see the
        // earlier sAreaSupport value.
        isBillingSupported(activity);
    }

    /**
     * Clears sReceiver so that the next init registers a new one; sContext is left as it is.
     */
    public static void destroy() {
        if (sContext != null && sReceiver != null) {
            LocalBroadcastManager.getInstance(sContext)
                    .unregisterReceiver(sReceiver);
            LogUtils.d(TAG, "[pay receiver unregister] ");
        }
        sReceiver = null;
    }

    /**
     * Checks run in a fixed order: region support, then activity, payInfo fields and payOrderInfo.
     * The first failing check calls the callback directly with code -1 and returns, with no
     * broadcast.
     */
    public static void pay(Activity activity, HuaweiPayInfo payInfo,
                           PayOrderInfo payOrderInfo, String publicKey, HuaweiPayCallback callback) {
        if (!sAreaSupport) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] 当前地区不支持华为IAP", payInfo);
            }
            return;
        }

        // The callback is attached before validation; if init never ran, sReceiver is null and
        // later broadcast outcomes cannot reach this callback.
        if (sReceiver != null) {
            sReceiver.setPayCallback(activity, payInfo, callback);
        }

        if (activity == null) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] activity is null", payInfo);
            }
            return;
        }

        if (payInfo == null) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] pay info is null", payInfo);
            }
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one fails the check.
        if (TextUtils.isEmpty(payInfo.productId)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] productId is null", payInfo);
            }
            return;
        }

        if (TextUtils.isEmpty(payInfo.productName)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] productName is null", payInfo);
            }
            return;
        }

        if (TextUtils.isEmpty(payInfo.sdkChannel)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] sdkChannel is null", payInfo);
            }

            return;
        }

        if (TextUtils.isEmpty(payInfo.serviceCatalog)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] serviceCatalog is null", payInfo);
            }
            return;
        }

        if (payOrderInfo == null) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] pay order info is null", payInfo);
            }
            return;
        }

        // 缓存订单信息
        try {
            // The cached JSON, keyed by the order id, is what paySuccess reads back later. A cache
            // error is only printed and payment still starts, and paySuccess then takes the branch
            // that finds no cache.
            ZeusCache.getInstance().saveString(payOrderInfo.getOrderId(), JSON.toJSONString(payOrderInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The intent carries publicKey and payInfo for the pay activity.
        Intent newIntent = HuaweiIntentUtils.createPayIntent(activity, publicKey, payInfo);
        activity.startActivity(newIntent);
    }

    /**
     * A successful isEnvReady call sets the flag to true. A failure changes it only when the
     * exception is an IapApiException with that one status code; any other failure leaves it as it
     * was.
     */
    private static void isBillingSupported(Activity activity) {
        LogUtils.d(TAG, "[call isEnvReady] ");
        IapClient mClient = Iap.getIapClient(activity);
        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                LogUtils.d(TAG, "[IsEnvReadyResult onSuccess] " + result.toString());
                sAreaSupport = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    LogUtils.d(TAG, "[IsEnvReadyResult onFailure] " + returnCode);
                    if (returnCode == 60054) {
                        // 当前账号所在地区不支持华为IAP
                        sAreaSupport = false;
                    }
                }
            }
        });
    }

    /**
     * Deletes the cached order, then broadcasts CANCEL; the receiver passes on only the pay info
     * for this event, not the code or message.
     */
    public static void payCancel(Context context, String zeusOrderId, int code, String msg) {
        ZeusCache.getInstance().delete(zeusOrderId);
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_PAY_ACTION);
            intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_CANCEL);
            intent.putExtra(HUAWEI_PAY_CODE, code);
            intent.putExtra(HUAWEI_PAY_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Deletes the cached order, then broadcasts FAILED; the receiver passes on the code (-1 if it
     * is missing) and the message.
     */
    public static void payFailed(Context context, String zeusOrderId, int code, String msg) {
        ZeusCache.getInstance().delete(zeusOrderId);
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_PAY_ACTION);
            intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_FAILED);
            intent.putExtra(HUAWEI_PAY_CODE, code);
            intent.putExtra(HUAWEI_PAY_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * If any argument is null or empty, the method returns with no broadcast, so the caller's
     * callback is never called for that purchase.
     */
    public static void paySuccess(Context context, String publicKey, String inAppPurchaseData,
                                  String inAppSignature, String huaweiOrderId, String zeusOrderId,
                                  String purchaseToken) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(publicKey)) {
            return;
        }
        if (TextUtils.isEmpty(inAppPurchaseData)) {
            return;
        }
        if (TextUtils.isEmpty(inAppSignature)) {
            return;
        }
        if (TextUtils.isEmpty(huaweiOrderId)) {
            return;
        }
        if (TextUtils.isEmpty(zeusOrderId)) {
            return;
        }
        if (TextUtils.isEmpty(purchaseToken)) {
            return;
        }

        LogUtils.d(TAG, "[paySuccess] " + huaweiOrderId);
        LogUtils.d(TAG, "[paySuccess] " + zeusOrderId);
        LogUtils.d(TAG, "[inAppPurchaseData] " + inAppPurchaseData);

        // 查询本地缓存的zeus订单信息
        String body = null;
        String str = ZeusCache.getInstance().getString(zeusOrderId);
        if (!TextUtils.isEmpty(str)) {
            try {
                LogUtils.d(TAG, "[PayOrderInfo] " + str);
                // Example: cached {"productId":"p1"} with huaweiOrderId "H9" and purchaseToken "t"
                // becomes
                // {"productId":"p1","channelOrderId":"H9","ext":{"purchaseToken":"t","productId":"p1"}}.
                JSONObject jsonObject = JSON.parseObject(str);
                // 填充华为订单号
                jsonObject.put("channelOrderId", huaweiOrderId);
                // 填充华为购买凭证和商品id
                JSONObject object = new JSONObject();
                object.put("purchaseToken", purchaseToken);
                object.put("productId", jsonObject.getString("productId"));
                jsonObject.put("ext", object);
                body = jsonObject.toJSONString();
            } catch (Exception e) {
                // A parse error leaves body null, which leads to the "body is null" failure below.
                e.printStackTrace();
            }
        } else {
            // 没有缓存的订单信息，直接消耗华为商品
            consumeInAppPurchase(context, publicKey, inAppPurchaseData, inAppSignature, zeusOrderId);
        }

        // Without a cached order the purchase is only consumed above; a cached order that could
        // not be read fails.
        if (!TextUtils.isEmpty(body)) {
            LogUtils.d(TAG, "[PayOrderInfo] " + body);

            // 上报订单信息成功后，消耗华为商品
            ZeusPay.getInstance().uploadPayOrderInfo(body, new RequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    LogUtils.d(TAG, "[uploadPayOrderInfo onSuccess] " + msg);

                    // The cached order is deleted before consuming, so a failed consume does not
                    // send the same order again from this cache.
                    ZeusCache.getInstance().delete(zeusOrderId);
                    consumeInAppPurchase(context, publicKey, inAppPurchaseData, inAppSignature, zeusOrderId);
                }

                @Override
                public void onFailed(int code, String msg) {
                    payFailed(context, null, code, msg);
                }
            });
        } else if (!TextUtils.isEmpty(str)) {
            payFailed(context, null, -1, "uploadPayOrderInfo body is null");
        }
    }

    /**
     * Adapts consumePurchase to broadcasts: success sends SUCCESS with no code or message, and
     * failure goes through payFailed, which also deletes the cached order.
     */
    private static void consumeInAppPurchase(final Context context, String publicKey, String inAppPurchaseData,
                                             String inAppSignature, final String zeusOrderId) {
        consumePurchase(context, publicKey, inAppPurchaseData, inAppSignature, new OnConsumePurchaseCallback() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {

                // 发送支付成功的消息
                Intent intent = new Intent();
                intent.setAction(HUAWEI_PAY_ACTION);
                intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_SUCCESS);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                payFailed(context, zeusOrderId, code, msg);
            }
        });
    }

    /**
     * Lists owned consumables. onFailed codes: -1 when the return code is 0 but either list is
     * null or empty, -2 for a null result or a non-zero return code, -3 for an IapApiException
     * (status code in the message), -4 for any other exception. Both lists must be non-empty, but
     * their sizes are not compared.
     */
    public static void getPurchase(Context context, final OnGetPurchaseCallback callback) {
        LogUtils.d(TAG, "[call getPurchase] ");
        IapClient iapClient = Iap.getIapClient(context);
        OwnedPurchasesReq purchaseReq = new OwnedPurchasesReq();
        purchaseReq.setPriceType(PRODUCT_TYPE_CONSUMABLE);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(purchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {

                if (result != null && result.getReturnCode() == 0) {
                    LogUtils.i(TAG, "[getPurchases success] " + result);
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignatureList = result.getInAppSignature();

                    if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0 &&
                            inAppSignatureList != null && inAppSignatureList.size() > 0) {

                        if (callback != null) {
                            callback.onGetPurchase(inAppPurchaseDataList, inAppSignatureList);
                        }
                    } else {
                        LogUtils.d(TAG, "[getPurchases list is null] " + result);
                        if (callback != null) {
                            callback.onFailed(-1, "[getPurchases list is null] " + result);
                        }
                    }
                } else {
                    LogUtils.d(TAG, "[getPurchases failed] " + result);
                    if (callback != null) {
                        callback.onFailed(-2, "[getPurchases failed] " + result);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    LogUtils.d(TAG, "[getPurchases onFailure] returnCode=" + returnCode);
                    if (callback != null) {
                        callback.onFailed(-3, "[getPurchases onFailure] returnCode=" + returnCode);
                    }
                } else {
                    LogUtils.d(TAG, "[getPurchases onFailure] " + e.getMessage());
                    if (callback != null) {
                        callback.onFailed(-4, "[getPurchases onFailure] " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The signature is checked on the device with CipherUtil before any IAP request. If the check
     * fails, onFailed(-3) is called at once; otherwise the callback fires later from the consume
     * task.
     */
    public static void consumePurchase(final Context context, String publicKey,
                                       String inAppPurchaseData, String inAppSignature,
                                       final OnConsumePurchaseCallback callback) {
        LogUtils.i(TAG, "[call consumePurchase] ");
        final IapClient iapClient = Iap.getIapClient(context);
        boolean success = CipherUtil.doCheck(inAppPurchaseData, inAppSignature, publicKey);
        if (success) {
            LogUtils.i(TAG, "[consumePurchase signature verify success] ");
            Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(
                    createConsumePurchaseReq(inAppPurchaseData));

            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    LogUtils.i(TAG, "[consumePurchase success] " + result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The message toast appears on every consume failure, including consumes
                    // started from paySuccess.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatusCode();
                        LogUtils.d(TAG, "[consumePurchase onFailure] returnCode=" + returnCode);
                        if (callback != null) {
                            // -1 marks an IapApiException and -2 any other exception, matching the
                            // else branch below.
                            callback.onFailed(-1, "[consumePurchase onFailure] returnCode=" + returnCode);
                        }
                    } else {
                        LogUtils.d(TAG, "[consumePurchase onFailure] " + e.getMessage());
                        if (callback != null) {
                            callback.onFailed(-2, "[consumePurchase onFailure] " + e.getMessage());
                        }
                    }
                }
            });
        } else {
            LogUtils.d(TAG, "[consumePurchase verify signature failed] " + inAppPurchaseData);
            if (callback != null) {
                callback.onFailed(-3, "[consumePurchase verify signature failed] " + inAppPurchaseData);
            }
        }
    }

    /**
     * Reads the purchase token out of the purchase-data JSON through InAppPurchaseData; if parsing
     * throws, the request still goes out carrying the default token set just below.
     */
    public static ConsumeOwnedPurchaseReq createConsumePurchaseReq(String purchaseData) {
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        return consumeOwnedPurchaseReq;
    }

    /**
     * Results of getPurchase; onFailed gets one of its negative codes.
     */
    public interface OnGetPurchaseCallback {
        void onGetPurchase(List<String> purchaseDataList, List<String> inAppSignatureList);

        void onFailed(int code, String msg);
    }

    /**
     * Results of consumePurchase; onFailed gets -1, -2 or -3, depending on how the consume failed.
     */
    public interface OnConsumePurchaseCallback {
        void onSuccess(ConsumeOwnedPurchaseResult result);

        void onFailed(int code, String msg);
    }

}
