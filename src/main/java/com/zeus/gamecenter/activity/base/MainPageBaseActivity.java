/*
 * Fetches the banner list and the categorized game list for the game center main page and hands
 * each outcome to the subclass through updateBanner and updateGameList. initData creates the
 * shared lists before starting both requests, because the callbacks write into them and subclasses
 * read them when binding adapters. setLayoutId logs the enter event and stamps enterTime, which
 * onDestroy uses to log the stay time. onResume runs install checks for recorded clicks a limited
 * number of times.
 */
package com.zeus.gamecenter.activity.base;

import android.util.Log;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.AllGameRequest;
import com.zeus.gamecenter.data.request.BannerRequest;
import com.zeus.gamecenter.data.request.GameServiceRequestAllDataCallback;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.event.GameServiceLogEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MainPageBaseActivity extends BaseActivity {

	protected List<String> mBannerUrlList;
	protected List<AppFinalInfo> mBannerDataList;
	protected List<CategoryItem> mAllGameDataList;

	/**
	 * Stays 0 unless setLayoutId has run; onDestroy skips the exit event in that case.
	 */
	private long enterTime;
	/**
	 * Counts install checks made by this activity instance; it is never reset, so at most 5 run.
	 */
	private int checkTime = 0;
	
	public abstract void updateBanner(boolean result);
	public abstract void updateGameList(boolean result);
	
	private void requestBannerData() {
		new BannerRequest(Constants.GAME_INFO_BANNER_URL, new GameServiceRequestCallback() {

			@Override
			public void onSuccess(List<AppFinalInfo> gameInfoList) {
				Log.d(TAG, "gameInfoList size = " + gameInfoList.size());
				// The data list is replaced, and each entry's landscape image path is appended to
				// the URL list in the same order.
				mBannerDataList.clear();
				mBannerDataList.addAll(gameInfoList);
				if(mBannerDataList != null && mBannerDataList.size() > 0) {
					for(int i = 0; i < mBannerDataList.size(); i++) {
						mBannerUrlList.add(mBannerDataList.get(i).getLandscapePath());
					}
				}
				updateBanner(true);
			}
			@Override
			public void onFailed(int error, String msg) {
				updateBanner(false);
				LogUtils.e(TAG, "请求数据失败，msg = " + msg);
			}
		}).doRequest();
	}
	
	private void requestAllGameData() {
		new AllGameRequest(Constants.GAME_INFO_ALL_URL, new GameServiceRequestAllDataCallback() {

			@Override
			public void onSuccess(List<? extends CategoryItem> categoryItemList) {
				// A null or empty result calls neither update method, so both areas keep their
				// layout-defined visibility.
				if(categoryItemList != null && categoryItemList.size() > 0) {
					mAllGameDataList.addAll(categoryItemList);
					updateGameList(true);
				}
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				updateGameList(false);
				// The failure message is also shown to the user as a toast.
				showToast(errorMsg);
				LogUtils.e(TAG, "request all game data error = " + errorMsg);
			}
		}).doRequest();
	}
	
	@Override
	public void initData() {
		// The lists must exist before the requests start, since both callbacks add to them.
		mBannerUrlList = new ArrayList<String>();
		mBannerDataList = new ArrayList<AppFinalInfo>();
		mAllGameDataList = new ArrayList<CategoryItem>();
		
		requestBannerData();
		requestAllGameData();
	}

	@Override
	public void initView() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(enterTime > 0) {
			long exitTime = System.currentTimeMillis();

			Map<String, String> params = new HashMap<String, String>();
			// Rounded to the nearest second, e.g. 2999 ms gives 3 seconds.
			int secondTime = Math.round((exitTime - enterTime) / 1000f);
			// The stay time is sent as a string of whole seconds.
			params.put("stayed_time", "" + secondTime);

			GameServiceLogEvent.LogEvent("gamecenter_exit", params);
			LogUtils.d(TAG, "event_name = gamecenter_exit\n" +
					"stayed_time = " + secondTime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks run only while AdEventAnalytics reports pending clicks, on at most five resumes.
		if (AdEventAnalytics.hasAllAvailableClick() && checkTime < 5) {
			LogUtils.d(TAG, "onResume check install checkTime = " + checkTime);
			AdEventAnalytics.checkInstall();
			checkTime ++;
		}
	}

	@Override
	public int setLayoutId() {
		GameServiceLogEvent.LogEvent("gamecenter_enter", null);
		LogUtils.d(TAG, "event_name = gamecenter_enter");
		enterTime = System.currentTimeMillis();
		// Subclasses override this and call super for the event and timestamp, then return their
		// own layout id.
		return 0;
	}

}
