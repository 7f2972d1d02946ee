package com.zeus.core.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.huawei.HuaweiChannel;

/**
 * The platform facade the game's bridges call; its answers come from the Zeus settings.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    private static ZeusPlatform sInstance;

    private Activity mActivity;

    private ZeusPlatform() {
    }

    public static synchronized ZeusPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPlatform();
        }
        return sInstance;
    }

    public String getPrivacyPolicyUrl() {
        return ZeusConfig.getInstance().getString("privacy_policy_url");
    }

    public String getUserProtocolUrl() {
        return ZeusConfig.getInstance().getString("user_protocol_url");
    }

    public String getChildPrivacyPolicyUrl() {
        return ZeusConfig.getInstance().getString("child_privacy_policy_url");
    }

    public String getChildUserProtocolUrl() {
        return ZeusConfig.getInstance().getString("child_user_protocol_url");
    }

    /**
     * Sets up the platform for the game's activity, then the channel (HuaweiChannel).
     */
    public void init(Activity activity) {
        mActivity = activity;
        ZeusSDK.getInstance().init(activity);
        LogUtils.d(TAG, "[init] channel=" + getChannelName());
        HuaweiChannel.init(activity);
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * A switch from the Zeus settings ("switch_" + name); off when not set.
     */
    public boolean getSwitchState(String name) {
        // Only the exact text "true" turns a switch on. "TRUE", "1" or a missing key all read as
        // off.
        return "true".equals(ZeusConfig.getInstance().getString("switch_" + name));
    }

    /**
     * The time in milliseconds.
     */
    public long getStandardTime() {
        return System.currentTimeMillis();
    }

    /**
     * Opens this app's page in the store; the callback hears whether a store took it.
     */
    public void gotoMarket(final OnRewardCallback callback) {
        // The activity is captured at call time, not when the runnable runs.
        final Activity activity = mActivity;
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "platform not initialised");
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(TAG, "no app store found: " + e.getMessage());
                    if (callback != null) {
                        callback.onFailed(-2, "no app store found");
                    }
                }
            }
        });
    }

    /**
     * The channel's "more games" area; here the Zeus game center.
     */
    public void leisureGameSubject() {
        if (mActivity == null) {
            LogUtils.e(TAG, "[leisureGameSubject] platform not initialised");
            return;
        }
        // The orientation of the game decides which game center screen opens.
        ZeusGameService.getInstance(mActivity).showGameCenter(ZeusSDK.getInstance().isLandscapeGame());
    }

    /**
     * Payment, orders, codes and activity results all go straight to the channel.
     */
    public void pay(Activity activity, PayParams payParams, final OnPayListener listener) {
        HuaweiChannel.pay(activity, payParams, listener);
    }

    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        HuaweiChannel.queryPayOrderInfo(listener);
    }

    public void useCdKey(String cdKey, final RequestCallback callback) {
        HuaweiChannel.useCdKey(cdKey, callback);
    }

    public void gameReceivePaySuccess(PayOrderInfo info) {
        HuaweiChannel.gameReceivePaySuccess(info);
    }

    /**
     * Results of screens the channel starts from the game's activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HuaweiChannel.onActivityResult(activity, requestCode, resultCode, data);
    }
}
