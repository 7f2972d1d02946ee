// Stand-in for HMS's app update client (com.huawei.hms.jos.AppUpdateClient). No app store is on this
// device, so no newer version is ever known: the check answers "no upgrade" on the main thread.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** Update status: the installed version is the newest. */
    static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(final Context context, final CheckUpdateCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("status", NO_UPGRADE_INFO);
                Log.d("AppUpdateClient", "no upgrade for " + context.getPackageName());
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean compulsory) {
        Log.d("AppUpdateClient", "showUpdateDialog compulsory=" + compulsory);
    }
}
