package com.caltafen.beta.betabaselibrary.util;

/**
 * Answers of a two-button dialog (see showCustomDialog) and its dismissal.
 */
public interface DialogListener {
    void onDismissListener();

    void onNegativeClick();

    void onPositiveClick();
}
