/*
 * Dialog that holds the native interstitial. Its style is looked up by name in the host app's
 * resources, and the window background is transparent so only the added content view is drawn.
 * Each constructor passes its values on to the last one. Unless cancelable is true, the back key
 * and outside touches do not close it.
 */
package com.zeus.sdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Native interstitial ad dialog
 */
public class HuaweiNativeInterstitialAdDialog extends Dialog {

    public HuaweiNativeInterstitialAdDialog(Context context) {
        this(context, false);
    }

    public HuaweiNativeInterstitialAdDialog(Context context, boolean cancelable) {
        this(context, context.getResources().getIdentifier("ares_ad_restart_style", "style", context.getPackageName()), cancelable);
    }

    public HuaweiNativeInterstitialAdDialog(Context context, int themeResId) {
        this(context, themeResId, false);
    }

    public HuaweiNativeInterstitialAdDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setTitle(null);
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
