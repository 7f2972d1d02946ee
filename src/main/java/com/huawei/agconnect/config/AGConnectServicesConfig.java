package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.common.api.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's AGConnect settings from the agconnect-services.json asset, read once. Values are
 * looked up by path, e.g. "client/app_id"; a leading "/" is allowed.
 */
public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";
    private static final String FILE_NAME = "agconnect-services.json";
    private static AGConnectServicesConfig instance;

    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    /**
     * Reads the asset only on the first call; later calls return that instance whatever context
     * they pass. Synchronized so two first calls cannot both read it.
     */
    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            instance = new AGConnectServicesConfig(read(context));
        }
        return instance;
    }

    private static JSONObject read(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole asset is buffered before it is parsed as UTF-8.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Logger.e(TAG, "read " + FILE_NAME + " failed", e);
            // A missing asset or bad JSON gives an empty object, so every getString then returns
            // null instead of throwing.
            return new JSONObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The string at the path, or null when a part of it is missing.
     */
    public String getString(String path) {
        // Example: "/client/app_id" and "client/app_id" both split into client and app_id; every
        // part but the last must name a nested object.
        String[] parts = (path.startsWith("/") ? path.substring(1) : path).split("/");
        JSONObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return null;
            }
        }
        String last = parts[parts.length - 1];
        // has() lets a present non-string value through; optString returns its text form.
        return node.has(last) ? node.optString(last) : null;
    }
}
