/*
 * Runs the main screen of the paper-reading app. It hosts the paper viewer fragment and a side
 * drawer, turns side-menu taps into bottom sheets, mode switches and PDF actions, and answers
 * callbacks from those sheets, the paper loader and the PDF download service. Every PDF path
 * builds a local file path and opens the file if it looks complete. If the file looks truncated it
 * is deleted and the step is retried. Otherwise a progress dialog is shown and a download starts,
 * which reports back through updateProgress, downloadCompleted and downloadFailed. A multi-page
 * print walks a queue kept in fields, one download per callback.
 */
package com.caltafen.beta.betabaselibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.caltafen.beta.betabaselibrary.data.network.ForceUpdateApiInterface;
import com.caltafen.beta.betabaselibrary.data.network.response.NewsSlideShutdownResponse;
import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse;
import com.caltafen.beta.betabaselibrary.extension.Coroutines;
import com.caltafen.beta.betabaselibrary.extension.ViewUtilsKt;
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionArticle;
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail;
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.newsidemenu.DialogAssistance;
import com.caltafen.beta.betabaselibrary.newsidemenu.DownloadProgressDialog;
import com.caltafen.beta.betabaselibrary.newsidemenu.ExpandableSideMenuClickInterface;
import com.caltafen.beta.betabaselibrary.newsidemenu.SideMenuFragment;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.ContactUsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.EditionsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.HelpBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.LatestNewsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.PagePrintingBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.ProfileBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.SectionsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.SettingsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.EditionsBottomSheetListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.NotificationSettingsListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.PagePrintingBottomSheetListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.PrintAdsBottomSheetListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.SearchBottomSheetListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.SectionsBottomSheetListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DeleteAccountListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.PageSectionListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.EditionPageInfo;
import com.caltafen.beta.betabaselibrary.newsidemenu.print_ads.PrintAdsBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.repository.PdfFileDownloadService;
import com.caltafen.beta.betabaselibrary.newsidemenu.repository.UpdateProgressListener;
import com.caltafen.beta.betabaselibrary.newsidemenu.search.SearchBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.serviceconfig.ServiceConfigViewModel;
import com.caltafen.beta.betabaselibrary.newsidemenu.toc.TocBottomSheet;
import com.caltafen.beta.betabaselibrary.newsidemenu.toc.TocViewModel;
import com.caltafen.beta.betabaselibrary.piano.PianoNewService;
import com.caltafen.beta.betabaselibrary.service.EditionManager;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.NewsAlertService;
import com.caltafen.beta.betabaselibrary.service.api.FeedbackApiClient;
import com.caltafen.beta.betabaselibrary.service.api.RateAppRequest;
import com.caltafen.beta.betabaselibrary.service.api.RateAppResponse;
import com.caltafen.beta.betabaselibrary.service.api.RemoteTaskCompletion;
import com.caltafen.beta.betabaselibrary.service.api.UserProfile;
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator;
import com.caltafen.beta.betabaselibrary.ui.AppNavigationTray;
import com.caltafen.beta.betabaselibrary.ui.feedback.FeedbackFormFragment;
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment;
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog;
import com.caltafen.beta.betabaselibrary.util.ActivityUtils;
import com.caltafen.beta.betabaselibrary.util.DialogListener;
import com.caltafen.beta.betabaselibrary.util.OrientationUtils;
import com.welsarel.interactiveads.data.RichMediaAd;
import com.welsarel.interactiveads.data.RichMediaAds;
import com.welsarel.interactiveads.listener.RichMediaAdSelectionListener;
import com.welsarel.interactiveads.views.InteractiveAdsBottomSheetFragment;
import com.welsarel.interactiveads.views.RichMediaAdsBottomSheetFragment;
import com.welsarel.pdfviewer.NewPdfViewerActivity;
import com.urbanairship.UAirship;

import io.piano.android.id.PianoId;
import io.piano.android.id.PianoIdAuthResultContract;
import io.piano.android.id.PianoIdClient;
import io.piano.android.id.models.PianoIdAuthFailureResult;
import io.piano.android.id.models.PianoIdAuthSuccessResult;
import io.piano.android.id.models.PianoIdToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Abstract base for the main screen. It receives every menu, bottom-sheet, download and
 * ad-selection callback it implements, so sheets hand their results back here instead of acting on
 * the viewer themselves. Most paper actions are passed on to paperViewer, which stays null outside
 * traditional mode, so each method that forwards to it checks for null first.
 */
public abstract class BetaBaseMainActivity extends BetaBaseStatusDialogActivity implements
        AppNavListener, PaperCoordinator.PaperCoordinatorListener, ExpandableSideMenuClickInterface, UpdateProgressListener
        , EditionsBottomSheetListener, SectionsBottomSheetListener, PagePrintingBottomSheetListener, PrintAdsBottomSheetListener
        , SearchBottomSheetListener, PageSectionListener, RichMediaAdSelectionListener, NotificationSettingsListener {

    /**
     * Taken from the runtime class, so errors are tagged with the concrete subclass name rather
     * than this abstract base. It is used as the error type when feedback submission fails.
     */
    private final String ERROR_TYPE = getClass().getSimpleName();
    /**
     * The same tag is used to add the viewer fragment and to find it again after the activity is
     * recreated, so both uses must match.
     */
    private static final String FRAGMENT_PAPERVIEWER_TAG = "fragmentPaperViewer";

    /**
     * Bundle keys for the rating-prompt analytics event. Every rate-dialog button fills both keys,
     * and the feedback key always carries not set.
     */
    public static final String SELECTION_KEY = "selection";
    public static final String FEEDBACK_KEY = "feedback";
    public static final String APP_RATING_PROMPTED_KEY = "app_rating_prompted";
    public static final String EXTRA_SHOW_BREAKING_NEWS = "EXTRA_SHOW_BREAKING_NEWS";

    protected AppNavigationTray appNavigationTrayFragment;
    protected PaperViewerFragment paperViewer;
    /**
     * Tap gate for onClicked. An accepted tap clears it and a delayed task sets it again 500 ms
     * later, so a second tap inside that window is dropped.
     */
    boolean isSidemenuClicked=true;

    private DrawerLayout mDrawerLayout;
    /**
     * Static, so one value is shared by every instance in the process. onStart sets it and onPause
     * clears it only when the activity is finishing, so a screen that is merely paused or stopped
     * still counts as started.
     */
    private static boolean hasStarted;
    LinearLayout llBottomMenu;

    private OvershootInterpolator interpolation = new OvershootInterpolator();

    /**
     * Reports the process-wide started flag kept by onStart and onPause.
     */
    public static boolean hasStarted() {
        return hasStarted;
    }

    public static void overrideHasStarted(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_new);

        // Found in the inflated layout, not created in code. tapNewsAlerts and
        // updateCompleteButtonState are later called on it without a null check, so the layout
        // must hold this fragment.
        this.appNavigationTrayFragment = (AppNavigationTray) this.getSupportFragmentManager().findFragmentById(R.id.appNavigationTrayFragment);

        // Both view models come from the activity-scoped provider, so they outlive recreation.
        // tocViewModel is filled by setupTocData once an edition finishes loading.
        tocViewModel = new ViewModelProvider(this).get(TocViewModel.class);
        serviceConfigViewModel = new ViewModelProvider(this).get(ServiceConfigViewModel.class);

        // On a fresh start the viewer fragment is created and added. After recreation the fragment
        // manager has already restored it, so it is only looked up by tag. Adding it again would
        // put a second viewer in the container, and skipping the lookup would leave paperViewer
        // null.
        if (savedInstanceState == null) {

            this.initializePaperViewer();
        } else {

            paperViewer = (PaperViewerFragment) this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_PAPERVIEWER_TAG);

        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Locked closed so the user cannot swipe the drawer open. It opens only through the
        // openDrawer call in manageSideMenu, which DrawerLayout still honours while the drawer is
        // locked.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A transparent shadow colour and zero elevation let the drawer slide over the content
        // without a visible shadow or lift.
        mDrawerLayout.setDrawerShadow(R.color.colorTransparent, GravityCompat.START);
        mDrawerLayout.setDrawerElevation(0);

        // Runs after paperViewer is set, because in traditional mode it also asks the viewer to
        // retint its bottom menu.
        updateStatusBarColor();

        LinearLayout side_menu = findViewById(R.id.llSideMenu);
        // The side menu strip is shown only in traditional mode. llBottomMenu is assigned only in
        // that branch, which is why showMenuOption checks it for null.
        if (!LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            side_menu.setVisibility(View.GONE);
        } else {
            // Clears any leftover search-click flag, so the first edition load on this screen is
            // not treated as one opened from a search result.
            LocalUserPreferences.getSharedInstance().setLoadedEditionFromSearchItemClick(false);
            side_menu.setVisibility(View.VISIBLE);
            // Tapping the bottom menu strip is the only shown way to open the drawer.
            llBottomMenu=findViewById(R.id.llBottomMenu);
            llBottomMenu.setOnClickListener(v -> {
                manageSideMenu();
            });
        }

        // Created once per activity instance and shared by every download path. onPause dismisses
        // whatever it is showing.
        mDownloadProgressDialog = new DownloadProgressDialog();
        // The shutdown notice is checked only outside traditional mode. Its switch button turns
        // traditional mode on.
        if (!LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            checkShowNewSlideShutDownPopup();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        hasStarted = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so stored editions are pruned each time the user returns to this
        // screen.
        EditionManager.getInstance().purgeOldEditions();

        // The rate-app bookkeeping runs on every resume; the prompt shows while it reports active.
        if (LocalUserPreferences.getSharedInstance().getIsRateAppActive()) {
            BuildRateAppDialog(this).show();
        }

        // The application object holds an alert id left for this screen. It is consumed here and
        // set to null, so the same alert opens once and not on every later resume.
        if (BetaBaseApplication.mPendingNewsAlertId != null) {
            this.openNewsAlertsFromNotification(BetaBaseApplication.mPendingNewsAlertId);
            BetaBaseApplication.mPendingNewsAlertId = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // hasStarted stays true across ordinary pauses and is reset only when this instance is
        // going away.
        if (this.isFinishing()) {
            hasStarted = false;
        }

        // Dismissed so a progress dialog is not left showing over a paused screen. The download
        // paths show it again when they next start.
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns a builder that has not been shown yet; onPostResume calls show() on it. The dialog
     * cannot be cancelled, so one of its three buttons must be chosen, and each button logs the
     * same analytics event with its own selection value. Yes marks the app as rated, sends a
     * feedback request and opens the store page. The other two store the current time as the rate
     * alert date.
     */
    public AlertDialog.Builder BuildRateAppDialog(final Context context) {
        // Ask the user if they want to rate the app
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enjoying NewsSlide?");
        builder.setMessage("If you love our app, please take a moment to rate it in the Play Store");

        builder.setPositiveButton("Yes, Rate", (dialog, which) -> {

            // Each button reports to GoogleAnalyticsService and to FirebaseAnalyticsService. The
            // Firebase bundle also carries the session group, merged in with putAll.
            GoogleAnalyticsService.getInstance().trackEvent("Ratings", "Clicked", "1 - Enjoying NewsSlide? - Yes, Rate");
            Bundle extras1 = new Bundle();
            extras1.putString(SELECTION_KEY, "Yes, Rate");
            extras1.putString(FEEDBACK_KEY, "not set");
            extras1.putAll(FirebaseAnalyticsService.getSessionGroup());
            FirebaseAnalyticsService.logEvent(APP_RATING_PROMPTED_KEY, extras1);
            // The app is marked as rated before the request and the store launch, so the mark
            // holds even if neither succeeds.
            LocalUserPreferences.getSharedInstance().setIsAppRated(true);


            // Without a stored profile the request is sent with an empty email and name. With a
            // profile, the name is the first and last name joined by one space, e.g. first name A
            // and last name B give A B.
            String firstAndLastName = "";
            String emailAddress = "";
            UserProfile profile = LocalUserPreferences.getSharedInstance().getUserProfile();
            if (profile != null) {
                emailAddress = profile.getEmail();
                firstAndLastName = profile.getFirstName() + " " + profile.getLastName();
            }
            RateAppRequest request = new RateAppRequest("", emailAddress, firstAndLastName);
            // The callback only logs and reports; the store page opens right after this call
            // without waiting for the result. On failure it joins the response's user-friendly
            // messages with newlines and reports them, then reports the exception message too when
            // there is one.
            FeedbackApiClient.getSharedInstance().submitFeedback(request, new RemoteTaskCompletion<RateAppResponse>() {
                @Override
                public void run(boolean successful, RateAppResponse data, Exception exception) {
                    if (!successful) {
                        String errorMessage = TextUtils.join("\n", data.getUserFriendlyMessages());
                        BetaBaseApplication.mInstance.trackNewsSlideErrorEvent(ERROR_TYPE, errorMessage);
                        Log.e("BetaBaseMainActivity", errorMessage);
                        if (exception != null) {
                            BetaBaseApplication.mInstance.trackNewsSlideErrorEvent(ERROR_TYPE, exception.getMessage());
                            Log.e("BetaBaseMainActivity", exception.getMessage());
                        }
                    }
                }
            });

            // Try to go straight to the Play Store for the app
            final String appPackageName = context.getPackageName();
            // The market scheme opens the store app directly. If no activity handles it,
            // ActivityNotFoundException leads to the web page for the same package id.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        });

        builder.setNeutralButton("Ask Again Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoogleAnalyticsService.getInstance().trackEvent("Ratings", "Clicked", "1 - Enjoying NewsSlide? - Not Right Now");

                Bundle extras1 = new Bundle();
                extras1.putString(SELECTION_KEY, "Not Right Now");
                extras1.putString(FEEDBACK_KEY, "not set");
                extras1.putAll(FirebaseAnalyticsService.getSessionGroup());
                FirebaseAnalyticsService.logEvent(APP_RATING_PROMPTED_KEY, extras1);

                // Formats the current local time as month/day/year with 24-hour hours and minutes,
                // so 9:05 in the evening is stored with 21:05 as its time part.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm"); //Set date time format
                LocalUserPreferences.getSharedInstance().setRateAppAlertDate(dateFormat.format(Calendar.getInstance().getTime()));
            }
        });

        // Stores the alert date the same way as the neutral button, then opens the feedback form
        // as a dialog fragment tagged Feedback.
        builder.setNegativeButton("No, Send Feedback", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GoogleAnalyticsService.getInstance().trackEvent("Ratings", "Clicked", "1 - Enjoying NewsSlide? - No, Send Feedback");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm"); //Set date time format
                LocalUserPreferences.getSharedInstance().setRateAppAlertDate(dateFormat.format(Calendar.getInstance().getTime()));

                FragmentManager fm = getSupportFragmentManager();
                FeedbackFormFragment dialogFragment = new FeedbackFormFragment();
                dialogFragment.show(fm, "Feedback");
            }
        });

        // Not cancelable, so back presses and outside taps cannot dismiss it; the user must pick a
        // button, and each button records something.
        builder.setCancelable(false);

        return builder;
    }

    //region PAPER

    public void onMarketplaceNavChange(boolean marketplaceMode) {

        // The mode flag is not read. A change in either direction only makes the tray refresh its
        // button state.
        final AppNavigationTray navTray = this.appNavigationTrayFragment;

        navTray.updateCompleteButtonState();
    }

    @Override
    public void onPaperMandatoryDownloadFinished(PaperEditionDetail lastestEdition, boolean hasError) {
        // Runs after the required part of an edition has downloaded. On error, or when there is no
        // viewer, nothing happens. Otherwise the viewer shows the edition and TOC data is bound
        // through a coroutine. If the edition was opened from a search result, the stored story id
        // is mapped to its page and the viewer jumps there.
        String storyId;
        if (paperViewer != null && !hasError) {
            Timber.d("PAPER LOAD :: onPaperMandatoryDownloadFinished called");
            paperViewer.showEdition(lastestEdition);

            // load TOC data
            setupTocData();

            // The search-click flag is reset before it is acted on, so the jump happens once and
            // later edition loads open normally.
            if (LocalUserPreferences.getSharedInstance().getLoadedEditionFromSearchItemClick()) {
                LocalUserPreferences.getSharedInstance().setLoadedEditionFromSearchItemClick(false);
                // The stored id is a long. It is turned into text here, parsed back where a number
                // is needed, and written again under both the story id and the search-result id
                // keys before the jump.
                storyId = String.valueOf(LocalUserPreferences.getSharedInstance().getStoryIdfromsearchResults());
                Timber.i("storyId %s", storyId);

                ArrayList< PaperEditionArticle > articles = (ArrayList<PaperEditionArticle>) lastestEdition.getArticles();
                if (articles != null) {
                    // Only a positive page id is acted on. Any other value leaves the viewer on
                    // the page it already shows.
                    int pageID = ViewUtilsKt.getPageId(articles, Long.parseLong(storyId));
                    if (pageID > 0) {
                        ArrayList< PaperEditionHtml > html = (ArrayList<PaperEditionHtml>) lastestEdition.getHtml();
                        if (html != null) {
                            PaperEditionHtml selectedHtmlObj = ViewUtilsKt.getPaperEditionHtmlByPageId(html, pageID);
                            if (selectedHtmlObj != null) {
                                LocalUserPreferences.getSharedInstance().setStoryId(storyId);
                                LocalUserPreferences.getSharedInstance().setStoryIdfromsearchResults(Long.parseLong(storyId));
                                // The story scroll is requested before the page jump; onPageClick
                                // uses the same order.
                                navigatePageToStory();
                                loadPageByPageId(selectedHtmlObj.getPage());
                            }
                        }
                    }
                }
            }
        }
    }

    private void setupTocData() {
        // bindTocData is a suspend function, so Java calls it through the Coroutines io helper,
        // which supplies the continuation. The lambda has to return a value, hence null.
        Coroutines.INSTANCE.io(continuation -> {
            Timber.d("TOC :: loading edition completed and binding toc data");
            tocViewModel.bindTocData(continuation);

            return null;
        });
    }


    /**
     * Passes completion of page images on to the viewer; it is ignored when no viewer exists.
     */
    public void onPaperImageDownloadCompleted() {
        Timber.d("PAPER LOAD :: onPaperImageDownloadCompleted called");
        if (paperViewer != null) {
            paperViewer.onImageCompletion();
        }
    }

    public PaperViewerFragment getPaperViewer() {
        return this.paperViewer;
    }

    /**
     * Does nothing outside traditional mode, so paperViewer stays null there. Otherwise it creates
     * the fragment once and adds it under FRAGMENT_PAPERVIEWER_TAG. commit() is asynchronous, so
     * the fragment is not yet attached when this returns.
     */
    public void initializePaperViewer() {

        if (!LocalUserPreferences.getSharedInstance().isTraditionalMode()) {

            return;
        }

        if (this.paperViewer == null) {
            this.paperViewer = PaperViewerFragment.Companion.newInstance();
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.paperViewerContainer, this.paperViewer, FRAGMENT_PAPERVIEWER_TAG)
                    .commit();
        }
    }

    /**
     * Hides the edition and switches the tray to news alerts before opening the alert. A null or
     * empty id still switches the tab but opens no alert dialog.
     */
    public void openNewsAlertsFromNotification(String id) {

        this.onHideEdition();
        this.appNavigationTrayFragment.tapNewsAlerts();
        if (id != null && !id.equals("")) {
            NewsAlertService.Companion.openBrowserDialogForAlert(this, id);
        }
    }



    /**
     * A new SideMenuFragment replaces the previous one on every open, so the menu's contents are
     * built anew each time before the drawer opens.
     */
    private void manageSideMenu() {
        getSupportFragmentManager().beginTransaction().replace(R.id.diagramEditorSlideInMenuFragmentHolder, new SideMenuFragment()).commit();

        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Routes a side-menu tap by comparing its title with string resources, so titles must match
     * those resources exactly; an unknown title is only logged. Most branches close the drawer and
     * show a bottom sheet, and network-bound branches show the offline dialog instead. For
     * example, tapping Help offline leaves the drawer open and shows the offline dialog, while
     * online it closes the drawer and opens the help sheet.
     */
    @Override
    public void onClicked(final String itemTitle) {
        if(isSidemenuClicked)
        {

            isSidemenuClicked=false;
            // A Handler built with no arguments binds to the calling thread's looper, so the reset
            // runs on the same thread that read and cleared the flag.
            Handler handler = new Handler();
            handler.postDelayed(() -> isSidemenuClicked=true, 500);

            logData(String.format("%s clicked", itemTitle));

            if (itemTitle.equals(getString(R.string.menu_home))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                if (paperViewer != null) {
                    paperViewer.navigateToHomePage();
                }
            } else if (itemTitle.equals(getString(R.string.loginTV))) {
                if (ViewUtilsKt.haveNetwork(BetaBaseMainActivity.this)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // Logged-in users get the profile sheet. Others are tracked as a sign-up or
                    // login attempt and start the sign-in flow, whose result arrives in
                    // loginResultLauncher.
                    if (PianoNewService.Companion.isUserLoggedIn()) {
                        ProfileBottomSheet addPhotoBottomDialogFragment =
                                ProfileBottomSheet.newInstance();
                        addPhotoBottomDialogFragment.show(
                                getSupportFragmentManager(),
                                "add_photo_dialog_fragment");
                        addPhotoBottomDialogFragment.setCancelable(false);
                    } else {
                        PianoNewService.Companion.trackSignUpOrLogin(true,"Sidemenu - No Account");
                        loginResultLauncher.launch(PianoId.getInstance().signIn().stage("android-device"));
                    }
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.profile_nameTV))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                ProfileBottomSheet addPhotoBottomDialogFragment =
                        ProfileBottomSheet.newInstance();
                addPhotoBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "add_photo_dialog_fragment");
                addPhotoBottomDialogFragment.setCancelable(false);

            } else if (itemTitle.equals(getString(R.string.logoutTV))) {
                // Sign-out needs the network. The drawer closes only after signOut has been called
                // online; offline it stays open behind the offline dialog.
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    PianoNewService.Companion.signOut();
                     mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.closeTV))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else if (itemTitle.equals(getString(R.string.menu_page_refresh))) {
                // Refresh needs the network, and manageRefresh(true) is sent only when a viewer
                // exists.
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    if (paperViewer != null) {
                        paperViewer.manageRefresh(true);
                    }
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.menu_toc))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                TocBottomSheet tocBottomDialogFragment =
                        TocBottomSheet.newInstance(this);
                tocBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "toc_dialog_fragment");
                tocBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_sections))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                SectionsBottomSheet sectionsBottomDialogFragment =
                        SectionsBottomSheet.newInstance();
                sectionsBottomDialogFragment.setCancelable(false);
                sectionsBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "sections_dialog_fragment");
            } else if (itemTitle.equals(getString(R.string.menu_pages))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                PagePrintingBottomSheet pagePrintingBottomDialogFragment =
                        PagePrintingBottomSheet.newInstance();
                pagePrintingBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "add_photo_dialog_fragment");
                pagePrintingBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_editions))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                EditionsBottomSheet editionsBottomDialogFragment =
                        EditionsBottomSheet.newInstance();
                editionsBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "editions_dialog_fragment");
                editionsBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_new_slide))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Turns traditional mode off through the application; this branch does not rebuild
                // the screen itself.
                BetaBaseApplication.setTraditionalMode(getApplicationContext(), false);
            } else if (itemTitle.equals(getString(R.string.menu_eblade))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                BetaBaseApplication.setTraditionalMode(getApplicationContext(), true);
            } else if (itemTitle.equals(getString(R.string.menu_latest_news))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                LatestNewsBottomSheet latestNewsBottomDialogFragment =
                        LatestNewsBottomSheet.newInstance();
                latestNewsBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "latestnews_dialog_fragment");
                latestNewsBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_print_ads))) {
                // The collapse flag is cleared before anything else. The configured API URL is
                // used only as a presence check: when it is blank the assistance dialog appears
                // instead of the sheet, with the print-ads title as both its title and message.
                LocalUserPreferences.getSharedInstance().setPrefIsCollapseConfigChange(false);
                mDrawerLayout.closeDrawer(GravityCompat.START);
                String printAdUrl = LocalUserPreferences.getSharedInstance().getApiUrl();
                if (printAdUrl != null && !printAdUrl.isEmpty()) {

                    if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                        PrintAdsBottomSheet printadsBottomDialogFragment =
                                PrintAdsBottomSheet.newInstance();
                        printadsBottomDialogFragment.show(
                                getSupportFragmentManager(),
                                "printads_dialog_fragment");
                        printadsBottomDialogFragment.setCancelable(false);
                    } else {
                        showOfflineDialog();
                    }

                } else {
                    showAssistanceDialog(getString(R.string.menu_print_ads), getString(R.string.menu_print_ads));
                }
            } else if (itemTitle.equals(getString(R.string.menu_inserts))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The inserts URL is read twice, once to check that it is set and once to open it
                // in a page; both reads use the same preference.
                String insertsUrl = LocalUserPreferences.getSharedInstance().getInsertsUrl();
                if (insertsUrl != null && !insertsUrl.isEmpty()) {

                    if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                        String insertUrl = LocalUserPreferences.getSharedInstance().getInsertsUrl();
                        ActivityUtils.Companion.openNewPage(BetaBaseMainActivity.this, insertUrl, false);
                    } else {
                        showOfflineDialog();
                    }
                } else {
                    showAssistanceDialog(getString(R.string.menu_inserts), getString(R.string.menu_inserts));
                }
            } else if (itemTitle.equals(getString(R.string.str_interactive_ads))) {

                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Collects every ad whose type is exactly Interactive Ad across all ad groups of
                // the last displayed edition. The sheet is shown even when nothing matched, with
                // an empty list. With no displayed edition, nothing opens after the drawer closes.
                if (PaperViewerFragment.Companion.getLastDisplayedEdition() != null) {
                    List<RichMediaAd> mRichMediaAds = new ArrayList<>();
                    List<RichMediaAds> mEditionAds = PaperViewerFragment.Companion.getLastDisplayedEdition().getRichMediaAds();
                    if (mEditionAds != null && mEditionAds.size() > 0) {
                        for (int i = 0; i < mEditionAds.size(); i++) {
                            RichMediaAds mCurrentRichMediaAd = mEditionAds.get(i);
                            if (mCurrentRichMediaAd.getAdsList() != null && mCurrentRichMediaAd.getAdsList().size() > 0) {
                                List<RichMediaAd> mRichMediaAdsList = mCurrentRichMediaAd.getAdsList();
                                for (int j = 0; j < mRichMediaAdsList.size(); j++) {
                                    RichMediaAd mRichMediaAdsObj = mRichMediaAdsList.get(j);
                                    if (mRichMediaAdsObj.getAdType().equals("Interactive Ad")) {
                                        mRichMediaAds.add(mRichMediaAdsObj);
                                    }
                                }
                            }
                        }
                    }
                        InteractiveAdsBottomSheetFragment richMediaAdsBottomSheetFragment = InteractiveAdsBottomSheetFragment.newInstance(mRichMediaAds, getString(R.string.paperBaseUrl), OrientationUtils.Companion.getIsTabletDeviceType(), this);
                        richMediaAdsBottomSheetFragment.show(getSupportFragmentManager(), "ads_bottomsheet_fragment");
                        richMediaAdsBottomSheetFragment.setCancelable(false);
                }
            } else if (itemTitle.equals(getString(R.string.str_interactive_puzzles))) {


                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Works like the interactive-ads branch with the filter inverted: an ad is kept
                // when its type is not Interactive Ad and it is marked as a puzzle. For example, a
                // group holding one Interactive Ad and two puzzle-marked ads of another type
                // yields a list of two.
                if (PaperViewerFragment.Companion.getLastDisplayedEdition() != null) {
                    List<RichMediaAd> mRichMediaAds = new ArrayList<>();
                    List<RichMediaAds> mEditionAds = PaperViewerFragment.Companion.getLastDisplayedEdition().getRichMediaAds();
                    if (mEditionAds != null && mEditionAds.size() > 0) {
                        for (int i = 0; i < mEditionAds.size(); i++) {
                            RichMediaAds mCurrentRichMediaAd = mEditionAds.get(i);
                            if (mCurrentRichMediaAd.getAdsList() != null && mCurrentRichMediaAd.getAdsList().size() > 0) {
                                List<RichMediaAd> mRichMediaAdsList = mCurrentRichMediaAd.getAdsList();
                                for (int j = 0; j < mRichMediaAdsList.size(); j++) {
                                    RichMediaAd mRichMediaAdsObj = mRichMediaAdsList.get(j);
                                    if (!mRichMediaAdsObj.getAdType().equals("Interactive Ad") && mRichMediaAdsObj.isPuzzleChecked()) {
                                        mRichMediaAds.add(mRichMediaAdsObj);
                                    }
                                }
                            }
                        }
                    }

                    RichMediaAdsBottomSheetFragment richMediaAdsBottomSheetFragment = RichMediaAdsBottomSheetFragment.newInstance(mRichMediaAds, getString(R.string.paperBaseUrl), OrientationUtils.Companion.getIsTabletDeviceType(),this);
                    richMediaAdsBottomSheetFragment.show(getSupportFragmentManager(), "richmediaads_bottomsheet_fragment");
                    richMediaAdsBottomSheetFragment.setCancelable(false);
                }
            } else if (itemTitle.equals(getString(R.string.menu_print_edition))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);

                // Whole-edition print for the displayed edition; see
                // managePrintEditionPdfFileDownload.
                managePrintEditionPdfFileDownload();
            } else if (itemTitle.equals(getString(R.string.menu_search))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Clears the advanced-search config-change flag before the search sheet is
                // created.
                LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false);
                SearchBottomSheet searchBottomDialogFragment =
                        SearchBottomSheet.newInstance();
                searchBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "search_dialog_fragment");
                searchBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_settings))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                SettingsBottomSheet settingsBottomDialogFragment =
                        SettingsBottomSheet.newInstance();

                // This activity is registered before the sheet is shown, so the sheet's
                // notification-settings action reaches onNotificationSettings and then the app's
                // system settings screen.
                settingsBottomDialogFragment.NotificationSettingsListener(this);
                settingsBottomDialogFragment.show(
                        getSupportFragmentManager(),
                        "settings_dialog_fragment");
                settingsBottomDialogFragment.setCancelable(false);
            } else if (itemTitle.equals(getString(R.string.menu_single_page))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The page mode is saved before the network check, so the stored mode changes even
                // offline; only the reload waits for a connection.
                LocalUserPreferences.getSharedInstance().setShowDoublePge(false);
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    if (paperViewer != null) {
                        paperViewer.reloadEdition();
                    }
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.menu_double_page))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                LocalUserPreferences.getSharedInstance().setShowDoublePge(true);
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    if (paperViewer != null) {
                        paperViewer.reloadEdition();
                    }
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.menu_saved))) {
                // Saved items only show an in-progress toast.
                showFeatureInProgress();
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else if (itemTitle.equals(getString(R.string.menu_help))) {
                // Help and contact close the drawer only when online; offline the drawer stays
                // open behind the offline dialog.
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    HelpBottomSheet helpBottomDialogFragment =
                            HelpBottomSheet.newInstance();
                    helpBottomDialogFragment.show(
                            getSupportFragmentManager(),
                            "help_dialog_fragment");
                    helpBottomDialogFragment.setCancelable(false);
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.menu_contact))) {
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    ContactUsBottomSheet contactUsBottomDialogFragment =
                            ContactUsBottomSheet.newInstance();
                    contactUsBottomDialogFragment.show(
                            getSupportFragmentManager(),
                            "contact_dialog_fragment");
                    contactUsBottomDialogFragment.setCancelable(false);
                } else {
                    showOfflineDialog();
                }
            } else if (itemTitle.equals(getString(R.string.menu_facebook))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The three social branches share getOpenMediaIntent, which picks the network
                // again by the same title.
                getOpenMediaIntent(itemTitle);
            } else if (itemTitle.equals(getString(R.string.menu_twitter))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                getOpenMediaIntent(itemTitle);
            } else if (itemTitle.equals(getString(R.string.menu_instagram))) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                getOpenMediaIntent(itemTitle);
            } else {
                Timber.d("%s not available", itemTitle);
            }

        }

    }


    /**
     * Opens or downloads one section's PDF of the loaded edition, and only for users with access;
     * others get no response. An existing file opens when it is at least 1000 bytes. A smaller
     * file is deleted and the method calls itself, and the retry then takes the download branch.
     * Example: a 512-byte leftover is deleted, the retry finds no file, and a download starts
     * showing 0 %. If a delete fails, nothing further happens.
     */
    public void manageEditionSectionPdfFileDownload(String section) {
        if (PianoNewService.Companion.isUserHaveAccess()) {
            File editionSectionFile = getLoadedEditionSectionFile(section);
            // With no loaded edition there is no section file to open or download.
            if (editionSectionFile == null) {
                return;
            }
            if (editionSectionFile.exists()) {
                Timber.d("editionSectionFile %s file exist", editionSectionFile);
                if (editionSectionFile.length() == 0) {
                    if (editionSectionFile.delete()) {
                        manageEditionSectionPdfFileDownload(section);
                    }
                } else if (editionSectionFile.length() < 1000) {
                    if (editionSectionFile.delete()) {
                        manageEditionSectionPdfFileDownload(section);
                    }
                } else {
                    openPdfFileFromLibrary(editionSectionFile);
                }
            } else {
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    // The dialog's positive button is labelled cancel and stops the download;
                    // dismiss and the negative button only log. This activity is passed as the
                    // listener, so progress, completion and failure come back through
                    // updateProgress, downloadCompleted and downloadFailed.
                    mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                        @Override
                        public void onDismissListener() {
                            Timber.d("onDismissListener  called");
                        }

                        @Override
                        public void onNegativeClick() {
                            Timber.d("onNegativeClick  called");
                        }

                        @Override
                        public void onPositiveClick() {
                            Timber.d("onPositiveClick  called");
                            PdfFileDownloadService.INSTANCE.cancelDownloading();
                        }
                    }, getString(R.string.str_download_edtion_section_for_print), " 0 %", getString(R.string.str_cancel));
                    PdfFileDownloadService.INSTANCE.downloadEditionWiseSectionPdf(
                            getLoadedEditionDate(), section, this);
                } else {
                    showOfflineDialog();
                }

            }
        }
    }

    /**
     * Same flow for an edition picked by date in the editions sheet, but only a zero-length file
     * counts as broken. Any non-empty file opens, so a 500-byte file is opened rather than
     * downloaded again.
     */
    public void managePrintEditionPdfFileDownloadFromEditions(String date) {
        if (PianoNewService.Companion.isUserHaveAccess()) {

            File dateEditionFile = getDateEditionFile(date);
            if (dateEditionFile.exists()) {
                Timber.d("editionFile %s file exist", dateEditionFile);
                if (dateEditionFile.length() == 0) {
                    if (dateEditionFile.delete()) {
                        managePrintEditionPdfFileDownloadFromEditions(date);
                    }
                } else {
                    openPdfFileFromLibrary(dateEditionFile);
                }
            } else {
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                        @Override
                        public void onDismissListener() {
                            Timber.d("onDismissListener  called");
                        }

                        @Override
                        public void onNegativeClick() {
                            Timber.d("onNegativeClick  called");
                        }

                        @Override
                        public void onPositiveClick() {
                            Timber.d("onPositiveClick  called");
                            PdfFileDownloadService.INSTANCE.cancelDownloading();
                        }
                    }, getString(R.string.str_download_edtion_for_print), " 0 %", getString(R.string.str_cancel));
                    PdfFileDownloadService.INSTANCE.downloadEditionPdf(
                            date, this);
                } else {
                    showOfflineDialog();
                }

            }
        }
    }


    /**
     * Hands the file to the in-app PDF viewer as an absolute path in the pdf_file extra; a null
     * file is ignored.
     */
    private void openPdfFileFromLibrary(File file) {
        if (file != null) {
            Intent intent1 = new Intent(this, NewPdfViewerActivity.class);
            intent1.putExtra("pdf_file", file.getAbsolutePath());
            startActivity(intent1);
        }
    }

    /**
     * Print flow for the displayed edition. A non-empty local copy opens, an empty one is deleted
     * and the step retried, and a missing one is downloaded by the date from getLoadedEditionDate.
     */
    public void managePrintEditionPdfFileDownload() {
        if (PianoNewService.Companion.isUserHaveAccess()) {
            File editionFile = getLoadedEditionFile();
            if (editionFile != null && editionFile.exists()) {
                Timber.d("editionFile %s file exist", editionFile);
                if (editionFile.length() == 0) {
                    if (editionFile.delete()) {
                        managePrintEditionPdfFileDownload();
                    }
                } else {
                    openPdfFileFromLibrary(editionFile);
                }
            } else {
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                        @Override
                        public void onDismissListener() {
                            Timber.d("onDismissListener  called");
                        }

                        @Override
                        public void onNegativeClick() {
                            Timber.d("onNegativeClick  called");
                        }

                        @Override
                        public void onPositiveClick() {
                            Timber.d("onPositiveClick  called");
                            PdfFileDownloadService.INSTANCE.cancelDownloading();
                        }
                    }, getString(R.string.str_download_edtion_for_print), " 0 %", getString(R.string.str_cancel));
                    PdfFileDownloadService.INSTANCE.downloadEditionPdf(
                            getLoadedEditionDate(), this);
                } else {
                    showOfflineDialog();
                }
            }

        }
    }

    /**
     * Builds the local path for one page PDF from a format resource filled with the package name,
     * edition date, section and page position. The file may or may not exist.
     */
    private File getLoadedEditionPageFile(String editionDate, String sectionName, String editionPosition) {

        String editionPageFileFilePath = String.format(getString(R.string.str_edition_page_pdf_local_storage_relative_path), getPackageName(), editionDate, sectionName, editionPosition);
        File mEditionPageFile = new File(editionPageFileFilePath);
        return mEditionPageFile;
    }

    /**
     * Merged page PDFs live in the app's external files directory under the edition date, with the
     * selected-pages string as the file name, so each distinct page selection gets its own cached
     * file.
     */
    private File getLoadedMergedPdfFile(String editionDate, String sectionName) {

        File mEditionDateFile = new File(getExternalFilesDir(null), editionDate + "/" + sectionName);
        return mEditionDateFile;
    }



    /**
     * Path for a print-ad PDF, built from the publish date, the external ad reference id and the
     * page, filled into a format resource with the package name.
     */
    private File getLoadedPrintAdFile(PrintAdsResponse.PrintAdItem printAdItem) {
        String publishDate = String.valueOf(printAdItem.getPublishDate());
        if (publishDate == null) {
            return null;
        }

        String printFileFilePath = String.format(getString(R.string.str_print_ad_pdf_local_storage_relative_path), getPackageName(),
                publishDate, printAdItem.getExtRefAdID(), printAdItem.getPage());
        File mPrintFile = new File(printFileFilePath);
        return mPrintFile;
    }


    /**
     * Returns null when no edition is displayed. Otherwise the edition date fills two slots of the
     * format, followed by the section.
     */
    private File getLoadedEditionSectionFile(String section) {
        String editionDate = getLoadedEditionDate();
        if (editionDate == null) {
            return null;
        }

        String editionSectionFileFilePath = String.format(getString(R.string.str_edition_section_pdf_local_storage_relative_path), getPackageName(), editionDate, editionDate, section);
        File mEditionSectionFile = new File(editionSectionFileFilePath);
        return mEditionSectionFile;
    }

    /**
     * Whole-edition PDF path; the date fills two format slots. Returns null when no edition is
     * displayed.
     */
    private File getLoadedEditionFile() {
        String editionDate = getLoadedEditionDate();
        if (editionDate == null) {
            return null;
        }

        String editionDateFilePath = String.format(getString(R.string.str_edition_pdf_local_storage_relative_path), getPackageName(),
                editionDate, editionDate);
        File mEditionDateFile = new File(editionDateFilePath);
        return mEditionDateFile;
    }

    /**
     * Same path as getLoadedEditionFile, but for a date given by the caller; a null date gives
     * null.
     */
    private File getDateEditionFile(String date) {

        if (date == null) {
            return null;
        }

        String editionDateFilePath = String.format(getString(R.string.str_edition_pdf_local_storage_relative_path), getPackageName(),
                date, date);
        File mDateEditionFile = new File(editionDateFilePath);
        return mDateEditionFile;
    }


    /**
     * Reads the last displayed edition from the viewer's companion and returns its numeric date as
     * text. Returns null when there is no edition or the date is zero or negative; exceptions from
     * the lookup are logged and also give null. Callers treat null as no loaded edition.
     */
    public String getLoadedEditionDate() {
        try {
            if (PaperViewerFragment.Companion.getLastDisplayedEdition() != null && PaperViewerFragment.Companion.getLastDisplayedEdition().getNumericDate() > 0) {
                return String.valueOf(PaperViewerFragment.Companion.getLastDisplayedEdition().getNumericDate());
            }
        } catch (NullPointerException npe) {
            Timber.i("getLoadedEditionDate %s", npe.getLocalizedMessage());
        } catch (Exception ex) {
            Timber.i("getLoadedEditionDate %s", ex.getLocalizedMessage());
        }
        return null;
    }

    void showFeatureInProgress() {
        ViewUtilsKt.showToast(getBaseContext(), getString(R.string.msg_feature_in_progress), 0);
    }

    //region logger
    private void logData(String msg) {
        Timber.d("selected menu : %s", msg);
    }
    //endregion

    private void getOpenMediaIntent(String itemTitle) {
        if (itemTitle.equals(getString(R.string.menu_facebook))) {
            getOpenFacebookIntent();
        } else if (itemTitle.equals(getString(R.string.menu_twitter))) {
            getOpenTwitterIntent();
        } else if (itemTitle.equals(getString(R.string.menu_instagram))) {
            getOpenInstagramIntent();
        }

    }

    /**
     * Tries the configured app URL first through ACTION_VIEW. If starting it throws, for example
     * because no app handles that URL, the web URL opens in a page instead. A blank URL at either
     * step shows an assistance dialog with the app or web message. A blank app URL does not fall
     * through to the web URL, because no exception is thrown.
     */
    public void getOpenFacebookIntent() {
        try {
            String FBurl = LocalUserPreferences.getSharedInstance().getFacebookAppUrl();

            if (FBurl != null && !FBurl.isEmpty()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FBurl));
                startActivity(intent);
            } else {
                showAssistanceDialog(getString(R.string.menu_facebook), getString(R.string.str_facebook_app));
            }
        } catch (Exception e) {
            String FBurl = LocalUserPreferences.getSharedInstance().getFacebookUrl();
            if (FBurl != null && !FBurl.isEmpty()) {
                ActivityUtils.Companion.openNewPage(BetaBaseMainActivity.this, FBurl, false);
            } else {
                showAssistanceDialog(getString(R.string.menu_facebook), getString(R.string.str_facebook_web));
            }
        }
    }

    /**
     * Same app-then-web fallback as getOpenFacebookIntent, using its own preference URLs and
     * message strings.
     */
    public void getOpenTwitterIntent() {
        try {
            String TWurl = LocalUserPreferences.getSharedInstance().getTwitterAppUrl();
            if (TWurl != null && !TWurl.isEmpty()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWurl));
                startActivity(intent);
            } else {
                showAssistanceDialog(getString(R.string.menu_twitter), getString(R.string.str_twitter_app));
            }
        } catch (Exception e) {
            String TWurl = LocalUserPreferences.getSharedInstance().getTwitterUrl();
            if (TWurl != null && !TWurl.isEmpty()) {
                ActivityUtils.Companion.openNewPage(BetaBaseMainActivity.this, TWurl, false);
            } else {
                showAssistanceDialog(getString(R.string.menu_twitter), getString(R.string.str_twitter_web));
            }
        }
    }

    /**
     * Same app-then-web fallback as getOpenFacebookIntent, using its own preference URLs and
     * message strings.
     */
    public void getOpenInstagramIntent() {
        try {
            String INurl = LocalUserPreferences.getSharedInstance().getInstagramAppUrl();
            if (INurl != null && !INurl.isEmpty()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(INurl));
                startActivity(intent);
            } else {
                showAssistanceDialog(getString(R.string.menu_instagram), getString(R.string.str_instagram_app));
            }
        } catch (Exception e) {
            String INurl = LocalUserPreferences.getSharedInstance().getInstagramUrl();
            if (INurl != null && !INurl.isEmpty()) {
                ActivityUtils.Companion.openNewPage(BetaBaseMainActivity.this, INurl, false);
            } else {
                showAssistanceDialog(getString(R.string.menu_instagram), getString(R.string.str_instagram_web));
            }
        }
    }


    /**
     * setStatusBarColor takes effect only when the window draws system bar backgrounds, hence the
     * flag. Traditional mode uses the colour resource stored as the theme and also retints the
     * viewer's bottom menu; the other mode uses black. Any exception, such as a missing colour
     * resource, is logged and the bar keeps its current colour.
     */
    public void updateStatusBarColor() {
        try {
            Window window = this.getWindow();

            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                    window.setStatusBarColor(getColor(LocalUserPreferences.getSharedInstance().getTheme()));
                    if (paperViewer != null) {
                        paperViewer.updateBottomMenuTheme();
                    }
                } else {
                    window.setStatusBarColor(getColor(R.color.colorBlack));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("Exception updateStatusBarColor " + e.getMessage());

        }

    }

    /**
     * Opens a PDF in an external app through a content URI granted for reading. The reflective
     * call turns off StrictMode's file-URI exposure check, and any failure of that call is only
     * printed.
     */
    private void openPdfFile(File file) {
        if (file != null) {
            Timber.d("editionFile :: %s", file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The authority must match a FileProvider configured for the app, and the file must
            // lie under one of its paths.
            Uri uri = FileProvider.getUriForFile(this, "com.toledoblade.newsslidemobile.provider", file);
            // setFlags replaces every flag, so it must run before addFlags; the other order would
            // wipe out the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can open a PDF, the edition's remote URL is built from the loaded
                // date: its first four characters and the next two become path segments along with
                // the full date. That URL is then opened wrapped in a web viewer format. Without a
                // loaded date nothing opens.
                Timber.d("Oops, No application found which can open the file");
                String editionDate = getLoadedEditionDate();
                if (editionDate != null && !editionDate.isEmpty()) {
                    final String editionFileUrl =
                            String.format(getString(R.string.str_edition_pdf_relative_url),
                                    getString(R.string.paperEditionPdfFileDownloadBaseUrl),
                                    editionDate.substring(0, 4),
                                    editionDate.substring(4, 6), editionDate);

                    Timber.d("editionFileUrl : %s", editionFileUrl);

                    ActivityUtils.Companion.openNewPage(this, String.format(getString(R.string.str_google_pdf_relative_url), editionFileUrl), false);
                } else {
                    Timber.d("editionDate data not available");
                }
            } catch (Exception e) {
                Timber.d("Error %s", e.getMessage());
            }
        }
    }


    /**
     * The first argument is a file-type tag from the download service and is matched against type
     * resources to pick the error title; the second is the message body. The multiple-pages type
     * shows an empty body. Any other tag only dismisses the progress dialog.
     */
    @Override
    public void downloadFailed(String message, String msg) {
        mDownloadProgressDialog.dismissProgressDialog();
        if (message.equals(getString(R.string.str_file_type_edition))) {
            mDownloadProgressDialog.showCustomProgressDialog(this, getString(R.string.str_error_downloading_edition_file), msg, getString(R.string.dismiss), null, null, null, false);
        } else if (message.equals(getString(R.string.str_file_type_edition_section))) {
            mDownloadProgressDialog.showCustomProgressDialog(this, getString(R.string.str_error_downloading_edition_section_file), msg, getString(R.string.dismiss), null, null, null, false);
        } else if (message.equals(getString(R.string.str_file_type_print_ad))) {
            mDownloadProgressDialog.showCustomProgressDialog(this, getString(R.string.str_error_download_print_ad_file), msg, getString(R.string.dismiss), null, null, null, false);
        } else if (message.equals(getString(R.string.str_file_type_selected_edition_page))) {

            mDownloadProgressDialog.showCustomProgressDialog(this, getString(R.string.str_error_downloading_edition_selected_page_file), msg, getString(R.string.dismiss), null, null, null, false);

        } else if (message.equals(getString(R.string.str_file_type_multiple_pages_selection))) {

            mDownloadProgressDialog.showCustomProgressDialog(this, getString(R.string.str_error_downloading_edition_selected_page_file), "", getString(R.string.dismiss), null, null, null, false);

        }
    }

    /**
     * A finished page of a multi-page batch advances the queue and leaves the progress dialog
     * open. Any other type closes the dialog and opens the file. Merged-page and single-page
     * downloads are tagged as selected edition page, so they take the second path.
     */
    @Override
    public void downloadCompleted(File downloadedFile, String message) {
        if (message.equalsIgnoreCase(BetaBaseApplication.getAppApplicationContext().getString(R.string.str_file_type_multiple_pages_selection))) {

            checkAvailabilityDownload();
        } else {
            mDownloadProgressDialog.dismissProgressDialog();
            openPdfFileFromLibrary(downloadedFile);
        }
    }

    @Override
    public void updateProgress(int downloadProgress) {
        Timber.d("Updating progress : %d", downloadProgress);
        mDownloadProgressDialog.updateProgressData(downloadProgress);
    }

    /**
     * Asks the viewer to scroll to the stored story; search and TOC page jumps call this before
     * jumping.
     */
    public void navigatePageToStory() {
        if (paperViewer != null) {
            paperViewer.scrollToStory();
        }
    }

    public void downloadSectionPdf(String section) {
        manageEditionSectionPdfFileDownload(section);
    }


    /**
     * Print-ad flow with the same size rule as sections: a file under 1000 bytes is deleted and
     * the step retried, and a larger file opens. The downloaded file is named from the ad
     * reference id and page, e.g. id 77 and page 3 give 77-Ad-3.pdf. The ad's publish date and
     * media path are passed along with the name.
     */
    public void managePrintAdPdfFileDownload(PrintAdsResponse.PrintAdItem printAdItem) {
        Timber.d("printAdItem : %s", printAdItem.getAdName());
        File printAdFile = getLoadedPrintAdFile(printAdItem);
        if (printAdFile != null && printAdFile.exists()) {
            Timber.d("editionSectionFile %s file exist", printAdFile);
            if (printAdFile.length() == 0) {
                if (printAdFile.delete()) {
                    managePrintAdPdfFileDownload(printAdItem);
                }
            } else if (printAdFile.length() < 1000) {
                if (printAdFile.delete()) {
                    managePrintAdPdfFileDownload(printAdItem);
                }
            } else {
                openPdfFileFromLibrary(printAdFile);
            }
        } else {
            if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                    @Override
                    public void onDismissListener() {
                        Timber.d("onDismissListener  called");
                    }

                    @Override
                    public void onNegativeClick() {
                        Timber.d("onNegativeClick  called");
                    }

                    @Override
                    public void onPositiveClick() {
                        Timber.d("onPositiveClick  called");
                        PdfFileDownloadService.INSTANCE.cancelDownloading();
                    }
                }, getString(R.string.str_download_print_ad_for_print), " 0 %", getString(R.string.str_cancel));
                PdfFileDownloadService.INSTANCE.downloadPrintAdPdf(String.valueOf(printAdItem.getPublishDate()),
                        printAdItem.getMediapath(), String.format("%s-Ad-%s.pdf", printAdItem.getExtRefAdID(), printAdItem.getPage()), this);
            } else {
                showOfflineDialog();
            }
        }
    }

    /**
     * Single-page print. The local file is looked up by the page's page number, while the download
     * names the file from the section and the given position, e.g. section A and position 2 give
     * Page-A2.pdf. A file under 1000 bytes is deleted and the step retried.
     */
    public void managePagePrintingPdfFileDownload(PaperEditionHtml htmlObject, final String lastLoadedEdition, final String positionOfPage) {
        if (PianoNewService.Companion.isUserHaveAccess()) {
            Timber.d("positionOfPage:" + positionOfPage);
            File editionPageFile = getLoadedEditionPageFile(lastLoadedEdition, htmlObject.getSectionName(), String.valueOf(htmlObject.getPageNumber()));
            Timber.d("pagnum" + htmlObject.getPageNumber());
            if (editionPageFile.exists()) {
                Timber.d("editionPageFile %s file exist", editionPageFile);
                if (editionPageFile.length() == 0) {

                    if (editionPageFile.delete()) {
                        managePagePrintingPdfFileDownload(htmlObject, lastLoadedEdition, positionOfPage);
                    }
                } else if (editionPageFile.length() < 1000) {
                    if (editionPageFile.delete()) {
                        managePagePrintingPdfFileDownload(htmlObject, lastLoadedEdition, positionOfPage);
                    }
                } else {
                    openPdfFileFromLibrary(editionPageFile);
                }
            } else {
                if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                    mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                        @Override
                        public void onDismissListener() {
                            Timber.d("onDismissListener  called");
                        }

                        @Override
                        public void onNegativeClick() {
                            Timber.d("onNegativeClick  called");
                        }

                        @Override
                        public void onPositiveClick() {
                            Timber.d("onPositiveClick  called");
                            PdfFileDownloadService.INSTANCE.cancelDownloading();
                        }
                    }, getString(R.string.str_download_edition_selected_page_for_print), " 0 %", getString(R.string.str_cancel));
                    PdfFileDownloadService.INSTANCE.downloadSelectedEditionPagePdf(lastLoadedEdition, htmlObject, String.format("Page-%s%s.pdf", htmlObject.getSectionName(), positionOfPage), positionOfPage, this, BetaBaseApplication.getAppApplicationContext().getString(R.string.str_file_type_selected_edition_page));

                } else {
                    showOfflineDialog();
                }
            }
        }
    }

    /**
     * State of the multi-page print queue: the checked pages, the index of the next page to take,
     * a copy of the edition's page list for lookup by position, and the edition date.
     * manageMultiplePagesDownload sets them and checkAvailabilityDownload uses them up one page
     * per call.
     */
    ArrayList<EditionPageInfo> pagePrintingCheckedPagesList = new ArrayList<>();
    int currentIndex = 0;
    ArrayList<PaperEditionHtml> paperEditionHtmlList;
    String currentEditionDate;

    /**
     * Takes the next page, advances the index before the download starts, shows progress such as 1
     * of 3, and requests that page. It is called again from downloadCompleted after each download,
     * and directly when a page already exists locally. With three pages, calls at index 0, 1 and 2
     * show 1 of 3, 2 of 3 and 3 of 3. The fourth call sees 3 equal to the size, closes the dialog,
     * resets the index, clears the page list and opens the files.
     */
    public void checkAvailabilityDownload() {
        if (currentIndex < pagePrintingCheckedPagesList.size()) {
            EditionPageInfo page = pagePrintingCheckedPagesList.get(currentIndex);

            // Move to the next page
            currentIndex += 1;

            mDownloadProgressDialog.updateProgressOf(currentIndex + " of " + pagePrintingCheckedPagesList.size());
            editionPageDownload(page, currentEditionDate);
        } else {
            mDownloadProgressDialog.dismissProgressDialog();
            currentIndex = 0;  // Reset for potential reuse
            paperEditionHtmlList.clear();
            showDownloadSuccess();
        }
    }

    /**
     * Starts a batch. It keeps the caller's checked list as the queue and copies the page list, so
     * later changes by the caller do not affect lookups. It then resets the index and shows a
     * progress dialog whose cancel button stops the current download. The first
     * checkAvailabilityDownload call starts the chain.
     */
    public void manageMultiplePagesDownload(String editionDate, ArrayList<PaperEditionHtml> htmlList, ArrayList<EditionPageInfo> pagePrintingCheckedPagesList) {
        this.pagePrintingCheckedPagesList.clear();
        this.pagePrintingCheckedPagesList = pagePrintingCheckedPagesList;
        paperEditionHtmlList = new ArrayList<>(htmlList);
        this.currentEditionDate = editionDate;
        currentIndex = 0;

        mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
            @Override
            public void onDismissListener() {
                Timber.d("onDismissListener  called");
            }

            @Override
            public void onNegativeClick() {
                Timber.d("onNegativeClick  called");
            }

            @Override
            public void onPositiveClick() {
                Timber.d("onPositiveClick  called");
                PdfFileDownloadService.INSTANCE.cancelDownloading();
            }
        }, String.format(getString(R.string.str_download_edition_multi_selected_page_for_print)), "", getString(R.string.str_cancel));

        checkAvailabilityDownload();
    }

    /**
     * A page that already exists is skipped by moving straight to the next one, so a batch of
     * pages already on disk finishes without the network. Positions are 1-based into the copied
     * page list, so position 1 uses element 0. Offline, the batch stops: the dialog closes, the
     * index resets and the offline dialog appears.
     */
    private void editionPageDownload(EditionPageInfo checkedItems, String lastLoadedEdition) {
        File editionPageFile = getLoadedEditionPageFile(lastLoadedEdition, checkedItems.getSectionName(), String.valueOf(checkedItems.getPosition()));
        if (editionPageFile.exists()) {
            Timber.d("editionPageFile %s file exist", editionPageFile);
            checkAvailabilityDownload();
        } else {
            if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                PdfFileDownloadService.INSTANCE.downloadSelectedEditionPagePdf(lastLoadedEdition, paperEditionHtmlList.get(checkedItems.getPosition() - 1), String.format("Page-%s%s.pdf", checkedItems.getSectionName(), checkedItems.getPosition()), String.valueOf(checkedItems.getPosition()), this, BetaBaseApplication.getAppApplicationContext().getString(R.string.str_file_type_multiple_pages_selection));
                Timber.d("CHECK:Not Exist" + checkedItems.getPosition());
            } else {
                mDownloadProgressDialog.dismissProgressDialog();
                currentIndex = 0;
                showOfflineDialog();
            }
        }
    }

    /**
     * Opens each page that exists on disk in the in-app viewer. The reverse happens in place, so
     * the queue list is left reversed, and the viewer for the first selected page is started last.
     */
    private void openAllDownloadedFiles(ArrayList<EditionPageInfo> checkedItemsList) {

        // Open the pages in reverse selection order
        Collections.reverse(checkedItemsList);

        for (int i = 0; i < checkedItemsList.size(); i++) {
            File editionPageFile = getLoadedEditionPageFile(currentEditionDate, checkedItemsList.get(i).getSectionName(), String.valueOf(checkedItemsList.get(i).getPosition()));
            Timber.d("pagnum" + checkedItemsList.get(i).getPosition());
            if (editionPageFile.exists()) {
                Timber.d("editionPageFile %s file exist", editionPageFile);
                openPdfFileFromLibrary(editionPageFile);
            }
        }

    }

    void showDownloadSuccess() {
        Timber.d("All Selected Files Downloaded,Successfully.");
        Timber.i("checkedItemsList" + pagePrintingCheckedPagesList.size());

        openAllDownloadedFiles(pagePrintingCheckedPagesList);
    }

    /**
     * Looks for a cached merged PDF. A file of at least 1000 bytes is opened and true is returned.
     * A smaller file is deleted and false is returned, and a missing file also gives false.
     * onCheckMergedPdfFileOfflineAvailability ignores the result.
     */
    public boolean checkMergedPdfFileOfflineAvailability(String lastLoadedEdition, String selectedPages) {
        File mergedPrintMagedPdfFile = getLoadedMergedPdfFile(lastLoadedEdition, selectedPages);
        if (mergedPrintMagedPdfFile.exists()) {
            Timber.d("editionPageFile %s file exist", mergedPrintMagedPdfFile);
            if (mergedPrintMagedPdfFile.length() == 0) {
                mergedPrintMagedPdfFile.delete();
            } else if (mergedPrintMagedPdfFile.length() < 1000) {
                mergedPrintMagedPdfFile.delete();
            } else {
                openPdfFileFromLibrary(mergedPrintMagedPdfFile);
                return true;
            }
        }
        return false;
    }

    /**
     * Merged print: a cached file opens, an undersized one is deleted and the step retried, and
     * otherwise the service downloads it from the url. The selected-edition-page tag sends
     * completion to the branch of downloadCompleted that opens the result.
     */
    public void manageMergePagePrintingPdfFileDownload(String lastLoadedEdition, String url, String selectedPagesTobeMerged, String outputPdfFile, String message) {
        Timber.i("manageMergePagePrintingPdfFileDownload");
        File mergedPrintMagedPdfFile = getLoadedMergedPdfFile( lastLoadedEdition, selectedPagesTobeMerged);
        if (mergedPrintMagedPdfFile.exists()) {
            Timber.d("editionPageFile %s file exist", mergedPrintMagedPdfFile);
            if (mergedPrintMagedPdfFile.length() == 0) {
                if (mergedPrintMagedPdfFile.delete()) {
                    manageMergePagePrintingPdfFileDownload(lastLoadedEdition, url, selectedPagesTobeMerged, outputPdfFile, message);
                }
            } else if (mergedPrintMagedPdfFile.length() < 1000) {
                if (mergedPrintMagedPdfFile.delete()) {
                    manageMergePagePrintingPdfFileDownload(lastLoadedEdition, url, selectedPagesTobeMerged, outputPdfFile, message);
                }
            } else {
                openPdfFileFromLibrary(mergedPrintMagedPdfFile);
            }
        } else {
            if (ViewUtilsKt.haveNetwork(getBaseContext())) {
                mDownloadProgressDialog.showProgressDialog(this, new DialogListener() {
                    @Override
                    public void onDismissListener() {
                        Timber.d("onDismissListener  called");
                    }

                    @Override
                    public void onNegativeClick() {
                        Timber.d("onNegativeClick  called");
                    }

                    @Override
                    public void onPositiveClick() {
                        Timber.d("onPositiveClick  called");
                        PdfFileDownloadService.INSTANCE.cancelDownloading();
                    }
                }, getString(R.string.str_download_edition_selected_page_for_print), " 0 %", getString(R.string.str_cancel));
                PdfFileDownloadService.INSTANCE.downloadMergedPagesPdf(this, url,outputPdfFile,message,selectedPagesTobeMerged,lastLoadedEdition, BetaBaseApplication.getAppApplicationContext().getString(R.string.str_file_type_selected_edition_page));
            } else {
                showOfflineDialog();
            }
        }

    }

    /**
     * Fills the help-assistance format with the given message and shows it under the given title
     * with an OK button.
     */
    public void showAssistanceDialog(String title, String message) {
        DialogAssistance progressDailog = new DialogAssistance();
        progressDailog.showProgressDialog(this, title, new StringBuilder().append(String.format(getString(R.string.str_help_assistance), message)).toString(), getString(R.string.str_ok));
    }


    /**
     * Shared notice shown by every network-bound action when there is no connection.
     */
    public void showOfflineDialog() {
        OfflineDialog offlineDialog = new OfflineDialog();
        offlineDialog.show(getSupportFragmentManager(), "Offline");
    }

    /**
     * Asks for confirmation before calling listener.deleteAccount; cancel does nothing. Offline,
     * the offline dialog appears and no confirmation is shown. The network check uses the base
     * context, while the dialog uses the context passed in.
     */
    public void manageDeleteAccount(Context context, DeleteAccountListener listener) {
        if (ViewUtilsKt.haveNetwork(getBaseContext())) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder
                .setTitle(getString(R.string.deleteAccountTitle))
                .setMessage(getString(R.string.deleteAccountDetail))
                .setNegativeButton(context.getString(R.string.str_cancel), (dialog1, id) -> {
                    // User cancelled the dialog
                })
                .setPositiveButton(context.getString(R.string.str_ok), (dialog12, which) -> listener.deleteAccount())
                .show();
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Shows or hides the bottom menu strip. It does nothing outside traditional mode, where the
     * field is never set. option is unboxed, so it must not be null.
     */
    public void showMenuOption(Boolean option) {
        if(llBottomMenu!=null)
        {
            if(option) {
                llBottomMenu.setVisibility(View.VISIBLE);
            }
            else {
                llBottomMenu.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region BottomSheets listener
    @Override
    public void onEditionItemSelected() {
        if (paperViewer != null) {
            paperViewer.navigateToHomePage();
        }
    }

    @Override
    public void onPaperSectionItemSelectionByName(String section) {
        loadPageBySectionName(section);
    }

    @Override
    public void onPaperSectionItemDownloadSelection(String section) {
        downloadSectionPdf(section);
    }

    @Override
    public void onManageEditionSectionPdfFileDownload(@NonNull String sectionName) {
        manageEditionSectionPdfFileDownload(sectionName);

    }

    @Override
    public void onManageMergePagePrintingPdfFileDownload(@NonNull String lastLoadedEdition, @NonNull String url, @NonNull String selectedPagesTobeMerged, @NonNull String outputPdfFile, @NonNull String message) {
        manageMergePagePrintingPdfFileDownload( lastLoadedEdition, url, selectedPagesTobeMerged, outputPdfFile, message);
    }

    @Override
    public void onCheckMergedPdfFileOfflineAvailability(@NonNull String lastLoadedEdition, @NonNull String selectedPages) {
        // The boolean is discarded; the call only opens a cached merged file when one is usable.
        checkMergedPdfFileOfflineAvailability( lastLoadedEdition, selectedPages);
    }


    @Override
    public void onManagePrintAdPdfFileDownload(PrintAdsResponse.PrintAdItem printAdItem) {
        managePrintAdPdfFileDownload(printAdItem);

    }

    @Override
    public void onNavigatePageToStory() {
        navigatePageToStory();
    }

    /**
     * The sheet passes a page id as text, and it goes straight to the viewer's page jump.
     */
    @Override
    public void onUpdateSectionPageInfo(@NonNull String pageId) {
        loadPageByPageId(pageId);
    }

    @Override
    public void onManagePagePrintingPdfFileDownload(@NonNull PaperEditionHtml mHtmlObj, @NonNull String lastLoadedEdition, @NonNull String position) {
        managePagePrintingPdfFileDownload(mHtmlObj, lastLoadedEdition, position);

    }
    //endregion


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closes an open drawer when a configuration change reaches this running activity, so the
        // drawer is not left open afterwards.
        super.onConfigurationChanged(newConfig);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void loadPageByPageId(String pageId) {
        if (paperViewer != null) {
            paperViewer.jumpToPageByPageId(pageId);
        }
    }

    public void loadPageBySectionName(String sectionName) {
        if (paperViewer != null) {
            paperViewer.loadPageBySectionName(sectionName);
        }
    }

    /**
     * When the target holds a story, the scroll request is sent first and then the page jump, the
     * same order used after a search.
     */
    @Override
    public void onPageClick(String pageId, boolean hasStory) {
        if(hasStory) {
            navigatePageToStory();
        }
        loadPageByPageId(pageId);
    }

    @Override
    public void onSectionClick(String sectionName) {
        loadPageBySectionName(sectionName);
    }

    /**
     * Set in onCreate; the download methods use it without a null check.
     */
    DownloadProgressDialog mDownloadProgressDialog;

    TocViewModel tocViewModel;
    ServiceConfigViewModel serviceConfigViewModel;

    @Override
    public void onRichMediaAdSelect(RichMediaAd richMediaAd) {
        // The ad's rich media id is used as the page id to jump to.
        loadPageByPageId("" + richMediaAd.getRichMediaId());
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. On each return it reads the POST_NOTIFICATIONS grant and copies it to the
     * push manager and to both notification preferences. A grant turns all three on, and a denial
     * turns all three off.
     */
    private ActivityResultLauncher<Intent> openSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                    LocalUserPreferences.getSharedInstance().setEditionNotify(true);
                    LocalUserPreferences.getSharedInstance().setBreakingNewsNotify(true);
                } else {
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
                    LocalUserPreferences.getSharedInstance().setEditionNotify(false);
                    LocalUserPreferences.getSharedInstance().setBreakingNewsNotify(false);
                }
            });

    /**
     * A success that carries a token hands it to PianoNewService and stores the current time as
     * the login expiry value. Failures are logged, and any other result is ignored.
     */
    private ActivityResultLauncher<PianoIdClient.SignInContext> loginResultLauncher = registerForActivityResult(new PianoIdAuthResultContract(),
            result -> {
                if (result instanceof PianoIdAuthSuccessResult) {
                    PianoIdToken token = ((PianoIdAuthSuccessResult) result).getToken();
                    if (token != null) {
                        PianoNewService.handleSignInResult(BetaBaseMainActivity.this, token);
                        LocalUserPreferences.getSharedInstance().setLoginExpiryTimeValue(System.currentTimeMillis());
                    }
                } else if (result instanceof PianoIdAuthFailureResult) {
                    Timber.d("PianoIdAuthFailureResult " + ((PianoIdAuthFailureResult) result).getException());
                }
            });

    /**
     * Asks the server whether to show a shutdown notice. Nothing appears on network failure, on an
     * empty body, or when the notice is not required. A forced notice has only the switch button
     * and cannot be cancelled; otherwise a Cancel button is added and the dialog can be dismissed.
     * The switch button turns traditional mode on. Exceptions inside the handler are swallowed.
     */
    private void checkShowNewSlideShutDownPopup() {

        ForceUpdateApiInterface.Companion.create().getNewsSlideShutdownInfo().enqueue(new Callback<NewsSlideShutdownResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<NewsSlideShutdownResponse> call, Response<NewsSlideShutdownResponse> response) {
                try {
                    Timber.d("checkUpdateSatusType :: " + response.body());
                    if (response.body() != null) {
                        NewsSlideShutdownResponse newsShutDownPopup = response.body();
                        if (newsShutDownPopup != null && newsShutDownPopup.getRequiredShutdownPopup()) {

                            String title = newsShutDownPopup.getShutdownTitle();
                            String description = newsShutDownPopup.getShutdownDescription();
                            String appName = "Switch over to read eBlade";
                            // The button label depends on the paperChannel resource.
                            if (!getString(R.string.paperChannel).equals("1")) {
                                appName = "Switch over to read e-Delivery";
                            }
                            if (newsShutDownPopup.getForceSwitchEBlade()) {
                                AlertDialog alertDialog = new AlertDialog.Builder(BetaBaseMainActivity.this)
                                        .setTitle(Html.fromHtml("<b>" + title + "</b>"))
                                        .setMessage(Html.fromHtml(description))
                                        .setPositiveButton(appName, (dialog, whichButton) -> {
                                            BetaBaseApplication.setTraditionalMode(getApplicationContext(), true);
                                            dialog.dismiss();

                                        })
                                        .setCancelable(!newsShutDownPopup.getForceSwitchEBlade())
                                        .create();
                                alertDialog.show();
                                // AlertDialog creates its buttons only when shown, so they are
                                // fetched after show() to turn off all-caps.
                                Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                nbutton.setAllCaps(false);

                                Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                pbutton.setAllCaps(false);
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(BetaBaseMainActivity.this)
                                        .setTitle(Html.fromHtml("<b>" + title + "</b>"))
                                        .setMessage(Html.fromHtml(description))
                                        .setNegativeButton("Cancel", (dialog, whichButton) -> {
                                            dialog.dismiss();
                                        })
                                        .setPositiveButton(appName,
                                                (dialog, whichButton) -> {
                                                    BetaBaseApplication.setTraditionalMode(getApplicationContext(), true);
                                                    dialog.dismiss();
                                                })
                                        .setCancelable(!newsShutDownPopup.getForceSwitchEBlade())
                                        .create();
                                alertDialog.show();
                                Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                nbutton.setAllCaps(false);

                                Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                pbutton.setAllCaps(false);
                            }

                        }

                    }

                } catch (Exception e) {
                    // The shutdown popup is optional; failures are ignored
                }
            }

            // Network failures are ignored; the notice simply does not appear.
            @Override
            public void onFailure(Call<NewsSlideShutdownResponse> call, Throwable t) {
            }
        });
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    /**
     * When the relaunch flag is set, it is cleared first so the next resume does not repeat this.
     * The app's launch intent is then started as a cleared new task through openSettingsLauncher,
     * and this instance finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LocalUserPreferences.getSharedInstance().getAppRelaunch()) {
            LocalUserPreferences.getSharedInstance().setAppRelaunch(false);
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            openSettingsLauncher.launch(intent);
            finish();
        }
    }

    /**
     * onRestart runs before onResume, so clearing the flag here means a restarted screen never
     * relaunches the app.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (LocalUserPreferences.getSharedInstance().getAppRelaunch()) {
            LocalUserPreferences.getSharedInstance().setAppRelaunch(false);
        }
    }

    /**
     * Reached from the settings sheet, which onClicked registers with this activity.
     */
    @Override
    public void onNotificationSettings() {
        deviceSettings();
    }

    /**
     * Opens this app's system details screen. openSettingsLauncher reads the notification
     * permission when the user comes back.
     */
    private void deviceSettings() {
       Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                      Uri.fromParts("package", getPackageName(),null));
            openSettingsLauncher.launch(intent);
    }

}
