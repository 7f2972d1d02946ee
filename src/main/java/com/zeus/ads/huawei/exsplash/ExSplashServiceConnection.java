/*
 * Holds the user's privacy choice until the bound ex-splash service connects, then sends it once
 * and unbinds. If enableUserInfo is called before the connection, it marks a pending call, and
 * onServiceConnected replays the saved value. After one delivery the service reference is cleared,
 * so later calls make no remote call.
 */
package com.zeus.ads.huawei.exsplash;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.ads.ExSplashService;
import com.zeus.core.utils.LogUtils;

public class ExSplashServiceConnection implements ServiceConnection {
    private static final String TAG = ExSplashServiceConnection.class.getName();

    private boolean mConnected = false;

    private ExSplashService mExSplashService;

    private Context mContext;

    private boolean mEnable;

    /**
     * Set when enableUserInfo arrives before the service connects, and read in onServiceConnected
     * to replay mEnable.
     */
    private boolean mNeedCallApi = false;

    public ExSplashServiceConnection(Context context) {
        mContext = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtils.d(TAG, "[onServiceConnected] " + componentName);
        mExSplashService = ExSplashService.Stub.asInterface(iBinder);
        LogUtils.d(TAG, "[onServiceConnected] " + mExSplashService);
        // Never reset, not even in onServiceDisconnected, so later calls never queue again.
        mConnected = true;
        if (mNeedCallApi) {
            enableUserInfo(this.mEnable);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtils.d(TAG, "[onServiceDisconnected] " + componentName);
    }

    public void enableUserInfo(boolean enable) {
        mEnable = enable;
        if (mConnected) {
            mNeedCallApi = false;
            if (mExSplashService != null) {
                try {
                    LogUtils.d(TAG, "[enableUserInfo] " + enable);
                    mExSplashService.enableUserInfo(enable);
                } catch (RemoteException e) {
                    LogUtils.w(TAG, "[enableUserInfo error] " + e.getMessage());
                } finally {
                    if (mContext != null) {
                        // Unbinding in finally releases the binding whether the remote call
                        // succeeds or throws RemoteException.
                        mContext.unbindService(this);
                    }
                }
                // With mConnected still true, later calls find this null and do nothing.
                mExSplashService = null;
            }
        } else {
            mNeedCallApi = true;
        }
    }
}
