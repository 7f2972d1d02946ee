package com.zeus.gamecenter.data.request;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;

/**
 * The outcome of BannerRequest and CategoryRequst: the games, or a failure code and message.
 */
public interface GameServiceRequestCallback {
    void onSuccess(List<AppFinalInfo> gameInfoList);

    void onFailed(int code, String message);
}
