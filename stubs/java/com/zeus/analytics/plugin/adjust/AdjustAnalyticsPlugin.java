// Stand-in for the Adjust analytics plugin (PluginManager id 7: the Adjust SDK behind the
// IAdjustAnalytics interface). Nothing is sent anywhere: every call is written to the log. The
// attribution is worked out on this device: the installing store's package as the network, or
// "Organic" when no store installed the app, under an adid made once and kept in the app's
// preferences; it reaches the listener on the main thread after init, as a server answer would.
package com.zeus.analytics.plugin.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.api.plugin.IAdjustAnalytics;
import com.zeus.analytics.adjust.api.plugin.OnAttributionListener;
import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;
import java.util.UUID;

public class AdjustAnalyticsPlugin implements IAdjustAnalytics {
    public static final String TAG = "AdjustStub";

    private OnAttributionListener listener;
    private volatile AttributionInfo attribution;

    @Override
    public void init(Context context, AnalyticsParams params) {
        Log.i(TAG, "init " + params);
        SharedPreferences prefs = context.getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            Log.w(TAG, "installer unknown: " + e.getMessage());
        }
        final AttributionInfo info = new AttributionInfo();
        info.adid = adid;
        info.trackerToken = params.getString("AppToken");
        // Real Adjust takes the network from its server's attribution. This stub uses the
        // installer package, and keeps only Adjust's "Organic" name.
        info.network = TextUtils.isEmpty(installer) ? "Organic" : installer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attribution = info;
                Log.i(TAG, "attribution " + info);
                if (listener != null) {
                    listener.onAttribution(info);
                }
            }
        });
    }

    @Override
    public void setOnAttributionListener(OnAttributionListener listener) {
        this.listener = listener;
    }

    @Override
    public String getAnalyticsChannel() {
        return "adjust";
    }

    @Override
    public void event(String event) {
        Log.i(TAG, "event " + event);
    }

    @Override
    public void event(String event, Map<String, String> data) {
        Log.i(TAG, "event " + event + " " + data);
    }

    @Override
    public AttributionInfo getAttribution() {
        return attribution;
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
