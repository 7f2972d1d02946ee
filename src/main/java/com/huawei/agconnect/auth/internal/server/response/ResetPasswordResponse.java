package com.huawei.agconnect.auth.internal.server.response;

/**
 * The password was reset. Only the ret envelope.
 */
public class ResetPasswordResponse extends BaseResponse {
}
