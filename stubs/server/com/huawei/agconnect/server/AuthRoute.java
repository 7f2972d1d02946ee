// Part of the AGConnect gateway stand-in (see GatewayServer): the auth paths under
// /agc/apigw/oauth2/third/v1/. Users live in memory; verify codes are random and kept per account
// and action (read by tests and the example through sentCode, as a mailbox would be); tokens are
// HMAC-signed with the key in stubs/data/agconnect/auth.json and checked on refresh, sign-out and
// delete. Error codes and messages come from the same file.
package com.huawei.agconnect.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AuthRoute implements GatewayServer.Route {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Accounts (email or "+cc-number") and uids to users. */
    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** "account|action" to {code, expiry, sentAt}. */
    private static final Map<String, JSONObject> CODES = new ConcurrentHashMap<>();
    private static final Set<String> REVOKED = ConcurrentHashMap.newKeySet();

    /** The last verify code sent to the account for the action (1001 register/sign-in, 1002 reset). */
    public static String sentCode(String account, int action) {
        JSONObject code = CODES.get(account + "|" + action);
        return code == null ? null : code.getString("code");
    }

    @Override
    public GatewayServer.Reply handle(GatewayServer.Request request) throws Exception {
        JSONObject client = GatewayServer.client(request.header("client_id"));
        if (client == null || !client.getString("app_id").equals(request.header("appId"))) {
            return GatewayServer.Reply.error(403, "unknown app");
        }
        JSONObject conf = GatewayServer.data("auth.json");
        JSONObject body = request.json();
        String op = request.path.substring("/agc/apigw/oauth2/third/v1/".length());
        String account = body.getString("email") != null ? body.getString("email") : body.getString("phone");
        if ("verify-code".equals(op)) {
            return sendCode(conf, account, body.getIntValue("action"), body.getIntValue("sendInterval"));
        } else if ("anonymous-signin".equals(op)) {
            JSONObject user = new JSONObject();
            user.put("uid", newUid());
            USERS.put(user.getString("uid"), user);
            JSONObject reply = tokens(conf, user);
            reply.put("uid", user.getString("uid"));
            return ok(reply);
        } else if ("user/create".equals(op)) {
            if (account == null) {
                return fail(conf, "account_missing");
            }
            if (USERS.containsKey(account)) {
                return fail(conf, "user_exists");
            }
            if (!takeCode(account, 1001, body.getString("verifyCode"))) {
                return fail(conf, "verify_code");
            }
            return signedIn(conf, create(account, body.getString("password"), body.getString("email") != null ? "12" : "11"));
        } else if ("signin".equals(op)) {
            JSONObject user = account == null ? null : USERS.get(account);
            if (body.getString("password") != null) {
                if (user == null) {
                    return fail(conf, "user_not_found");
                }
                if (!body.getString("password").equals(user.getString("password"))) {
                    return fail(conf, "password");
                }
            } else {
                if (user == null && body.getIntValue("autoCreateUser") != 1) {
                    return fail(conf, "user_not_found");
                }
                if (!takeCode(account, 1001, body.getString("verifyCode"))) {
                    return fail(conf, "verify_code");
                }
                if (user == null) {
                    user = create(account, null, body.getString("provider"));
                }
            }
            return signedIn(conf, user);
        } else if ("password/reset".equals(op)) {
            JSONObject user = USERS.get(String.valueOf(body.getString("account")));
            if (user == null) {
                return fail(conf, "user_not_found");
            }
            if (!takeCode(body.getString("account"), 1002, body.getString("verifyCode"))) {
                return fail(conf, "verify_code");
            }
            user.put("password", body.getString("newPassword"));
            return ok(new JSONObject());
        } else if ("token/refresh".equals(op)) {
            String uid = check(conf, body.getString("refreshToken"), "refresh");
            if (uid == null || !USERS.containsKey(uid)) {
                return fail(conf, "token_invalid");
            }
            JSONObject reply = new JSONObject();
            reply.put("accessToken", token(conf, uid, "access", conf.getLongValue("access_token_seconds")));
            return ok(reply);
        } else if ("signout".equals(op) || "user/delete".equals(op)) {
            String uid = check(conf, body.getString("accessToken"), "access");
            if (uid == null) {
                return fail(conf, "token_invalid");
            }
            REVOKED.add(body.getString("accessToken"));
            if (body.getString("refreshToken") != null) {
                REVOKED.add(body.getString("refreshToken"));
            }
            if ("user/delete".equals(op)) {
                JSONObject user = USERS.remove(uid);
                if (user != null && user.getString("account") != null) {
                    USERS.remove(user.getString("account"));
                }
            }
            return ok(new JSONObject());
        }
        return GatewayServer.Reply.error(404, "no auth path " + op);
    }

    private static GatewayServer.Reply sendCode(JSONObject conf, String account, int action, int interval) {
        if (account == null) {
            return fail(conf, "account_missing");
        }
        long now = System.currentTimeMillis();
        JSONObject last = CODES.get(account + "|" + action);
        if (last != null && now < last.getLongValue("sentAt") + last.getLongValue("interval") * 1000L) {
            return fail(conf, "too_often");
        }
        JSONObject code = new JSONObject();
        code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.put("sentAt", now);
        code.put("interval", interval);
        code.put("expiry", now + conf.getLongValue("verify_code_seconds") * 1000L);
        CODES.put(account + "|" + action, code);
        JSONObject reply = new JSONObject();
        reply.put("shortestInterval", String.valueOf(interval));
        reply.put("validityPeriod", conf.getString("verify_code_seconds"));
        return ok(reply);
    }

    /** A code is good once, before it expires. */
    private static boolean takeCode(String account, int action, String given) {
        JSONObject code = CODES.get(account + "|" + action);
        if (code == null || given == null || !given.equals(code.getString("code"))
                || System.currentTimeMillis() > code.getLongValue("expiry")) {
            return false;
        }
        code.put("expiry", 0L);
        return true;
    }

    private static JSONObject create(String account, String password, String provider) {
        JSONObject user = new JSONObject();
        user.put("uid", newUid());
        user.put("account", account);
        user.put("password", password);
        user.put("provider", provider);
        USERS.put(account, user);
        USERS.put(user.getString("uid"), user);
        return user;
    }

    private static String newUid() {
        return String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1000000000000000000L);
    }

    private static GatewayServer.Reply signedIn(JSONObject conf, JSONObject user) throws Exception {
        JSONObject reply = tokens(conf, user);
        JSONObject userInfo = new JSONObject();
        userInfo.put("uid", user.getString("uid"));
        reply.put("userInfo", userInfo);
        JSONArray providers = new JSONArray();
        providers.add(user.getString("provider"));
        reply.put("providers", providers);
        return ok(reply);
    }

    private static JSONObject tokens(JSONObject conf, JSONObject user) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("accessToken", token(conf, user.getString("uid"), "access", conf.getLongValue("access_token_seconds")));
        reply.put("refreshToken", token(conf, user.getString("uid"), "refresh", conf.getLongValue("refresh_token_seconds")));
        return reply;
    }

    /** "uid.kind.expiry.nonce" in base64 with its HMAC. */
    private static JSONObject token(JSONObject conf, String uid, String kind, long seconds) throws Exception {
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                (uid + "." + kind + "." + (System.currentTimeMillis() + seconds * 1000L) + "." + RANDOM.nextInt())
                        .getBytes(StandardCharsets.UTF_8));
        JSONObject token = new JSONObject();
        token.put("token", payload + "." + sign(conf, payload));
        token.put("validPeriod", seconds);
        return token;
    }

    private static String check(JSONObject conf, String token, String kind) throws Exception {
        if (token == null || REVOKED.contains(token) || token.indexOf('.') < 0) {
            return null;
        }
        String payload = token.substring(0, token.indexOf('.'));
        if (!sign(conf, payload).equals(token.substring(token.indexOf('.') + 1))) {
            return null;
        }
        String[] parts = new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8).split("\\.");
        return kind.equals(parts[1]) && Long.parseLong(parts[2]) > System.currentTimeMillis() ? parts[0] : null;
    }

    private static String sign(JSONObject conf, String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(conf.getString("signing_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }

    static GatewayServer.Reply ok(JSONObject reply) {
        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("msg", "success");
        reply.put("ret", ret);
        return new GatewayServer.Reply(200, reply.toJSONString());
    }

    /** A service error: HTTP 200 with the code and message in "ret". */
    static GatewayServer.Reply fail(JSONObject conf, String name) {
        JSONArray error = conf.getJSONObject("errors").getJSONArray(name);
        JSONObject ret = new JSONObject();
        ret.put("code", error.getIntValue(0));
        ret.put("msg", error.getString(1));
        JSONObject reply = new JSONObject();
        reply.put("ret", ret);
        return new GatewayServer.Reply(200, reply.toJSONString());
    }
}
