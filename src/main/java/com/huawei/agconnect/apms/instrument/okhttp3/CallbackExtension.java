/*
 * Wraps an OkHttp 3 Callback so that the result of a queued call is recorded in the HttpEventState
 * passed in, before the caller's callback runs. A failure sets the error and, if the state is
 * still open, ends it and reports an HttpEvent. A response is instrumented unless the state is
 * already complete. In both cases the original callback then receives the same call and either the
 * same exception or the possibly replaced response.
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
import okhttp3.Response;

public class CallbackExtension implements Callback {

    /**
     * Shared with the CallExtension that creates this wrapper, which builds the state before
     * enqueueing.
     */
    private HttpEventState httpEventState;

    private Callback callback;

    CallbackExtension(Callback callback, HttpEventState httpEventState) {
        this.httpEventState = httpEventState;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        error(e);
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Response responseExt = checkResponse(response);
        callback.onResponse(call, responseExt);
    }

    private Response checkResponse(Response response) {
        return getHttpEventState().isComplete() ?
            response : OkHttp3EventStateUtil.inspectAndInstrumentResponse(getHttpEventState(), response);
    }

    /**
     * 认为异常收到和响应类似，因此也是一样的终止条件
     *
     * @param e 异常
     */
    protected void error(Exception e) {
        HttpEventState eventState = getHttpEventState();
        HttpEventStateUtil.setErrorMessageWithException(eventState, e);
        // As in CallExtension, a completed state keeps the new error text but is neither ended nor
        // reported again.
        if (!eventState.isComplete()) {
            HttpEventData httpEventData = eventState.end();
            if (httpEventData != null) {
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            }
        }
    }

    /**
     * Returns the HttpEventState for this call
     *
     * @return the HttpEventState for this call
     */
    public HttpEventState getHttpEventState() {
        return this.httpEventState;
    }
}
