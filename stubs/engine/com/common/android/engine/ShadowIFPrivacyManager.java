/*
 * Stand-in for the game engine's native side of IFPrivacyManager: records each call (EngineCalls).
 */
package com.common.android.engine;

import com.garlavel.privacy.IFPrivacyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IFPrivacyManager.class)
public class ShadowIFPrivacyManager {

    @Implementation
    protected void nativeInit() {
        EngineCalls.record("IFPrivacyManager.nativeInit");
    }

    @Implementation
    protected void onAcceptPrivacy() {
        EngineCalls.record("IFPrivacyManager.onAcceptPrivacy");
    }
}
