package com.huawei.agconnect.auth;

import com.huawei.agconnect.auth.internal.server.response.BaseResponse;
import com.huawei.agconnect.exception.AGCException;

/**
 * A failed auth call: a local check (codes below) or the server's error code and message.
 */
public class AGCAuthException extends AGCException {
    /**
     * These codes come from local checks, and getMsgByCode has a message for each. Server codes
     * arrive through the BaseResponse constructor.
     */
    public static final int EMAIL_VERIFY_CODE_EMPTY = 6;
    public static final int PHONE_VERIFY_CODE_EMPTY = 7;
    public static final int INVALID_EMAIL = 8;
    public static final int INVALID_PHONE = 9;
    public static final int PASSWORD_LENGTH = 10;
    public static final int PHONE_EMPTY = 11;
    public static final int EMAIL_EMPTY = 203817223;

    public AGCAuthException(String errMsg, int code) {
        super(errMsg, code);
    }

    public AGCAuthException(BaseResponse response) {
        super(response.getErrorMessage(), response.getErrorCode());
    }

    /**
     * Both verify code checks share one message. Any other code, server codes included, gives
     * "unknown error".
     */
    public static String getMsgByCode(int code) {
        switch (code) {
            case EMAIL_VERIFY_CODE_EMPTY:
            case PHONE_VERIFY_CODE_EMPTY:
                return "verify code can not be null or empty";
            case INVALID_EMAIL:
                return "email format is invalid";
            case INVALID_PHONE:
                return "phone number format is invalid";
            case PASSWORD_LENGTH:
                return "password must be 8 to 32 characters";
            case PHONE_EMPTY:
                return "phone can not be null or empty";
            case EMAIL_EMPTY:
                return "email can not be null or empty";
            default:
                return "unknown error";
        }
    }
}
