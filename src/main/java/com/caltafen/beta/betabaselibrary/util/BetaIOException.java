/*
 * handleIOException is the entry point: it logs, records a BetaIOException wrapping the original
 * with Crashlytics, and posts showLowMemoryDialog to the main thread when isOutOfSpace finds a
 * full-storage message along the cause chain. The static flag is read and written only on that
 * thread and keeps a second dialog from stacking while one is up.
 */
package com.caltafen.beta.betabaselibrary.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import timber.log.Timber;

/**
 * Shared handling of file I/O failures: they are logged and reported, and a full storage is told
 * to the user with the low-memory dialog over the activity in front.
 */
public class BetaIOException extends IOException {

    private static final String NO_SPACE_MESSAGE = "ENOSPC";
    private static final String NO_SPACE_TEXT = "No space left on device";
    private static boolean lowMemoryDialogShowing = false;

    public BetaIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void handleIOException(IOException e) {
        Timber.e(e, "I/O failure");
        try {
            // Wrapping gives the reports this class's type while keeping the original as the
            // cause. A Crashlytics that is not yet initialised throws IllegalStateException, which
            // only costs the report.
            FirebaseCrashlytics.getInstance().recordException(new BetaIOException(e.getMessage(), e));
        } catch (IllegalStateException notInitialised) {
            Timber.w("Crashlytics not available: %s", notInitialised.getMessage());
        }
        if (isOutOfSpace(e)) {
            new Handler(Looper.getMainLooper()).post(BetaIOException::showLowMemoryDialog);
        }
    }

    static boolean isOutOfSpace(Throwable e) {
        // Causes are checked too: an IOException wrapping one whose message holds "ENOSPC" counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            String message = t.getMessage();
            if (message != null && (message.contains(NO_SPACE_MESSAGE) || message.contains(NO_SPACE_TEXT))) {
                return true;
            }
        }
        return false;
    }

    private static void showLowMemoryDialog() {
        if (lowMemoryDialogShowing) {
            return;
        }
        Activity activity = BetaBaseApplication.mInstance.getCurrentForegroundActivity();
        // No dialog is shown over a finishing activity or one whose fragment state is saved,
        // because showing a fragment there would fail. The flag stays false in that case, so a
        // later failure can try again.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()
                || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            return;
        }
        lowMemoryDialogShowing = true;
        LowMemoryDialog.Companion.show(((FragmentActivity) activity).getSupportFragmentManager(),
                () -> lowMemoryDialogShowing = false);
    }
}
