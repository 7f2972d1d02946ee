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
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the games of one category, caching the raw response per category for 30 minutes.
 */
public class CategoryRequst extends BaseRequest implements RequestCallback {

    private GameServiceRequestCallback callback;
    /**
     * Suffixes both cache keys, so each category keeps its own time and body. It is appended to
     * the url as given, without URL encoding.
     */
    private String category;

    public CategoryRequst(String url, String category, GameServiceRequestCallback callback) {
        super(url);
        this.category = category;
        this.callback = callback;
    }

    private void parseCategoryData(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse category data error: " + e.getMessage());
        }
        // A body that is not JSON fails, and is not answered from the cache again.
        if (jsonObject == null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category, 0L);
            callback.onFailed(Constants.CODE_ERROR, "category data is not json");
            return;
        }
        // getIntValue gives 0 when the code is missing.
        int code = jsonObject.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONArray data = jsonObject.getJSONArray("data");
            List<AppFinalInfo> appFinalInfos = new ArrayList<>();
            // A success with no data array gives an empty list, not a failure.
            if (data != null) {
                appFinalInfos = JSON.parseArray(data.toJSONString(), AppFinalInfo.class);
            }
            callback.onSuccess(appFinalInfos);
        } else {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category, 0L);
            callback.onFailed(code, jsonObject.getString("msg"));
        }
    }

    @Override
    public void doRequest() {
        // Without a url, app key, channel, category or callback, nothing is sent and the callback
        // is never called; only an error is logged.
        if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.channelName)
                && !TextUtils.isEmpty(this.category) && this.callback != null) {
            // The parameters start with "&appKey=", so the url must already carry a "?" for them
            // to form a query.
            String finalUrl = this.url + "&appKey=" + this.appKey + "&channel=" + this.channelName + "&category=" + this.category;
            LogUtils.d(TAG, "request category url = " + finalUrl);
            long oldTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category);
            String cacheCategory = ZeusCache.getInstance().getString(Constants.GAME_INFO_CATGORY_CACHE_KEY + category);
            // 1800000 ms is 30 minutes, counted per category. A stored time of 0 forces a fresh
            // request for that category only.
            if (System.currentTimeMillis() - oldTime > 1800000L || cacheCategory == null) {
                RequestProxy.sendGetRequest(RequestProxy.fixUrl(finalUrl), this);
            } else {
                parseCategoryData(cacheCategory);
            }
        } else {
            LogUtils.e(TAG, " category request params is null");
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        // Network failures pass straight through and leave this category's cache as it was.
        this.callback.onFailed(errorCode, message);
    }

    @Override
    public void onSuccess(String response) {
        // The time and body are stored before parsing. A body that then fails is still kept, but
        // its time is reset to 0 so it is not served again.
        if (response != null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category, System.currentTimeMillis());
            ZeusCache.getInstance().saveString(Constants.GAME_INFO_CATGORY_CACHE_KEY + category, response);
            parseCategoryData(response);
        }
    }
}
