package com.huawei.agconnect.auth.internal.user;

import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.internal.server.BackendClient;
import com.huawei.agconnect.auth.internal.server.request.RefreshTokenRequest;
import com.huawei.agconnect.auth.internal.server.response.RefreshTokenResponse;
import com.huawei.agconnect.auth.internal.server.response.TokenInfo;
import com.huawei.agconnect.auth.internal.server.response.UserInfo;
import com.huawei.agconnect.auth.internal.session.UserSession;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user with its tokens. The access token is renewed with the refresh token shortly
 * before it expires.
 */
public class AGConnectDefaultUser extends AGConnectUser {
    /** Renew this long before the access token expires. */
    private static final long EXPIRY_MARGIN_MILLIS = 60 * 1000L;

    private String uid;
    private boolean anonymous;
    private String email;
    private String phone;
    private int provider;
    /**
     * Never null: fromJson appends to it and the Builder only replaces it with a copy of a
     * non-null list.
     */
    private List<String> providers = new ArrayList<>();
    private String accessToken;
    /**
     * Wall-clock millis when the access token expires; 0 means no token, so fetchToken always
     * refreshes.
     */
    private long accessTokenExpiry;
    private String refreshToken;

    private AGConnectDefaultUser() {
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public int getProviderId() {
        return provider;
    }

    public String getAccessTokenString() {
        return accessToken;
    }

    public String getRefreshTokenString() {
        return refreshToken;
    }

    public Token getToken() {
        // Copied to a local so the returned Token keeps this value after a later refresh replaces
        // accessToken.
        final String value = accessToken;
        return new Token() {
            @Override
            public String getTokenString() {
                return value;
            }
        };
    }

    private synchronized void setAccessToken(TokenInfo token) {
        accessToken = token != null ? token.getToken() : null;
        // validPeriod is in seconds: 3600 gives now + 3,600,000 ms.
        accessTokenExpiry = token != null ? System.currentTimeMillis() + token.getValidPeriod() * 1000L : 0;
    }

    /**
     * Completes the source with the access token, renewing it first when forced or about to expire.
     */
    public void fetchToken(boolean forceRefresh, final TaskCompletionSource<Token> source) {
        // A token valid for 3600 s is served from memory for its first 3540 s, then renewed.
        if (!forceRefresh && System.currentTimeMillis() < accessTokenExpiry - EXPIRY_MARGIN_MILLIS) {
            source.setResult(getToken());
            return;
        }
        RefreshTokenRequest req = new RefreshTokenRequest();
        req.setRefreshToken(refreshToken);
        BackendClient.send(req, RefreshTokenResponse.class)
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<RefreshTokenResponse>() {
                    @Override
                    public void onSuccess(RefreshTokenResponse res) {
                        if (res.isSuccess()) {
                            // Stored before the source completes, so a caller reading getToken
                            // afterwards sees the new token.
                            setAccessToken(res.getAccessToken());
                            // Only the current session user is re-saved and announced; a user
                            // signed out or replaced meanwhile just completes the source.
                            if (UserSession.getCurrentUser() == AGConnectDefaultUser.this) {
                                UserSession.setCurrentUser(AGConnectDefaultUser.this, TokenSnapshot.State.SIGNED_IN);
                            }
                            source.setResult(getToken());
                        } else {
                            // A non-zero ret code becomes an AGCAuthException; transport failures
                            // reach onFailure unchanged.
                            source.setException(new AGCAuthException(res));
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        source.setException(e);
                    }
                });
    }

    /** The user as kept across restarts. */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // put with a null value omits the key, so null fields are absent from the saved JSON;
        // fromJson must read the same keys.
        json.put("uid", uid).put("anonymous", anonymous).put("email", email).put("phone", phone)
                .put("provider", provider).put("providers", new JSONArray(providers))
                .put("accessToken", accessToken).put("accessTokenExpiry", accessTokenExpiry)
                .put("refreshToken", refreshToken);
        return json.toString();
    }

    public static AGConnectDefaultUser fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        AGConnectDefaultUser user = new AGConnectDefaultUser();
        // A null default keeps a missing key null rather than an empty string.
        user.uid = json.optString("uid", null);
        // Missing booleans, ints and longs read back as false and 0; an expiry of 0 forces a
        // refresh on the first fetch.
        user.anonymous = json.optBoolean("anonymous");
        user.email = json.optString("email", null);
        user.phone = json.optString("phone", null);
        user.provider = json.optInt("provider");
        JSONArray providers = json.optJSONArray("providers");
        for (int i = 0; providers != null && i < providers.length(); i++) {
            user.providers.add(providers.getString(i));
        }
        user.accessToken = json.optString("accessToken", null);
        user.accessTokenExpiry = json.optLong("accessTokenExpiry");
        user.refreshToken = json.optString("refreshToken", null);
        return user;
    }

    /**
     * build returns the same instance every time, so use one Builder per user.
     */
    public static class Builder {
        private final AGConnectDefaultUser user = new AGConnectDefaultUser();

        public Builder setUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                user.uid = userInfo.getUid();
            }
            return this;
        }

        public Builder setUid(String uid) {
            user.uid = uid;
            return this;
        }

        public Builder setAnonymous(boolean anonymous) {
            user.anonymous = anonymous;
            return this;
        }

        public Builder setEmail(String email) {
            user.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            user.phone = phone;
            return this;
        }

        public Builder setProvider(int provider) {
            user.provider = provider;
            return this;
        }

        public Builder setProviders(List<String> providers) {
            if (providers != null) {
                // Copied so later changes to the caller's list do not reach this user.
                user.providers = new ArrayList<>(providers);
            }
            return this;
        }

        public Builder setAccessToken(TokenInfo accessToken) {
            // Goes through setAccessToken so the expiry is computed from the current time.
            user.setAccessToken(accessToken);
            return this;
        }

        public Builder setRefreshToken(TokenInfo refreshToken) {
            // Only the token string is kept; the refresh token's validPeriod is dropped.
            user.refreshToken = refreshToken != null ? refreshToken.getToken() : null;
            return this;
        }

        public AGConnectDefaultUser build() {
            return user;
        }
    }
}
