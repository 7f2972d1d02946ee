package com.zeus.analytics.logservice.aliyun.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;

/**
 * Aliyun log service parameters from the Zeus settings (aliyun_project); no params without a
 * project.
 */
public class AliyunConfig {
    private static final String TAG = AliyunConfig.class.getName();
    private static AnalyticsParams sParams;

    public static void init(Context context) {
        String project = ZeusConfig.getInstance().getString("aliyun_project");
        // An empty project also clears params from an earlier init, so getParams is null until an
        // init finds one.
        if (TextUtils.isEmpty(project)) {
            LogUtils.w(TAG, "[aliyun config] aliyun_project is empty");
            sParams = null;
            return;
        }
        AnalyticsParams params = new AnalyticsParams();
        params.put("Project", project);
        // AppKey is put without a check and may be null or empty.
        params.put("AppKey", ZeusConfig.getInstance().getString("app_key"));
        sParams = params;
    }

    public static AnalyticsParams getParams() {
        return sParams;
    }
}
