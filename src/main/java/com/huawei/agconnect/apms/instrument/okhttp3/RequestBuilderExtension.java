/*
 * Wraps an OkHttp 3 Request.Builder and forwards each setter and build() to it unchanged, adding
 * no behaviour of its own. Every method returns the value returned by the wrapped builder, which
 * is that builder rather than this wrapper. As a result, calls chained after the first reach the
 * wrapped builder directly. The request fields inherited from Request.Builder therefore stay
 * unset, and build() answers solely from the wrapped builder.
 */
package com.huawei.agconnect.apms.instrument.okhttp3;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilderExtension extends Request.Builder {

    /**
     * Receives all calls; it is assigned once in the constructor and never replaced.
     */
    private Request.Builder okhttp3Impl;

    RequestBuilderExtension(Request.Builder requestBuilder) {
        this.okhttp3Impl = requestBuilder;
    }

    @Override
    public Request.Builder url(HttpUrl url) {
        return okhttp3Impl.url(url);
    }

    @Override
    public Request.Builder url(String url) {
        return okhttp3Impl.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return okhttp3Impl.url(url);
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return okhttp3Impl.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        return okhttp3Impl.get();
    }

    @Override
    public Request.Builder head() {
        return okhttp3Impl.head();
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return okhttp3Impl.post(body);
    }

    @Override
    public Request.Builder delete(RequestBody body) {
        return okhttp3Impl.delete(body);
    }

    @Override
    public Request.Builder delete() {
        return okhttp3Impl.delete();
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return okhttp3Impl.put(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return okhttp3Impl.patch(body);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        // The method name and body go to the wrapped builder, which applies its own checks on how
        // they pair.
        return okhttp3Impl.method(method, body);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return okhttp3Impl.tag(tag);
    }

    @Override
    public Request build() {
        // Builds from the wrapped builder's state only, since nothing is ever stored in the
        // inherited fields.
        return okhttp3Impl.build();
    }

    @Override
    public Request.Builder header(String name, String value) {
        return okhttp3Impl.header(name, value);
    }

    @Override
    public Request.Builder addHeader(String name, String value) {
        return okhttp3Impl.addHeader(name, value);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        return okhttp3Impl.removeHeader(name);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        return okhttp3Impl.headers(headers);
    }
}
