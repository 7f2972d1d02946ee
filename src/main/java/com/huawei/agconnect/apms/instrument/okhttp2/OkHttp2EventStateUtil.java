package com.huawei.agconnect.apms.instrument.okhttp2;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.Logger;
import com.huawei.agconnect.apms.LoggerFactory;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.HttpEventData;
import com.huawei.agconnect.apms.instrument.HttpEventState;
import com.huawei.agconnect.apms.instrument.HttpEventStateUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

import okio.Buffer;

/**
 * Utilities for use in working with <code>HttpEventState</code>
 * objects and the OKHttp2 library.
 */
class OkHttp2EventStateUtil extends HttpEventStateUtil {
    private static final Logger LOG = LoggerFactory.getLogger();
    /**
     * OkHttp marks a body of unknown length with -1; both length helpers turn this value into 0
     * before returning.
     */
    private static final long CONTENT_LENGTH_UNKNOWN = -1L;

    /**
     * Populate the provided <code>HttpEventState</code> with the URL,
     * method and content length of the <code>Request</code> instance.
     * @param httpEventState need to be inspected and instrumented.
     * @param request the corresponding <code>Request</code> of the current network thread.
     */
    static void inspectAndInstrument(HttpEventState httpEventState, Request request) {
        // A null request leaves the state untouched.
        if (request != null) {
            inspectAndInstrument(httpEventState, request.urlString(),
                    request.method(), getRequestContentLength(request));
        }
    }

    /**
     * Populate the provided <code>HttpEventState</code> with the response data
     * and report the resulting event.
     * @param httpEventState need to be inspected and instrumented.
     * @param response the corresponding <code>Response</code> of the current network thread.
     * @return the response, rebuilt with a buffered body when an error body was read.
     */
    static Response inspectAndInstrumentResponse(HttpEventState httpEventState, Response response) {
        // A missing response is recorded as status 500, so it takes the error-or-failure path
        // below.
        int statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        if (response != null) {
            statusCode = response.code();
        }

        inspectAndInstrumentResponse(httpEventState, getResponseContentLength(response),
                statusCode, getResponseContentType(response));

        return addHttpEventAndErrorData(httpEventState, response);
    }

    private static Response addHttpEventAndErrorData(HttpEventState httpEventState, Response response) {
        // end() gives null once the event is done, and then nothing is reported.
        HttpEventData httpEventData = httpEventState.end();
        if (httpEventData != null) {
            // 只有状态为错误或失败状态才会创建ErrorInfo对象并收集响应信息，并上报
            if (response != null && httpEventState.isErrorOrFailure()) {
                try {
                    if (response.body() != null) {
                        ResponseBody okhttp2ResponseBody = response.body();
                        // Reading bytes() consumes the original body, so the response is rebuilt
                        // below with a replayable copy for the caller.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(okhttp2ResponseBody.bytes());
                        Buffer buffer = new Buffer().write(byteBuffer.array());
                        ResponseBodyExtension responseBodyExtension = new ResponseBodyExtension(okhttp2ResponseBody, buffer);
                        // The caller receives this rebuilt response; if reading fails, the
                        // original response is returned unchanged.
                        response = response.newBuilder().body(responseBodyExtension).build();
                    }
                } catch (Throwable throwable) {
                    LOG.warn("failed to get response content length: " + throwable.getMessage());
                }

                // An error or failure is reported with ErrorInfo even when reading the body
                // failed.
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            } else {
                EventReporter.report(new HttpEvent(httpEventData));
            }
        }
        return response;
    }

    /**
     * Return the content type of the HTTP response if it can be obtained.
     * @param response the corresponding <code>Response</code> of the current network thread.
     * @return the content type of the HTTP response if it can be obtained.
     * Otherwise, the empty string.
     */
    private static String getResponseContentType(Response response) {
        // Both a missing body and a missing media type give an empty string, never null.
        String contentType = "";

        if (response != null) {
            if (response.body() != null) {
                MediaType mediaType = response.body().contentType();

                if (mediaType == null) {
                    return contentType;
                }

                contentType = mediaType.toString();
                if (contentType == null || contentType.length() == 0) {
                    contentType = "";
                }
            }
        }

        return contentType;
    }

    /**
     * Return the content length of the HTTP request.
     * 在okhttp方式发送请求时，如果请求的data实体的content-length没有手动设置，则使用的是chunk-length模式
     * 就会返回默认值（即-1）
     *
     * @param request the corresponding <code>Request</code> of the current network thread.
     * @return the content length of the HTTP request.
     */
    private static long getRequestContentLength(Request request) {
        // A null request gives 0.
        long contentLength = 0;
        if (request != null) {
            if (request.body() != null) {
                try {
                    // A body with no fixed length reports -1, which sends the lookup on to the
                    // Content-length header.
                    contentLength = request.body().contentLength();
                } catch (Throwable t) {
                    LOG.warn("failed to get request content length: " + t.getMessage());
                    contentLength = CONTENT_LENGTH_UNKNOWN;
                }
            } else {
                contentLength = CONTENT_LENGTH_UNKNOWN;
            }

            // Any negative value, not only -1, falls back to the header; a header that cannot be
            // parsed leaves the old value.
            if (contentLength < 0) {
                String contentLengthHeader = request.header("Content-length");
                if (contentLengthHeader != null && contentLengthHeader.length() > 0) {
                    try {
                        contentLength = Long.parseLong(contentLengthHeader);
                    } catch (Throwable e) {
                        LOG.warn("failed to parse content length: " + e.getMessage());
                    }
                }
            }

            // Only exactly -1 becomes 0, so another negative value from the body or the header is
            // returned as is.
            if (contentLength == CONTENT_LENGTH_UNKNOWN) {
                contentLength = 0;
            }
        }

        return contentLength;
    }

    /**
     * Return the content length of the HTTP response.
     * @param response the corresponding <code>Response</code> of the current network thread.
     * @return the content length of the HTTP response.
     */
    private static long getResponseContentLength(Response response) {
        // Same rules as for the request length: a null response gives 0, and an unknown length
        // falls back to the header and then to 0.
        long contentLength = 0;
        if (response != null) {
            if (response.body() != null) {
                try {
                    contentLength = response.body().contentLength();
                } catch (Throwable t) {
                    LOG.warn("failed to get request content length: " + t.getMessage());
                    contentLength = CONTENT_LENGTH_UNKNOWN;
                }
            } else {
                contentLength = CONTENT_LENGTH_UNKNOWN;
            }

            // For example, a chunked response with the body length -1 and a "2048" header yields
            // 2048.
            if (contentLength < 0) {
                String contentLengthHeader = response.header("Content-length");
                if (contentLengthHeader != null && contentLengthHeader.length() > 0) {
                    try {
                        contentLength = Long.parseLong(contentLengthHeader);
                    } catch (Throwable e) {
                        LOG.warn("failed to parse content length: " + e.getMessage());
                    }
                }
            }

            if (contentLength == CONTENT_LENGTH_UNKNOWN) {
                contentLength = 0;
            }
        }

        return contentLength;
    }
}
