package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * A token the server issued and how many seconds it is valid.
 */
public class TokenInfo {
    @Result("token")
    private String token;
    /**
     * Seconds, not millis: the user multiplies it by 1000 to get the expiry time.
     */
    @Result("validPeriod")
    private long validPeriod;

    public String getToken() {
        return token;
    }

    public long getValidPeriod() {
        return validPeriod;
    }
}
