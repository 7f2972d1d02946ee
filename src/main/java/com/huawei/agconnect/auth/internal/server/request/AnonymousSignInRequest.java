package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Anonymous sign-in of this device (provider 0, the AAID as token).
 */
public class AnonymousSignInRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/anonymous-signin";
    @Field("provider")
    private int provider;
    @Field("token")
    private String token;

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
