package com.zeus.core.api;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The Zeus settings: zeus_config.json, shipped with the main code and read once from the class
 * path, so it is there before any Context is.
 */
public class ZeusConfig {
    private static final String TAG = "ZeusConfig";
    private static final String CONFIG_FILE = "zeus_config.json";
    private static ZeusConfig sInstance;

    private JSONObject mConfig = new JSONObject();

    /**
     * Runs once, on first use. If the file is missing or is not valid JSON, the settings stay an
     * empty object, so every key reads as null.
     */
    private ZeusConfig() {
        InputStream in = ZeusConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
        if (in == null) {
            Log.e(TAG, CONFIG_FILE + " not found");
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            mConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed", e);
        }
    }

    /**
     * Lazily created and synchronized, so the file is read only once even across threads.
     */
    public static synchronized ZeusConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusConfig();
        }
        return sInstance;
    }

    /**
     * Null when the key is not set.
     */
    public String getString(String key) {
        return mConfig.optString(key, null);
    }
}
