package com.huawei.agconnect.auth.internal.server;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.internal.server.request.BaseRequest;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

/**
 * Sends an auth request through the core Backend with the client token and the app's ids.
 */
public final class BackendClient {
    private BackendClient() {
    }

    /**
     * Completes with the Backend's response, or with the first failure in getting the token or in
     * the call.
     */
    public static <T> Task<T> send(final BaseRequest request, final Class<T> responseClass) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        AGConnectInstance instance = AGConnectInstance.getInstance();
        // The ids come from the app's services config and are set on the caller's thread, before
        // the token is fetched.
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(instance.getContext());
        request.setClientId(config.getString("/client/client_id"));
        request.setAppId(config.getString("/client/app_id"));
        request.setProductId(config.getString("/client/product_id"));
        // Listeners run on TaskExecutors.immediate(), on the thread that completes the task, so
        // the call starts as soon as the token arrives.
        instance.getService(CredentialsProvider.class).getTokens()
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<Token>() {
                    @Override
                    public void onSuccess(Token token) {
                        // The header is "Bearer " plus the token string, e.g. "Bearer abc".
                        request.setAuthorization("Bearer " + token.getTokenString());
                        Backend.call(request, 1, responseClass)
                                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<T>() {
                                    @Override
                                    public void onSuccess(T response) {
                                        source.setResult(response);
                                    }
                                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        source.setException(e);
                                    }
                                });
                    }
                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        source.setException(e);
                    }
                });
        // Returned before the token arrives; the caller waits on this task.
        return source.getTask();
    }
}
