package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

import java.util.List;

/**
 * A signed-in account: the user, its tokens and the providers linked to it.
 */
public class SignInResponse extends BaseResponse {
    @Result("userInfo")
    private UserInfo userInfo;
    @Result("accessToken")
    private TokenInfo accessToken;
    @Result("refreshToken")
    private TokenInfo refreshToken;
    /**
     * Items are mapped through the field's generic type; the list is null when the reply has no
     * providers key.
     */
    @Result("providers")
    private List<String> providers;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public TokenInfo getAccessToken() {
        return accessToken;
    }

    public TokenInfo getRefreshToken() {
        return refreshToken;
    }

    public List<String> getProviders() {
        return providers;
    }
}
