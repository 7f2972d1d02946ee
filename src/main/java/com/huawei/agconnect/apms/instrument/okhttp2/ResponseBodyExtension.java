package com.huawei.agconnect.apms.instrument.okhttp2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * An okhttp2 body served from bytes already read into a buffer, with the original body's content
 * type.
 */
public class ResponseBodyExtension extends ResponseBody {
    private ResponseBody impl;
    private Buffer buffer;
    private long contentLength;

    ResponseBodyExtension(ResponseBody impl, Buffer buffer) {
        this.impl = impl;
        this.buffer = buffer;
        // Fixed when built from the buffer's size before any read, so reading source() does not
        // change it.
        this.contentLength = buffer.size();
    }

    @Override
    public MediaType contentType() {
        return impl.contentType();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        // The buffer itself is the source: bytes read are gone from it, so the body reads once.
        return buffer;
    }
}
