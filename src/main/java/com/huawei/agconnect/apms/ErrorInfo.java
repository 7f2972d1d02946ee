package com.huawei.agconnect.apms;

/**
 * Where and when a failed request was seen: the time, the thread and the first frame of the
 * caller's code outside apms and the http client.
 */
public class ErrorInfo {
    private final long time;
    private final String threadName;
    private final String callSite;

    /**
     * Made by ErrorInfoFactory; callSite is empty when every frame belongs to a skipped package.
     */
    ErrorInfo(long time, String threadName, String callSite) {
        this.time = time;
        this.threadName = threadName;
        this.callSite = callSite;
    }

    @Override
    public String toString() {
        return "ErrorInfo{time=" + time + ", thread=" + threadName + ", at=" + callSite + "}";
    }
}
