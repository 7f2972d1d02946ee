/*
 * In the main process only, as checked by AppUtils.isMainProcess, calls HiAd.initLog with true and
 * Log.INFO when the application is created.
 */
package com.zeus.sdk;

import android.app.Application;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.utils.AppUtils;

public class HuaweiAdProxyApplication extends ApplicationProxyAdapter {

    @Override
    public void onProxyCreate(Application app) {
        if (AppUtils.isMainProcess(app)) {
            HiAd.getInstance(app).initLog(true, Log.INFO);
        }
    }
}
