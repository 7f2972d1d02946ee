package com.huawei.agconnect.applinking;

import com.huawei.agconnect.exception.AGCException;

/**
 * A failed App Linking call with the service's code and message.
 */
public class AppLinkingException extends AGCException {
    /**
     * Message comes first, then code, as AGCException takes them.
     */
    public AppLinkingException(String errMsg, int code) {
        super(errMsg, code);
    }
}
