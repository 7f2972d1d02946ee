package com.huawei.agconnect.remoteconfig;

import com.huawei.agconnect.exception.AGCException;

/**
 * A failed remote config fetch: the service's code and message, and for a throttled fetch
 * (code 1) the milliseconds to wait before the next one.
 */
public class AGCConfigException extends AGCException {
    private final long waitTime;

    /**
     * The wait time is 0 for failures that carry no throttle delay.
     */
    public AGCConfigException(String errMsg, int code) {
        this(errMsg, code, 0L);
    }

    public AGCConfigException(String errMsg, int code, long waitTime) {
        super(errMsg, code);
        this.waitTime = waitTime;
    }

    /**
     * In milliseconds; 0 unless the three-argument constructor set it.
     */
    public long getWaitTime() {
        return waitTime;
    }
}
