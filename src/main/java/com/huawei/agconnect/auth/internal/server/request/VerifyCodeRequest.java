package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Asks for a verify code sent to an email or a phone.
 */
public class VerifyCodeRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/verify-code";
    @Field("email")
    private String email;
    @Field("phone")
    private String phone;
    @Field("action")
    private int action;
    @Field("lang")
    private String lang;
    /**
     * The ints action and sendInterval are always sent, as 0 if unset; a null email, phone or lang
     * is left out.
     */
    @Field("sendInterval")
    private int sendInterval;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSendInterval(int sendInterval) {
        this.sendInterval = sendInterval;
    }
}
