package com.huawei.agconnect.auth.internal.server.response;

/**
 * The user was deleted. Only the ret envelope.
 */
public class DeleteUserResponse extends BaseResponse {
}
