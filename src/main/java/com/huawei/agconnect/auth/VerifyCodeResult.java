package com.huawei.agconnect.auth;

/**
 * The server's answer to a verify code request: how long before another code may be asked for and
 * how long the code is valid (seconds).
 */
public class VerifyCodeResult {
    private final String shortestInterval;
    private final String validityPeriod;

    /**
     * Both stay the strings as received; nothing here parses or checks them.
     */
    public VerifyCodeResult(String shortestInterval, String validityPeriod) {
        this.shortestInterval = shortestInterval;
        this.validityPeriod = validityPeriod;
    }

    public String getShortestInterval() {
        return shortestInterval;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }
}
