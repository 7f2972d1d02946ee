package com.huawei.agconnect.auth;

import java.util.Locale;

/**
 * What a verify code is for (register/sign-in or password reset), the language of its message and
 * the interval before another one may be sent.
 */
public class VerifyCodeSettings {
    /**
     * Only these two actions are defined, yet the builder takes any int unchecked.
     */
    public static final int ACTION_REGISTER_LOGIN = 1001;
    public static final int ACTION_RESET_PASSWORD = 1002;

    private final int action;
    private final String lang;
    private final int sendInterval;

    private VerifyCodeSettings(int action, String lang, int sendInterval) {
        this.action = action;
        this.lang = lang;
        this.sendInterval = sendInterval;
    }

    public int getAction() {
        return action;
    }

    public String getLang() {
        return lang;
    }

    public int getSendInterval() {
        return sendInterval;
    }

    public static class Builder {
        private int action = ACTION_REGISTER_LOGIN;
        /**
         * Defaults, kept if not set: register/sign-in and an interval of 30.
         */
        private int sendInterval = 30;

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder sendInterval(int sendInterval) {
            this.sendInterval = sendInterval;
            return this;
        }

        public VerifyCodeSettings build() {
            // The language is read at build time, so a locale change after build() is not seen.
            // Example tag: "en-US".
            return new VerifyCodeSettings(action, Locale.getDefault().toLanguageTag(), sendInterval);
        }
    }

    /**
     * Told on the main thread whether the code was sent.
     */
    public interface OnVerifyCodeCallBack {
        void onVerifySuccess(String shortestInterval, String validityPeriod);

        void onVerifyFailure(Exception e);
    }
}
