package com.huawei.agconnect.apms.instrument.okhttp3;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.Logger;
import com.huawei.agconnect.apms.LoggerFactory;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.HttpEventData;
import com.huawei.agconnect.apms.instrument.HttpEventState;
import com.huawei.agconnect.apms.instrument.HttpEventStateUtil;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Utilities for use in working with <code>HttpEventState</code>
 * objects and the OkHttp3 library.
 */
class OkHttp3EventStateUtil extends HttpEventStateUtil {
    private static final Logger LOG = LoggerFactory.getLogger();
    // OkHttp marks a body of unknown length with -1.
    private static final long CONTENT_LENGTH_UNKNOWN = -1L;

    /**
     * Populate the state with the URL, method and content length of the request.
     */
    static void inspectAndInstrument(HttpEventState httpEventState, Request request) {
        if (request != null) {
            // Stays -1 when there is no body or its length can't be read, so getContentLength
            // falls back to the header.
            long bodyLength = CONTENT_LENGTH_UNKNOWN;
            try {
                if (request.body() != null) {
                    bodyLength = request.body().contentLength();
                }
            } catch (Throwable t) {
                LOG.warn("failed to get request content length: " + t.getMessage());
            }
            inspectAndInstrument(httpEventState, request.url().toString(), request.method(),
                    getContentLength(bodyLength, request.header("Content-length")));
        }
    }

    /**
     * Populate the state with the response data and report the event.
     * @return the response, rebuilt with a buffered body when an error body was read.
     */
    static Response inspectAndInstrumentResponse(HttpEventState httpEventState, Response response) {
        // A missing response is recorded as status 500, an error.
        int statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        // Without a response the event gets 0 bytes and an empty content type.
        long contentLength = 0;
        String contentType = "";
        if (response != null) {
            statusCode = response.code();
            ResponseBody body = response.body();
            // Example: body length -1 and header "1024" gives 1024; body length 512 wins over any
            // header.
            contentLength = getContentLength(body == null ? CONTENT_LENGTH_UNKNOWN : body.contentLength(),
                    response.header("Content-length"));
            MediaType mediaType = body == null ? null : body.contentType();
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
        }
        inspectAndInstrumentResponse(httpEventState, contentLength, statusCode, contentType);
        // Runs after the response data is filled in, so the ended state carries it.
        return addHttpEventAndErrorData(httpEventState, response);
    }

    private static Response addHttpEventAndErrorData(HttpEventState httpEventState, Response response) {
        // A null result means nothing is reported and the response goes back unchanged.
        HttpEventData httpEventData = httpEventState.end();
        if (httpEventData != null) {
            // Only error or failure events carry error info and a copy of the body; others are
            // reported plain.
            if (response != null && httpEventState.isErrorOrFailure()) {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Reading the body consumes it, so the caller gets a copy of the bytes.
                        byte[] bytes = body.bytes();
                        response = response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
                    }
                } catch (Throwable throwable) {
                    LOG.warn("failed to get response body: " + throwable.getMessage());
                }
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            } else {
                EventReporter.report(new HttpEvent(httpEventData));
            }
        }
        return response;
    }

    /**
     * The body's length, else the Content-length header when the body's is unknown, else 0.
     */
    private static long getContentLength(long contentLength, String header) {
        // A known body length, 0 included, wins; the header is tried only for a negative one.
        if (contentLength < 0 && header != null && header.length() > 0) {
            try {
                contentLength = Long.parseLong(header);
            } catch (Throwable e) {
                LOG.warn("failed to parse content length: " + e.getMessage());
            }
        }
        // Unknown length is reported as 0: no body and no header gives 0.
        return contentLength == CONTENT_LENGTH_UNKNOWN ? 0 : contentLength;
    }
}
