package com.huawei.agconnect.function;

import android.support.annotation.NonNull;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.TimeUnit;

/**
 * this class defines the functions for setting the client request timeout, clone FunctionCallable
 * object and call the function service.
 */
public interface FunctionCallable {

    /**
     * sending a request with empty parameters to call the function service.
     *
     * @return a {@link FunctionResult} object inside the Task.
     */
    Task<FunctionResult> call();

    /**
     * sending a request with the specified parameters to call the function service.
     *
     * @param parameter the args to be called on the server.
     * @param <T>       the generic type of the parameter.
     * @return a {@link FunctionResult} object inside the Task.
     */
    <T> Task<FunctionResult> call(T parameter);

    /**
     * Get the request timeout time.
     *
     * @return the timeout value.
     */
    long getTimeout();

    /**
     * Set the timeout value for the client request.
     *
     * @param timeout  the timeout value.
     * @param timeUnit the time unit.
     */
    void setTimeout(long timeout, @NonNull TimeUnit timeUnit);

    /**
     * Clone the object and modify the client request timeout value.
     *
     * @param timeout  the timeout value.
     * @param timeUnit the time unit.
     * @return a clone object.
     */
    FunctionCallable clone(long timeout, @NonNull TimeUnit timeUnit);


}
