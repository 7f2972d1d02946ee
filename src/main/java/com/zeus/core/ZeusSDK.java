package com.zeus.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Zeus SDK singleton: holds the application context (set by init) and the main-thread helpers.
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    private static ZeusSDK sInstance;

    private Context mContext;
    private boolean mRealNameCertification;
    /**
     * -1 until the channel reports an age.
     */
    private int mPlayerAge = -1;
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The game's privacy consent, kept by com.garlavel.privacy.IFPrivacyManager. */
    private static final String PRIVACY_PREFS = "PrivacyDialogKey";
    private static final String PRIVACY_ACCEPT_KEY = "AcceptPrivacyKey";
    /**
     * Guarded by this. Emptied on each accept, so each added listener hears onAccept at most once
     * per add.
     */
    private final List<OnPrivacyPolicyListener> mPrivacyListeners = new ArrayList<OnPrivacyPolicyListener>();
    private SharedPreferences mPrivacyPrefs;
    /**
     * Kept in a field because SharedPreferences holds change listeners weakly. A watcher
     * referenced only locally could be collected and never fire.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrivacyWatcher;

    private ZeusSDK() {
    }

    public static synchronized ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            // Keeps the application context, so the singleton does not hold an activity. A null
            // context leaves any earlier context in place.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The player's real-name state as the channel reports it.
     */
    public void setRealNameCertification(boolean realNameCertification) {
        mRealNameCertification = realNameCertification;
    }

    public boolean isRealNameCertification() {
        return mRealNameCertification;
    }

    /**
     * The player's age as the channel reports it; -1 when not known.
     */
    public void setPlayerAge(int age) {
        mPlayerAge = age;
    }

    public int getPlayerAge() {
        return mPlayerAge;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Always posts, so the runnable runs after the current call returns.
     */
    public void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * delayMillis is in milliseconds. As with runOnMainThread, the runnable runs on the main
     * thread.
     */
    public void post(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 打开应用商店的游戏详情页
     */
    public void launchAppStore(String appName, String packageName) {
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            LogUtils.e(TAG, "launch app store failed, context or packageName is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is needed because mContext is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first, so a device without a market handler only logs a warning. The catch still
        // covers a handler that goes away in between.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            LogUtils.w(TAG, "no app store found, appName = " + appName + " packageName = " + packageName);
            return;
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "launch app store failed: " + e.getMessage());
        }
    }

    public boolean isLandscapeGame() {
        // False without a context. The current configuration is read on each call, so the result
        // follows rotation.
        return mContext != null
                && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getChannelName() {
        return ZeusConfig.getInstance().getString("channel_name");
    }

    public int getAppVersionCode() {
        if (mContext == null) {
            return 0;
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "get app version code failed: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The pay amount set in the Zeus settings ("pay_amount"); 0 when not set.
     */
    public float getPayAmount() {
        String amount = ZeusConfig.getInstance().getString("pay_amount");
        if (TextUtils.isEmpty(amount)) {
            return 0f;
        }
        try {
            // "0.99" gives 0.99f, while "abc" logs the error and gives 0.
            return Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "pay_amount error: " + amount);
            return 0f;
        }
    }

    private SharedPreferences privacyPrefs(Context context) {
        // Uses mContext once init has run, else the given context's application context. Both open
        // the same prefs file.
        Context app = mContext != null ? mContext : context.getApplicationContext();
        return app.getSharedPreferences(PRIVACY_PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreePrivacyPolicy() {
        // False before init, even when consent was saved.
        return mContext != null && privacyPrefs(mContext).getBoolean(PRIVACY_ACCEPT_KEY, false);
    }

    /**
     * The game asks for the privacy consent itself (com.garlavel.privacy): an accepted consent
     * answers at once, otherwise the listener hears onAccept when the player accepts there.
     */
    public synchronized void showPrivacyPolicy(Activity activity, boolean show, OnPrivacyPolicyListener listener) {
        SharedPreferences prefs = privacyPrefs(activity);
        if (prefs.getBoolean(PRIVACY_ACCEPT_KEY, false)) {
            if (listener != null) {
                // Called at once, on the caller's thread. A later accept is delivered from the
                // prefs callback instead.
                listener.onAccept();
            }
            return;
        }
        LogUtils.d(TAG, "[showPrivacyPolicy] waiting for the game's consent, show=" + show);
        if (listener != null) {
            mPrivacyListeners.add(listener);
        }
        // One watcher per prefs instance, so repeated calls add listeners but no further watchers.
        if (mPrivacyPrefs != prefs) {
            mPrivacyPrefs = prefs;
            mPrivacyWatcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    // Only the accept key changing to true answers. Other keys, a false value and
                    // a null key from a prefs clear are ignored.
                    if (!PRIVACY_ACCEPT_KEY.equals(key) || !sp.getBoolean(key, false)) {
                        return;
                    }
                    List<OnPrivacyPolicyListener> listeners;
                    synchronized (ZeusSDK.this) {
                        // Copied and cleared under the lock, then called outside it. Listeners run
                        // without holding the lock, and each queued listener hears this accept
                        // once.
                        listeners = new ArrayList<OnPrivacyPolicyListener>(mPrivacyListeners);
                        mPrivacyListeners.clear();
                    }
                    for (OnPrivacyPolicyListener l : listeners) {
                        l.onAccept();
                    }
                }
            };
            prefs.registerOnSharedPreferenceChangeListener(mPrivacyWatcher);
        }
    }
}
