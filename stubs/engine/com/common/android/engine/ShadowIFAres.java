/*
 * Stand-in for the game engine's native side of IFAres: records each call (EngineCalls).
 */
package com.common.android.engine;

import com.garlavel.library.ares.IFAres;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IFAres.class)
public class ShadowIFAres {

    @Implementation
    protected void nativeInit() {
        EngineCalls.record("IFAres.nativeInit");
    }

    @Implementation
    protected void nativeOnPayResult(int flag, String data) {
        EngineCalls.record("IFAres.nativeOnPayResult", flag, data);
    }
}
