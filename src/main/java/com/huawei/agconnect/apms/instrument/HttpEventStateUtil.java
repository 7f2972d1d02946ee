package com.huawei.agconnect.apms.instrument;

import com.huawei.agconnect.apms.Logger;
import com.huawei.agconnect.apms.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers that feed request and response details from a connection or raw values into an
 * HttpEventState.
 */
public class HttpEventStateUtil {
    private static final Logger LOG = LoggerFactory.getLogger();

    /**
     * Does not set bytes sent, so the state stays READY and url and method can still be
     * overwritten.
     */
    private static void inspectAndInstrument(final HttpEventState httpEventState,
                                             final String url, final String httpMethod) {
        httpEventState.setUrl(url);
        httpEventState.setHttpMethod(httpMethod);
    }

    public static void inspectAndInstrument(final HttpEventState httpEventState,
                                            final String url, final String httpMethod, final long bytesOut) {
        httpEventState.setUrl(url);
        httpEventState.setHttpMethod(httpMethod);
        httpEventState.setBytesSent(bytesOut);
    }

    static void inspectAndInstrument(final HttpEventState httpEventState, final HttpURLConnection conn) {
        if (conn != null) {
            final URL reqURL = conn.getURL();
            if (reqURL != null) {
                final String url = reqURL.toString();
                final String httpMethod = conn.getRequestMethod();
                inspectAndInstrument(httpEventState, url, httpMethod);
            }
        }
    }

    public static void inspectAndInstrumentResponse(final HttpEventState httpEventState,
                                                    final long bytesIn, final int statusCode, final String contentType) {
        // A negative count, as from getContentLength when the length is unknown, leaves
        // bytesReceived unchanged.
        if (bytesIn >= 0) {
            httpEventState.setBytesReceived(bytesIn);
        }
        httpEventState.setStatusCode(statusCode);
        httpEventState.setContentType(contentType);
    }

    /**
     * conn must not be null; unlike the request variant this does not check it.
     */
    static void inspectAndInstrumentResponse(final HttpEventState httpEventState, final HttpURLConnection conn) {
        final int bytesIn = conn.getContentLength();
        // Stays 0 if reading the code fails, which isRequestError does not treat as an error.
        int statusCode = 0;
        try {
            statusCode = conn.getResponseCode();
        } catch (IOException e) {
            LOG.warn("failed to get response code: " + e.getMessage());
        } catch (Throwable e) {
            LOG.warn("failed to get response code: " + e.getMessage());
        }
        inspectAndInstrumentResponse(httpEventState, bytesIn, statusCode, conn.getContentType());
    }

    public static void setErrorMessageWithException(final HttpEventState httpEventState, final Exception e) {
        // toString keeps the exception class name with its message, giving a non-empty text that
        // marks a failure.
        final String errMsg = e.toString();
        LOG.debug("catching http error: " + errMsg);
        httpEventState.setErrorMessage(errMsg);
    }
}
