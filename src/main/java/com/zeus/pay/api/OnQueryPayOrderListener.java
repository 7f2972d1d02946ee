package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * Result of ZeusPlatform.queryPayOrderInfo: the paid orders to restore.
 */
public interface OnQueryPayOrderListener {

    /**
     * Each entry is a paid order the game should restore.
     */
    void onQuerySuccess(List<PayOrderInfo> list);

    void onQueryFailed(int code, String msg);
}
