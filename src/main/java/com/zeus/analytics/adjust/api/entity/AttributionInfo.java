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
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("adid", adid);
            json.put("trackerToken", trackerToken);
            json.put("trackerName", trackerName);
            json.put("network", network);
            json.put("campaign", campaign);
            json.put("adgroup", adgroup);
            json.put("creative", creative);
            json.put("clickLabel", clickLabel);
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
            info.adid = json.optString("adid", null);
            info.trackerToken = json.optString("trackerToken", null);
            info.trackerName = json.optString("trackerName", null);
            info.network = json.optString("network", null);
            info.campaign = json.optString("campaign", null);
            info.adgroup = json.optString("adgroup", null);
            info.creative = json.optString("creative", null);
            info.clickLabel = json.optString("clickLabel", null);
            return info;
        } catch (Exception e) {
            LogUtils.e(TAG, "attribution from json failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return "AttributionInfo{adid=" + adid + ", trackerToken=" + trackerToken + ", trackerName=" + trackerName
                + ", network=" + network + ", campaign=" + campaign + ", adgroup=" + adgroup
                + ", creative=" + creative + ", clickLabel=" + clickLabel + "}";
    }
}
