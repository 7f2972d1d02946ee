package com.zeus.core.account.store.model;

import org.json.JSONObject;

/**
 * The signed-in account of this device: its user id and the channel it signed in with.
 */
public class AccountInfo {
    private final String userId;
    private final String channel;

    public AccountInfo(String userId, String channel) {
        this.userId = userId;
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Null when the JSON cannot be built. A null channel is left out of the object and reads back
     * as null.
     */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("channel", channel);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the text holds no user id.
     */
    public static AccountInfo fromJsonString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Without a user id the whole record is treated as absent. The channel may still be
            // null.
            String userId = json.optString("userId", null);
            return userId == null ? null : new AccountInfo(userId, json.optString("channel", null));
        } catch (Exception e) {
            return null;
        }
    }
}
