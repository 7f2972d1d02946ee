package com.huawei.agconnect.auth;

import android.text.TextUtils;

import com.huawei.agconnect.auth.internal.util.PhoneUtil;

/**
 * A phone account to create: country code and number, optional password and the verify code sent
 * to the phone.
 */
public class PhoneUser {
    private final String countryCode;
    private final String phoneNumber;
    private final String password;
    private final String verifyCode;

    private PhoneUser(String countryCode, String phoneNumber, String password, String verifyCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    /** The number with its country code, as the server keeps it. */
    public String getPhone() {
        return PhoneUtil.combine(countryCode, phoneNumber);
    }

    public String getPassword() {
        return password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Local checks before any request: 0 when the user may be sent, else an AGCAuthException code.
     */
    public int verifyPhoneUser(boolean allowEmptyVerifyCode) {
        // Order matters: empty number, then format, then verify code, then password. The first
        // failing code is returned.
        if (TextUtils.isEmpty(phoneNumber)) {
            return AGCAuthException.PHONE_EMPTY;
        }
        // The country code is checked only inside PhoneUtil.isValid; no empty check covers it
        // here.
        if (!PhoneUtil.isValid(countryCode, phoneNumber)) {
            return AGCAuthException.INVALID_PHONE;
        }
        if (!allowEmptyVerifyCode && TextUtils.isEmpty(verifyCode)) {
            return AGCAuthException.PHONE_VERIFY_CODE_EMPTY;
        }
        // A null password passes; one outside 8 to 32 characters returns PASSWORD_LENGTH.
        return PasswordRule.check(password);
    }

    public static class Builder {
        private String countryCode;
        private String phoneNumber;
        private String password;
        private String verifyCode;

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        /**
         * Country code and number stay apart until getPhone combines them. build() checks nothing.
         */
        public PhoneUser build() {
            return new PhoneUser(countryCode, phoneNumber, password, verifyCode);
        }
    }
}
