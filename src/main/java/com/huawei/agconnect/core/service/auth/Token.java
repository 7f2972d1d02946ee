package com.huawei.agconnect.core.service.auth;

/**
 * A bearer token handed out by a CredentialsProvider or AuthProvider.
 */
public interface Token {
    /**
     * ClientTokenProvider returns the gateway's access_token text here unchanged.
     */
    String getTokenString();
}
