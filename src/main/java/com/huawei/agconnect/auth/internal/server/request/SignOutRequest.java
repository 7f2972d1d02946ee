package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Revokes the user's access and refresh tokens.
 */
public class SignOutRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/signout";
    /**
     * Both tokens go in one body; a token left null is omitted rather than sent as JSON null.
     */
    @Field("accessToken")
    private String accessToken;
    @Field("refreshToken")
    private String refreshToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
