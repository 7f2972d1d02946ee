/*
 * Wraps an OkHttp 3 Response.Builder and passes every call, including body() and build(), straight
 * to it. Unlike the OkHttp 2 counterpart, the body is not read or wrapped here. Each method
 * returns what the wrapped builder returns, so chained calls continue on the wrapped builder, and
 * the fields inherited from Response.Builder are left untouched.
 */
package com.huawei.agconnect.apms.instrument.okhttp3;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseBuilderExtension extends Response.Builder {

    /**
     * Target of every forwarded call; it is fixed by the constructor.
     */
    private Response.Builder okttp3Impl;

    ResponseBuilderExtension(Response.Builder okhttpBuilder) {
        this.okttp3Impl = okhttpBuilder;
    }

    @Override
    public Response.Builder request(Request request) {
        return okttp3Impl.request(request);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        return okttp3Impl.protocol(protocol);
    }

    @Override
    public Response.Builder code(int code) {
        return okttp3Impl.code(code);
    }

    @Override
    public Response.Builder message(String message) {
        return okttp3Impl.message(message);
    }

    @Override
    public Response.Builder body(ResponseBody responseBody) {
        // The body, null included, reaches the wrapped builder exactly as given, with no
        // buffering.
        return okttp3Impl.body(responseBody);
    }

    @Override
    public Response build() {
        // The result depends only on what was set on the wrapped builder.
        return okttp3Impl.build();
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        return okttp3Impl.handshake(handshake);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        return okttp3Impl.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        return okttp3Impl.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        return okttp3Impl.priorResponse(priorResponse);
    }

    @Override
    public Response.Builder header(String name, String value) {
        return okttp3Impl.header(name, value);
    }

    @Override
    public Response.Builder addHeader(String name, String value) {
        return okttp3Impl.addHeader(name, value);
    }

    @Override
    public Response.Builder removeHeader(String name) {
        return okttp3Impl.removeHeader(name);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        return okttp3Impl.headers(headers);
    }
}
