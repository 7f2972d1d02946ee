package com.zeus.gamecenter.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the click records of recommended games (in ZeusCache) and logs ads_install when a clicked
 * game is found installed.
 */
public class AdEventAnalytics {
    private static final String TAG = AdEventAnalytics.class.getName();
    private static final String AD_EVENT_CACHE_KEY = "gamecenter_adEvents";

    /**
     * Returns a new list parsed from the cache, or an empty one when nothing is stored. save
     * rewrites the whole list, so every change is a load, then a modify, then a save.
     */
    private static List<AdEventAnalyticsModel> load() {
        String cache = ZeusCache.getInstance().getString(AD_EVENT_CACHE_KEY);
        if (TextUtils.isEmpty(cache)) {
            return new ArrayList<>();
        }
        return JSON.parseArray(cache, AdEventAnalyticsModel.class);
    }

    private static void save(List<AdEventAnalyticsModel> models) {
        ZeusCache.getInstance().saveString(AD_EVENT_CACHE_KEY, JSON.toJSONString(models));
    }

    /**
     * A null model is dropped. Repeated clicks on the same package are all kept as separate
     * records.
     */
    public static synchronized void insertAdEvent(AdEventAnalyticsModel model) {
        // a click on a game already installed is not waited on as an install
        if (model == null || !TextUtils.isEmpty(AppUtils.getInstalledPackageName(ZeusSDK.getInstance().getContext(), model.getPackageName()))) {
            return;
        }
        List<AdEventAnalyticsModel> models = load();
        models.add(model);
        save(models);
    }

    /**
     * True while a clicked game is not yet installed.
     */
    public static synchronized boolean hasAllAvailableClick() {
        // Records already marked installed are skipped.
        for (AdEventAnalyticsModel model : load()) {
            if (!model.isInstall()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each record whose package is not yet marked installed but is now present gets marked, and
     * ads_install is logged for it. Marked records stay in the cache, so the same install is never
     * logged twice. The cache is written only when something changed.
     */
    public static synchronized void checkInstall() {
        Context context = ZeusSDK.getInstance().getContext();
        List<AdEventAnalyticsModel> models = load();
        boolean changed = false;
        for (AdEventAnalyticsModel model : models) {
            if (!model.isInstall() && !TextUtils.isEmpty(AppUtils.getInstalledPackageName(context, model.getPackageName()))) {
                model.setInstall(true);
                changed = true;
                Map<String, String> params = new HashMap<>();
                params.put("appkey", model.getAppKey());
                params.put("adType", model.getAdType());
                params.put("recommendType", model.getRecommendType());
                GameServiceLogEvent.LogEvent("ads_install", params);
                LogUtils.d(TAG, "installed after click, packageName = " + model.getPackageName());
            }
        }
        if (changed) {
            save(models);
        }
    }
}
