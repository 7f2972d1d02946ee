package com.zeus.gamecenter.data.recommend;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.cache.GlideCache;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Downloads icons that are not cached and reports the games whose icon file exists. Results reach
 * the callback on the main thread via onPostExecute.
 */
public class DownLoadIconTask extends AsyncTask<List<AppFinalInfo>, Void, List<RecommendGame>> {

	private static final String TAG = DownLoadIconTask.class.getName();
	private Context mContext;
	private List<RecommendGame> mRecommendGames = new ArrayList<>();
	private Map<String, AppFinalInfo> mAppFinalInfoMap = new HashMap<>();
	private LoadRecommendDataCallback mCallback;
	private String mRecommendTag;

	/**
	 * 构造方法
	 *
	 * @param context 上下文
	 */
	public DownLoadIconTask(Context context, String recommendTag, LoadRecommendDataCallback callback) {
		mContext = context;
		mRecommendTag = recommendTag;
		mCallback = callback;
	}

	@Override
	protected List<RecommendGame> doInBackground(List<AppFinalInfo>... lists) {
		// Fields are reused, so they are cleared before each run.
		mRecommendGames.clear();
		mAppFinalInfoMap.clear();
		List<AppFinalInfo> appFinalInfos = lists[0];
		for (int i = 0; i < appFinalInfos.size(); i++) {
			// Keyed by icon path, so entries with duplicate paths collapse to the last one; the map
			// tracks icons not yet handled, and empties only once the last entry is handled.
			mAppFinalInfoMap.put(appFinalInfos.get(i).getIconPath(), appFinalInfos.get(i));
		}
		for (AppFinalInfo appFinalInfo : lists[0]) {
			String iconPath = appFinalInfo.getIconPath();
			// Entries with an empty icon path are skipped and never removed from the map, so the
			// list is then answered after the loop.
			if (!TextUtils.isEmpty(iconPath)) {
				try {
					File iconFile = GlideCache.getCacheFile(iconPath);
					if (iconFile == null) {
						// Blocks this background thread until Glide has fetched the icon as a
						// 192x192 request.
						iconFile = Glide.with(mContext).asFile().load(iconPath).submit(192, 192).get();
					}
					if (iconFile != null && iconFile.exists()) {
						mAppFinalInfoMap.values().remove(appFinalInfo);
						String itemImagePath = iconFile.getAbsolutePath();
						RecommendGame recommendGame = new RecommendGame();
						recommendGame.setAppkey(appFinalInfo.getAppKey());
						recommendGame.setAppName(appFinalInfo.getAppName());
						recommendGame.setPackageName(appFinalInfo.getPackageName());
						recommendGame.setIconPath(itemImagePath);
						recommendGame.setRecommendTag(mRecommendTag);
						mRecommendGames.add(recommendGame);
						LogUtils.d(TAG, "icon cache path = " + itemImagePath);
					} else {
						mAppFinalInfoMap.values().remove(appFinalInfo);
						LogUtils.d(TAG, "download error url  = " + iconPath);
					}
					// every icon handled and at least one succeeded
					if (mAppFinalInfoMap.size() <= 0 && mRecommendGames.size() > 0) {
						return mRecommendGames;
					}
				} catch (InterruptedException e) {
					LogUtils.e(TAG, e.getLocalizedMessage());
				} catch (ExecutionException e) {
					LogUtils.e(TAG, e.getLocalizedMessage());
				}
			}
		}
		// some icons failed or were skipped: the games whose icon loaded, if any
		return mRecommendGames.size() > 0 ? mRecommendGames : null;
	}


	@Override
	protected void onPostExecute(List<RecommendGame> recommendGameList) {
		if (null != recommendGameList && recommendGameList.size() > 0) {
			mCallback.onSuccess(recommendGameList);
		} else {
			mCallback.onFaild(Constants.CODE_ERROR, "download icon error.");
		}

	}

}
