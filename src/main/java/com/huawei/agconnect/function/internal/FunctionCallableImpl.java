/*
 * Wraps one named server function. Each call hands its parameter and this object's timeout to the
 * default backend, then turns the backend's JSON string into a FunctionResultImpl through a
 * separate completion source. Every instance owns its own RequestTimeout, so a clone keeps the
 * same function name but its timeout can change without touching the original's.
 */
package com.huawei.agconnect.function.internal;

import android.support.annotation.NonNull;

import com.huawei.agconnect.function.FunctionCallable;
import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.internal.backend.FunctionBackend;
import com.huawei.agconnect.function.internal.backend.RequestTimeout;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.concurrent.TimeUnit;

/**
 * This class is an implementation tool class for calling function service.
 */
public class FunctionCallableImpl implements FunctionCallable {

    private RequestTimeout timeout;

    private String functionName;

    /**
     * Constructor of FunctionCallableImpl class.
     *
     * @param functionName the function name for calling on the server.
     */
    public FunctionCallableImpl(String functionName) {
        timeout = new RequestTimeout();
        this.functionName = functionName;
    }

    @Override
    public Task<FunctionResult> call() {
        // Passing null means the backend request carries a null body.
        return call(null);
    }

    @Override
    public <T> Task<FunctionResult> call(T parameter) {
        // A separate source lets the returned task carry a FunctionResult instead of the backend's
        // raw String.
        final TaskCompletionSource<FunctionResult> source = new TaskCompletionSource<>();
        Task<String> response = FunctionBackend.defaultBackend.sendRequest(functionName, parameter, timeout);

        // With the immediate executor the listener runs on whatever thread completes the backend
        // task, with no extra thread hop.
        response.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    FunctionResultImpl result = new FunctionResultImpl();
                    result.setJsonValue(task.getResult());
                    source.setResult(result);
                } else {
                    // Failures pass through unchanged, because the backend has already wrapped
                    // them in AGCFunctionException.
                    source.setException(task.getException());
                }
            }
        });
        return source.getTask();
    }

    @Override
    public FunctionCallable clone(long timeout, @NonNull TimeUnit timeUnit) {
        FunctionCallableImpl callable = new FunctionCallableImpl(functionName);
        // The new instance built its own RequestTimeout in the constructor, so setting it here
        // leaves this object's timeout as it was.
        callable.timeout.setTimeout(timeout, timeUnit);
        return callable;
    }

    @Override
    public long getTimeout() {
        return timeout.getTimeout();
    }

    @Override
    public void setTimeout(long timeout, @NonNull TimeUnit timeUnit) {
        this.timeout.setTimeout(timeout, timeUnit);
    }
}
