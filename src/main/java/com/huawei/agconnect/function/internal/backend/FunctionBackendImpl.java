/*
 * Sends a function call to the server through a chain of three task stages on a shared
 * three-thread pool. The first stage gets the client token from CredentialsProvider, the second
 * gets the access token from AuthProvider, and the third sends the HTTP call through Backend.call.
 * One FunctionRequest is built first and each stage adds headers to it, so the stages must run in
 * this order. A failure at any stage moves down the chain as a failed task. The final listener
 * turns every failure into AGCFunctionException.
 */
package com.huawei.agconnect.function.internal.backend;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.function.AGCFunctionException;
import com.huawei.agconnect.https.Adapter;
import com.huawei.agconnect.https.adapter.JsonBodyAdapterFactory;
import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FunctionBackendImpl implements FunctionBackend {

    private static final String TAG = "FunctionBackendImpl";

    /**
     * One adapter factory is shared by all requests and passed to every Backend.call, with
     * String.class as the expected result type.
     */
    private static final Adapter.Factory jsonAdapterFactory = new JsonBodyAdapterFactory();

    /**
     * These three threads are shared by every request. All continuations and the final listener
     * run here, not on the caller's thread.
     */
    private static final Executor executor = Executors.newFixedThreadPool(3);

    private AGConnectServicesConfig servicesConfig;

    public FunctionBackendImpl() {
        // The config is read once, here. For defaultBackend this runs when the FunctionBackend
        // interface is first initialized, so AGConnectInstance must already give a usable context
        // by then.
        servicesConfig = AGConnectServicesConfig.fromContext(AGConnectInstance.getInstance().getContext());
    }

    @Override
    public <T> Task<String> sendRequest(@NonNull String name, T param, RequestTimeout timeout) {
        Logger.d(TAG, "sendRequest");
        // The caller gets this outer task, which only the final listener completes, after errors
        // have been mapped.
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        String cpId = servicesConfig.getString("client/cp_id");
        String productId = servicesConfig.getString("client/product_id");
        String clientId = servicesConfig.getString("/client/client_id");
        // The request is built before any token exists; the later stages fill in the Authorization
        // and accessToken headers.
        final FunctionRequest request = new FunctionRequest(clientId, cpId, productId, name);
        Task<Token> clientTokenTask = AGConnectInstance.getInstance()
            .getService(CredentialsProvider.class).getTokens();
        request.setBody(param);
        Task<Token> accessTokenTask = clientTokenTask.continueWithTask(executor,
            new Continuation<Token, Task<Token>>() {
                @Override
                public Task<Token> then(@NonNull Task<Token> task) {
                    Logger.d(TAG, "getClientToken");
                    Task<Token> result;
                    if (task.isSuccessful()) {
                        Token clientToken = task.getResult();
                        // The client token goes into the Authorization header as "Bearer " plus
                        // the token string. This is set only when the first stage succeeds.
                        request.setAuthorization("Bearer " + clientToken.getTokenString());
                        result = AGConnectInstance.getInstance()
                            .getService(AuthProvider.class).getTokens();
                    } else {
                        // The failure is wrapped in an already-failed task, so the next stage sees
                        // an unsuccessful task holding the same exception.
                        TaskCompletionSource<Token> source = new TaskCompletionSource<>();
                        source.setException(task.getException());
                        result = source.getTask();
                    }
                    return result;
                }
            });
        accessTokenTask.continueWithTask(executor, new Continuation<Token, Task<String>>() {
            @Override
            public Task<String> then(@NonNull Task<Token> task) {
                Logger.d(TAG, "getAccessToken");
                Task<String> result;
                if (task.isSuccessful()) {
                    Token accessToken = task.getResult();
                    // A null or empty access token does not stop the call. The request simply goes
                    // out without the accessToken header.
                    if (accessToken != null && !TextUtils.isEmpty(accessToken.getTokenString())) {
                        request.setAccessToken(accessToken.getTokenString());
                    }
                    // The timeout and its unit are read when this stage runs, not when sendRequest
                    // was called, because the RequestTimeout object is shared by reference.
                    result = Backend.call(request, 1, String.class,
                        jsonAdapterFactory, timeout.getTimeout(), timeout.getTimeUnit());
                } else {
                    TaskCompletionSource<String> source = new TaskCompletionSource<>();
                    source.setException(task.getException());
                    result = source.getTask();
                }
                return result;
            }
        }).addOnCompleteListener(executor,new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        Logger.d(TAG, "sendFunctionRequest");
                        if (task.isSuccessful()) {
                            Logger.d(TAG, "onSuccess");
                            source.setResult(task.getResult());
                        } else {
                            Logger.w(TAG,"onFail");
                            Exception exception = task.getException();
                            // An AGCException keeps its own message and code. Any other exception
                            // keeps only its message and gets code -1.
                            if(exception instanceof AGCException){
                                AGCFunctionException functionException =  new AGCFunctionException(((AGCException)exception).getErrMsg(),((AGCException)exception).getCode());
                                source.setException(functionException);
                            }else{
                                AGCFunctionException functionException =  new AGCFunctionException(task.getException().getMessage(),-1);
                                source.setException(functionException);
                            }
                        }
                    }
                });
        return source.getTask();
    }
}
