package com.zeus.gamecenter.view.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game center banner view used by the layouts.
 */
public class BannerLayout extends RecyclerViewBannerBase {

    /**
     * The two-argument constructor lets the view be inflated from XML layouts.
     */
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
