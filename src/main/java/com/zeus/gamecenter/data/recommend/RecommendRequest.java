/*
 * Requests the recommend data for one type, main or gallery, and turns it into AppFinalInfo
 * entries for a GameServiceRequestCallback. A cached body is reused for up to 30 minutes.
 * doRequest builds the URL from the base URL plus the inherited appKey and channelName. It then
 * either parses the body cached in ZeusCache or sends a GET with itself as the RequestCallback.
 * onSuccess saves the body and time, then parseRecommendGameData reads code and data. By type it
 * takes the single mainItem or the gallery array. Results and failures leave through the same
 * callback, synchronously when served from the cache.
 */
package com.zeus.gamecenter.data.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class RecommendRequest extends BaseRequest implements RequestCallback {

	private GameServiceRequestCallback callback;
	private String recommendTag;

	public RecommendRequest(String url, String recommendTag, GameServiceRequestCallback callback) {
		super(url);
		this.callback = callback;
		this.recommendTag = recommendTag;
	}

	private void parseRecommendGameData(String response, GameServiceRequestCallback callback) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(response);
		} catch (JSONException e) {
			LogUtils.e(TAG, "parse recommend game data error: " + e.getMessage());
		}
		// A body that is not JSON fails, and is not answered from the cache again.
		if (jsonObject == null) {
			ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, 0L);
			callback.onFailed(Constants.CODE_ERROR, "recommend game data is not json");
			return;
		}
		// getIntValue gives 0 for a missing code, which differs from CODE_SUCCESS and takes the
		// error branch.
		int code = jsonObject.getIntValue("code");
		if (code == Constants.CODE_SUCCESS) {
			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				List<AppFinalInfo> appFinalInfos = new ArrayList<>();
				JSONObject mainItem = data.getJSONObject("mainItem");
				// Any tag other than main or gallery fails with "recommendTag error", even on a
				// good response.
				if (recommendTag.equals(Constants.RECOMMEND_TYPE_MAIN)) {
					appFinalInfos.clear();
					if (mainItem != null) {
							// The main type always yields a one-entry list.
							AppFinalInfo appFinalInfo = JSON.parseObject(mainItem.toJSONString(), AppFinalInfo.class);
							appFinalInfos.add(appFinalInfo);
						callback.onSuccess(appFinalInfos);
					} else {
						callback.onFailed(Constants.CODE_ERROR, "parse mainItem error.");
					}
				} else if (recommendTag.equals(Constants.RECOMMEND_TYPE_GALLERY)) {
					appFinalInfos.clear();
					JSONArray gallery = data.getJSONArray("gallery");
					if (gallery != null) {
							for (int j = 0; j < gallery.size(); j++) {
								// Each gallery element is serialized again and parsed into an
								// AppFinalInfo. An empty array gives an empty list and fails
								// below.
								AppFinalInfo appFinalInfo = JSON.parseObject(gallery.get(j).toString(), AppFinalInfo.class);
								appFinalInfos.add(appFinalInfo);
							}
						if (appFinalInfos.size() > 0) {
							callback.onSuccess(appFinalInfos);
						} else {
							callback.onFailed(Constants.CODE_ERROR, "parse recommend gallery game error list size = " + appFinalInfos.size());
						}
					} else {
						callback.onFailed(Constants.CODE_ERROR, "parse recommend gallery game error ");
					}
				} else {
					callback.onFailed(Constants.CODE_ERROR, "recommendTag error");
				}
			} else {
				callback.onFailed(Constants.CODE_ERROR, "recommendGame data is null");
			}
		} else {
			// A non-success code is passed through unchanged with the server's message, and the
			// next request asks the server again.
			ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, 0L);
			String msg = jsonObject.getString("msg");
			callback.onFailed(code, msg);
		}
	}


	@Override
	public void doRequest() {
		// If the url, appKey, channel name or callback is missing, only an error is logged and the
		// callback is never called.
		if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.channelName) && this.callback != null) {
			String finalUrl = this.url + "appKey=" + this.appKey + "&channel=" + this.channelName;
			LogUtils.d(TAG, "request recommend game url = " + finalUrl);
			long oldTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME);
			// cached response is reused for 30 minutes
			if (System.currentTimeMillis() - oldTime > 1800000L) {
				RequestProxy.sendGetRequest(RequestProxy.fixUrl(finalUrl), this);
			} else {
				String cacheRecommendGame = ZeusCache.getInstance().getString(Constants.GAME_INFO_RECOMMEND_CACHE_KEY);
				if (cacheRecommendGame != null) {
					parseRecommendGameData(cacheRecommendGame, callback);
				} else {
					// A recent time with no cached body still sends the request.
					RequestProxy.sendGetRequest(RequestProxy.fixUrl(finalUrl), this);
				}
			}
		} else {
			LogUtils.e(TAG, " recommend game data request params is null");
		}
	}

	@Override
	public void onFailed(int errorCode, String message) {
		// Network failures pass through with their own code and leave the stored time as it was.
		this.callback.onFailed(errorCode, message);
	}

	@Override
	public void onSuccess(String response) {
		// A null response is ignored, and the callback is then never answered.
		if (response != null) {
			// The time and body are saved before parsing; an unparsable body or an error code
			// clears the time again, so only a good answer is reused for 30 minutes.
			ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, System.currentTimeMillis());
			ZeusCache.getInstance().saveString(Constants.GAME_INFO_RECOMMEND_CACHE_KEY, response);
			parseRecommendGameData(response, callback);
		}
	}

}
