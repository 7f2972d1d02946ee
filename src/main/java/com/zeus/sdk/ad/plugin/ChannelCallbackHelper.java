package com.zeus.sdk.ad.plugin;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

/**
 * Routes every ad channel result to the registered IAdCallbackListener, on the main thread.
 */
public class ChannelCallbackHelper {
    private static final String TAG = ChannelCallbackHelper.class.getName();
    private static ChannelCallbackHelper sInstance;

    private IAdCallbackListener mAdCallbackListener;

    private ChannelCallbackHelper() {
    }

    public static synchronized ChannelCallbackHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelCallbackHelper();
        }
        return sInstance;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        // Replaces any earlier listener. Null stops delivery, but events are still logged.
        mAdCallbackListener = listener;
    }

    public void onAdCallback(AdChannel adChannel, final AdCallbackType callbackType, int code, String msg,
                             final AdType adType, final String eventType, boolean reward) {
        String log = "[" + adChannel + "] " + callbackType + " " + adType + " eventType=" + eventType
                + " reward=" + reward + " code=" + code + " msg=" + msg;
        // Errors are logged at error level, every other event at debug.
        if (callbackType == AdCallbackType.ERROR_AD) {
            LogUtils.e(TAG, log);
        } else {
            LogUtils.d(TAG, log);
        }
        // Read once, so swapping the listener afterwards does not change who gets this event.
        final IAdCallbackListener listener = mAdCallbackListener;
        if (listener == null) {
            return;
        }
        // Always posted, even from the main thread, so the listener runs after the caller returns.
        // Code, msg, channel and reward reach only the log.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdCallback(adType, callbackType, eventType);
            }
        });
    }
}
