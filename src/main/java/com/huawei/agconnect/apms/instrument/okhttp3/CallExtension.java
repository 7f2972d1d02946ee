/*
 * Wraps an OkHttp 3 Call so that each synchronous or queued execution is recorded in an
 * HttpEventState. execute() prepares the state, runs the wrapped call, and instruments the
 * response unless the state is already complete. If the call throws an IOException instead, the
 * state is ended and reported before the exception is rethrown. enqueue() hands the same state to
 * a CallbackExtension, which does the equivalent work when the call finishes, and the remaining
 * Call methods go straight to the wrapped call.
 */
package com.huawei.agconnect.apms.instrument.okhttp3;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.HttpEventData;
import com.huawei.agconnect.apms.instrument.HttpEventState;
import com.huawei.agconnect.apms.instrument.HttpEventStateUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CallExtension implements Call {

    private Request request;

    private Call okhttp3Impl;

    private HttpEventState httpEventState;

    CallExtension(OkHttpClient client, Request originalRequest, Call originalCall, HttpEventState httpEventState) {
        this.request = originalRequest;
        this.okhttp3Impl = originalCall;
        this.httpEventState = httpEventState;
    }

    @Override
    public Request request() {
        // Answers from the wrapped call, not from the request stored by the constructor.
        return okhttp3Impl.request();
    }

    @Override
    public Response execute() throws IOException {
        getHttpEventState();
        Response response;
        try {
            response = okhttp3Impl.execute();
        } catch (IOException ioe) {
            error(ioe);
            throw ioe;
        }

        return checkResponse(response);
    }

    @Override
    public void enqueue(Callback responseCallback) {
        getHttpEventState();
        okhttp3Impl.enqueue(new CallbackExtension(responseCallback, httpEventState));
    }

    @Override
    public void cancel() {
        okhttp3Impl.cancel();
    }

    @Override
    public boolean isExecuted() {
        return okhttp3Impl.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return okhttp3Impl.isCanceled();
    }

    @Override
    public Call clone() {
        // The clone comes from the wrapped call without a wrapper, so its executions are not
        // recorded here.
        return okhttp3Impl.clone();
    }

    public Call getImpl() {
        return okhttp3Impl;
    }

    private Response checkResponse(Response response) {
        return getHttpEventState().isComplete() ?
            response : OkHttp3EventStateUtil.inspectAndInstrumentResponse(getHttpEventState(), response);
    }

    /**
     * Creates the state on first use; every call, including the repeated ones from checkResponse
     * and error, passes the stored request to inspectAndInstrument again.
     */
    private HttpEventState getHttpEventState() {
        if (httpEventState == null) {
            httpEventState = new HttpEventState();
        }
        OkHttp3EventStateUtil.inspectAndInstrument(httpEventState, this.request);
        return httpEventState;
    }

    /**
     * 认为异常收到和响应类似，因此也是一样的终止条件
     *
     * @param e 异常
     */
    protected void error(Exception e) {
        HttpEventState eventState = getHttpEventState();
        HttpEventStateUtil.setErrorMessageWithException(eventState, e);
        // The error text is set even on a finished state, but the state is ended and an HttpEvent
        // reported only if it was not yet complete and end() returned data.
        if (!eventState.isComplete()) {
            HttpEventData httpEventData = eventState.end();
            if (httpEventData != null) {
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            }
        }
    }
}
