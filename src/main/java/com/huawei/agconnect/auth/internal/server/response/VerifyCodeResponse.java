package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * A verify code was sent: seconds before the next may be asked for, and how long it is valid.
 */
public class VerifyCodeResponse extends BaseResponse {
    /**
     * Kept as strings: Backend maps a numeric reply with String.valueOf, so callers parse them.
     */
    @Result("shortestInterval")
    private String shortestInterval;
    @Result("validityPeriod")
    private String validityPeriod;

    public String getShortestInterval() {
        return shortestInterval;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }
}
