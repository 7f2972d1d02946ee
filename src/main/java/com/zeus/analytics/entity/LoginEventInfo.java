package com.zeus.analytics.entity;

/**
 * A sign-in result for the login events: the signed-in user's id on success, the failure detail
 * otherwise.
 */
public class LoginEventInfo {
    private final String userId;
    private final String detail;

    /**
     * A non-empty userId makes EventReporter.reportLoginEvent store it as this device's account
     * before the login event runs.
     */
    public LoginEventInfo(String userId, String detail) {
        this.userId = userId;
        this.detail = detail;
    }

    public String getUserId() {
        return userId;
    }

    public String getDetail() {
        return detail;
    }
}
