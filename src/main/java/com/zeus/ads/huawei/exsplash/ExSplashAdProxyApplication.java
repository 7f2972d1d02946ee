/*
 * In the main process only, wires the user's privacy choice through to the ad service. It
 * registers an activity listener that shows the privacy policy on each created activity and passes
 * accept or refuse to the service connection as enableUserInfo(true) or enableUserInfo(false). It
 * then registers a receiver for the EXSPLASH_DISPLAYED broadcast and binds the ex-splash service
 * in the com.huawei.hwid package. The connection keeps a choice made before the bind completes and
 * sends it once the service connects.
 */
package com.zeus.ads.huawei.exsplash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

public class ExSplashAdProxyApplication extends ApplicationProxyAdapter {

    private static final String TAG = ExSplashAdProxyApplication.class.getName();
    private ExSplashServiceConnection mConnection;

    @Override
    public void onProxyCreate(final Application application) {
        LogUtils.d(TAG, "[onProxyCreate] ");
        // Other processes skip all registration and binding, so mConnection stays null there.
        final boolean isMain = AppUtils.isMainProcess(application);
        if (isMain) {
            ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
                @Override
                public void onCreate(Activity activity) {
                    // Runs for every activity created in the main process, not just the first one.
                    ZeusSDK.getInstance().showPrivacyPolicy(activity, true, new OnPrivacyPolicyListener() {
                        @Override
                        public void onAccept() {
                            LogUtils.d(TAG, "[showPrivacyPolicy] onAccept");
                            // The listener is registered before mConnection is assigned below, so
                            // this check covers a choice delivered before that assignment.
                            if (mConnection != null) {
                                mConnection.enableUserInfo(true);
                            }
                        }

                        @Override
                        public void onRefuse() {
                            LogUtils.d(TAG, "[showPrivacyPolicy] onRefuse");
                            if (mConnection != null) {
                                mConnection.enableUserInfo(false);
                            }
                        }
                    });
                }
            });
            IntentFilter filter = new IntentFilter("com.huawei.hms.ads.EXSPLASH_DISPLAYED");
            application.registerReceiver(new ExSplashReceiver(), filter);
            mConnection = new ExSplashServiceConnection(application);
            Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // BIND_AUTO_CREATE starts the service if it is not running. A false result means
            // onServiceConnected never runs, so enableUserInfo only records the choice as pending.
            boolean result = application.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            LogUtils.d(TAG, "[bindService result] " + result);
        }
    }
}
