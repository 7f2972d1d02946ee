/*
 * Wraps the Huawei mobile services that the game SDK uses behind static methods: connection setup,
 * update checks, the floating buoy, real-name certification, sign-in, payment and recovery of paid
 * orders. init stores a callback, starts sign-in, payment, the apps client and analytics, and then
 * connects a HuaweiApiClient. That client's connection listeners report the outcome once and then
 * clear the callback. The buoy and certification methods read the shared static client, and when
 * it is not connected they ask it to connect again instead of going on. Certification may launch a
 * Huawei activity, whose result comes back through onActivityResult to the callback saved when
 * that activity started.
 */
package com.zeus.sdk.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.ZeusPay;
import com.zeus.sdk.huawei.pay.CipherUtil;
import com.zeus.sdk.huawei.pay.HuaweiPayCallback;
import com.zeus.sdk.huawei.pay.HuaweiPayInfo;
import com.zeus.sdk.huawei.pay.HuaweiPayManager;
import com.zeus.sdk.huawei.pay.HuaweiPayResult;
import com.zeus.sdk.huawei.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.sdk.huawei.pay.PayOrderInfo;
import com.zeus.sdk.huawei.realname.HuaweiRealNameCertificationCallback;
import com.zeus.sdk.huawei.signin.HuaweiSignInManager;
import com.zeus.sdk.huawei.signin.HuaweiSingInCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class HMSAgent {
    private static final String TAG = HMSAgent.class.getName();

    /**
     * Request code for the certification screen; onActivityResult matches on it to route that
     * screen's result back to the saved callback.
     */
    private static final int HUAWEI_REAL_NAME_CERTIFICATION_CODE = 111111;
    /**
     * Single shared client, created by init and cleared by destroy; every buoy and certification
     * path checks it for null and for connection state before using it.
     */
    private static HuaweiApiClient sApiClient;
    /**
     * Pending init listener; it is nulled after the first connection success or failure, so later
     * reconnects from onResume, onPause or certification do not report to it again.
     */
    private static HuaweiInitCallback sHuaweiInitCallback;
    private static BuoyClient sBuoyClient;
    /**
     * Caller's callback, kept while the certification activity is open; onActivityResult delivers
     * to it once and then clears it.
     */
    static HuaweiRealNameCertificationCallback sHuaweiRealNameCertificationCallback;

    public static void setApplication(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * The callback is stored before connecting because the connection listeners read
     * sHuaweiInitCallback. This method returns right after calling connect, and the success or
     * failure report comes later from those listeners.
     */
    public static void init(final Activity activity, HuaweiInitCallback callback) {
        sHuaweiInitCallback = callback;
        // Sign-in gets the application context, while payment gets the activity itself.
        HuaweiSignInManager.init(activity.getApplicationContext());
        HuaweiPayManager.init(activity);

        // AppsClient客户端
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity, null);
        appsClient.init();

        // Enables analytics logging and creates the analytics instance bound to this activity.
        HiAnalyticsTools.enableLog();
        HiAnalytics.getInstance(activity);

        // The client is built with the game API only, replacing an earlier one. The buoy and
        // certification calls below check isConnected on this client before using it.
        if (sApiClient != null) {
            sApiClient.disconnect();
        }
        sApiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mOnConnectionFailedListener)
                .build();
        // The outcome arrives asynchronously in mConnectionCallbacks or
        // mOnConnectionFailedListener.
        sApiClient.connect(activity);
    }

    /**
     * Returns null before init and after destroy, and may return a client that is not yet
     * connected.
     */
    public static HuaweiApiClient getApiClient() {
        return sApiClient;
    }

    /**
     * Tears down the sign-in and payment managers and disconnects the client. Nulling the client
     * makes later onResume and onPause calls do nothing, and certification report code -1, until
     * init runs again.
     */
    public static void destroy() {
        HuaweiSignInManager.destroy();
        HuaweiPayManager.destroy();
        if (sApiClient != null) {
            sApiClient.disconnect();
            sApiClient = null;
        }
    }

    /**
     * Reports success to the pending init callback only on the first connection; once the callback
     * has been cleared, later reconnects only log.
     */
    private static HuaweiApiClient.ConnectionCallbacks mConnectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnected");
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.success();
                sHuaweiInitCallback = null;
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionSuspended:" + cause);
        }
    };

    /**
     * Passes the error code and message from ConnectionResult to the pending init callback and
     * clears it, so a failed init is reported once and later failures only log.
     */
    private static HuaweiApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionFailed:" + connectionResult.getErrorCode());
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.onFailed(connectionResult.getErrorCode(), connectionResult.getErrorMessage());
                sHuaweiInitCallback = null;
            }
        }
    };


    /**
     * 调用检查更新方法
     */
    public static void checkUpdate(Activity activity) {
        // The answer arrives in HuaweiCheckUpdateCallBack, which holds the activity weakly and
        // shows a dialog only when new-version info is present.
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new HuaweiCheckUpdateCallBack(activity));
    }

    /**
     * 更新弹框
     *
     * @param apkUpgradeInfo 更新升级信息
     */
    private static void checkUpdatePop(Activity activity, ApkUpgradeInfo apkUpgradeInfo) {
        // The activity is null when the weak reference has been cleared, and then nothing is
        // shown. The third argument forces the update when getIsCompulsoryUpdate_ returns 1; any
        // other value lets the user dismiss the dialog.
        if (activity != null && apkUpgradeInfo != null) {
            LogUtils.d(TAG, "[huawei check update pop show] ");
            AppUpdateClient client = JosApps.getAppUpdateClient(activity);
            client.showUpdateDialog(activity, apkUpgradeInfo, apkUpgradeInfo.getIsCompulsoryUpdate_() == 1);
        }
    }

    /**
     * HuaweiCheckUpdateCallBack
     */
    private static class HuaweiCheckUpdateCallBack implements CheckUpdateCallBack {

        /**
         * Weak so that a pending update check does not keep the activity alive; get() returns null
         * once the activity has been collected.
         */
        private final WeakReference<Activity> mReference;

        HuaweiCheckUpdateCallBack(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        /**
         * An ApkUpgradeInfo under updatesdk_update_info means a newer version exists and leads to
         * the dialog. Any other value, including null, is logged as a failure. Exceptions thrown
         * while reading extras are caught and printed, and a null intent is ignored.
         */
        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                try {
                    //获取更新状态码
                    int status = intent.getIntExtra("status", -1);
                    //获取失败码
                    int failcause = intent.getIntExtra("failcause", -1);
                    //获取失败信息
                    String failreason = intent.getStringExtra("failreason");
                    //获取新版本信息
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    boolean compulsoryUpdateCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    int buttonStatus = intent.getIntExtra("buttonstatus", -1);

                    //获取到新版本
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.d(TAG, "[huawei check update success] ");
                        ApkUpgradeInfo apkUpgradeInfo = (ApkUpgradeInfo) info;
                        checkUpdatePop(mReference.get(), apkUpgradeInfo);
                    } else {
                        LogUtils.d(TAG, "[huawei check update failed] ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogUtils.d(TAG, "[huawei check update failed] AppGallery is not installed");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtils.d(TAG, "[huawei check update failed] onMarketStoreError, status: " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtils.d(TAG, "[huawei check update failed] onUpdateStoreError, status: " + responseCode);
        }
    }

    /**
     * Shows the floating buoy when the client is connected. If it is disconnected, this only
     * starts a reconnect, so the buoy is shown on a later call once the client is connected.
     * Before init, nothing happens.
     */
    public static void onResume(Activity activity) {
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                // The BuoyClient is created once, from the first activity that gets here, and is
                // reused afterwards.
                if (sBuoyClient == null) {
                    sBuoyClient = Games.getBuoyClient(activity);
                }
                sBuoyClient.showFloatWindow();
            } else {
                sApiClient.connect(activity);
            }
        }
    }

    /**
     * Mirrors onResume but hides the buoy, and reconnects under the same rule when the client is
     * disconnected.
     */
    public static void onPause(Activity activity) {
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                if (sBuoyClient == null) {
                    sBuoyClient = Games.getBuoyClient(activity);
                }
                sBuoyClient.hideFloatWindow();
            } else {
                sApiClient.connect(activity);
            }
        }
    }

    /**
     * Only the certification request code is handled. The screen's own result code and data are
     * not read; instead the status is fetched again without prompting. The outcome goes to the
     * callback saved by getPlayerCertificationIntent, which is then cleared so it fires once.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (requestCode == HUAWEI_REAL_NAME_CERTIFICATION_CODE) {
            getRealNameCertificationInfo(activity, new HuaweiRealNameCertificationCallback() {
                @Override
                public void onRealNameCertificationSuccess(int age) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationSuccess(age);
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }

                @Override
                public void onRealNameCertificationFailed(int code, String msg) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationFailed(code, msg);
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Queries the status, and if the player has no real name, goes on to open the certification
     * screen.
     */
    public static void realNameCertification(Activity activity, HuaweiRealNameCertificationCallback callback) {
        getCertificationInfo(activity, callback, true);
    }

    /**
     * Only queries the status; a player without a real name gets failure -5 instead of a prompt.
     */
    public static void getRealNameCertificationInfo(Activity activity, HuaweiRealNameCertificationCallback callback) {
        getCertificationInfo(activity, callback, false);
    }

    /**
     * Failure codes: -1 when there is no client, -2 when it is not connected (a reconnect is
     * started and the caller must retry), -3 for a null result or status, and -4 for a non-zero
     * status code. On status 0, hasAdault -1 clears the SDK real-name flag and sets age -1.
     * hasAdault 0 reports age 16 and 1 reports age 18; for example, hasAdault 1 calls
     * onRealNameCertificationSuccess(18).
     */
    private static void getCertificationInfo(Activity activity, HuaweiRealNameCertificationCallback callback, boolean toRealName) {
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                PendingResult<PlayerCertificationInfo> pendingRst = HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(sApiClient);
                pendingRst.setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                    @Override
                    public void onResult(PlayerCertificationInfo result) {
                        if (result != null && result.getStatus() != null) {
                            Status status = result.getStatus();
                            int rstCode = status.getStatusCode();
                            if (rstCode == 0) {
                                int hasAdult = result.hasAdault();
                                // -1：用户没有实名
                                LogUtils.d(TAG, "[getCertificationInfo] hasAdult:" + hasAdult);
                                if (hasAdult == -1) {
                                    ZeusSDK.getInstance().setRealNameCertification(false);
                                    ZeusSDK.getInstance().setPlayerAge(-1);
                                    if (toRealName) {
                                        // The callback is handed on and is answered later by
                                        // getPlayerCertificationIntent or, after the screen
                                        // closes, through onActivityResult.
                                        getPlayerCertificationIntent(activity, callback);
                                    } else {
                                        if (callback != null) {
                                            callback.onRealNameCertificationFailed(-5, "user is not real name");
                                        }
                                    }
                                } else if (hasAdult == 0) {
                                    if (callback != null) {
                                        callback.onRealNameCertificationSuccess(16);
                                    }
                                } else if (hasAdult == 1) {
                                    if (callback != null) {
                                        callback.onRealNameCertificationSuccess(18);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onRealNameCertificationFailed(-4, "certification failed");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onRealNameCertificationFailed(-3, "certification request failed");
                            }
                        }
                    }
                });
            } else {
                // The reconnect is started before failing, so a retry after the connection
                // completes can succeed.
                sApiClient.connect(activity);
                if (callback != null) {
                    callback.onRealNameCertificationFailed(-2, "sApiClient is not connected");
                }
            }
        } else {
            if (callback != null) {
                callback.onRealNameCertificationFailed(-1, "sApiClient is null");
            }
        }
    }

    /**
     * Status 0 starts the certification activity. Status 7016 reports age 18 directly. Any other
     * code reports -5 with the code in the message, and a null result or status reports -4. When
     * the client is disconnected, only a reconnect is started here.
     */
    private static void getPlayerCertificationIntent(final Activity activity, final HuaweiRealNameCertificationCallback callback) {
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                PendingResult<CertificateIntentResult> pendingRst = HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(sApiClient);
                pendingRst.setResultCallback(new ResultCallback<CertificateIntentResult>() {
                    @Override
                    public void onResult(CertificateIntentResult result) {
                        if (result != null && result.getStatus() != null) {
                            Status status = result.getStatus();
                            int statusCode = status.getStatusCode();
                            LogUtils.d(TAG, "[getPlayerCertificationIntent] statusCode:" + statusCode);
                            if (statusCode == 0) {
                                Intent intent = result.getCertificationIntent();
                                activity.startActivityForResult(intent, HUAWEI_REAL_NAME_CERTIFICATION_CODE);
                                // Saved for onActivityResult. A second certification started
                                // before the first returns replaces this callback.
                                sHuaweiRealNameCertificationCallback = callback;
                            } else if (statusCode == 7016) {
                                if (callback != null) {
                                    callback.onRealNameCertificationSuccess(18);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onRealNameCertificationFailed(-5, "result failed:" + statusCode);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onRealNameCertificationFailed(-4, "result is null");
                            }
                        }
                    }
                });
            } else {
                sApiClient.connect(activity);
            }
        }
    }

    /**
     * Entry points for sign-in, payment and order recovery, delegated to HuaweiSignInManager and
     * HuaweiPayManager.
     */
    public static class Game {
        public static void login(Activity activity, HuaweiSingInCallback callback) {
            HuaweiSignInManager.login(activity, callback);
        }

        public static void pay(Activity activity, HuaweiPayInfo payInfo, PayOrderInfo payOrderInfo, String publicKey, HuaweiPayCallback payCallback) {
            HuaweiPayManager.pay(activity, payInfo, payOrderInfo, publicKey, payCallback);
        }

        /**
         * Fetches owned purchases and takes the first one whose state is 0 and whose signature
         * verifies against publicKey. That purchase's cached order, found by the payload's
         * zeusOrderId, is enriched and uploaded. The purchase is then consumed, and the callback
         * hears success or failure from the consumption. If no purchase qualifies, or the list is
         * null or empty, onQueryOrderFailed(-1, "") is reported.
         */
        public static void queryPurchase(Context context, String publicKey, HuaweiQueryOrderInfoCallback callback) {
            HuaweiPayManager.getPurchase(context, new HuaweiPayManager.OnGetPurchaseCallback() {
                @Override
                public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList) {
                    if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                            String inAppPurchaseData = inAppPurchaseDataList.get(i);
                            // The signature list is indexed in step with the data list, so each
                            // purchase is paired with the signature at the same position.
                            String inAppSignature = inAppSignatureList.get(i);
                            // Parse, JSON and verification errors for one purchase are printed,
                            // and the loop moves on to the next purchase.
                            try {
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                // 只处理已支付的订单
                                if (purchaseState == 0) {
                                    // 验证订单的签名
                                    boolean success = CipherUtil.doCheck(inAppPurchaseData, inAppSignature, publicKey);
                                    if (success) {
                                        String productId = inAppPurchaseDataBean.getProductId();
                                        String productName = inAppPurchaseDataBean.getProductName();
                                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                        String huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                                        String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                        // The payload must be JSON with zeusOrderId and
                                        // extraMessage; a missing key throws, and this purchase is
                                        // skipped.
                                        JSONObject obj = new JSONObject(developerPayload);
                                        final String zeusOrderId = obj.getString("zeusOrderId");
                                        String extraMessage = obj.getString("extraMessage");
                                        String body = null;
                                        String gameOrderId = null;

                                        // The cached order details are needed to build the upload
                                        // body. Without them, body stays null and nothing is
                                        // uploaded, but the purchase is still consumed below.
                                        String orderInfo = ZeusCache.getInstance().getString(zeusOrderId);
                                        if (!TextUtils.isEmpty(orderInfo)) {
                                            try {
                                                LogUtils.d(TAG, "[PayOrderInfo] " + orderInfo);
                                                // For example, a cached order with productId p1 and
                                                // devOrderId g9 gains channelOrderId set to the
                                                // Huawei order id and an ext object holding
                                                // purchaseToken and p1. g9 then becomes the game
                                                // order id in the result.
                                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(orderInfo);
                                                jsonObject.put("channelOrderId", huaweiOrderId);
                                                com.alibaba.fastjson.JSONObject extJsonObject = new com.alibaba.fastjson.JSONObject();
                                                extJsonObject.put("purchaseToken", purchaseToken);
                                                extJsonObject.put("productId", jsonObject.getString("productId"));
                                                jsonObject.put("ext", extJsonObject);

                                                body = jsonObject.toJSONString();
                                                gameOrderId = jsonObject.getString("devOrderId");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(body)) {
                                            LogUtils.d(TAG, "[PayOrderInfo] " + body);
                                            // The cache entry is deleted only after a successful
                                            // upload, so a failed upload leaves it in place for a
                                            // later query.
                                            ZeusPay.getInstance().uploadPayOrderInfo(body, new RequestCallback() {
                                                @Override
                                                public void onSuccess(String msg) {
                                                    LogUtils.d(TAG, "[uploadPayOrderInfo onSuccess] " + msg);
                                                    ZeusCache.getInstance().delete(zeusOrderId);
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {

                                                }
                                            });
                                        }

                                        final String finalGameOrderId = gameOrderId;
                                        // Consumption starts without waiting for the upload, so it
                                        // runs whether or not the upload happened or succeeds.
                                        HuaweiPayManager.consumePurchase(context, publicKey, inAppPurchaseData, inAppSignature, new HuaweiPayManager.OnConsumePurchaseCallback() {
                                            @Override
                                            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                                if (callback != null) {
                                                    HuaweiPayResult huaweiPayResult = new HuaweiPayResult();
                                                    huaweiPayResult.zeusOrderId = zeusOrderId;
                                                    // Null when the cache entry was missing or could not
                                                    // be parsed.
                                                    huaweiPayResult.orderId = finalGameOrderId;
                                                    huaweiPayResult.productId = productId;
                                                    huaweiPayResult.productName = productName;
                                                    // Carries only the payload's extraMessage field, not
                                                    // the whole developer payload.
                                                    huaweiPayResult.developerPayload = extraMessage;
                                                    callback.onQueryOrderSuccess(huaweiPayResult);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                if (callback != null) {
                                                    callback.onQueryOrderFailed(code, msg);
                                                }
                                            }
                                        });
                                        // Only one purchase is handled per call; any remaining
                                        // ones are picked up by a later query.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached when no purchase passed the state and signature checks.
                    if (callback != null) {
                        callback.onQueryOrderFailed(-1, "");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onQueryOrderFailed(code, msg);
                    }
                }
            });

        }
    }
}
