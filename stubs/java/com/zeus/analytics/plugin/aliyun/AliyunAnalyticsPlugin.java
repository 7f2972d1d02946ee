// Stand-in for the Aliyun log service plugin (PluginManager id 6: the log service SDK behind the
// IAliyunAnalytics interface). Nothing is sent anywhere: each event is written to the log as
// "[<log store>] <event as JSON>".
package com.zeus.analytics.plugin.aliyun;

import android.content.Context;
import android.util.Log;

import com.zeus.analytics.aliyun.api.plugin.IAliyunAnalytics;
import com.zeus.analytics.api.entity.AnalyticsParams;

import org.json.JSONObject;

import java.util.Map;

public class AliyunAnalyticsPlugin implements IAliyunAnalytics {
    public static final String TAG = "AliyunLogStub";

    @Override
    public void init(Context context, AnalyticsParams params) {
        Log.i(TAG, "init " + params);
    }

    @Override
    public String getAnalyticsChannel() {
        return "aliyun";
    }

    @Override
    public void event(Map<String, String> event, String logStore) {
        Log.i(TAG, "[" + logStore + "] " + new JSONObject(event));
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
