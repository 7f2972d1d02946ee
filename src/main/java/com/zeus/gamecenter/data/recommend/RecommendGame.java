/*
 * Holds one recommended game ready for display and reports what the user does with it. It carries
 * the app key, name, package, local icon path and the recommend type it was loaded for. onGameShow
 * logs an "ads_show" event. onGameClick needs the name, package and app key set, and checks
 * whether the package is installed. It then logs an "ads_click" event with isInstalled. An
 * installed package is launched. A missing one gets an analytics row and opens the app store for
 * the main type or the game center for the gallery type.
 */
package com.zeus.gamecenter.data.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendGame {
	private static final String TAG = RecommendGame.class.getName();
	private String appName;
	private String appkey;
	private String iconPath;
	private String packageName;
	private String recommendTag;

	public String getAppName() {
		return appName;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getRecommendTag() {
		return recommendTag;
	}

	/**
	 * 游戏item点击事件
	 */
	public void onGameClick(Context context) {
		if (appName != null && packageName != null && appkey != null) {
			// An empty result is taken as not installed. A non-empty one is the package name that
			// gets launched below.
			String installPackageName = AppUtils.getInstalledPackageName(context, this.packageName);
			if (TextUtils.isEmpty(installPackageName)) {
				Map<String, String> params = new HashMap<>();
				params.put("appkey", this.appkey);
				params.put("recommendType", this.recommendTag);
				params.put("isInstalled", "false");
				GameServiceLogEvent.LogEvent("ads_click", params);
				LogUtils.d(TAG, "event_name = ads_click\nrecommendType = " + this.recommendTag + "\nappkey = " + this.appkey + "\nisInstalled = false");
				// Only clicks on games that are not installed are stored as AdEventAnalytics rows;
				// the installed branch only logs.
				AdEventAnalytics.insertAdEvent(createModel());
				// A tag other than main or gallery still logs and stores the click but opens
				// nothing.
				if (recommendTag.equals(Constants.RECOMMEND_TYPE_MAIN)) {
					ZeusSDK.getInstance().launchAppStore(this.appName, this.packageName);
				} else if (recommendTag.equals(Constants.RECOMMEND_TYPE_GALLERY)) {
					// The SDK's isLandscapeGame value is passed straight to showGameCenter.
					ZeusGameService.getInstance(context).showGameCenter(ZeusSDK.getInstance().isLandscapeGame());
				}
			} else {
				LogUtils.d(TAG, "installPackageName = " + installPackageName);
				LogUtils.d(TAG, "PackageName = " + packageName);
				Map<String, String> params = new HashMap<>();
				params.put("appkey", this.appkey);
				params.put("recommendType", this.recommendTag);
				params.put("isInstalled", "true");
				GameServiceLogEvent.LogEvent("ads_click", params);
				LogUtils.d(TAG, "event_name = ads_click\nrecommendType = " + this.recommendTag + "\nappkey = " + this.appkey + "\nisInstalled = true");
				AppUtils.launchApp(context, installPackageName);
			}
		} else {
			LogUtils.e(TAG, "recommend game app name or app package name is null");
		}
	}

	/**
	 * 游戏item显示事件
	 */
	public void onGameShow() {
		// Unlike onGameClick, nothing is checked first, so a null app key or tag goes into the
		// event params as it is.
		Map<String, String> params = new HashMap<>();
		params.put("appkey", this.appkey);
		params.put("recommendType", this.recommendTag);
		GameServiceLogEvent.LogEvent("ads_show", params);
		LogUtils.d(TAG, "event_name = ads_show\nrecommendType = " + this.recommendTag + "\nappkey = " + this.appkey + "\n");
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRecommendTag(String recommendTag) {
		this.recommendTag = recommendTag;
	}

	private AdEventAnalyticsModel createModel() {
		AdEventAnalyticsModel model = new AdEventAnalyticsModel();
		model.setPackageName(packageName);
		model.setAppKey(appkey);
		model.setAdType(recommendTag);
		// install is false, matching the only caller, the not-installed branch of onGameClick. The
		// recommend tag goes into adType, while recommendType is the fixed "game_ui" and upload
		// starts false.
		model.setInstall(false);
		model.setRecommendType("game_ui");
		model.setTimestamp(System.currentTimeMillis());
		model.setUpload(false);
		return model;
	}
}
