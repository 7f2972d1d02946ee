package com.huawei.agconnect.function.internal.backend;

import com.huawei.hmf.tasks.Task;

/**
 * This class defines the interfaces for calling function service on server.
 */
public interface FunctionBackend {

    /**
     * Shared by all callables; created when the interface is first used, so the AGConnect instance
     * must already be initialised.
     */
    FunctionBackend defaultBackend = new FunctionBackendImpl();

    /**
     * Sending a request to call the specified function service.
     *
     * @param name    the function name.
     * @param param   the input of the function service.
     * @param timeout the timeout value.
     * @param <T>     the type of the parameter.
     * @return the Task with result class is String which refers to the JSON-formatted result
     * returned by the function service.
     */
    <T> Task<String> sendRequest(String name, T param, RequestTimeout timeout);
}
