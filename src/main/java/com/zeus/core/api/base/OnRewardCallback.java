package com.zeus.core.api.base;

/**
 * Answer of a call that may earn the player a reward (for example going to the store page).
 */
public interface OnRewardCallback {

    /**
     * gotoMarket calls exactly one of these per request.
     */
    void onSuccess();

    void onFailed(int code, String msg);
}
