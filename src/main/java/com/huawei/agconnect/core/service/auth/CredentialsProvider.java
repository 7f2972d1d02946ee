package com.huawei.agconnect.core.service.auth;

import com.huawei.hmf.tasks.Task;

/**
 * Gives the app's client token, got from the gateway with the client ids in the config.
 */
public interface CredentialsProvider {
    /**
     * ClientTokenProvider serves a cached token here until shortly before it expires.
     */
    Task<Token> getTokens();
}
