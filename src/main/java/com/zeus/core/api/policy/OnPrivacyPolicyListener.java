package com.zeus.core.api.policy;

/**
 * The player's answer to the privacy policy consent.
 */
public interface OnPrivacyPolicyListener {

    /**
     * Exactly one of these is expected per consent prompt.
     */
    void onAccept();

    void onRefuse();
}
