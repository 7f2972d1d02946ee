package com.zeus.sdk.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.events.EventReporter;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.certification.CertificationDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.ZeusPay;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.huawei.pay.HuaweiPayCallback;
import com.zeus.sdk.huawei.pay.HuaweiPayInfo;
import com.zeus.sdk.huawei.pay.HuaweiPayResult;
import com.zeus.sdk.huawei.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.sdk.huawei.pay.PayOrderInfo;
import com.zeus.sdk.huawei.realname.HuaweiRealNameCertificationCallback;
import com.zeus.sdk.huawei.signin.HuaweiSignInInfo;
import com.zeus.sdk.huawei.signin.HuaweiSingInCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The Huawei channel joined to the Zeus core: an application proxy (listed in the Zeus settings)
 * that hands the application and the activities' resume and pause to HMSAgent, and the channel
 * side of ZeusPlatform (init with sign-in and real-name, pay, restore, order receipt, redemption
 * codes). Keys read from the Zeus settings: huawei_pay_public_key, huawei_pay_sdk_channel,
 * huawei_pay_service_catalog.
 */
public class HuaweiChannel extends ApplicationProxyAdapter {
    private static final String TAG = HuaweiChannel.class.getName();
    /**
     * These result tags travel only from the HMS pay callbacks to onPayResult. They are compared
     * with equals, and their text also appears in the log line.
     */
    private static final String PAY_SUCCESS = "success";
    private static final String PAY_CANCEL = "cancel";
    private static final String PAY_FAILED = "failed";
    /** The game's activity (given to init): its end releases the sign-in and pay managers. */
    private static Activity sGameActivity;

    @Override
    public void onProxyCreate(Application app) {
        // HMSAgent gets the application when the proxy is created, before any activity is shown.
        HMSAgent.setApplication(app);
        // Every activity's resume and pause reach HMSAgent, not only the game activity's.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume(Activity activity) {
                HMSAgent.onResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                HMSAgent.onPause(activity);
            }

            @Override
            public void onDestroy(Activity activity) {
                // Only the end of the activity given to init calls destroy; other screens ending
                // leave HMSAgent as it is.
                if (activity == sGameActivity) {
                    HMSAgent.destroy();
                }
            }
        });
    }

    /**
     * Connects HMS, then checks for an update and signs the player in.
     */
    public static void init(final Activity activity) {
        // This is set before connecting, so destroy still matches this activity when init fails. A
        // second init replaces it.
        sGameActivity = activity;
        HMSAgent.init(activity, new HuaweiInitCallback() {
            @Override
            public void success() {
                LogUtils.d(TAG, "[init success] ");
                // The update check and sign-in start only after a successful connect. On failure
                // only the log runs, and no real-name state reaches ZeusSDK.
                HMSAgent.checkUpdate(activity);
                HMSAgent.Game.login(activity, new HuaweiSingInCallback() {
                    @Override
                    public void onSignInSuccess(HuaweiSignInInfo signInInfo) {
                        // onSignIn tells success from failure by info alone, so code 0 and a null
                        // msg here carry no meaning.
                        onSignIn(activity, signInInfo, 0, null);
                    }

                    @Override
                    public void onSignInFailed(int code, String msg) {
                        onSignIn(activity, null, code, msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[init failed] code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * The sign-in result (info null on failure). A certified player's real-name state and age go
     * to ZeusSDK; any other player goes through the real-name certification.
     */
    private static void onSignIn(final Activity activity, HuaweiSignInInfo info, int code, String msg) {
        if (info == null) {
            LogUtils.e(TAG, "[sign in failed] code=" + code + ",msg=" + msg);
            // The detail is "code msg", e.g. code 7 with msg "timeout" gives "7 timeout"; a null
            // msg gives "7 null".
            EventReporter.getInstance().reportLoginEvent("login_channel_failed", new LoginEventInfo(null, code + " " + msg));
            return;
        }
        LogUtils.d(TAG, "[sign in success] " + info);
        EventReporter.getInstance().reportLoginEvent("login_channel_success", new LoginEventInfo(info.playerId, null));
        if (info.isRealNameCertification) {
            // HMS gives only an adult flag, not an age, so 18 and 16 stand for adult and minor.
            setRealName(true, info.isAdult ? 18 : 16);
            return;
        }
        // A player without an HMS real-name record is certified through HMS. Success passes its
        // age on, and failure falls back to the Zeus dialog.
        HMSAgent.realNameCertification(activity, new HuaweiRealNameCertificationCallback() {
            @Override
            public void onRealNameCertificationSuccess(int age) {
                setRealName(true, age);
            }

            @Override
            public void onRealNameCertificationFailed(int code, String msg) {
                LogUtils.d(TAG, "[real name failed] code=" + code + ",msg=" + msg);
                showCertificationDialog(activity);
            }
        });
    }

    /**
     * Both ZeusSDK values are written on every call. A failed Zeus certification stores false with
     * age -1.
     */
    private static void setRealName(boolean certified, int age) {
        LogUtils.d(TAG, "[real name] certified=" + certified + ",age=" + age);
        ZeusSDK.getInstance().setRealNameCertification(certified);
        ZeusSDK.getInstance().setPlayerAge(age);
    }

    /**
     * The Zeus real-name dialog, for a player HMS has no real-name record of.
     */
    private static void showCertificationDialog(Activity activity) {
        // A dialog cannot be shown on a finishing activity; skipping it here leaves the real-name
        // state unset for this sign-in.
        if (activity.isFinishing()) {
            return;
        }
        new CertificationDialog(activity, ZeusSDK.getInstance().isLandscapeGame())
                .setListener(new CertificationDialog.CertificationListener() {
                    @Override
                    public void onCertificationFailed() {
                        setRealName(false, -1);
                    }

                    @Override
                    public void onCertificationSuccess(int age) {
                        setRealName(true, age);
                    }
                }).show();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded unfiltered, and request codes are not checked here.
        HMSAgent.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Makes the Zeus order (its id in the payload as zeusOrderId) and pays it through HMS; the
     * result reaches the listener on the main thread.
     */
    public static void pay(Activity activity, PayParams payParams, final OnPayListener listener) {
        final PayOrderInfo order = new PayOrderInfo();
        // A random UUID without its four dashes gives 32 hex characters. This id travels as
        // zeusOrderId and comes back on restore.
        order.setOrderId(UUID.randomUUID().toString().replace("-", ""));
        order.setAppKey(ZeusConfig.getInstance().getString("app_key"));
        order.setChannel(ZeusSDK.getInstance().getChannelName());
        order.setProductId(payParams.getProductId());
        order.setProductName(payParams.getProductName());
        order.setPrice(payParams.getPrice());
        order.setCreateTime(System.currentTimeMillis());

        JSONObject payload = new JSONObject();
        payload.put("zeusOrderId", order.getOrderId());
        // A null description becomes "", so extraMessage is always a string.
        payload.put("extraMessage", payParams.getProductDesc() == null ? "" : payParams.getProductDesc());

        HuaweiPayInfo payInfo = new HuaweiPayInfo();
        payInfo.sdkChannel = ZeusConfig.getInstance().getString("huawei_pay_sdk_channel");
        payInfo.serviceCatalog = ZeusConfig.getInstance().getString("huawei_pay_service_catalog");
        payInfo.productId = payParams.getProductId();
        payInfo.productName = payParams.getProductName();
        // Locale.US keeps a dot as separator, so a price of 6 gives "6.00" and never "6,00". The
        // float cast keeps integers exact only up to 16777216.
        payInfo.amount = String.format(Locale.US, "%.2f", (float) payParams.getPrice());
        payInfo.developerPayload = payload.toJSONString();
        LogUtils.d(TAG, "[pay] order=" + order.getOrderId() + ",productId=" + order.getProductId());
        // Checkout is reported before HMS is called, so every attempt has this event even when HMS
        // never answers.
        reportPayEvent(PayEvent.Event.CHECKOUT_CHANNEL, order, null);

        // The public key is read from the settings on each pay, so a changed setting applies to
        // the next payment.
        HMSAgent.Game.pay(activity, payInfo, order, publicKey(), new HuaweiPayCallback() {
            @Override
            public void onPaySuccess(HuaweiPayInfo payInfo) {
                onPayResult(listener, order, PAY_SUCCESS, 0, null);
            }

            @Override
            public void onPayCancel(HuaweiPayInfo payInfo) {
                onPayResult(listener, order, PAY_CANCEL, 0, null);
            }

            @Override
            public void onPayFailed(int code, String message, HuaweiPayInfo payInfo) {
                onPayResult(listener, order, PAY_FAILED, code, message);
            }
        });
    }

    /**
     * The pay result (PAY_SUCCESS, PAY_CANCEL or PAY_FAILED with code and message), handed to the
     * listener on the main thread.
     */
    private static void onPayResult(final OnPayListener listener, PayOrderInfo order, final String result, final int code, final String msg) {
        LogUtils.d(TAG, "[pay " + result + "] order=" + order.getOrderId() + ",code=" + code + ",msg=" + msg);
        // Success maps to CHANNEL_SUCCESS and cancel to PAY_CANCEL; anything else maps to
        // PAY_FAILED. A detail is sent only when msg is not null, so success and cancel report
        // none.
        reportPayEvent(PAY_SUCCESS.equals(result) ? PayEvent.Event.CHANNEL_SUCCESS
                : PAY_CANCEL.equals(result) ? PayEvent.Event.PAY_CANCEL : PayEvent.Event.PAY_FAILED,
                order, msg == null ? null : code + " " + msg);
        // The game gets only the order id and product id, and this object is built before the
        // post.
        final com.zeus.pay.api.entity.PayOrderInfo info = toPayOrderInfo(order.getOrderId(), order.getProductId());
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null listener is checked on the main thread; the result has still been logged
                // and reported.
                if (listener == null) {
                    return;
                }
                if (PAY_SUCCESS.equals(result)) {
                    listener.onPaySuccess(info);
                } else if (PAY_CANCEL.equals(result)) {
                    listener.onPayCancel();
                } else {
                    listener.onPayFailed(code, msg);
                }
            }
        });
    }

    /**
     * Restore: collects the owned paid orders one by one (each is uploaded and consumed by
     * HMSAgent.Game.queryPurchase, which reports one per call) until none is left.
     */
    public static void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        // Each restore starts with a new list, and every successful query adds one order and asks
        // again.
        queryNextOrder(new ArrayList<com.zeus.pay.api.entity.PayOrderInfo>(), listener);
    }

    private static void queryNextOrder(final List<com.zeus.pay.api.entity.PayOrderInfo> orders, final OnQueryPayOrderListener listener) {
        // The application context is used here, so restore needs no activity.
        HMSAgent.Game.queryPurchase(ZeusSDK.getInstance().getContext(), publicKey(), new HuaweiQueryOrderInfoCallback() {
            @Override
            public void onQueryOrderSuccess(HuaweiPayResult payResult) {
                LogUtils.d(TAG, "[restore] order=" + payResult.zeusOrderId + ",productId=" + payResult.productId);
                orders.add(toPayOrderInfo(payResult.zeusOrderId, payResult.productId));
                queryNextOrder(orders, listener);
            }

            @Override
            public void onQueryOrderFailed(final int code, final String msg) {
                // Any failure ends the loop, whether no order is left or the query itself failed.
                LogUtils.d(TAG, "[restore end] orders=" + orders.size() + ",code=" + code + ",msg=" + msg);
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // An empty list reports the last HMS code and msg as a failure. Otherwise
                        // the collected orders count as success, and that ending code is dropped.
                        if (orders.isEmpty()) {
                            listener.onQueryFailed(code, msg);
                        } else {
                            listener.onQuerySuccess(orders);
                        }
                    }
                });
            }
        });
    }

    public static void gameReceivePaySuccess(final com.zeus.pay.api.entity.PayOrderInfo info) {
        // A null order is ignored, and no request is sent.
        if (info == null) {
            return;
        }
        // CP_SUCCESS is reported only after the server accepts the order id. A failure is only
        // logged and is not retried here.
        ZeusPay.getInstance().gameReceivePaySuccess(info.getOrderId(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "[gameReceivePaySuccess] " + info.getOrderId() + " " + response);
                EventReporter.getInstance().reportPayEvent(new PayEvent(PayEvent.Event.CP_SUCCESS, info.getProductId(), null, null, info.getOrderId(), null));
            }

            @Override
            public void onFailed(int errorCode, String message) {
                LogUtils.e(TAG, "[gameReceivePaySuccess failed] " + info.getOrderId() + " code=" + errorCode + ",msg=" + message);
            }
        });
    }

    public static void useCdKey(String cdKey, RequestCallback callback) {
        ZeusPay.getInstance().useCdKey(cdKey, callback);
    }

    private static void reportPayEvent(PayEvent.Event event, PayOrderInfo order, String detail) {
        // The int price goes out as its decimal string, and detail may be null.
        EventReporter.getInstance().reportPayEvent(new PayEvent(event, order.getProductId(), order.getProductName(),
                String.valueOf(order.getPrice()), order.getOrderId(), detail));
    }

    private static String publicKey() {
        return ZeusConfig.getInstance().getString("huawei_pay_public_key");
    }

    /**
     * Only the order id and product id are filled.
     */
    private static com.zeus.pay.api.entity.PayOrderInfo toPayOrderInfo(String orderId, String productId) {
        com.zeus.pay.api.entity.PayOrderInfo info = new com.zeus.pay.api.entity.PayOrderInfo();
        info.setOrderId(orderId);
        info.setProductId(productId);
        return info;
    }
}
