package com.huawei.agconnect.apms.instrument;

import com.huawei.agconnect.apms.ErrorInfoFactory;

import java.net.HttpURLConnection;

/**
 * Mutable record of one HTTP call moving READY -> SENT -> COMPLETE; url and method freeze at SENT,
 * response fields at COMPLETE.
 */
public class HttpEventState {
    private long startTime = 0;
    private long endTime = 0;
    private String url;
    private HttpEventData httpEventData;
    private String httpMethod;
    private int statusCode = 0;
    private String errorMessage = "";
    private long bytesSent = 0;
    private long bytesReceived = 0;
    private String contentType;

    private int state = HttpEventState.State.READY;

    public HttpEventState() {
        startTime = System.currentTimeMillis();
    }

    public void setUrl(final String url) {
        // A null result from sanitizeUrl is ignored, so an earlier url stays in place.
        final String sanitized = ErrorInfoFactory.sanitizeUrl(url);
        if (sanitized != null) {
            if (!this.isSent()) {
                this.url = sanitized;
            }
        }
    }

    void setHttpMethod(final String httpMethod) {
        if (!this.isSent()) {
            this.httpMethod = httpMethod;
        }
    }

    public String getUrl() {
        return this.url;
    }

    void setStatusCode(final int statusCode) {
        if (!this.isComplete()) {
            this.statusCode = statusCode;
        }
    }

    /**
     * After completion the message goes to the already built snapshot instead, so late failures
     * still reach it; with no snapshot it is dropped.
     */
    void setErrorMessage(final String errorMsg) {
        if (!this.isComplete()) {
            this.errorMessage = errorMsg;
        } else if (this.httpEventData != null) {
            this.httpEventData.setErrorMessage(errorMsg);
        }
    }

    void setBytesSent(final long byteSent) {
        if (!this.isComplete()) {
            this.bytesSent = byteSent;
            // Recording bytes sent is what moves the state to SENT and freezes url and method.
            this.state = State.SENT;
        }
    }

    void setBytesReceived(final long byteReceived) {
        if (!this.isComplete()) {
            this.bytesReceived = byteReceived;
        }
    }

    /**
     * Safe to call more than once: endTime is fixed by the first call, and later calls return the
     * same snapshot.
     */
    public HttpEventData end() {
        if (!this.isComplete()) {
            this.state = State.COMPLETE;
            this.endTime = System.currentTimeMillis();
        }
        return this.toHttpEventData();
    }

    private HttpEventData toHttpEventData() {
        // Without a url no snapshot is built and end() returns null.
        if (url == null) {
            return null;
        }

        if (httpEventData == null) {
            this.httpEventData = new HttpEventData(this.url,
                    this.httpMethod, this.contentType, this.startTime, this.endTime - this.startTime,
                    this.statusCode, this.errorMessage, this.bytesSent, this.bytesReceived);
        }
        return httpEventData;
    }

    /**
     * Unlike the other setters this has no state check, but once a snapshot exists later values do
     * not reach it.
     */
    void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public boolean isErrorOrFailure() {
        return isRequestError() || isRequestFailure();
    }

    private boolean isRequestFailure() {
        return isRequestFailure(this.errorMessage);
    }

    private boolean isRequestError() {
        return isRequestError(this.statusCode);
    }

    private static boolean isRequestFailure(final String errMsg) {
        return errMsg != null && !"".equals(errMsg);
    }

    private static boolean isRequestError(final int statusCode) {
        // Any status of 400 or above counts as an error; 0 (never set) does not.
        return statusCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }

    private boolean isSent() {
        return (this.state > HttpEventState.State.READY);
    }

    public boolean isComplete() {
        return (this.state >= HttpEventState.State.COMPLETE);
    }

    interface State {
        int READY = 0;
        int SENT = 1;
        int COMPLETE = 2;
    }
}
