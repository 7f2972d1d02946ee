package com.huawei.agconnect.function;

import com.huawei.agconnect.exception.AGCException;

/**
 * A failed function call: the gateway's HTTP status (-1 when no reply came) and its message.
 */
public class AGCFunctionException extends AGCException {
    /**
     * Code -1 means no reply reached the client.
     */
    public AGCFunctionException(String errMsg, int code) {
        super(errMsg, code);
    }
}
