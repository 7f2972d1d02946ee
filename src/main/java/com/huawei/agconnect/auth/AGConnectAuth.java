package com.huawei.agconnect.auth;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.hmf.tasks.Task;

/**
 * The auth service: sign-in, account creation, password reset and the signed-in user. The
 * instance is the AuthProvider that AGConnectInstance hands out.
 */
public abstract class AGConnectAuth {

    public static AGConnectAuth getInstance() {
        // The cast holds only if the registered AuthProvider is an AGConnectAuth; otherwise it
        // throws ClassCastException.
        return (AGConnectAuth) AGConnectInstance.getInstance().getService(AuthProvider.class);
    }

    public abstract String getUid();

    public abstract Task<SignInResult> signIn(AGConnectAuthCredential credential);

    public abstract Task<SignInResult> signInAnonymously();

    public abstract Task<SignInResult> createUser(EmailUser emailUser);

    public abstract Task<SignInResult> createUser(PhoneUser phoneUser);

    public abstract void signOut();

    public abstract void deleteUser();

    public abstract AGConnectUser getCurrentUser();

    public abstract Task<Token> getTokens();

    public abstract Task<Void> resetPassword(String email, String newPassword, String verifyCode);

    /**
     * The phone form takes the country code and the number apart, not combined.
     */
    public abstract Task<Void> resetPassword(String countryCode, String phone, String newPassword, String verifyCode);
}
