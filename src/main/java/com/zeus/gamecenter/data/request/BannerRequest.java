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

import java.util.List;

/**
 * Fetches the game center banner games, caching the raw response for 30 minutes.
 */
public class BannerRequest extends BaseRequest implements RequestCallback {

    private GameServiceRequestCallback callback;

    public BannerRequest(String url, GameServiceRequestCallback callback) {
        super(url);
        this.callback = callback;
    }

    private void parseBannerData(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse banner data error: " + e.getMessage());
        }
        // A body that is not JSON fails, and is not answered from the cache again.
        if (jsonObject == null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_BANNER, 0L);
            callback.onFailed(Constants.CODE_ERROR, "banner data is not json");
            return;
        }
        // getIntValue gives 0 when the code is missing.
        int code = jsonObject.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONArray data = jsonObject.getJSONArray("data");
            // An empty or missing data array fails, but unlike the other failures it keeps the
            // cache time. The same cached body then answers with this failure until 30 minutes
            // have passed.
            if (data != null && data.size() > 0) {
                List<AppFinalInfo> appFinalInfos = JSON.parseArray(data.toJSONString(), AppFinalInfo.class);
                callback.onSuccess(appFinalInfos);
            } else {
                callback.onFailed(Constants.CODE_ERROR, "banner data is null");
            }
        } else {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_BANNER, 0L);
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
            LogUtils.d(TAG, "request banner url = " + finalUrl);
            long oldTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_BANNER);
            String cacheBanner = ZeusCache.getInstance().getString(Constants.GAME_INFO_BANNER_CACHE_KEY);
            // 1800000 ms is 30 minutes. A stored time of 0, written after a failed parse, forces a
            // fresh request.
            if (System.currentTimeMillis() - oldTime > 1800000L || cacheBanner == null) {
                RequestProxy.sendGetRequest(RequestProxy.fixUrl(finalUrl), this);
            } else {
                parseBannerData(cacheBanner);
            }
        } else {
            LogUtils.e(TAG, " banner request params is null");
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        // Network failures pass straight through and leave the cached body and time as they were.
        this.callback.onFailed(errorCode, message);
    }

    @Override
    public void onSuccess(String response) {
        // The time and body are stored before parsing. A body that then fails is still kept, but a
        // non-JSON or error body has its time reset to 0 and is not served again.
        if (response != null) {
            ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_BANNER, System.currentTimeMillis());
            ZeusCache.getInstance().saveString(Constants.GAME_INFO_BANNER_CACHE_KEY, response);
            parseBannerData(response);
        }
    }
}
