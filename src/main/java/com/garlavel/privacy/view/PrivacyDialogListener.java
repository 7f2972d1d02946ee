package com.garlavel.privacy.view;

/**
 * Told when the player ticks the box and confirms the consent dialog.
 */
public interface PrivacyDialogListener {
    /**
     * The only callback; there is none for declining.
     */
    void onAccept();
}
