package com.huawei.agconnect.auth.internal.server.response;

/**
 * The tokens were revoked. Only the ret envelope.
 */
public class SignOutResponse extends BaseResponse {
}
