package com.zeus.gamecenter.data.request;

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
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every category with its games, caching the raw response for 30 minutes.
 */
public class AllGameRequest extends BaseRequest implements RequestCallback {

    private GameServiceRequestAllDataCallback callback;

    public AllGameRequest(String url, GameServiceRequestAllDataCallback callback) {
        super(url);
        this.callback = callback;
    }

    private void parseAllGameData(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse all game data error: " + e.getMessage());
        }
        // A body that is not JSON fails, and is not answered from the cache again.
        if (jsonObject == null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_ALLGAME, 0L);
            callback.onFailed(Constants.CODE_ERROR, "all game data is not json");
            return;
        }
        // getIntValue gives 0 when the code is missing.
        int code = jsonObject.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONArray data = jsonObject.getJSONArray("data");
            List<CategoryItem> categoryItems = new ArrayList<>();
            // A success with no data array gives an empty list, not a failure.
            if (data != null) {
                categoryItems = JSON.parseArray(data.toJSONString(), CategoryItem.class);
            }
            callback.onSuccess(categoryItems);
        } else {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_ALLGAME, 0L);
            callback.onFailed(code, jsonObject.getString("msg"));
        }
    }

    @Override
    public void doRequest() {
        // Without a url, app key, channel or callback, nothing is sent and the callback is never
        // called; only an error is logged.
        if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.channelName) && this.callback != null) {
            // The url is appended to as it is, so it must already end in "?" or "&".
            String finalUrl = this.url + "appKey=" + this.appKey + "&channel=" + this.channelName;
            LogUtils.d(TAG, "request all game url = " + finalUrl);
            long oldTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_ALLGAME);
            String cacheAllGame = ZeusCache.getInstance().getString(Constants.GAME_INFO_ALL_CACHE_KEY);
            // 1800000 ms is 30 minutes. A body saved 1000000 ms ago is answered from the cache,
            // one saved 2000000 ms ago is fetched again. A stored time of 0 always forces a fetch.
            if (System.currentTimeMillis() - oldTime > 1800000L || cacheAllGame == null) {
                RequestProxy.sendGetRequest(RequestProxy.fixUrl(finalUrl), this);
            } else {
                parseAllGameData(cacheAllGame);
            }
        } else {
            LogUtils.e(TAG, " all game request params is null");
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        // Network failures pass straight through and leave the cached body and time as they were.
        this.callback.onFailed(errorCode, message);
    }

    @Override
    public void onSuccess(String response) {
        // The time and body are stored before parsing. A body that then fails is still kept, but
        // its time is reset to 0, so it is not served from the cache.
        if (response != null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_ALLGAME, System.currentTimeMillis());
            ZeusCache.getInstance().saveString(Constants.GAME_INFO_ALL_CACHE_KEY, response);
            parseAllGameData(response);
        }
    }
}
