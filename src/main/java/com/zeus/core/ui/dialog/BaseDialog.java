package com.zeus.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the Zeus dialogs: no title, transparent window background (the layout draws its own),
 * not cancelled by touches outside. Subclasses size the window for the orientation they are given.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected boolean isLandscape;

    public BaseDialog(Context context, boolean landscape) {
        super(context);
        this.context = context;
        this.isLandscape = landscape;
        // Must come before any content is set, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // getWindow can be null, so the background is set only when there is a window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
