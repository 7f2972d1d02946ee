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

/**
 * The platform facade the game's bridges call; its answers come from the Zeus settings.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    /** Answered by the pay API until a pay channel joins the platform. */
    private static final int CODE_NO_PAY_CHANNEL = -1;
    private static final String MSG_NO_PAY_CHANNEL = "no pay channel";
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
     * Sets up the platform for the game's activity. The channel's part comes with the channel.
     */
    public void init(Activity activity) {
        mActivity = activity;
        ZeusSDK.getInstance().init(activity);
        LogUtils.d(TAG, "[init] channel=" + getChannelName());
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * A switch from the Zeus settings ("switch_" + name); off when not set.
     */
    public boolean getSwitchState(String name) {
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
        ZeusGameService.getInstance(mActivity).showGameCenter(ZeusSDK.getInstance().isLandscapeGame());
    }

    public void pay(Activity activity, PayParams payParams, final OnPayListener listener) {
        LogUtils.w(TAG, "[pay] " + MSG_NO_PAY_CHANNEL + ": " + payParams);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayFailed(CODE_NO_PAY_CHANNEL, MSG_NO_PAY_CHANNEL);
                }
            }
        });
    }

    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        LogUtils.w(TAG, "[queryPayOrderInfo] " + MSG_NO_PAY_CHANNEL);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryFailed(CODE_NO_PAY_CHANNEL, MSG_NO_PAY_CHANNEL);
                }
            }
        });
    }

    public void useCdKey(String cdKey, final RequestCallback callback) {
        LogUtils.w(TAG, "[useCdKey] " + MSG_NO_PAY_CHANNEL + ": " + cdKey);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(CODE_NO_PAY_CHANNEL, MSG_NO_PAY_CHANNEL);
                }
            }
        });
    }

    public void gameReceivePaySuccess(PayOrderInfo info) {
        LogUtils.w(TAG, "[gameReceivePaySuccess] " + MSG_NO_PAY_CHANNEL + ": " + (info == null ? null : info.getProductId()));
    }
}
