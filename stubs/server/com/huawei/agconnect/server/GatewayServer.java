// Stand-in for the AGConnect gateway (client token, remote config, cloud functions, auth, app links) on
// 127.0.0.1:18081, the URL in agconnect-services.json. Client ids and the remote config come from
// stubs/data/agconnect/; each answer is computed from the request.
package com.huawei.agconnect.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class GatewayServer {
    public static final int PORT = 18081;
    static final String DATA_DIR = "stubs/data/agconnect/";

    private static HttpServer server;
    /** Issued client tokens and when they expire. */
    private static final Map<String, Long> CLIENT_TOKENS = new ConcurrentHashMap<>();
    private static volatile Request lastRequest;
    private static int faultStatus;
    private static int faultCount;

    private GatewayServer() {
    }

    /** One received request, as the handlers and tests read it. */
    public static final class Request {
        public final String path;
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public final String body;

        Request(HttpExchange exchange, String body) {
            this.path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JSONObject json() {
            return body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    /** A reply: HTTP status and body. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply error(int status, String msg) {
            JSONObject ret = new JSONObject();
            ret.put("code", status);
            ret.put("msg", msg);
            JSONObject body = new JSONObject();
            body.put("ret", ret);
            return new Reply(status, body.toJSONString());
        }
    }

    /** Answers one path (prefix). */
    interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // Paths served.
        route("/agc/apigw/oauth2/v1/token", ClientTokenRoute.INSTANCE, false);
        route("/agc/apigw/remoteconfig/", new RemoteConfigRoute(), true);
        route("/agc/apigw/wisefunction/functions/", new FunctionRoute(), true);
        route("/agc/apigw/oauth2/third/v1/", new AuthRoute(), true);
        route("/agc/apigw/dlm/dlm-service/v1/usage/links/", new LinkRoute(), true);
        server.start();
    }

    /** For tests: the next count requests that need a client token get this HTTP status instead. */
    public static synchronized void failNext(int status, int count) {
        faultStatus = status;
        faultCount = count;
    }

    /** The last request received (any path). */
    public static Request lastRequest() {
        return lastRequest;
    }

    private static synchronized int takeFault() {
        if (faultCount <= 0) {
            return 0;
        }
        faultCount--;
        return faultStatus;
    }

    private static void route(String path, final Route route, final boolean needsClientToken) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request(exchange, read(exchange.getRequestBody()));
                lastRequest = request;
                Reply reply;
                try {
                    int fault = needsClientToken ? takeFault() : 0;
                    if (fault != 0) {
                        reply = Reply.error(fault, "fault injected by test");
                    } else if (needsClientToken && !validClientToken(request.header("Authorization"))) {
                        reply = Reply.error(401, "client token invalid");
                    } else {
                        reply = route.handle(request);
                    }
                } catch (Exception e) {
                    reply = Reply.error(500, String.valueOf(e));
                }
                byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    static boolean validClientToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        Long expiry = CLIENT_TOKENS.get(authorization.substring("Bearer ".length()));
        return expiry != null && expiry > System.currentTimeMillis();
    }

    static String issueClientToken(long lifetimeSeconds) {
        String token = "ct-" + UUID.randomUUID();
        CLIENT_TOKENS.put(token, System.currentTimeMillis() + lifetimeSeconds * 1000L);
        return token;
    }

    /** The client entry with this id from clients.json, or null. */
    static JSONObject client(String clientId) throws IOException {
        JSONArray clients = data("clients.json").getJSONArray("clients");
        for (int i = 0; i < clients.size(); i++) {
            if (clients.getJSONObject(i).getString("client_id").equals(clientId)) {
                return clients.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject data(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_DIR + name)), StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Client credentials grant: the id and secret must match clients.json. */
    static final class ClientTokenRoute implements Route {
        static final ClientTokenRoute INSTANCE = new ClientTokenRoute();

        @Override
        public Reply handle(Request request) throws Exception {
            JSONObject body = request.json();
            JSONObject client = client(body.getString("client_id"));
            if (!"client_credentials".equals(body.getString("grant_type")) || client == null
                    || !client.getString("client_secret").equals(body.getString("client_secret"))) {
                return Reply.error(401, "invalid client");
            }
            long lifetime = data("clients.json").getLongValue("token_lifetime_seconds");
            JSONObject reply = new JSONObject();
            reply.put("access_token", issueClientToken(lifetime));
            reply.put("expires_in", lifetime);
            return new Reply(200, reply.toJSONString());
        }
    }
}
