/*
 * Wraps an OkHttp 2 Response.Builder and forwards every builder call to it, changing only how a
 * body is attached. When a body is set whose class is not the library's cache body class, its
 * source is read completely into an in-memory Buffer. That buffer is then handed on inside a
 * ResponseBodyExtension together with the original body. Each method returns what the wrapped
 * builder returns, so later calls in a chain go to that builder rather than to this wrapper, and
 * the state inherited from Response.Builder is never used.
 */
package com.huawei.agconnect.apms.instrument.okhttp2;

import com.huawei.agconnect.apms.Logger;
import com.huawei.agconnect.apms.LoggerFactory;
import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;

public class ResponseBuilderExtension extends Response.Builder {

    /**
     * The builder that receives every call; it is set once by the constructor and never replaced.
     */
    private Response.Builder okttp2Impl;

    /**
     * Fully qualified class name compared, ignoring case, with the runtime class name of a body to
     * tell cache-backed bodies apart from network ones.
     */
    private static final String CACHED_RESPONSE_CLASS = "com.squareup.okhttp.Cache$CacheResponseBody";

    private static final Logger LOG = LoggerFactory.getLogger();

    ResponseBuilderExtension(Response.Builder okhttpBuilder) {
        this.okttp2Impl = okhttpBuilder;
    }

    @Override
    public Response.Builder request(Request request) {
        return okttp2Impl.request(request);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        return okttp2Impl.protocol(protocol);
    }

    @Override
    public Response.Builder code(int code) {
        return okttp2Impl.code(code);
    }

    @Override
    public Response.Builder message(String message) {
        return okttp2Impl.message(message);
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        return okttp2Impl.handshake(handshake);
    }

    @Override
    public Response.Builder header(String name, String value) {
        return okttp2Impl.header(name, value);
    }

    @Override
    public Response.Builder addHeader(String name, String value) {
        return okttp2Impl.addHeader(name, value);
    }

    @Override
    public Response.Builder removeHeader(String name) {
        return okttp2Impl.removeHeader(name);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        return okttp2Impl.headers(headers);
    }

    @Override
    public Response.Builder body(ResponseBody originbody) {
        try {
            // Non-cached bodies are read fully into a buffer and wrapped
            if (originbody != null && !originbody.getClass().getName().equalsIgnoreCase(CACHED_RESPONSE_CLASS)) {
                BufferedSource originsource = originbody.source();
                if (originsource != null) {
                    Buffer newBuffer = new Buffer();
                    // Drains the whole source into memory before the body is wrapped, so the
                    // wrapped body is backed by the buffer.
                    originsource.readAll(newBuffer);
                    return okttp2Impl.body(new ResponseBodyExtension(originbody, newBuffer));
                }
            }
        } catch (IOException ioe) {
            LOG.error("IOException occurred while reading from source: " + ioe.getMessage());
        } catch (Throwable tb) {
            LOG.error("exception occurred while reading from source: " + tb.getMessage());
        }

        return okttp2Impl.body(originbody);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        return okttp2Impl.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        return okttp2Impl.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        return okttp2Impl.priorResponse(priorResponse);
    }

    @Override
    public Response build() {
        return okttp2Impl.build();
    }
}
