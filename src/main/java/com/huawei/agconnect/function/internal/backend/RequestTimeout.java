package com.huawei.agconnect.function.internal.backend;

import java.util.concurrent.TimeUnit;

/**
 * The client timeout of a function call; 70 seconds until set.
 */
public class RequestTimeout {
    private long timeout = 70;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * Stored as given; zero, negative values and a null unit are not checked.
     */
    public void setTimeout(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
