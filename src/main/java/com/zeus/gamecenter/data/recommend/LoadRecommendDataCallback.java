package com.zeus.gamecenter.data.recommend;

import java.util.List;

/**
 * The outcome of loading recommended games: the games, or a failure code and message.
 */
public interface LoadRecommendDataCallback {
    void onSuccess(List<RecommendGame> recommendGames);

    void onFaild(int code, String msg);
}
