package com.zeus.core.certification;

import android.view.View;

/**
 * Closing the dialog leaves the player uncertified.
 */
class CloseClickListener implements View.OnClickListener {
    final CertificationDialog dialog;

    CloseClickListener(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed before the listener hears of the failure.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCertificationFailed();
        }
    }
}
