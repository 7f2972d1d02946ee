package com.zeus.analytics.adjust.api.entity;

import com.zeus.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * Where the install came from, as Adjust attributes it; kept as JSON in the Zeus cache.
 */
public class AttributionInfo {
    private static final String TAG = AttributionInfo.class.getName();

    public String adid;
    public String trackerToken;
    public String network;

    /**
     * A null field is left out of the JSON, because JSONObject.put with a null value removes the
     * key. Returns null if building the JSON fails.
     */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("adid", adid);
            json.put("trackerToken", trackerToken);
            json.put("network", network);
            return json.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "attribution to json failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static AttributionInfo fromJsonString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            AttributionInfo info = new AttributionInfo();
            // optString with a null fallback keeps a missing key as null rather than "". A round
            // trip through toJsonString therefore keeps absent fields absent.
            info.adid = json.optString("adid", null);
            info.trackerToken = json.optString("trackerToken", null);
            info.network = json.optString("network", null);
            return info;
        } catch (Exception e) {
            LogUtils.e(TAG, "attribution from json failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Every field may be null and is then printed as "null".
     */
    @Override
    public String toString() {
        return "AttributionInfo{adid=" + adid + ", trackerToken=" + trackerToken + ", network=" + network + "}";
    }
}
