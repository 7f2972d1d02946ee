package com.huawei.agconnect.auth;

/**
 * The password rule of new accounts: none, or 8 to 32 characters.
 */
final class PasswordRule {
    private PasswordRule() {
    }

    static int check(String password) {
        // A null password passes; an empty one fails, since "" has length 0, below 8.
        if (password != null && (password.length() < 8 || password.length() > 32)) {
            return AGCAuthException.PASSWORD_LENGTH;
        }
        return 0;
    }
}
