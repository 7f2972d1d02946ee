// Stand-in for HMS Core's remote call (com.huawei.hms.common.internal.TaskApiCall): a method name
// and JSON body; doExecute turns the answer into the task's result.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<TClient extends AnyClient, TResult> {
    private final String uri;
    private final String requestJson;
    private final String transactionId;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    /** Hands the answer of HMS Core to doExecute. */
    public final void onResponse(TClient client, ResponseErrorCode resp, String result,
            TaskCompletionSource<TResult> completion) {
        doExecute(client, resp, result, completion);
    }

    protected abstract void doExecute(TClient client, ResponseErrorCode resp, String result,
            TaskCompletionSource<TResult> completion);
}
