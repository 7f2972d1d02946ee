package com.huawei.agconnect.auth.internal.server.response;

/**
 * A created account, signed in: the same fields as a sign-in.
 */
public class CreateUserResponse extends SignInResponse {
}
