package com.zeus.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;

import java.net.URLEncoder;

/**
 * The Zeus server's pay paths: paid order upload, the game's receipt of an order and redemption
 * codes. Answers come in the Zeus envelope {"code":1,"msg":..,"data":..} and reach the callback on
 * the main thread: onSuccess with the data (or the message when there is none), onFailed with the
 * server's code and message.
 */
public class ZeusPay {
    private static final String TAG = ZeusPay.class.getName();
    private static final String PATH_UPLOAD_ORDER = "/yunsdk/api/v5/pay/order/upload";
    private static final String PATH_ORDER_RECEIVED = "/yunsdk/api/v5/pay/order/received";
    private static final String PATH_USE_CDKEY = "/yunsdk/api/v5/pay/cdkey/use";
    private static ZeusPay sInstance;

    private ZeusPay() {
    }

    /**
     * Synchronized, so two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized ZeusPay getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPay();
        }
        return sInstance;
    }

    /**
     * Uploads a paid order (JSON of the cached order with channelOrderId and ext).
     */
    public void uploadPayOrderInfo(String body, RequestCallback callback) {
        send(PATH_UPLOAD_ORDER, "order", body, callback);
    }

    /**
     * Tells the server the game has delivered the order.
     */
    public void gameReceivePaySuccess(String orderId, RequestCallback callback) {
        send(PATH_ORDER_RECEIVED, "orderId", orderId, callback);
    }

    public void useCdKey(String cdKey, RequestCallback callback) {
        send(PATH_USE_CDKEY, "cdKey", cdKey, callback);
    }

    private void send(String path, String name, String value, final RequestCallback callback) {
        String url;
        try {
            // The app key goes through String.valueOf, so when it is absent the text "null" is
            // sent. A null value is sent as an empty parameter.
            url = RequestProxy.fixUrl(path) + "?appKey=" + URLEncoder.encode(String.valueOf(ZeusConfig.getInstance().getString("app_key")), "UTF-8")
                    + "&" + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            // If building the query throws, the bare path is requested with no app key or
            // parameter.
            url = RequestProxy.fixUrl(path);
        }
        LogUtils.d(TAG, "[request] " + url);
        RequestProxy.sendGetRequest(url, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // With no callback, the answer is dropped without being parsed.
                if (callback == null) {
                    return;
                }
                JSONObject envelope;
                try {
                    envelope = JSON.parseObject(response);
                } catch (Exception e) {
                    // A body that is not JSON fails with code -1 and carries the raw body in the
                    // message.
                    callback.onFailed(-1, "response error: " + response);
                    return;
                }
                // Only code 1 counts as success. A missing code reads as 0 and fails with the
                // server's message.
                if (envelope != null && envelope.getIntValue("code") == 1) {
                    String data = envelope.getString("data");
                    // For example, {"code":1,"msg":"ok"} with no data passes "ok" to onSuccess.
                    callback.onSuccess(data != null ? data : envelope.getString("msg"));
                } else if (envelope != null) {
                    callback.onFailed(envelope.getIntValue("code"), envelope.getString("msg"));
                } else {
                    // A null or empty body parses to null and ends up here.
                    callback.onFailed(-1, "response is empty");
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(errorCode, message);
                }
            }
        });
    }
}
