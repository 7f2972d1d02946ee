package com.huawei.agconnect.apms.collect.model.event.network;

import com.huawei.agconnect.apms.ErrorInfo;
import com.huawei.agconnect.apms.instrument.HttpEventData;

/**
 * One finished HTTP request as handed to the reporter, with error info when it failed.
 */
public class HttpEvent {
    private final HttpEventData httpEventData;
    private final ErrorInfo errorInfo;

    public HttpEvent(HttpEventData httpEventData) {
        // A request without error info, as for one that succeeded.
        this(httpEventData, null);
    }

    public HttpEvent(HttpEventData httpEventData, ErrorInfo errorInfo) {
        this.httpEventData = httpEventData;
        this.errorInfo = errorInfo;
    }

    public HttpEventData getHttpEventData() {
        return httpEventData;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        HttpEventData data = httpEventData;
        // httpEventData is dereferenced, so an event without data throws here; the error info part
        // is left out when null.
        return "HttpEvent{" + data.getHttpMethod() + " " + data.getUrl() + ", status=" + data.getStatusCode()
                + ", sent=" + data.getBytesSent() + ", received=" + data.getBytesReceived()
                + ", contentType=" + data.getContentType() + ", time=" + data.getTime() + "ms"
                + ", error=" + data.getErrorMessage() + (errorInfo == null ? "" : ", " + errorInfo) + "}";
    }
}
