package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * Result of ZeusPlatform.pay.
 */
public interface OnPayListener {

    void onPaySuccess(PayOrderInfo info);

    void onPayCancel();

    /**
     * Failure details as the pay channel reports them; a cancel comes through onPayCancel instead.
     */
    void onPayFailed(int code, String msg);
}
