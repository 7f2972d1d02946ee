package com.zeus.sdk.ad.base;

/**
 * The ad channels an IAdAdapter can stand for.
 */
public enum AdChannel {
    /**
     * Analytics receives name(), so renaming this changes the reported channel.
     */
    HUAWEI_AD
}
