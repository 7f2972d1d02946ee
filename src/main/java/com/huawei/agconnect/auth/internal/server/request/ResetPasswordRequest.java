package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Sets a new password for an email (provider 12) or phone (provider 11) account.
 */
public class ResetPasswordRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/password/reset";
    @Field("account")
    private String account;
    @Field("verifyCode")
    private String verifyCode;
    @Field("newPassword")
    private String newPassword;
    @Field("provider")
    private int provider;

    /**
     * A null string argument is dropped from the JSON body, but provider is an int and so is
     * always sent.
     */
    public ResetPasswordRequest(String account, String verifyCode, String newPassword, int provider) {
        this.account = account;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
        this.provider = provider;
    }
}
