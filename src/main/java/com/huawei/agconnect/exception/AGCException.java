package com.huawei.agconnect.exception;

/**
 * A failed AGConnect request: the HTTP status (or the service's own code) and its message.
 */
public class AGCException extends Exception {
    private final int code;
    private final String errMsg;

    /**
     * The message comes before the code. getErrMsg returns the same text as getMessage.
     */
    public AGCException(String errMsg, int code) {
        super(errMsg);
        this.errMsg = errMsg;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
