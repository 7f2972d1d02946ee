package com.huawei.agconnect.apms.instrument;

/**
 * Immutable snapshot of one finished HTTP call, except the error message, which may be set after
 * the snapshot is built.
 */
public class HttpEventData {
    private String url;
    private String httpMethod;
    private String contentType;
    private int statusCode;
    private long bytesSent;
    private long bytesReceived;
    private long startTime;
    private long time;
    /**
     * Guards only errorMessage, the one field written after construction; the others are set once
     * in the constructor.
     */
    private final Object errorMessageLock = new Object();
    private String errorMessage = "";

    public HttpEventData(final String url, final String httpMethod, final String contentType,
                         final long startTime, final long time, final int statusCode,
                         final String errorMessage, final long bytesSent, final long bytesReceived) {
        // Cut the URL at the query ('?') or, failing that, at the first ';' parameter
        final int endQ = url.indexOf('?');
        final int endSC = url.indexOf(';');
        int endURL = endQ;

        if (endURL < 0) {
            endURL = endSC;
            if (endURL < 0) {
                endURL = url.length();
            }
        }

        this.url = url.substring(0, endURL);
        this.httpMethod = httpMethod;
        this.contentType = contentType;
        this.time = time;
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.startTime = startTime;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        synchronized (errorMessageLock) {
            return errorMessage;
        }
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    /**
     * Package-private so only HttpEventState can attach a failure reported after end() has built
     * this object.
     */
    void setErrorMessage(final String errorMessage) {
        synchronized (errorMessageLock) {
            this.errorMessage = errorMessage;
        }
    }

    public String getContentType() {
        return contentType;
    }
}
