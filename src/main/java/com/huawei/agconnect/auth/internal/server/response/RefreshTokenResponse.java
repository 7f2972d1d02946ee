package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * A new access token for a refresh token.
 */
public class RefreshTokenResponse extends BaseResponse {
    /**
     * Only a new access token comes back; the user keeps its existing refresh token.
     */
    @Result("accessToken")
    private TokenInfo accessToken;

    public TokenInfo getAccessToken() {
        return accessToken;
    }
}
