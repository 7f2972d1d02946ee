package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Zeus backend server: game center lists (recommended games, banner, categories)
 * built from stubs/data/zeus/games.json, the images those games name, the consent dialog's policy
 * pages (stubs/data/zeus/policy), and the pay paths
 * (PayRoutes). Answers use the Zeus envelope {"code":1,"msg":..,"data":..}. Further paths are
 * added with route(path, Route).
 */
public class ZeusServer {
    public static final int PORT = 18080;
    static final File DATA_DIR = new File("stubs/data/zeus");

    /** One API path: computes the envelope's data from the query; throws ZeusError to answer an error code. */
    public interface Route {
        Object answer(Map<String, String> query, String baseUrl) throws ZeusError;
    }

    public static class ZeusError extends Exception {
        final int code;

        public ZeusError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String RUNNING_KEY = "zeus.server.running";
    private static HttpServer sServer;
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Map<String, ZeusError> FORCED_ERRORS = new HashMap<>();

    static {
        GameCenterRoutes.register();
        PayRoutes.register();
    }

    /**
     * Idempotent. Each Robolectric sandbox loads its own copy of this class: the running server is
     * kept in the JVM's properties, and a copy that does not own it stops it and serves in its place.
     */
    public static synchronized void start() {
        Object running = System.getProperties().get(RUNNING_KEY);
        if (running != null && running == sServer) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        try {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new RuntimeException("zeus server start failed", e);
        }
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        sServer.start();
        System.getProperties().put(RUNNING_KEY, sServer);
    }

    public static synchronized void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** A test's own call: the path answers this error code until clearErrors(). */
    public static synchronized void setError(String path, int code, String msg) {
        FORCED_ERRORS.put(path, new ZeusError(code, msg));
    }

    public static synchronized void clearErrors() {
        FORCED_ERRORS.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // files: the games' images and the consent dialog's policy pages
        String dir = path.startsWith("/images/") ? "images" : path.startsWith("/policy/") ? "policy" : null;
        if (dir != null) {
            File file = new File(new File(DATA_DIR, dir), new File(path).getName());
            if (file.isFile()) {
                send(exchange, 200, dir.equals("images") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
            return;
        }
        Route route;
        ZeusError forced;
        synchronized (ZeusServer.class) {
            route = ROUTES.get(path);
            forced = FORCED_ERRORS.get(path);
        }
        if (route == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        JSONObject envelope = new JSONObject(true);
        try {
            if (forced != null) {
                throw forced;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Object data = route.answer(query(exchange.getRequestURI().getRawQuery()), "http://" + host);
            envelope.put("code", 1);
            envelope.put("msg", "success");
            envelope.put("data", data);
        } catch (ZeusError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes("UTF-8"));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject readJson(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), "UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException("read " + name + " failed", e);
        }
    }

}
