/*
 * Turns HUAWEI_PAY_ACTION local broadcasts into calls on the HuaweiPayCallback stored by
 * setPayCallback, passing back the stored pay info each time. The callback is cleared after any
 * outcome, so each setPayCallback gets at most one result.
 */
package com.zeus.sdk.huawei.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.utils.LogUtils;

public class HuaweiPayReceiver extends BroadcastReceiver {

    private static final String TAG = HuaweiPayReceiver.class.getName();

    /**
     * Only one pending callback is held; a new pay call replaces it.
     */
    private HuaweiPayCallback mCallback;
    private HuaweiPayInfo mPayInfo;

    public void setPayCallback(Activity activity, HuaweiPayInfo payInfo, HuaweiPayCallback callback) {
        mPayInfo = payInfo;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String eventType = intent.getStringExtra(HuaweiPayManager.HUAWEI_PAY_EVENT);

        LogUtils.d(TAG, "[pay callback receiver] " + action);
        LogUtils.d(TAG, "[pay callback receiver] " + eventType);

        // Other actions and unknown event values are ignored, and the callback is kept.
        if (HuaweiPayManager.HUAWEI_PAY_ACTION.equals(action)) {
            if (HuaweiPayManager.HUAWEI_PAY_SUCCESS.equals(eventType)) {
                if (mCallback != null) {
                    mCallback.onPaySuccess(mPayInfo);
                    mCallback = null;
                }
            } else if (HuaweiPayManager.HUAWEI_PAY_FAILED.equals(eventType)) {
                // The code defaults to -1 when the broadcast does not carry one.
                int code = intent.getIntExtra(HuaweiPayManager.HUAWEI_PAY_CODE, -1);
                String msg = intent.getStringExtra(HuaweiPayManager.HUAWEI_PAY_MSG);
                if (mCallback != null) {
                    mCallback.onPayFailed(code, msg, mPayInfo);
                    mCallback = null;
                }
            } else if (HuaweiPayManager.HUAWEI_PAY_CANCEL.equals(eventType)) {
                if (mCallback != null) {
                    mCallback.onPayCancel(mPayInfo);
                    mCallback = null;
                }
            }
        }
    }
}
