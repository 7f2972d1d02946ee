package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

/**
 * Creates an email or phone account with the verify code sent to it.
 */
public class CreateUserRequest extends BaseRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/oauth2/third/v1/user/create";
    @Field("email")
    private String email;
    @Field("phone")
    private String phone;
    @Field("password")
    private String password;
    @Field("verifyCode")
    private String verifyCode;

    public CreateUserRequest(String email, String phone, String password, String verifyCode) {
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
