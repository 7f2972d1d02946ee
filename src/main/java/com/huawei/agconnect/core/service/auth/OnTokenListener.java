package com.huawei.agconnect.core.service.auth;

/**
 * Told when the user's token changes (sign-in, sign-out).
 */
public interface OnTokenListener {
    /**
     * A SIGNED_OUT snapshot carries a null token.
     */
    void onChanged(TokenSnapshot snapshot);
}
