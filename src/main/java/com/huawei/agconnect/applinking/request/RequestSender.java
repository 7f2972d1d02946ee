/*
 * Sends any BaseRequest to the backend in two chained asynchronous steps. First it gets an auth
 * token from the CredentialsProvider service, then it stamps that token on the request and calls
 * Backend. Both steps complete one TaskCompletionSource, so the caller sees a single task that
 * fails with whichever exception came first. createLink and queryLink only fix the response type.
 */
package com.huawei.agconnect.applinking.request;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.model.BaseRequest;
import com.huawei.agconnect.applinking.model.CreateLinkRequest;
import com.huawei.agconnect.applinking.model.CreateLinkResponse;
import com.huawei.agconnect.applinking.model.QueryLinkRequest;
import com.huawei.agconnect.applinking.model.QueryLinkResponse;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

public class RequestSender {

    /**
     * Fetches the auth token, then sends the request with it to the backend.
     */
    private static <Response> Task<Response> send(final BaseRequest request, final Class<Response> responseClass) {
        // A new token task is requested on every send.
        CredentialsProvider credentialsProvider = AGConnectInstance.getInstance().getService(CredentialsProvider.class);
        final Task<Token> tokenTask = credentialsProvider.getTokens();

        final TaskCompletionSource<Response> source = new TaskCompletionSource<>();

        tokenTask.addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<Token>() {
            @Override
            public void onSuccess(Token token) {
                // Changes the caller's request object by setting its Authorization header before
                // the backend call.
                request.setAuthorization("Bearer " + token.getTokenString());
                Backend.call(request, 1, responseClass).addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // The response is forwarded as-is; checking isSuccess is left to the
                        // callers.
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
                // A failed token lookup fails the result without any backend call.
                source.setException(e);
            }
        });

        return source.getTask();
    }

    /**
     * Resolves to the parsed CreateLinkResponse whether or not the server reports success.
     */
    public static Task<CreateLinkResponse> createLink(CreateLinkRequest request) {
        return send(request, CreateLinkResponse.class);
    }

    /**
     * Resolves to the parsed QueryLinkResponse; resolveWithQuery interprets its success flag.
     */
    public static Task<QueryLinkResponse> queryLink(QueryLinkRequest request) {
        return send(request, QueryLinkResponse.class);
    }
}
