package com.huawei.agconnect.auth;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * An email account to create: email, optional password and the verify code sent to the email.
 */
public class EmailUser {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final String email;
    private final String password;
    private final String verifyCode;

    private EmailUser(String email, String password, String verifyCode) {
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public String getEmail() {
        return email;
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
    public int verifyEmailUser(boolean allowEmptyVerifyCode) {
        // Checks run in order and the first failure is returned, so an empty email is reported
        // before a missing verify code.
        if (TextUtils.isEmpty(email)) {
            return AGCAuthException.EMAIL_EMPTY;
        }
        if (!EMAIL.matcher(email).matches()) {
            return AGCAuthException.INVALID_EMAIL;
        }
        // With true, a user without a code may still pass.
        if (!allowEmptyVerifyCode && TextUtils.isEmpty(verifyCode)) {
            return AGCAuthException.EMAIL_VERIFY_CODE_EMPTY;
        }
        // Last check; 0 from here means every check passed.
        return PasswordRule.check(password);
    }

    public static class Builder {
        private String email;
        private String password;
        private String verifyCode;

        public Builder setEmail(String email) {
            this.email = email;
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
         * build() checks nothing; verifyEmailUser gives the result before sending.
         */
        public EmailUser build() {
            return new EmailUser(email, password, verifyCode);
        }
    }
}
