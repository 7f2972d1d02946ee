package com.huawei.agconnect.remoteconfig.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one fetch as key/value pairs, with the experiments and tag the service gave.
 */
public class ConfigContainer {
    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> experiments;
    private final String tag;

    public ConfigContainer(List<Map<String, String>> parameters, List<Map<String, String>> experiments, String tag) {
        if (parameters != null) {
            for (Map<String, String> parameter : parameters) {
                // A later parameter with the same key overwrites an earlier one; a map without
                // "key" stores its value under the null key, which HashMap allows.
                values.put(parameter.get("key"), parameter.get("value"));
            }
        }
        // Never null afterwards, so callers can iterate without a check; tag may still be null.
        this.experiments = experiments != null ? experiments : new ArrayList<Map<String, String>>();
        this.tag = tag;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public List<Map<String, String>> getExperiments() {
        return experiments;
    }

    public String getTag() {
        return tag;
    }
}
