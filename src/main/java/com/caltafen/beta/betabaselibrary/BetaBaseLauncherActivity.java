/*
 * Starts the app through an in-app update check, then hands off to the screen the launch intent
 * asks for. checkAppUpdate asks the Play update library for update info; when a newer build is
 * available, a backend call decides whether to start an immediate or a flexible update flow. The
 * update flow reports back through onActivityResult, and install progress reports back through the
 * listener registered in onCreate. A "no update" answer, a failed update check or a failed backend
 * call leads to moveToNextScreen, which forwards the launch intent as a deep link or as a normal
 * startup. Alongside this, onCreate starts unrelated startup tasks: an access list refresh, a news
 * alert text fetch, cache cleaning and a one-time background worker.
 */
package com.caltafen.beta.betabaselibrary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caltafen.beta.betabaselibrary.data.network.ForceUpdateApiInterface;
import com.caltafen.beta.betabaselibrary.data.network.PianoPageConfigWorker;
import com.caltafen.beta.betabaselibrary.data.network.response.ForceUpdateResponse;
import com.caltafen.beta.betabaselibrary.data.repositories.PianoRepository;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.AppUpdateBottomSheet;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog;
import com.caltafen.beta.betabaselibrary.util.ActivityUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BetaBaseLauncherActivity
        extends BetaBaseSplashActivity
        implements WebBrowserDialog.WebBrowserDialogDismissedListener {

    /**
     * Used only by the single-argument requestAppUpdate, and onActivityResult has no branch for
     * this code.
     */
    private static final int UPDATE_APP_REQ_CODE = 1111;
    /**
     * onActivityResult tells the two flows apart by these codes: 123 moves on for any result,
     * while 124 shows the mandatory-update sheet when the user cancels.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    /**
     * Shared by the update check, the install listener and the update flow requests; every use
     * outside onCreate is null-checked.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Held so the same instance can be unregistered in onStop and after an install completes.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = null;

    /**
     * Called when the activity is created. Sets up the in-app update check, refreshes the Piano
     * access list when online and starts the Piano page config worker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before the next three calls; if it were null, the listener would not be
        // registered, and checkAppUpdate would only log and never move to the next screen.
        appUpdateManager = AppUpdateManagerFactory.create(BetaBaseLauncherActivity.this);
        LocalUserPreferences.getSharedInstance().setShowDoublePge(false);
        // Registered before the check starts, so a DOWNLOADED state reported during the check
        // still triggers completeUpdate.
        initAppUpdateStatusListener();
        checkAppUpdate();
        // The access list is refreshed only when the device is online and a stored user token
        // exists.
        if(ReachabilityService.getInstance().isOnline()) {
            if (LocalUserPreferences.getSharedInstance().getPianoUserToken() != null) {
                PianoRepository.Companion.getUserAccessList(BetaBaseLauncherActivity.this);
            }
        }

        // The same string resource also selects the backend endpoint in checkUpdateStatusType, so
        // only channel "1" fetches the news alert texts here.
        if (this.getString(R.string.paperChannel).equals("1")) {
            getNewsAlertsDynamicMessage();
        }
        // Cache cleaning is skipped offline, so cached images stay usable without a network.
        if(ReachabilityService.getInstance().isOnline()) {
            ActivityUtils.Companion.cleanGlideCache(this);
        }
        // Enqueued on every creation, including a recreate() after the web browser dialog is
        // dismissed.
        startPianoPageConfigWorker(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /*
            Keep the newest intent so that getIntent() returns it when moving to the next screen.
        */
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("Update :: onResume called");
    }

    /**
     * Called by moveToNextScreen after it has read the incoming intent, so routing still sees the
     * original action.
     */
    private void clearAction() {
        /*
            Replace the current intent with one that has no action so the launch action
            is not handled again.
        */
        Intent resetIntent = new Intent((String) null);
        setIntent(resetIntent);
    }

    @Override
    public void onWebBrowserDialogDismissed() {
        /*
            Replace the Intent (so there isn't an erroneous return as if it was a deep link) and
            recreate the launcher.
         */
        Intent replaceIntent = new Intent(this, BetaBaseLauncherActivity.class);
        setIntent(replaceIntent);
        recreate();
    }


    /**
     * Checks whether an app update is available and either starts the update flow or moves on.
     */
    private void checkAppUpdate() {
        if (appUpdateManager != null) {
            // The result arrives asynchronously, so onCreate returns before any routing decision
            // is made.
            Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            Timber.d("Checking for updates");
            appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appInfo -> {
                Timber.d("Update :: appInfo.updateAvailability() : %s", appInfo.updateAvailability());
                Timber.d("Update :: appInfo.installStatus : %s", appInfo.installStatus());
                // Only UPDATE_AVAILABLE with a higher version code, or an update already in
                // progress, can lead to an update flow; every other availability value moves on at
                // once.
                if (appInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Compare against the version code of this build
                    if (appInfo.availableVersionCode() > 25070317) {
                        Timber.d("Update :: available");
                        // An update that is already downloaded is installed right away, and no
                        // backend check or navigation happens on this path.
                        if (appInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            if (appUpdateManager != null) {
                                appUpdateManager.completeUpdate();
                            }
                        } else {
                            // For example, if a higher version is reported and its status is
                            // PENDING or DOWNLOADING, the backend is asked whether that update is
                            // mandatory.
                            checkUpdateStatusType(appInfo);
                        }
                    } else {
                        moveToNextScreen();
                    }
                } else if (appInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    Timber.d("Update :: DEVELOPER_TRIGGERED available");
                    checkUpdateStatusType(appInfo);
                } else {
                    Timber.d("Update :: Not Available");
                    moveToNextScreen();
                }

            }).addOnFailureListener(e -> {
                // A failed update check is not treated as blocking, so the app continues to its
                // normal start.
                moveToNextScreen();
                Timber.d("Update :: Error %s", e.getMessage());
            });
        } else {
            Timber.d("Update :: appUpdateManager is null");
        }
    }

    /**
     * Move on from the launcher. A VIEW intent is routed as a deep link when possible;
     * otherwise, or for a MAIN or missing action, the app is started normally.
     */
    private void moveToNextScreen() {
        // Both enter and exit animations use the same resource for this transition.
        overridePendingTransition(R.anim.stay_idle_put, R.anim.stay_idle_put);
        // Captured before clearAction replaces the activity intent with an action-less one.
        Intent incomingIntent = getIntent();
        clearAction();
        // A launcher tap usually carries ACTION_MAIN; a null action also appears after clearAction
        // or after the dialog-dismiss replacement intent, and these cases get a normal startup.
        if (incomingIntent.getAction() == null || incomingIntent.getAction().equals(Intent.ACTION_MAIN)) {
            BetaBaseApplication.manualStartup(this);
        } else if (Intent.ACTION_VIEW.equals(incomingIntent.getAction())) {
            // For example, a VIEW intent whose link no route recognises falls back to a normal
            // startup, so the user still lands in the app.
            if (!BetaBaseApplication.attemptDeepLinkRoute(this, incomingIntent)) {
                BetaBaseApplication.manualStartup(this);
            }
        }
    }


    /**
     * Requesting an update
     */
    private void requestAppUpdate(AppUpdateInfo appInfo, int updateType, int checkCode) {
        try {
            Timber.d("Update requestAppUpdate updateType" + updateType);
            // The flow's outcome returns through onActivityResult with checkCode, which is 123 for
            // flexible and 124 for immediate.
            appUpdateManager.startUpdateFlowForResult(appInfo, updateType, BetaBaseLauncherActivity.this, checkCode);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // This path also moves on, so a flow that could not be launched does not leave the
            // launcher stuck.
            Timber.d("Update Error SendIntentException %s", e.getMessage());
            moveToNextScreen();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("Update Error SendIntentException %s", e.getMessage());

        }
    }

    /**
     * Always requests a flexible update under UPDATE_APP_REQ_CODE.
     */
    private void requestAppUpdate(AppUpdateInfo appInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appInfo, AppUpdateType.FLEXIBLE, BetaBaseLauncherActivity.this, UPDATE_APP_REQ_CODE);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            Timber.d("Error %s", e.getMessage());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("Update ::onActivityResult requestCode :  %s", requestCode);

        Timber.d("AppUpdate:: onActivityResult " + resultCode);
        // A flexible update is optional, so cancel, OK and any other result all continue to the
        // next screen.
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
            if (resultCode == RESULT_CANCELED) {
                moveToNextScreen();
            } else if (resultCode == RESULT_OK) {
                moveToNextScreen();
            } else {
                moveToNextScreen();
            }
        } else if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            // Cancelling an immediate update shows a bottom sheet whose callback runs the update
            // check again, so the user cannot skip a mandatory update this way.
            if (resultCode == RESULT_CANCELED) {
                showMandatoryUpdateMessage();
            } else if (resultCode == RESULT_OK) {
                moveToNextScreen();
            } else {
                moveToNextScreen();
            }
        }
    }

    private void checkUpdateStatusType(AppUpdateInfo appInfo) {

        // Reads the channel through the application context and chooses between two backend
        // endpoints; both apply the same mandatory-or-flexible rule to the response.
        if (BetaBaseApplication.getAppApplicationContext().getString(R.string.paperChannel).equals("1")) {
            getAppupdateTypeTB(appInfo);
        } else {
            getAppupdateTypePGe(appInfo);
        }
    }

    private void getAppupdateTypePGe(AppUpdateInfo appInfo) {
        ForceUpdateApiInterface
                .Companion
                .create()
                .getForceUpdateStatusPGe()
                .enqueue(new Callback<ForceUpdateResponse>() {
                    @Override
                    public void onResponse(Call<ForceUpdateResponse> call, Response<ForceUpdateResponse> response) {
                        try {
                            Timber.d("checkUpdateSatusType :: " + response.body());
                            // An empty body counts as "no decision", so the app moves on without
                            // starting any update flow.
                            if (response.body() != null) {
                                ForceUpdateResponse updateResponse = response.body();
                                // A mandatory flag gives an immediate, blocking update; a missing
                                // or false flag gives a flexible, optional one.
                                if (updateResponse != null && updateResponse.isMandatoryUpdateAndroid()) {
                                    requestAppUpdate(appInfo, AppUpdateType.IMMEDIATE, IMMEDIATE_APP_UPDATE_REQ_CODE);
                                } else {
                                    requestAppUpdate(appInfo, AppUpdateType.FLEXIBLE, FLEXIBLE_APP_UPDATE_REQ_CODE);
                                }
                            } else {
                                moveToNextScreen();
                            }
                        } catch (Exception ex) {
                            // Any exception while handling the response falls back to the next
                            // screen, so the launcher does not stall on a malformed response.
                            moveToNextScreen();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForceUpdateResponse> call, Throwable t) {
                        // A network failure also skips the update flow; the Play update remains
                        // available on the next launch.
                        moveToNextScreen();
                    }
                });
    }


    /**
     * Same logic as getAppupdateTypePGe, but it queries the TB endpoint that the channel "1" check
     * selects.
     */
    private void getAppupdateTypeTB(AppUpdateInfo appInfo) {
        ForceUpdateApiInterface
                .Companion
                .create()
                .getForceUpdateStatusTB()
                .enqueue(new Callback<ForceUpdateResponse>() {
                    @Override
                    public void onResponse(Call<ForceUpdateResponse> call, Response<ForceUpdateResponse> response) {
                        try {
                            Timber.d("checkUpdateSatusType :: " + response.body());
                            if (response.body() != null) {
                                ForceUpdateResponse updateResponse = response.body();
                                if (updateResponse != null && updateResponse.isMandatoryUpdateAndroid()) {
                                    requestAppUpdate(appInfo, AppUpdateType.IMMEDIATE, IMMEDIATE_APP_UPDATE_REQ_CODE);
                                } else {
                                    requestAppUpdate(appInfo, AppUpdateType.FLEXIBLE, FLEXIBLE_APP_UPDATE_REQ_CODE);
                                }
                            } else {
                                moveToNextScreen();
                            }
                        } catch (Exception ex) {
                            moveToNextScreen();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForceUpdateResponse> call, Throwable t) {
                        moveToNextScreen();
                    }
                });
    }

    /**
     * The listener reacts only to DOWNLOADED and INSTALLED, and ignores all other install states.
     */
    private void initAppUpdateStatusListener() {
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Timber.d("AppUpdate:: InstallStateUpdatedListener " + state.installStatus());
                // A flexible update that finishes downloading is installed at once with
                // completeUpdate.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    removeInstallStateUpdateListener();
                    moveToNextScreen();
                }
            }
        };
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateUpdatedListener);
        }
    }

    /**
     * Safe to call more than once; both onStop and the INSTALLED branch reach it.
     */
    private void removeInstallStateUpdateListener() {
        if (installStateUpdatedListener != null) {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        }
    }


    /**
     * The listener is not registered again on resume, so install states after a stop and restart
     * reach the listener only if the activity is created anew.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeInstallStateUpdateListener();
    }

    private void showMandatoryUpdateMessage() {
        // The sheet's action restarts the whole check, which can lead back to an immediate update
        // request for the same version.
        AppUpdateBottomSheet newMatch = AppUpdateBottomSheet.Companion.newInstance(() -> {
            checkAppUpdate();
        });
        newMatch.show(getSupportFragmentManager(), "appupdate_dialog_fragment");

    }


    /**
     * Uses the same TB endpoint response as the update decision, but reads only the access-limited
     * header and description texts.
     */
    private void getNewsAlertsDynamicMessage() {
        ForceUpdateApiInterface
                .Companion
                .create()
                .getForceUpdateStatusTB()
                .enqueue(new Callback<ForceUpdateResponse>() {
                    @Override
                    public void onResponse(Call<ForceUpdateResponse> call, Response<ForceUpdateResponse> response) {
                        try {
                            Timber.d("checkUpdateSatusType :: " + response.body());
                            // A null body leaves the previously stored title and description
                            // unchanged.
                            if (response.body() != null) {
                                ForceUpdateResponse model = response.body();
                                if (model != null) {
                                    LocalUserPreferences.getSharedInstance().setPrefNewsAlertsTitle(model.getAccessLimitedHeaderText());
                                    LocalUserPreferences.getSharedInstance().setPrefNewsAlertsDesc(model.getAccessLimitedDescText());
                                }
                            }
                        } catch (Exception ex) {
                            // Clearing both texts on an exception keeps the title and description
                            // from being stored out of step.
                            LocalUserPreferences.getSharedInstance().setPrefNewsAlertsTitle("");
                            LocalUserPreferences.getSharedInstance().setPrefNewsAlertsDesc("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ForceUpdateResponse> call, Throwable t) {
                        // This call runs independently of the update check, so a failure here does
                        // not move on; the update check does that.
                        Timber.d("News alerts message error %s", t.getMessage());
                    }
                });
    }

    /**
     * The work request has no constraints or input data, so each call enqueues a separate run as
     * soon as WorkManager allows.
     */
    public void startPianoPageConfigWorker(Context context) {
        OneTimeWorkRequest worker =
                new OneTimeWorkRequest.Builder(PianoPageConfigWorker.class)
                        .build();
        WorkManager
                .getInstance(context)
                .enqueue(worker);
    }

}
