// Stand-in for HMS Core's API base (com.huawei.hms.common.HuaweiApi): builds the client, connects it
// and hands the call its answer. With HMS Core missing here, every call is answered with the
// connection's error code.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

public class HuaweiApi<O extends Api.ApiOptions> {
    private static final String TAG = "HuaweiApi";

    private final Context context;
    private final Api<O> api;
    private final AbstractClientBuilder clientBuilder;

    public HuaweiApi(Activity activity, Api<O> api, O options, AbstractClientBuilder clientBuilder) {
        this((Context) activity, api, options, clientBuilder);
    }

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder clientBuilder) {
        this.context = context;
        this.api = api;
        this.clientBuilder = clientBuilder;
    }

    public int getApiLevel() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    public <TClient extends AnyClient, TResult> Task<TResult> doWrite(TaskApiCall<TClient, TResult> call) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        final String[] failure = new String[1];
        AnyClient client = clientBuilder.buildClient(context,
                new ClientSettings(context.getPackageName(), api.getApiName(), getApiLevel()),
                new BaseHmsClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(int errorCode) {
                        failure[0] = "connection to HMS Core failed: " + errorCode;
                    }
                }, null);
        int code = client.connect();
        if (code == 0) {
            // No HMS Core process runs on this machine to carry the call.
            code = BaseHmsClient.SERVICE_UNBOUND;
            failure[0] = "HMS Core service not bound";
        }
        Log.w(TAG, api.getApiName() + " " + call.getUri() + ": " + failure[0]);
        call.onResponse((TClient) client, new ResponseErrorCode(code, failure[0]), "", source);
        return source.getTask();
    }
}
