package com.zeus.analytics.adjust.api.plugin;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;

/**
 * Hears the attribution the Adjust plugin receives.
 */
public interface OnAttributionListener {

    /**
     * Any of info's fields may be null when the source JSON lacked that key.
     */
    void onAttribution(AttributionInfo info);
}
