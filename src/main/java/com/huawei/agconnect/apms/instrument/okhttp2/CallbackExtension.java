/*
 * Wraps the caller's OkHttp2 callback for an enqueued call, so that the async outcome is recorded
 * in the HttpEventState that CallExtension.enqueue passes in. On failure, the error is recorded
 * and reported first, and then the original callback is told. On a response, the response goes
 * through checkResponse, and the original callback receives whatever response that returns.
 */
package com.huawei.agconnect.apms.instrument.okhttp2;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.HttpEventData;
import com.huawei.agconnect.apms.instrument.HttpEventState;
import com.huawei.agconnect.apms.instrument.HttpEventStateUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CallbackExtension implements Callback {
    // 原有的Okhttp的回调对象，包含异步的回调信息
    private Callback okhttp2Impl;
    // 地址等状态事件
    private HttpEventState httpEventState;

    /**
     * The state must not be null: getHttpEventState returns it as it is, and both error and
     * checkResponse use it directly.
     */
    CallbackExtension(Callback impl, HttpEventState httpEventState) {
        this.okhttp2Impl = impl;
        this.httpEventState = httpEventState;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // The error is reported before the caller's callback runs, so the event is sent even if
        // that callback throws.
        error(e);
        okhttp2Impl.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        Response newResponse = checkResponse(response);
        // The caller gets newResponse, not the original. When the body was read for error
        // reporting, only the rebuilt response holds that body in a buffer.
        okhttp2Impl.onResponse(newResponse);
    }

    private Response checkResponse(Response response) {
        return getHttpEventState().isComplete()
                ? response : OkHttp2EventStateUtil.inspectAndInstrumentResponse(getHttpEventState(), response);
    }

    private HttpEventState getHttpEventState() {
        return httpEventState;
    }

    // 记录出错信息，结束事件后上报包含ErrorInfo信息的事件
    protected void error(Exception e) {
        HttpEventState httpEventState = getHttpEventState();
        HttpEventStateUtil.setErrorMessageWithException(httpEventState, e);
        if (!httpEventState.isComplete()) {
            HttpEventData httpEventData = httpEventState.end();
            if (httpEventData != null) {
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            }
        }
    }
}
