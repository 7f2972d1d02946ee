// Stand-in for HMS Core's pending result (com.huawei.hms.support.api.client.PendingResult): the result
// is computed when asked for and handed to the callback on the main thread.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R> {
    private final Callable<R> call;

    public PendingResult(Callable<R> call) {
        this.call = call;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                R result;
                try {
                    result = call.call();
                } catch (Exception e) {
                    result = null;
                }
                callback.onResult(result);
            }
        });
    }
}
