package com.huawei.agconnect.auth.internal.credential;

import com.huawei.agconnect.auth.internal.server.request.SignInRequest;
import com.huawei.agconnect.auth.internal.util.PhoneUtil;

/**
 * Phone sign-in with a password or a verify code (provider 11).
 */
public class PhoneCredential extends AutoCreateUserCredential {
    private final String phone;
    private final String password;
    private final String verifyCode;

    public PhoneCredential(String countryCode, String phoneNumber, String password, String verifyCode,
            boolean autoCreateUser) {
        super(autoCreateUser);
        // Combined once here; getPhone and the request both use the combined form.
        this.phone = PhoneUtil.combine(countryCode, phoneNumber);
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int getProvider() {
        return 11;
    }

    @Override
    public void fillRequest(SignInRequest request) {
        // Like EmailCredential, with phone in place of email; the request's email is left unset
        // here.
        request.setProvider(getProvider());
        request.setPhone(phone);
        request.setPassword(password);
        request.setVerifyCode(verifyCode);
    }
}
