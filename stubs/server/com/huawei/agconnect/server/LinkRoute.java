// Part of the AGConnect gateway stand-in (see GatewayServer): App Linking under
// /agc/apigw/dlm/dlm-service/v1/usage/links/. create keeps the long link (given, or made from the
// link info) under a new random short one on a URI prefix registered in
// stubs/data/agconnect/links.json; query resolves a short, test or long link back to its link info.
package com.huawei.agconnect.server;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LinkRoute implements GatewayServer.Route {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Short link to {longUrl, linkInfo, appId}. */
    private static final Map<String, JSONObject> LINKS = new ConcurrentHashMap<>();

    @Override
    public GatewayServer.Reply handle(GatewayServer.Request request) throws Exception {
        JSONObject client = GatewayServer.client(request.header("client_id"));
        if (client == null || !client.getString("app_id").equals(request.header("appId"))
                || !client.getString("product_id").equals(request.header("productId"))) {
            return GatewayServer.Reply.error(403, "unknown app");
        }
        JSONObject conf = GatewayServer.data("links.json");
        JSONObject body = request.json();
        if (request.path.endsWith("/create")) {
            String longUrl = body.getString("longUrl");
            JSONObject linkInfo = longUrl != null ? fromLongUrl(longUrl) : body.getJSONObject("linkInfo");
            String prefix = linkInfo == null ? null : linkInfo.getString("uriPrefix");
            if (prefix == null || !conf.getJSONArray("uri_prefixes").contains(prefix)) {
                return AuthRoute.fail(conf, "prefix");
            }
            if (longUrl == null) {
                longUrl = prefix + "?deeplink=" + URLEncoder.encode(String.valueOf(linkInfo.getString("deepLink")), "UTF-8");
                JSONObject android = linkInfo.getJSONObject("android");
                if (android != null) {
                    longUrl += "&android_package_name=" + URLEncoder.encode(String.valueOf(android.getString("packageName")), "UTF-8")
                            + "&android_min_version=" + android.getLongValue("minVersionCode");
                }
            }
            Integer length = conf.getJSONObject("suffix_lengths").getInteger(String.valueOf(body.getString("suffixLength")));
            String shortUrl;
            do {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < (length == null ? 8 : length); i++) {
                    code.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
                }
                shortUrl = prefix + "/" + code;
            } while (LINKS.containsKey(shortUrl));
            JSONObject link = new JSONObject();
            link.put("longUrl", longUrl);
            link.put("linkInfo", linkInfo);
            link.put("appId", request.header("appId"));
            LINKS.put(shortUrl, link);
            JSONObject reply = new JSONObject();
            reply.put("shortUrl", shortUrl);
            reply.put("testUrl", shortUrl + "?preview=1");
            return AuthRoute.ok(reply);
        }
        String url = String.valueOf(body.getString("shortOrLongUrl"));
        String bare = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        JSONObject link = LINKS.get(bare);
        JSONObject reply = new JSONObject();
        if (link != null) {
            reply.put("linkInfo", link.getJSONObject("linkInfo"));
            reply.put("shortFlag", "1");
            reply.put("shortUrlId", bare.substring(bare.lastIndexOf('/') + 1));
        } else {
            JSONObject linkInfo = fromLongUrl(url);
            if (linkInfo == null || !conf.getJSONArray("uri_prefixes").contains(linkInfo.getString("uriPrefix"))) {
                return AuthRoute.fail(conf, "not_found");
            }
            reply.put("linkInfo", linkInfo);
            reply.put("shortFlag", "0");
        }
        reply.put("appId", request.header("appId"));
        return AuthRoute.ok(reply);
    }

    /** The link info a long link carries in its query, or null when it has no deep link. */
    private static JSONObject fromLongUrl(String longUrl) throws Exception {
        URI uri = URI.create(longUrl);
        if (uri.getRawQuery() == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (params.getString("deeplink") == null) {
            return null;
        }
        JSONObject linkInfo = new JSONObject();
        linkInfo.put("uriPrefix", longUrl.substring(0, longUrl.indexOf('?')));
        linkInfo.put("deepLink", params.getString("deeplink"));
        if (params.getString("android_package_name") != null) {
            JSONObject android = new JSONObject();
            android.put("packageName", params.getString("android_package_name"));
            android.put("minVersionCode", params.getLongValue("android_min_version"));
            linkInfo.put("android", android);
        }
        return linkInfo;
    }
}
