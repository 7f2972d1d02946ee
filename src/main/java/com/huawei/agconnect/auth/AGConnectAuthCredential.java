package com.huawei.agconnect.auth;

/**
 * What a user signs in with. The provider number says which kind: 0 anonymous, 11 phone, 12 email.
 */
public abstract class AGConnectAuthCredential {
    /**
     * Subclasses return a fixed number: EmailCredential gives 12, PhoneCredential 11.
     */
    public abstract int getProvider();
}
