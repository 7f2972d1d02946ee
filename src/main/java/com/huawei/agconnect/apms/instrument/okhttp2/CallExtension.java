/*
 * Stands in for an OkHttp2 Call and forwards the real work to the wrapped call, while one
 * HttpEventState records the request and its outcome. For execute, the state is filled from the
 * request and the wrapped call runs. An IOException ends the state, reports it with error info and
 * is rethrown. A response goes to OkHttp2EventStateUtil unless the state is already complete. For
 * enqueue, the caller's callback is wrapped in a CallbackExtension that shares the same state, so
 * the async result is recorded there. The cancel and status methods simply pass through.
 */
package com.huawei.agconnect.apms.instrument.okhttp2;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.HttpEventData;
import com.huawei.agconnect.apms.instrument.HttpEventState;
import com.huawei.agconnect.apms.instrument.HttpEventStateUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CallExtension extends Call {

    // 原有的okhttp的Call对象，此类为Call方法的代理
    private Call okhttp2Impl;
    /**
     * Kept so that getHttpEventState can fill the state from this request again on each call.
     */
    private Request request;
    // 用于描述一次http请求的事件类
    private HttpEventState httpEventState;

    /**
     * The state passed in may be null; getHttpEventState then creates one on first use.
     */
    CallExtension(OkHttpClient client, Request request, Call impl, HttpEventState httpEventState) {
        super(client, request);

        this.request = request;
        this.okhttp2Impl = impl;
        this.httpEventState = httpEventState;
    }

    @Override
    public Response execute() throws IOException {
        // 创建HttpEventState对象，并记录Request对象的Url信息
        getHttpEventState();

        Response response;
        try {
            response = okhttp2Impl.execute();
        } catch (IOException e) {
            error(e);
            throw e;
        }

        // 检查请求状态，如果未完成则记录响应信息
        return checkResponse(response);
    }

    @Override
    public void enqueue(Callback responseCallback) {
        // Called before enqueue so that the CallbackExtension is given a state that is not null
        // and already holds the request data.
        getHttpEventState();

        // 替换原有OkHttp2实现中的回调，赋予该对象完整的对象回调监听
        okhttp2Impl.enqueue(new CallbackExtension(responseCallback, httpEventState));
    }

    @Override
    public void cancel() {
        okhttp2Impl.cancel();
    }

    @Override
    public synchronized boolean isExecuted() {
        return okhttp2Impl.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return okhttp2Impl.isCanceled();
    }

    /**
     * A state that is already complete is left alone and the response is returned unchanged.
     * Otherwise the utility records the status, length and type, ends and reports the event, and
     * may return a rebuilt response.
     */
    private Response checkResponse(Response response) {
        return getHttpEventState().isComplete()
                ? response : OkHttp2EventStateUtil.inspectAndInstrumentResponse(getHttpEventState(), response);
    }

    /**
     * Fills the state from the request on every call, not only the first, including the two calls
     * inside checkResponse.
     */
    private HttpEventState getHttpEventState() {
        if (httpEventState == null) {
            httpEventState = new HttpEventState();
        }
        // 创建捕获事件状态对象，填充初始的Request对象携带的请求地址
        OkHttp2EventStateUtil.inspectAndInstrument(httpEventState, request);

        return httpEventState;
    }

    /**
     * The error message is set even when the state is complete. The event is reported only when
     * end() returns data.
     */
    protected void error(Exception e) {
        HttpEventState httpEventState = getHttpEventState();
        HttpEventStateUtil.setErrorMessageWithException(httpEventState, e);
        // 捕获对象如果已经完成，直接抛弃，否则取出事件并附带ErrorInfo信息上报
        if (!httpEventState.isComplete()) {
            HttpEventData httpEventData = httpEventState.end();
            if (httpEventData != null) {
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            }
        }
    }
}
