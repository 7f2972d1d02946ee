package com.zeus.analytics.api;

/**
 * How the game was launched; its type goes into the launch event.
 */
public enum LaunchType {
    COLD_START("cold_start");

    private final String type;

    LaunchType(String type) {
        // This string is what the play event sends as launch_type, e.g. "cold_start".
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
