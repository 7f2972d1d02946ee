package com.zeus.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendDataManager;

/**
 * Does the work of ZeusGameService on the main thread.
 */
public class GameServiceManager {
    private Context mContext;

    public GameServiceManager(Context context) {
        mContext = context;
    }

    /**
     * A new data manager is built for each load.
     */
    public void loadRecommendGames(String recommendType, LoadRecommendDataCallback callback) {
        new RecommendDataManager(mContext).getRecommendGames(recommendType, callback);
    }

    public void showGameCenter(boolean isLandscapeGame) {
        Intent intent = new Intent(mContext, isLandscapeGame ? GameServiceLandscapeActivity.class : GameServicePortraitActivity.class);
        // Needed because the context may not be an activity, and starting one from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
