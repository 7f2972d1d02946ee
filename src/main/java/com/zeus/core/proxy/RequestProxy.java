package com.zeus.core.proxy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.core.api.ZeusConfig;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the Zeus server: made off the main thread, answered on the main thread.
 */
public class RequestProxy {
    private static final String TAG = RequestProxy.class.getName();
    private static final int TIMEOUT = 10000;
    /**
     * Each waiting request gets its own pooled thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Puts the server base URL from the settings before a path.
     */
    public static String fixUrl(String path) {
        String baseUrl = ZeusConfig.getInstance().getString("server_url");
        if (TextUtils.isEmpty(baseUrl) || path == null || path.startsWith("http")) {
            return path;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        return baseUrl + path;
    }

    public static void sendGetRequest(final String url, final RequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String result = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // The 10 seconds apply separately to connecting and to reading.
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    code = connection.getResponseCode();
                    // Only 200 counts as success. Any other status goes to onFailed with that
                    // status code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        result = read(connection.getInputStream());
                    } else {
                        error = "http error " + code + " " + connection.getResponseMessage();
                    }
                } catch (Exception e) {
                    // Failures without an HTTP answer report -1, even when a status had already
                    // been read.
                    code = -1;
                    error = "request error: " + e.getMessage();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (error != null) {
                    LogUtils.e(TAG, url + " " + error);
                }
                final int finalCode = code;
                final String finalResult = result;
                final String finalError = error;
                // The callback always runs on the main thread, and a null callback is skipped
                // there.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalError == null) {
                            callback.onSuccess(finalResult);
                        } else {
                            callback.onFailed(finalCode, finalError);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The body is read as UTF-8 whatever the server declares.
        return out.toString("UTF-8");
    }
}
