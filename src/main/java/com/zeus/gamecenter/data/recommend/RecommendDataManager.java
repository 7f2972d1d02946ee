/*
 * Fetches recommended games of one type and hands them to a LoadRecommendDataCallback with local
 * icon file paths. getRecommendGames runs a RecommendRequest and sends a non-empty list on to
 * parseData. An empty or failed answer ends in onFaild with CODE_ERROR. parseData answers at once
 * on the calling thread when every icon is already in GlideCache. Otherwise it gives the whole
 * list to a DownLoadIconTask, which loads the icons in the background and calls the same callback.
 */
package com.zeus.gamecenter.data.recommend;

import android.content.Context;

import com.zeus.gamecenter.cache.GlideCache;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendDataManager {

	private static final String TAG = RecommendDataManager.class.getSimpleName();

	private Context mContext;

	public RecommendDataManager(Context context) {
		mContext = context;
	}

	private RecommendGame getRecommendGame(AppFinalInfo appFinalInfo, String type, String iconPath) {
		RecommendGame recommendGame = new RecommendGame();
		recommendGame.setAppkey(appFinalInfo.getAppKey());
		recommendGame.setAppName(appFinalInfo.getAppName());
		recommendGame.setPackageName(appFinalInfo.getPackageName());
		recommendGame.setIconPath(iconPath);
		recommendGame.setRecommendTag(type);
		return recommendGame;
	}

	private void parseData(List<AppFinalInfo> data, String type, LoadRecommendDataCallback callback) {
		// any icon not cached yet: download them all in the background
		for (int i = 0; i < data.size(); i++) {
			File imgFile = GlideCache.getCacheFile(data.get(i).getIconPath());
			// One uncached icon sends the whole list, cached icons included, to the task. For
			// example, with three games where only the second is uncached, one task runs for all
			// three.
			if (imgFile == null) {
				new DownLoadIconTask(mContext, type, callback).execute(data);
				return;
			}
		}
		// Reached only when every lookup in the first loop returned a file, so each entry keeps
		// the server order.
		List<RecommendGame> recommendGames = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			recommendGames.add(getRecommendGame(data.get(i), type, GlideCache.getCacheFile(data.get(i).getIconPath()).getAbsolutePath()));
		}
		callback.onSuccess(recommendGames);
	}

	public void getRecommendGames(final String type, final LoadRecommendDataCallback callback) {
		new RecommendRequest(Constants.GAME_INFO_RECOMMEND_URL, type, new GameServiceRequestCallback() {
			@Override
			public void onSuccess(final List<AppFinalInfo> gameInfoList) {
				if (gameInfoList != null && gameInfoList.size() > 0) {
					parseData(gameInfoList, type, callback);
				} else {
					callback.onFaild(Constants.CODE_ERROR, "request data error,gameInfoList is null");
				}
			}

			@Override
			public void onFailed(int code, String message) {
				// The request's own error code is replaced by CODE_ERROR, and only its message is
				// passed on.
				callback.onFaild(Constants.CODE_ERROR, message);
			}
		}).doRequest();
	}
}
