// Stand-in for a Huawei rewarded video ad: a full-screen dialog shows the placeholder ad; the
// "video" plays PLAY_MILLIS, then it is completed and rewards; a tap on the ad is a click, the
// close button closes it (before the end: no reward).
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class PlaceholderRewardAd implements IRewardAd {
    private static final String TAG = "RewardAd";
    public static final long PLAY_MILLIS = 5000;

    private final String mAdId;
    private boolean mShown;
    private boolean mMute;

    public PlaceholderRewardAd(String adId) {
        mAdId = adId;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean hasShown() {
        return mShown;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
    }

    @Override
    public void show(Activity activity, final IRewardAdStatusListener listener) {
        mShown = true;
        Log.i(TAG, "show " + mAdId + " mute=" + mMute);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.DKGRAY);
        View ad = PlaceholderAd.view(activity, mAdId);
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        close.setPadding(24, 24, 24, 24);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onAdCompleted();
                listener.onRewarded();
            }
        };
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(complete);
                listener.onAdClosed();
            }
        });
        dialog.show();
        listener.onAdShown();
        handler.postDelayed(complete, PLAY_MILLIS);
    }
}
