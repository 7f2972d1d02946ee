package com.zeus.core.api;

/**
 * The platform facade the game's bridges call; its answers come from the Zeus settings.
 */
public class ZeusPlatform {
    private static ZeusPlatform sInstance;

    private ZeusPlatform() {
    }

    public static synchronized ZeusPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPlatform();
        }
        return sInstance;
    }

    public String getPrivacyPolicyUrl() {
        return ZeusConfig.getInstance().getString("privacy_policy_url");
    }

    public String getUserProtocolUrl() {
        return ZeusConfig.getInstance().getString("user_protocol_url");
    }

    public String getChildPrivacyPolicyUrl() {
        return ZeusConfig.getInstance().getString("child_privacy_policy_url");
    }

    public String getChildUserProtocolUrl() {
        return ZeusConfig.getInstance().getString("child_user_protocol_url");
    }
}
