/*
 * Acts as an OkHttp2 Request.Builder by forwarding every builder call to a wrapped builder, so the
 * request data is set on that builder rather than on this object. Each method returns the wrapped
 * builder's own return value, not this object. Because OkHttp builder methods return their
 * builder, calls chained after the first one go straight to the wrapped builder. The build method
 * likewise returns the request made by the wrapped builder.
 */
package com.huawei.agconnect.apms.instrument.okhttp2;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.URL;

/**
 * Extended implementation of okhttp2 <code>Request.Builder</code>
 * for instrumentation.
 * okhttp2的请求构造类，该类为新增的请求拦截处理，调用了原有的okhttp2Impl实现
 */
public class RequestBuilderExtension extends Request.Builder {

    /**
     * Holds all the settings; the fields inherited through super() are never changed by the
     * overridden methods.
     */
    private Request.Builder okhttp2Impl;

    /**
     * Package-private, so only classes in this package can create one.
     */
    RequestBuilderExtension(Request.Builder requestBuilder) {
        super();
        okhttp2Impl = requestBuilder;
    }

    @Override
    public Request.Builder url(HttpUrl url) {
        // The result is the wrapped builder itself, so any later chained call skips this class.
        return okhttp2Impl.url(url);
    }

    @Override
    public Request.Builder url(String url) {
        return okhttp2Impl.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return okhttp2Impl.url(url);
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return okhttp2Impl.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        return okhttp2Impl.get();
    }

    @Override
    public Request.Builder head() {
        return okhttp2Impl.head();
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return okhttp2Impl.post(body);
    }

    @Override
    public Request.Builder delete(RequestBody body) {
        return okhttp2Impl.delete(body);
    }

    @Override
    public Request.Builder delete() {
        return okhttp2Impl.delete();
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return okhttp2Impl.put(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return okhttp2Impl.patch(body);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        return okhttp2Impl.method(method, body);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return okhttp2Impl.tag(tag);
    }

    @Override
    public Request build() {
        return okhttp2Impl.build();
    }

    @Override
    public Request.Builder header(String key, String value) {
        // header replaces any value already set for the key, while addHeader below appends one
        // more value; both act on the wrapped builder.
        return okhttp2Impl.header(key, value);
    }

    @Override
    public Request.Builder addHeader(String key, String value) {
        return okhttp2Impl.addHeader(key, value);
    }

    @Override
    public Request.Builder removeHeader(String key) {
        return okhttp2Impl.removeHeader(key);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        // Replaces every header on the wrapped builder with the given set.
        return okhttp2Impl.headers(headers);
    }
}
