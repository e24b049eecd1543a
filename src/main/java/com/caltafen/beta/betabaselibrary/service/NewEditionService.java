/*
 * Periodically checks whether a newer or updated edition is available and, if so, shows a dialog
 * that cannot be cancelled and offers to open it. A Handler on the main looper posts a check every
 * five minutes, and each check runs on a new thread. A static in-progress flag, claimed under the
 * class lock, stops overlapping checks. onCheckDone clears that flag, stores the result and
 * broadcasts the end intent. Traditional mode compares the first paper edition's dates and ad
 * timestamps before and after a manifest refresh. The standard path compares the latest remote
 * manifest with the latest local edition and the date the user last acknowledged.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.BetaBaseSplashActivity;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;
import com.caltafen.beta.betabaselibrary.service.api.EditionApiService;
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator;
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager;

import java.util.List;

/**
 * A service to check if a newer variant of the current edition is available and then pop up a modal display if that is true
 */

public class NewEditionService {

    /**
     * Broadcast actions sent at the start and end of each check; the end intent carries
     * EXTRA_NEW_EDITION_EXISTS.
     */
    public static String INTENT_CHECKING_FOR_NEW_EDITION_END = "com.example.newsslidemobile.NewEditionService.End";
    public static String INTENT_CHECKING_FOR_NEW_EDITION_START = "com.example.newsslidemobile.NewEditionService.Start";
    public static String EXTRA_NEW_EDITION_EXISTS = "com.example.newsslidemobile.NewEditionService.IsNew";
    public static String RELOAD_EDITION_KEY = "reload_edition";

    private static NewEditionService instance;
    /**
     * Created on the application's main looper, so the repeating runnable runs on the main thread
     * and hands the work off to a new thread.
     */
    private static Handler checkHandler;
    /**
     * Static state shared by all checks: isCheckInProgress is claimed under the class lock in
     * doCheck and cleared by onCheckDone, and doesNewEditionExist holds the last reported result.
     */
    private static Boolean isCheckInProgress = false;
    private static Boolean doesNewEditionExist = false;
    /**
     * Used only by the traditional-mode dialog to avoid showing a second copy; pressing either of
     * its buttons resets it.
     */
    private static Boolean isTraditionalNewEditionDialogShowing = false;
    private BetaBaseApplication mApplication;

    // check every 5 minutes
    private static int FREQUENCY = 5 * 60 * 1000;

    public static NewEditionService getInstance() {
        return instance;
    }

    public static void init(BetaBaseApplication application) {
        instance = new NewEditionService(application);
    }

    /**
     * Because the checks start here, the first one runs one FREQUENCY after init rather than
     * immediately.
     */
    NewEditionService(BetaBaseApplication context) {
        mApplication = context;
        checkHandler = new Handler(mApplication.getMainLooper());
        startRepeatedChecks();
    }

    /**
     * The callback runs only when the remote request or refresh fails, not when a check is
     * skipped.
     */
    public void doCheckInBackground(final Runnable failureCallback) {
        new Thread(() -> doCheck(failureCallback)).start();
    }

    private void doCheck(final Runnable onCheckFailure) {
        // checks only run in preview or traditional mode
        boolean skipCheck = !AuthApiClient.getSharedInstance().preview() && !LocalUserPreferences.getSharedInstance().isTraditionalMode();
        // A check is skipped when the device is offline, there is no application or foreground
        // activity, the splash screen is in front, another check is running, or neither preview
        // nor traditional mode is on.
        synchronized (NewEditionService.class) {
            if (!ReachabilityService.getInstance().isOnline() || mApplication == null || mApplication.getCurrentForegroundActivity() == null || mApplication.getCurrentForegroundActivity() instanceof BetaBaseSplashActivity || isCheckInProgress || skipCheck) {
                // A call skipped because another check is running still calls onCheckDone with the
                // last stored result, which also clears the in-progress flag.
                if (isCheckInProgress) {
                    onCheckDone(doesNewEditionExist);
                }

                return;
            }
            // The flag is claimed inside the lock, so a second thread that arrives now sees it and
            // skips.
            isCheckInProgress = true;
        }
        // From here every path ends in onCheckDone, except while a dialog is waiting for a button
        // press.
        mApplication.sendBroadcast(new Intent(INTENT_CHECKING_FOR_NEW_EDITION_START));
        Log.i("NewEditionService", "Checking for new edition");

        // handle the standard config or traditional mode config
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            doCheckPaper(onCheckFailure);
        } else {
            doCheckStandard(onCheckFailure);
        }
    }

    private void doCheckPaper(final Runnable onCheckFailure) {
        // Only the first edition in the list is compared, and an empty list ends the check
        // reporting no new edition.
        List<LocalPaperEdition> editions = PaperMasterManifestManager.Companion.getCurrentLocalPaperEditions();
        if (editions.size() > 0) {
            // The four values are captured before the refresh because getCurrentLocalPaperEditions
            // reflects the refreshed manifest afterwards.
            int beforeDateId = editions.get(0).getDate();
            final String beforeModifiedDate = editions.get(0).getLastModifiedDate();
            final String beforeAdModifiedDate = editions.get(0).getAdsLastModifiedDate();
            final String beforeRichMediaAdModifiedDate = editions.get(0).getRichMediaAdsLastModified();
            PaperMasterManifestManager.Companion.refreshManifest(new PaperMasterManifestManager.OnRefreshDone() {
                @Override
                public void onSuccess() {
                    Activity currentActivity = mApplication.getCurrentForegroundActivity();
                    LocalPaperEdition after = PaperMasterManifestManager.Companion.getCurrentLocalPaperEditions().get(0);
                    // No change means the same date, the same three modified timestamps and an
                    // edition that is already downloaded. An edition that is not yet downloaded
                    // counts as new even if nothing else changed.
                    if (beforeDateId == after.getDate()
                            && beforeModifiedDate.equals(after.getLastModifiedDate())
                            && after.isDownloaded()
                            && beforeAdModifiedDate.equals(after.getAdsLastModifiedDate())
                            && beforeRichMediaAdModifiedDate.equals(after.getRichMediaAdsLastModified())) {
                        onCheckDone(false);
                    } else if (!isTraditionalNewEditionDialogShowing && !LocalUserPreferences.getSharedInstance().getPreviewMode()) {
                        isTraditionalNewEditionDialogShowing = true;

                        // display modal
                        AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
                        // Since the dialog cannot be cancelled, only its two buttons close it, and
                        // both reset the showing flag.
                        alert.setCancelable(false);

                        LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.dialog_new_edition, null);
                        alert.setView(alertLayout);
                        Button download = alertLayout.findViewById(R.id.button_download);
                        TextView returnToLastEdition = alertLayout.findViewById(R.id.text_return_last_edition);
                        // Showing the dialog and wiring its buttons are posted to the activity's
                        // UI thread, as a dialog must be shown from there.
                        currentActivity.runOnUiThread(() -> {
                            AlertDialog alertDialog = alert.show();
                            download.setOnClickListener(view1 -> {
                                onCheckDone(true);
                                // Download loads the first edition of the refreshed list; both
                                // buttons report true as the check result.
                                PaperCoordinator.Companion.loadEdition(PaperMasterManifestManager.Companion.getCurrentLocalPaperEditions().get(0), false);
                                alertDialog.dismiss();
                                isTraditionalNewEditionDialogShowing = false;
                            });
                            returnToLastEdition.setOnClickListener(view -> {
                                onCheckDone(true);
                                alertDialog.dismiss();
                                isTraditionalNewEditionDialogShowing = false;
                            });
                        });
                    } else {
                        onCheckDone(doesNewEditionExist);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed refresh reports no new edition before running the caller's failure
                    // callback.
                    onCheckDone(false);
                    if (onCheckFailure != null) {
                        onCheckFailure.run();
                    }
                }
            });
        } else {
            onCheckDone(false);
        }
    }

    private void doCheckStandard(final Runnable onCheckFailure) {
        // Requests the edition list with both range bounds set to LATEST, and the callback
        // receives either the manifests or an error.
        EditionRemoteService.getInstance().fetchEditionList(mApplication.getCurrentForegroundActivity(), EditionApiService.ValidEditionListRange.LATEST, EditionApiService.ValidEditionListRange.LATEST, (editionManifests, error) -> {
            if (error != null || editionManifests == null || editionManifests.size() <= 0) {
                onCheckDone(false);
                if (onCheckFailure != null) {
                    onCheckFailure.run();
                }

                return;
            }

            // compare to current
            RemoteEditionManifest remote = editionManifests.get(0);
            // current is the latest local edition, and edition is the local record for the remote
            // manifest, created if absent, so the download button has an id to open.
            LocalEdition current = EditionLocalService.getInstance().getLatestLocalEdition(true);
            LocalEdition edition = EditionLocalService.getInstance().getOrCreateLocalEdition(remote);

            Activity currentActivity = mApplication.getCurrentForegroundActivity();

            // display modal
            AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
            alert.setCancelable(false);
            // Any dismissal records the remote edition date as acknowledged, so that same date no
            // longer passes the new-edition test below.
            alert.setOnDismissListener(dialogInterface -> LocalUserPreferences.getSharedInstance().setUserAcknowledgedEditionDate(remote.editionDate));

            // A one-slot array lets the download listener, which is built before the dialog
            // exists, dismiss the dialog stored in it once show returns.
            AlertDialog[] shown = new AlertDialog[1];
            View.OnClickListener downloadOnClickListener = view -> {
                // Download reports the stored result rather than true, then opens the local
                // edition and dismisses the dialog.
                onCheckDone(doesNewEditionExist);
                BetaBaseApplication.openEdition(currentActivity, edition.getId(), null, "refresh modal");
                shown[0].dismiss();
            };

            LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertLayout = inflater.inflate(R.layout.dialog_new_edition, null);
            alert.setView(alertLayout);

            // In preview mode this dialog never shows and the stored result is simply sent again.
            if (!LocalUserPreferences.getSharedInstance().getPreviewMode()) {
                // The edition counts as new when the remote date is after both the acknowledged
                // date and the latest local edition's date. For example, with local day 1,
                // acknowledged day 1 and remote day 2, the dialog shows; after dismissal the
                // acknowledged date becomes day 2.
                if (remote.editionDate.after(LocalUserPreferences.getSharedInstance().getUserAcknowledgedEditionDate()) && remote.editionDate.after(current.getEditionDate())) {
                    // new edition
                    Button download = alertLayout.findViewById(R.id.button_download);
                    download.setOnClickListener(downloadOnClickListener);
                    TextView returnToLastEdition = alertLayout.findViewById(R.id.text_return_last_edition);
                    // Inside runOnUiThread this listener is replaced by one that also dismisses
                    // the dialog.
                    returnToLastEdition.setOnClickListener(view -> onCheckDone(true));
                    currentActivity.runOnUiThread(() -> {
                        AlertDialog alertDialog = shown[0] = alert.show();
                        returnToLastEdition.setOnClickListener(view -> {
                            onCheckDone(true);
                            alertDialog.dismiss();
                        });
                    });
                } else if (remote.editionDate.equals(current.getEditionDate()) &&
                        remote.publishData.dateModified.after(current.getPublishData().dateModified)) {
                    // updated version
                    Button download = alertLayout.findViewById(R.id.button_download);
                    // This is the updated-version case: the edition date is the same but the
                    // remote dateModified is later, and the same layout is relabelled for it.
                    download.setOnClickListener(downloadOnClickListener);
                    download.setText("View Updated Version");

                    TextView title = alertLayout.findViewById(R.id.text_title);
                    // description is looked up, but it keeps the text the layout already has.
                    TextView description = alertLayout.findViewById(R.id.text_description);
                    title.setText(String.format("The %s edition has been updated.", current.getTitle()));

                    TextView returnToLastEdition = alertLayout.findViewById(R.id.text_return_last_edition);
                    returnToLastEdition.setText("Continue Reading Current Version");
                    currentActivity.runOnUiThread(() -> {
                        AlertDialog alertDialog = shown[0] = alert.show();
                        returnToLastEdition.setOnClickListener(view -> {
                            onCheckDone(true);
                            alertDialog.dismiss();
                        });
                    });
                } else {
                    // With no newer or updated edition, the stored result is sent again and
                    // nothing is shown.
                    onCheckDone(doesNewEditionExist);
                }
            } else {
                onCheckDone(doesNewEditionExist);
            }
        });
    }

    /**
     * Every finished check ends here: the in-progress flag is cleared, the result is stored for
     * doesNewEditionExist, and the end intent is broadcast with it.
     */
    private void onCheckDone(boolean newEditionExists) {
        isCheckInProgress = false;
        doesNewEditionExist = newEditionExists;
        Intent intent = new Intent(INTENT_CHECKING_FOR_NEW_EDITION_END);
        intent.putExtra(EXTRA_NEW_EDITION_EXISTS, newEditionExists);
        mApplication.sendBroadcast(intent);
    }

    public static Boolean isCheckInProgress() {
        return isCheckInProgress;
    }

    /**
     * Removes every callback and message on the handler, which stops the repeating chain; a check
     * already running on its own thread still finishes.
     */
    public void cancelPendingCheck() {
        Log.i("NewEditionService", "Canceling repeated checks");
        checkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call starts its own chain, so calling it again without cancelPendingCheck adds a second
     * independent chain.
     */
    public void startRepeatedChecks() {
        Log.i("NewEditionService", String.format("Starting repeated background checks every %s milliseconds", FREQUENCY));
        final Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                doCheckInBackground(null);
                // The runnable reposts itself right after starting a check, so checks start
                // FREQUENCY (300000 ms) apart however long each one takes.
                checkHandler.postDelayed(this, FREQUENCY);
            }
        };
        checkHandler.postDelayed(checkRunnable, FREQUENCY);
    }

    public static Boolean doesNewEditionExist() {
        return doesNewEditionExist;
    }

    /**
     * Sets the value that trackReloadEditionPressed reports and that skipped checks send again.
     */
    public static void setDoesNewEditionExist(Boolean doesNewEditionExist) {
        NewEditionService.doesNewEditionExist = doesNewEditionExist;
    }

    public void trackReloadEditionPressed() {
        Bundle params = new Bundle();
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        // badge is the last stored check result, sent as "true" or "false".
        params.putString("badge", String.valueOf(doesNewEditionExist));
        FirebaseAnalyticsService.logEvent(RELOAD_EDITION_KEY, params);
    }
}
