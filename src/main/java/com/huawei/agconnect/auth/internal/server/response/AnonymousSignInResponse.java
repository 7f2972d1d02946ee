package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * The anonymous user of this device and its tokens.
 */
public class AnonymousSignInResponse extends BaseResponse {
    /**
     * Each field stays null when the reply lacks the key or holds JSON null, so check before use.
     */
    @Result("uid")
    private String uid;
    @Result("accessToken")
    private TokenInfo accessToken;
    @Result("refreshToken")
    private TokenInfo refreshToken;

    public String getUid() {
        return uid;
    }

    public TokenInfo getAccessToken() {
        return accessToken;
    }

    public TokenInfo getRefreshToken() {
        return refreshToken;
    }
}
