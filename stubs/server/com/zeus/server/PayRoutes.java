package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Zeus backend's pay paths: paid order upload (kept in memory by order id), the
 * game's receipt of an uploaded order, and redemption codes from stubs/data/zeus/cdkeys.json, each
 * spent once redeemed.
 */
public class PayRoutes {
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    /** Redeemed codes (appKey/code): each code is spent once. */
    private static final Set<String> SPENT_CODES = new HashSet<>();

    static void register() {
        ZeusServer.route("/yunsdk/api/v5/pay/order/upload", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = appKey(query);
                JSONObject order;
                try {
                    order = JSON.parseObject(query.get("order"));
                } catch (Exception e) {
                    throw new ZeusServer.ZeusError(-2, "order is not json");
                }
                JSONObject ext = order == null ? null : order.getJSONObject("ext");
                if (order == null || isEmpty(order.getString("orderId")) || isEmpty(order.getString("productId"))
                        || isEmpty(order.getString("channelOrderId")) || ext == null || isEmpty(ext.getString("purchaseToken"))) {
                    throw new ZeusServer.ZeusError(-2, "order is incomplete");
                }
                if (!appKey.equals(order.getString("appKey"))) {
                    throw new ZeusServer.ZeusError(-3, "order belongs to another app");
                }
                synchronized (ORDERS) {
                    JSONObject known = ORDERS.get(order.getString("orderId"));
                    if (known != null && !known.getString("channelOrderId").equals(order.getString("channelOrderId"))) {
                        throw new ZeusServer.ZeusError(-4, "order already paid by another channel order");
                    }
                    order.put("received", known != null && known.getBooleanValue("received"));
                    ORDERS.put(order.getString("orderId"), order);
                }
                JSONObject data = new JSONObject(true);
                data.put("orderId", order.getString("orderId"));
                data.put("productId", order.getString("productId"));
                return data;
            }
        });
        ZeusServer.route("/yunsdk/api/v5/pay/order/received", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                appKey(query);
                String orderId = query.get("orderId");
                synchronized (ORDERS) {
                    JSONObject order = ORDERS.get(orderId);
                    if (order == null) {
                        throw new ZeusServer.ZeusError(-5, "order not found: " + orderId);
                    }
                    order.put("received", true);
                    JSONObject data = new JSONObject(true);
                    data.put("orderId", orderId);
                    data.put("received", true);
                    return data;
                }
            }
        });
        ZeusServer.route("/yunsdk/api/v5/pay/cdkey/use", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = appKey(query);
                String cdKey = query.get("cdKey") == null ? "" : query.get("cdKey").trim().toUpperCase();
                JSONObject codes = ZeusServer.readJson("cdkeys.json").getJSONObject("apps").getJSONObject(appKey);
                if (codes == null || !codes.containsKey(cdKey)) {
                    throw new ZeusServer.ZeusError(-6, "兑换码无效：" + cdKey);
                }
                synchronized (SPENT_CODES) {
                    if (!SPENT_CODES.add(appKey + "/" + cdKey)) {
                        throw new ZeusServer.ZeusError(-7, "兑换码已使用：" + cdKey);
                    }
                }
                return codes.getString(cdKey);
            }
        });
    }

    /** The uploaded orders of a product (for a test to read). */
    public static List<JSONObject> orders(String productId) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (ORDERS) {
            for (JSONObject order : ORDERS.values()) {
                if (productId.equals(order.getString("productId"))) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    private static String appKey(Map<String, String> query) throws ZeusServer.ZeusError {
        String appKey = query.get("appKey");
        if (isEmpty(appKey)) {
            throw new ZeusServer.ZeusError(-1, "appKey is empty");
        }
        return appKey;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
