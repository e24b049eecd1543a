package com.caltafen.beta.betabaselibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.ui.dialogs.MessageDialogFragment;

import timber.log.Timber;

/**
 * An activity that shows the app's loading status messages while it is in front: a request sent
 * by BetaBaseApplication.displayLoadingMessage from outside an activity opens the status dialog
 * here; the dialog itself follows the message updates and the dismiss broadcast.
 */
public abstract class BetaBaseStatusDialogActivity extends AppCompatActivity {

    private final BroadcastReceiver displayStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(BetaBaseApplication.EXTRA_LOADING_STATUS_MESSAGE);
            showStatusMessage(message != null ? message : "");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(displayStatusReceiver,
                new IntentFilter(BetaBaseApplication.INTENT_DISPLAY_LOADING_STATUS));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(displayStatusReceiver);
    }

    /**
     * Shows the status dialog with the message, or updates the one already showing.
     */
    protected void showStatusMessage(String message) {
        Timber.d("Status :: %s", message);
        if (getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null) {
            BetaBaseApplication.broadcastMessageToDisplay(this, message);
        } else {
            MessageDialogFragment.showStatusDialogFragment(this, message);
        }
    }

    protected void dismissStatusMessage() {
        MessageDialogFragment.dismissDialogFragment(this);
    }
}
