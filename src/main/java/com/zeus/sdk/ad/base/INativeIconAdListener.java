package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeIconAdData;

/**
 * AresAdSdk calls only onAdError on this listener, with code -1.
 */
public interface INativeIconAdListener {

    void onAdError(int code, String msg);

    void onAdShow(NativeIconAdData nativeIconAdData);
}
