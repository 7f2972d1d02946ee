package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Sign-in with the fields a credential fills; autoCreateUser 1 creates a missing user.
 */
public class SignInRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/signin";
    @Field("provider")
    private int provider;
    /**
     * Only the string fields a credential sets are sent; any left null are omitted from the body.
     */
    @Field("email")
    private String email;
    @Field("phone")
    private String phone;
    @Field("password")
    private String password;
    @Field("verifyCode")
    private String verifyCode;
    /**
     * Ints are always sent: left unset, provider and autoCreateUser go out as 0, so auto-creation
     * stays off unless set to 1.
     */
    @Field("autoCreateUser")
    private int autoCreateUser;

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setAutoCreateUser(int autoCreateUser) {
        this.autoCreateUser = autoCreateUser;
    }
}
