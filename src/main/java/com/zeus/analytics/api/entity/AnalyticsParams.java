package com.zeus.analytics.api.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters an analytics plugin is set up with, by name.
 */
public class AnalyticsParams {
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        // A repeated key replaces the earlier value. HashMap also accepts a null value.
        params.put(key, value);
    }

    public String getString(String key) {
        // Returns null both for a missing key and for a key put with null.
        return params.get(key);
    }

    @Override
    public String toString() {
        return "AnalyticsParams" + params;
    }
}
