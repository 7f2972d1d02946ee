/*
 * Acts as the process-wide entry point for the game center. It checks its arguments and then hands
 * recommendation loading and game-center display to a single GameServiceManager, posting both onto
 * the main thread through ZeusSDK. That manager is built once, with the context of the first
 * getInstance call, and is shared by every later call.
 */
package com.zeus.gamecenter;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;

public class ZeusGameService {
    private static final String TAG = ZeusGameService.class.getName();

    private static final Object LOCK = new Object();


    private Context mContext;

    private GameServiceManager mGameServiceManager;

    private static ZeusGameService sInstance;


    private ZeusGameService(Context context) {
        this.mContext = context;
        mGameServiceManager = new GameServiceManager(mContext);
    }

    /**
     * Double-checked lazy singleton. Only the Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static ZeusGameService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusGameService(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取推荐游戏数据
     */
    public void loadRecommendGameDatas(final String recommendType, final LoadRecommendDataCallback callback) {
        // Bad input is only logged and the callback is never invoked, so a caller waiting on it
        // gets no answer.
        if (callback == null || TextUtils.isEmpty(recommendType)) {
            LogUtils.e(TAG, "load recommend data callback or recommendType is null");
            return;
        }

        // Because the work is posted to the main thread, this method returns before loading
        // begins.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mGameServiceManager.loadRecommendGames(recommendType, callback);
            }
        });
    }

    /**
     * 展示游戏中心
     * */
    public void showGameCenter(final boolean isLandscapeGame) {
        // mContext is set only in the constructor, so this guard trips only when getInstance was
        // first called with null.
        if (mContext == null) {
            LogUtils.e(TAG, "activity is null can't init gamecenter");
            return;
        }

        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mGameServiceManager.showGameCenter(isLandscapeGame);
            }
        });
    }
}
