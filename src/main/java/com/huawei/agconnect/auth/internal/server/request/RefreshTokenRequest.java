package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Gets a new access token for the refresh token.
 */
public class RefreshTokenRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/token/refresh";
    /**
     * A null refresh token is left out of the body, not sent as JSON null.
     */
    @Field("refreshToken")
    private String refreshToken;

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
