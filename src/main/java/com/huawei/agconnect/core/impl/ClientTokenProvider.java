package com.huawei.agconnect.core.impl;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

/**
 * Gets the client token from the gateway with the client id and secret of the config (client
 * credentials grant) and keeps it until shortly before it expires.
 */
@Singleton
public class ClientTokenProvider implements CredentialsProvider {
    /** Renew this long before the token expires. */
    private static final long EXPIRY_MARGIN_MILLIS = 60 * 1000L;

    private final AGConnectServicesConfig config;
    private Token token;
    private long expiresAt;

    public ClientTokenProvider(Context context, AGConnectInstance instance) {
        config = AGConnectServicesConfig.fromContext(context);
    }

    @Override
    public synchronized Task<Token> getTokens() {
        final TaskCompletionSource<Token> source = new TaskCompletionSource<>();
        // The cached token is used only while the current time is before expiresAt.
        if (token != null && System.currentTimeMillis() < expiresAt) {
            source.setResult(token);
            return source.getTask();
        }
        TokenRequest request = new TokenRequest();
        // Either value is null when the config lacks it; the request is still sent.
        request.clientId = config.getString("/client/client_id");
        request.clientSecret = config.getString("/client/client_secret");
        Backend.call(request, 1, TokenResponse.class)
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<TokenResponse>() {
                    @Override
                    public void onSuccess(TokenResponse response) {
                        // A reply without access_token fails the task with the reply's ret code,
                        // or -1 when ret is absent.
                        if (response.accessToken == null) {
                            source.setException(new AGCException("no client token in reply", response.retCode()));
                            return;
                        }
                        final String value = response.accessToken;
                        Token newToken = new Token() {
                            @Override
                            public String getTokenString() {
                                return value;
                            }
                        };
                        // The listener runs on whichever thread completes the call, so the cached
                        // fields are written under the same lock getTokens reads them with.
                        synchronized (ClientTokenProvider.this) {
                            token = newToken;
                            // Example: expires_in 3600 gives now + 3,600,000 - 60,000 ms, so
                            // renewal starts after 59 minutes. At 60 seconds or less the time is
                            // already past and every call fetches again.
                            expiresAt = System.currentTimeMillis() + response.expiresIn * 1000L - EXPIRY_MARGIN_MILLIS;
                        }
                        source.setResult(newToken);
                    }
                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Gateway and network errors reach the caller unchanged, and the cached
                        // token is left as it was.
                        source.setException(e);
                    }
                });
        return source.getTask();
    }

    static class TokenRequest {
        @Url
        private static final String URL = "http://localhost/agc/apigw/oauth2/v1/token";
        @Field("grant_type")
        private String grantType = "client_credentials";
        @Field("client_id")
        private String clientId;
        @Field("client_secret")
        private String clientSecret;
    }

    static class TokenResponse {
        @Result("access_token")
        private String accessToken;
        @Result("expires_in")
        private long expiresIn;
        @Result("ret")
        private Ret ret;

        int retCode() {
            return ret != null ? ret.code : -1;
        }
    }

    static class Ret {
        @Result("code")
        private int code;
    }
}
