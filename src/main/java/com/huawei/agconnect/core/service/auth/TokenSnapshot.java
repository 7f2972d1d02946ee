package com.huawei.agconnect.core.service.auth;

/**
 * The user's sign-in state and token at one moment.
 */
public class TokenSnapshot {
    public enum State {
        SIGNED_IN,
        SIGNED_OUT
    }

    private final State state;
    private final Token token;

    /**
     * Both values are stored as given; nothing checks that state and token agree.
     */
    public TokenSnapshot(State state, Token token) {
        this.state = state;
        this.token = token;
    }

    public State getState() {
        return state;
    }

    public Token getToken() {
        return token;
    }
}
