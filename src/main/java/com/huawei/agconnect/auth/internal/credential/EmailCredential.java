package com.huawei.agconnect.auth.internal.credential;

import com.huawei.agconnect.auth.internal.server.request.SignInRequest;

/**
 * Email sign-in with a password or a verify code (provider 12).
 */
public class EmailCredential extends AutoCreateUserCredential {
    private final String email;
    private final String password;
    private final String verifyCode;

    /**
     * Password and verify code are both kept and both sent as given; either may be null.
     */
    public EmailCredential(String email, String password, String verifyCode, boolean autoCreateUser) {
        super(autoCreateUser);
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int getProvider() {
        return 12;
    }

    @Override
    public void fillRequest(SignInRequest request) {
        // The provider sent comes from getProvider(), so it stays 12 unless that is overridden.
        request.setProvider(getProvider());
        request.setEmail(email);
        request.setPassword(password);
        request.setVerifyCode(verifyCode);
    }
}
