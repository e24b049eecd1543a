/*
 * Keeps the app's per-user settings and bookkeeping in one private SharedPreferences file, reached
 * through a single static instance that initSharedInstance creates and getSharedInstance hands
 * out. Most members are getter and setter pairs over one key each. Some setters also update
 * PushService, log analytics events and send a local broadcast so open screens can reread
 * settings. Beside the stored values it holds an in-memory map of article downloads, read from
 * preferences at init and written back only when storeDownloadManagerArticleQueue is called. The
 * rate-app, terms and paywall checks compare stored timestamps or formatted date strings with the
 * current time.
 */
package com.caltafen.beta.betabaselibrary.modellocal;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.shopify.CartItem;
import com.caltafen.beta.betabaselibrary.service.DownloadService;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.PushService;
import com.caltafen.beta.betabaselibrary.service.api.UserProfile;
import com.caltafen.beta.betabaselibrary.util.DateUtilsKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a getter called right after a setter already sees the new value.
 */
public class LocalUserPreferences {

    /**
     * Log tag used by the download-queue messages.
     */
    public static final String TAG = "LocalUserPreferences";
    /**
     * Set by initSharedInstance; until then it is null, and so is the value getSharedInstance
     * returns.
     */
    private static LocalUserPreferences instance;
    /**
     * Kept for the local broadcasts and for reading resources in initializeIsTablet.
     */
    private Context ctx;
    private SharedPreferences preferences;
    public static final String PREF_IS_WEBVIEW_SHOWING = "PREF_IS_WEBVIEW_SHOWING";
    /**
     * Action of the broadcast sent by broadcastPrefsChanged; the intent carries no extras, so
     * receivers must read the new values back from this class.
     */
    public static final String INTENT_USER_PREFERENCES_CHANGED = "LocalUserPreferences.Changed";

    /**
     * These key strings are the stored names; renaming one makes existing installs lose that
     * value, which then reads back as the getter's default.
     */
    private final String AUTOMATIC_DOWNLOADS = "enableAutomaticDownloads";
    private final String CELLULAR_DATA = "enableCellularData";
    private final String DELETE_EDITIONS = "numDaysBeforeDeleteEdition";
    private final String NOTIFY_BREAKING_NEWS = "enableBreakingNewsNotification";
    private final String NOTIFY_EDITION = "enableNewEditionNotification";
    private final String PREFERENCE_NAME = "Project-Beta-Preferences";
    private final String REFRESH_TOKEN = "refreshToken";
    private final String PREVIEW_MODE = "previewMode";
    private final String USER_PROFILE = "userProfile";
    private final String ON_BOARDING = "run_onboarding_tutorial";
    private final String USE_GRID = "enableGrid";
    private final String LAST_VIEWED_EDITION = "lastViewEdition";
    private final String LAST_PREVIEW_VIEWED_EDITION = "lastPreviewViewEdition";
    private final String LAST_SKIPPED_UPDATE_VERSION = "lastSkippedUpdateVersion";
    private final String APP_LAUNCH_COUNT = "appLaunchCount";
    private final String RATE_APP_ALERT_DATE = "rateAppAlertDate";
    private final String IS_APP_RATED = "isAppRated";
    private final String RATE_APP_VERSION = "rateAppVersion";
    private final String RATE_APP_NEW_ACCOUNT_CREATED = "rateAppNewAccountCreated";
    private final String LAST_APP_OPENED_DATE = "lastAppOpenedDate";
    private final String DOWNLOAD_MANAGER_ARTICLE_QUEUE = "DOWNLOAD_MANAGER_INITIAL_ARTICLE_QUEUE";

    private final String LAST_TERMS_ACCEPTED_DATE = "LAST_TERMS_ACCEPTED_DATE";

    /**
     * Default hours for the login and logout expiry settings, returned while nothing is stored.
     */
    private static final int DEFAULT_LOGIN_EXPIRY_TIME = 24;
    private static final int DEFAULT_LOGOUT_EXPIRY_TIME = 24;
    /**
     * Default meter counts returned by getPageViewMeterCount and getNewsAlertsMeterCount until a
     * value is stored.
     */
    private static final int DEFAULT_PAGE_VIEW_METER_COUNT = 2;
    private static final int DEFAULT_NEWS_ALERTS_METER_COUNT = 2;
    private final String USER_ACKNOWLEDGED_EDITION_DATE = "userAcknowledgedEditionDate";
    private final String USER_VIEWED_BREAKING_NEWS_DATE = "userViewedBreakingNewsDate";
    private final String TRADITIONAL_MODE = "traditionalMode";
    private final String PIANO_USER_TOKEN = "pianoUserToken";
    private final String PIANO_ACCESS_EXPIRE_DATE = "pianoAccessExpireDate";
    private final String LAST_EDITION_LOAD_START_TIME = "EDITION_LOAD_START_TIME";
    private static final String CART_ITEMS = "cart_items";
    /**
     * Map from article id to its queued download. loadDownloadManagerArticleQueue replaces it at
     * init, the add, remove and wipe methods change only this map, and nothing reaches preferences
     * until storeDownloadManagerArticleQueue runs.
     */
    private Map<String, DownloadService.DownloadManagerQueueItem> articleDownloadQueue = new HashMap<>();
    private static final String OBITS_DOWNLOAD_ID = "obits_download_id";
    private static final String OBITS_LAST_DOWNLOADED_DATE = "obits_download_date";
    private static final String PENDING_ARTICLE_QUEUE = "pending_article_queue";

    private static final String LAST_EDITION_LOAD_TRIGGERED_BY = "LAST_EDITION_LOAD_TRIGGERED_BY";

    private static final String FIRST_BOOT_IS_TABLET = "FIRST_BOOT_IS_TABLET";

    private static final String PREF_SET_THEME = "PREF_SET_THEME";
    private static final String PREF_FIRST_NAME = "PREF_FIRST_NAME";
    private static final String PREF_LAST_NAME = "PREF_LAST_NAME";
    private static final String PREF_EMAIL = "PREF_EMAIL";
    private static final String PREF_UID = "PREF_UID";
    private static final String PREF_DIGITAL_ACCESS = "PREF_DIGITAL_ACCESS";
    public static final String PREF_STORY_ID = "PREF_STORY_ID";
    private static final String PREF_TWITTER_URL = "twitterUrl";
    private static final String PREF_TWITTER_APPURL = "twitterAppUrl";
    private static final String PREF_FACEBOOK_URL = "facebookUrl";
    private static final String PREF_FACEBOOK_APPURL = "facebookAppUrl";
    private static final String PREF_INSTAGRAM_URL = "instagramUrl";
    private static final String PREF_INSTAGRAM_APPURL = "instagramAppUrl";
    private static final String PREF_E_BLADE_HELPURL = "eBladeHelpUrl";
    private static final String PREF_CONTACT_URL = "contactUrl";
    private static final String PREF_INSERTS_URL = "insertsUrl";
    private static final String PREF_ADV_SEARCH_URL = "advancedSearchUrl";
    private static final String PREF_API_URL = "apiUrl";
    private static final String PREF_ADS_PATH_URL = "adsPathUrl";
    private static final String PREF_EDITION_LOADED_FROM_SEARCH = "editionLoadedFromSearch";
    private static final String PREF_STORY_ID_FROM_SEARCH_RESULTS = "PREF_STORY_ID_FROM_SEARCH_RESULT";
    private static final String PREF_PDF_PATH = "pdfPath";
    private static final String PREF_NEWS_SLIDE_HELP_URL = "newsSlideHelpUrl";
    private static final String PREF_PRODUCT_ID = "pref_product_id";
    private static final String PREF_SHOW_RED_DOT = "PREF_PREF_SHOW_RED_DOT";
    private static final String PREF_SHOW_OPENED_DATE = "PREF_SHOW_OPENED_DATE";
    private static final String PREF_SHOW_DOUBLE_PAGE = "pref_show_double_page";
    private static final String PREF_SHOW_ADV_SEARCH_WEB = "PREF_SHOW_ADV_SEARCH_WEB";
    private static final String PREF_PRINTDADS_ISCOLLAPSE = "PREF_PRINTDADS_ISCOLLAPSE";
    private static final String PREF_NEWSALERTS_TITLE = "PREF_NEWSALERTS_TITLE";
    private static final String PREF_NEWSALERTS_DESC = "PREF_NEWSALERTS_DESC";
    private static final String COMPOSE_FIRST_TIME_REQUEST = "COMPOSE_FIRST_TIME_REQUEST";
    private static final String PREF_IS_HARD_PAYWALL = "PREF_IS_HARD_PAYWALL";
    private static final String PREF_PAGE_VIEW_METER_COUNT = "PREF_PAGE_VIEW_METER_COUNT";
    private static final String PREF_NEWS_ALERTS_METER_COUNT = "PREF_NEWS_ALERTS_METER_COUNT";
    private static final String PREF_LOGOUT_EXPIRY_TIME = "PREF_LOGOUT_EXPIRY_TIME";
    private static final String PREF_LOGIN_EXPIRY_TIME = "PREF_LOGIN_EXPIRY_TIME";
    private static final String PREF_LOGOUT_EXPIRY_TIME_VALUE = "PREF_LOGOUT_EXPIRY_TIME_VALUE";
    private static final String PREF_LOGIN_EXPIRY_TIME_VALUE = "PREF_LOGIN_EXPIRY_TIME_VALUE";
    private static final String PREF_CURRENT_PAGE_VIEW_COUNT = "PREF_CURRENT_PAGE_VIEW_COUNT";
    private static final String PREF_CURRENT_NEWS_ALERTS_COUNT = "PREF_CURRENT_NEWS_ALERTS_COUNT";
    private static final String PREF_MOBILE_TYPE = "PREF_MOBILE_TYPE";
    private static final String PREF_APP_RELAUNCH = "PREF_APP_RELAUNCH";

    /**
     * Returned by getIsHardPaywall until a value is stored, so a fresh install starts with the
     * hard paywall on.
     */
    private static final boolean DEFAULT_IS_HARD_PAYWALL = true;
    private static final String PREF_PIANO_USER_GRANTED = "piano_user_granted";

    /**
     * Creates the shared instance and loads the stored download queue.
     * Must be called before getSharedInstance() is used.
     */
    public static void initSharedInstance(Context ctx) {

        // Each call builds a new object and drops the previous one, including any download-queue
        // changes it held that were not stored.
        instance = new LocalUserPreferences(ctx);
        // Fills articleDownloadQueue from preferences so download lookups work right after init.
        instance.loadDownloadManagerArticleQueue();
    }

    public static LocalUserPreferences getSharedInstance() {
        return instance;
    }

    /**
     * Private so that instances come only from initSharedInstance.
     */
    private LocalUserPreferences(Context ctx) {

        this.ctx = ctx;

        // Every key in this class lives in this one app-private file.
        this.preferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this process for
     * INTENT_USER_PREFERENCES_CHANGED hear it. Only some setters call it; setRefreshToken and
     * setUserProfile, for example, do not, so listeners are not told about those changes.
     */
    private void broadcastPrefsChanged() {

        LocalBroadcastManager.getInstance(this.ctx)
                .sendBroadcast(new Intent(INTENT_USER_PREFERENCES_CHANGED));
    }

    // Has the user opted to have automatic downloads of editions?
    public boolean getAutomaticDownloads() {

        // Defaults to true, so automatic downloads are on until the user turns them off.
        return preferences.getBoolean(AUTOMATIC_DOWNLOADS, true);
    }

    public void setAutomaticDownloads(boolean value) {

        preferences.edit().putBoolean(AUTOMATIC_DOWNLOADS, value).apply();
        this.broadcastPrefsChanged();
        // The value is saved and broadcast first; setSessionGroup then runs before
        // trackSettingsEvents, which merges the session group bundle into the event it logs.
        GoogleAnalyticsService.getInstance().trackEvent("Settings", value ? "Enabled" : "Disabled", "Automatic Downloads");
        FirebaseAnalyticsService.setSessionGroup();

        trackSettingsEvents("wants_auto_download_toggle", value ? "true" : "false");
    }

    // Has the user opted to have automatic downloads of editions over cellular data?
    public boolean getCellularData() {

        // Off by default, so downloads over cellular need an explicit opt-in.
        return preferences.getBoolean(CELLULAR_DATA, false);
    }

    public void setCellularData(boolean value) {

        preferences.edit().putBoolean(CELLULAR_DATA, value).apply();
        this.broadcastPrefsChanged();
        FirebaseAnalyticsService.setSessionGroup();

        trackSettingsEvents("wants_cellular_toggle", value ? "true" : "false");
    }

    // How many days before the app deletes an edition the user can view?
    public int getEditionNumDaysBeforeDelete() {

        // Seven days are used until a value is stored; the setter stores any int as given, with no
        // range check.
        return preferences.getInt(DELETE_EDITIONS, 7);
    }

    public void setEditionNumDaysBeforeDelete(int value) {

        // Saved and broadcast only; unlike the boolean toggles, no analytics event is logged.
        preferences.edit().putInt(DELETE_EDITIONS, value).apply();
        this.broadcastPrefsChanged();
    }

    // Do we want to push notifications of breaking news?
    public boolean getBreakingNewsNotify() {

        // On by default, like the new-edition notification.
        return preferences.getBoolean(NOTIFY_BREAKING_NEWS, true);
    }

    public void setBreakingNewsNotify(boolean value) {

        preferences.edit().putBoolean(NOTIFY_BREAKING_NEWS, value).apply();
        // PushService is told after the value is saved; setEditionNotify below does the same two
        // steps in the other order.
        PushService.setWantsBreakingNews(value);
        this.broadcastPrefsChanged();
        GoogleAnalyticsService.getInstance().trackEvent("Settings", value ? "Enabled" : "Disabled", "Notifications");
        FirebaseAnalyticsService.setSessionGroup();

        trackSettingsEvents("wants_breaking_news_toggle", value ? "true" : "false");
    }

    // Do we want to push notifications of new editions?
    public boolean getEditionNotify() {

        return preferences.getBoolean(NOTIFY_EDITION, true);
    }

    public void setEditionNotify(boolean value) {

        // The PushService subscription changes before the stored flag is written.
        PushService.setWantsDailyEditions(value);
        preferences.edit().putBoolean(NOTIFY_EDITION, value).apply();
        this.broadcastPrefsChanged();
        FirebaseAnalyticsService.setSessionGroup();

        trackSettingsEvents("wants_new_edition_toggle", value ? "true" : "false");
    }

    // Refresh token of the signed-in user; null when none is stored
    public String getRefreshToken() {

        // The null default lets callers tell a missing token from a stored one.
        return preferences.getString(REFRESH_TOKEN, null);
    }

    public void setRefreshToken(String token) {

        // Passing null removes the key, since SharedPreferences treats a null string as a removal,
        // so getRefreshToken returns null again.
        preferences.edit().putString(REFRESH_TOKEN, token).apply();
    }

    public boolean getPreviewMode() {
        return preferences.getBoolean(PREVIEW_MODE, false);
    }

    public void setPreviewMode(final Boolean previewMode) {
        // previewMode is a boxed Boolean that is unboxed here, so a null argument throws
        // NullPointerException.
        preferences.edit().putBoolean(PREVIEW_MODE, previewMode).apply();
        this.broadcastPrefsChanged();
    }

    /**
     * Decodes a fresh UserProfile from the stored JSON on each call and returns null when nothing
     * is stored. A malformed stored string makes Gson throw JsonSyntaxException, which is not
     * caught here.
     */
    public UserProfile getUserProfile() {

        String profileJson = preferences.getString(USER_PROFILE, null);
        UserProfile profile = null;

        if (profileJson != null) {

            Gson gson = new Gson();
            profile = gson.fromJson(profileJson, UserProfile.class);
        }

        return profile;
    }

    public void setUserProfile(UserProfile profile) {

        String profileJson = null;

        if (profile != null) {

            Gson gson = new Gson();
            profileJson = gson.toJson(profile);
        }

        // For a null profile profileJson stays null, and putString with null removes the key, so
        // getUserProfile returns null afterwards.
        preferences.edit().putString(USER_PROFILE, profileJson).apply();
    }

    public boolean hasDoneOnboarding() {
        // False until setHasDoneOnboarding(true) is called; no broadcast is sent on change.
        return preferences.getBoolean(ON_BOARDING, false);
    }

    public void setHasDoneOnboarding(boolean hasDoneOnboarding) {
        preferences.edit().putBoolean(ON_BOARDING, hasDoneOnboarding).apply();
    }

    /**
     * The date string is stored as given; no format is checked.
     */
    public void setLastViewEdition(String date) {
        preferences.edit().putString(LAST_VIEWED_EDITION, date).apply();
    }

    public String getLastViewEdition() {
        return preferences.getString(LAST_VIEWED_EDITION, null);
    }

    public void setLastPreviewViewEdition(String date) {
        preferences.edit().putString(LAST_PREVIEW_VIEWED_EDITION, date).apply();
    }

    public String getLastPreviewViewEdition() {
        return preferences.getString(LAST_PREVIEW_VIEWED_EDITION, null);
    }

    // Is the user using the story-by-story grid?
    public boolean getEnableGrid() {
        // Off by default; the setter sends no broadcast.
        return preferences.getBoolean(USE_GRID, false);
    }

    public void setEnableGrid(boolean value) {
        preferences.edit().putBoolean(USE_GRID, value).apply();
    }

    // Remember the version number the user chose to skip
    public String getLastSkippedUpdateVersion() {

        return preferences.getString(LAST_SKIPPED_UPDATE_VERSION, null);
    }

    public void setLastSkippedUpdateVersion(String version) {

        preferences.edit().putString(LAST_SKIPPED_UPDATE_VERSION, version).apply();
    }

    public int getAppLaunchForRateAppTrigger() {
        // Number of counted launches toward the rate-app prompt; zero until the first counted
        // launch.
        return preferences.getInt(APP_LAUNCH_COUNT, 0);
    }

    /**
     * With reset true the counter becomes 0 and the last-opened date is left alone. Otherwise the
     * counter grows by one only when canOpenCounterBeIncremented allows it, at most once a week.
     * Example: count 4 with last open ten days ago gives count 5 and a new date; last open three
     * days ago leaves both unchanged.
     */
    public void setAppLaunchForRateAppIncrementTrigger(boolean reset) {
        // Evaluated on every call, though its result is used only when reset is false.
        boolean canOpen = canOpenCounterBeIncremented();
        if (reset) {
            preferences.edit().putInt(APP_LAUNCH_COUNT, 0).apply();
            this.broadcastPrefsChanged();
        } else if (canOpen) {
            int count = getAppLaunchForRateAppTrigger();
            // Must match the pattern canOpenCounterBeIncremented parses with; a date in any other
            // form would fail to parse there and let the counter grow on every launch.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            // Count and date go through one editor so both are saved together.
            preferences.edit().putInt(APP_LAUNCH_COUNT, count + 1)
                    .putString(LAST_APP_OPENED_DATE, date)
                    .apply();
            this.broadcastPrefsChanged();
        }

    }

    public boolean getCreateAccountTrigger() {
        // False until a new account sets it; getIsRateAppActive clears it again once the snooze
        // window has passed.
        return preferences.getBoolean(RATE_APP_NEW_ACCOUNT_CREATED, false);
    }

    public void setCreateAccountTrigger(boolean newAcct) {
        preferences.edit().putBoolean(RATE_APP_NEW_ACCOUNT_CREATED, newAcct).apply();
    }

    public String getRateAppAlertDate() {
        // Empty string, not null, when unset; isSnoozeActive and QaFeedbackPopupOneHourOverride
        // treat empty as no alert shown.
        return preferences.getString(RATE_APP_ALERT_DATE, "");
    }

    public void setRateAppAlertDate(String date) {
        // Callers should pass the MM/dd/yyyy HH:mm form; the readers parse with that pattern and
        // treat any other text as no valid alert date.
        preferences.edit().putString(RATE_APP_ALERT_DATE, date).apply();
    }

    public boolean getIsAppRated() {
        return preferences.getBoolean(IS_APP_RATED, false);
    }

    public void setIsAppRated(boolean rated) {
        preferences.edit().putBoolean(IS_APP_RATED, rated).apply();
    }

    public boolean isAppRatedMajorVersion(String onScreenVersion) {
        boolean isMajorSame = false;

        // Empty when no version has been recorded yet.
        String rateVersion = preferences.getString(RATE_APP_VERSION, "");
        // No version is stored yet on the first launch
        if (rateVersion.isEmpty()) {
            rateVersion = onScreenVersion;
        }
        // The part before the first dot of each version is compared. "3.2" and "3.9" count as the
        // same major version, while "10.0" and "1.5" do not. A null onScreenVersion throws here, so
        // callers must pass a version.
        if (rateVersion.split("\\.")[0].equals(onScreenVersion.split("\\.")[0])) {
            isMajorSame = true;
        }
        // A new major version clears the rated flag and resets the launch counter to 0, which also
        // sends the change broadcast.
        if (!isMajorSame) {
            setIsAppRated(false);
            setAppLaunchForRateAppIncrementTrigger(true);
        }
        // Runs whether or not the major matched, so the next call compares against this version.
        // Example: stored "3.2", current "4.0": "3" and "4" differ, the result is false, the
        // rating state resets and "4.0" is stored; a later call with "4.1" then returns true.
        setAppRatedVersion(onScreenVersion);
        return isMajorSame;
    }

    private void setAppRatedVersion(String onScreenVersion) {
        // Overwritten on every isAppRatedMajorVersion call.
        preferences.edit().putString(RATE_APP_VERSION, onScreenVersion).apply();
    }

    /**
     * Updates the rate-app bookkeeping for the current version.
     * @return always false
     */
    public boolean getIsRateAppActive() {
        boolean isAppMajorVersionRated;
        // The call below both compares and updates the stored rated version, so calling this
        // method has side effects on the rate-app state.
        String ver = BetaBaseApplication.getAppConfig().versionName;
        isAppMajorVersionRated = isAppRatedMajorVersion(ver);
        // True while the last rate-app alert is less than a month old.
        boolean isDateValid = isSnoozeActive();
        getAppLaunchForRateAppTrigger();
        // Read before the check below, which may clear it.
        boolean appNewAcctHasBeenCreated = getCreateAccountTrigger();

        // Reset the new-account trigger once the snooze period is over, unless this major version is rated
        if ((!getIsAppRated() || !isAppMajorVersionRated) && appNewAcctHasBeenCreated && !isDateValid) {
            setCreateAccountTrigger(false);
        }

        return false;
    }

    /**
     * True only when an alert date is stored, parses with MM/dd/yyyy HH:mm and is later than one
     * month before now. Example: an alert stored 20 days ago gives true; one stored 40 days ago,
     * or an unparsable string, gives false.
     */
    private boolean isSnoozeActive() {
        boolean ruleValid = false;
        // No locale is passed, so parsing uses the default locale's symbols.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String date = getRateAppAlertDate();
        if (date.isEmpty()) {
            return false;
        }
        boolean isValidStringDate = false;
        Date userDate = null;
        try {
            userDate = dateFormat.parse(date);
            isValidStringDate = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        // Calendar subtracts a calendar month, so the window follows month lengths rather than a
        // fixed 30 days.
        cal.add(Calendar.MONTH, -1);
        Date dateOneMonthAgo = cal.getTime();
        // On a parse failure userDate stays null, so this guard is what keeps the comparison from
        // throwing.
        if (isValidStringDate) {
            if (userDate.after(dateOneMonthAgo)) {
                ruleValid = true;
            }
        }
        return ruleValid;
    }

    /**
     * True when no last-opened date is stored, when it fails to parse, or when it is more than one
     * week before now; false only for a parsable date within the past week.
     */
    private boolean canOpenCounterBeIncremented() {
        boolean canOpen = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String date = preferences.getString(LAST_APP_OPENED_DATE, "");
        if (date.isEmpty()) {
            // First counted launch: nothing to compare against.
            return true;
        }
        boolean isValidStringDate = false;
        Date userDate = null;
        try {
            userDate = dateFormat.parse(date);
            isValidStringDate = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isValidStringDate) {
            Calendar cal = Calendar.getInstance();
            // GregorianCalendar treats DAY_OF_WEEK_IN_MONTH additions as whole weeks, so -1 moves
            // the time back seven days.
            cal.add(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
            Date dateOneWeekAgo = cal.getTime();
            // A date exactly at the cutoff is not before it, so it still blocks the increment.
            if (userDate.before(dateOneWeekAgo)) {
                canOpen = true;
            } else {
                canOpen = false;
            }
        }
        return canOpen;
    }


    /**
     * Reads the same alert date as isSnoozeActive but with a one-hour window and a fixed US
     * locale; a missing or unparsable date gives true.
     */
    private Boolean QaFeedbackPopupOneHourOverride() {
        // True unless the last rate-app alert was shown within the past hour
        boolean cooldownPeriodOver = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        String date = getRateAppAlertDate();
        if (!date.isEmpty()) {
            Date userDate = null;
            boolean isValidStringDate = false;
            try {
                userDate = dateFormat.parse(date);
                isValidStringDate = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (isValidStringDate) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.HOUR, -1);
                Date dateOneHourAgo = cal.getTime();
                dateFormat.format(dateOneHourAgo);
                // True when the alert was shown after the one-hour-ago mark, and the method
                // returns its negation. Example: an alert 20 minutes ago gives false, one two
                // hours ago gives true.
                cooldownPeriodOver = userDate.after(dateOneHourAgo);
            }
        }
        return !cooldownPeriodOver;
    }

    // Cancel and drop every queued download whose article is not in the given list
    public void wipeDownloadManagerArticleQueue(Context context, ArrayList<String> articleIdsInCurrentQueue) {
        // Removing through the iterator lets entries be dropped while walking the map without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, DownloadService.DownloadManagerQueueItem>> iterator = articleDownloadQueue.entrySet().iterator();
        // DownloadManager.remove stops each dropped download and deletes any partial or complete
        // file it produced.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        while (iterator.hasNext()) {
            Map.Entry<String, DownloadService.DownloadManagerQueueItem> entry = iterator.next();

            // Example: the queue holds a, b and c and the list holds a and c, so b's download is
            // cancelled and its entry removed. The change stays in memory until
            // storeDownloadManagerArticleQueue is called.
            if (!articleIdsInCurrentQueue.contains(entry.getKey())) {
                downloadManager.remove(entry.getValue().downloadId);
                iterator.remove();
            }
        }
    }

    // Add a download item to the in-memory download queue
    public void addToDownloadManagerArticleQueue(String articleId, DownloadService.DownloadManagerQueueItem downloadQueueItem) {
        // Logged before the duplicate check, so a rejected item is logged twice.
        Log.d(TAG, "Adding download ID " + downloadQueueItem.downloadId + " with article " + articleId + " to the queue");

        // The first download recorded for an article is kept; a later one for the same article is
        // only logged, so its id is not tracked here.
        if (!articleDownloadQueue.containsKey(articleId)) {
            articleDownloadQueue.put(articleId, downloadQueueItem);
        } else {
            Log.w(TAG, "Article " + articleId + " with download ID " + downloadQueueItem.downloadId + " already in the queue!");
        }
    }

    // Remove a download item from the in-memory download queue
    public void removeFromDownloadManagerArticleQueue(String articleId) {
        // No-op when the article is absent; the download itself is not cancelled.
        articleDownloadQueue.remove(articleId);
    }

    public Map<String, DownloadService.DownloadManagerQueueItem> getDownloadManagerArticleQueue() {
        // Returns the live map, not a copy, so changes made through it alter this object's queue.
        return articleDownloadQueue;
    }

    /**
     * Linear search over the queue; returns the first article in HashMap iteration order whose
     * item has this id, or null when none matches. downloadId is unboxed, so a null id throws
     * NullPointerException.
     */
    public String getElementIdFromDownloadManagerQueue(Long downloadId) {
        Map<String, DownloadService.DownloadManagerQueueItem> downloadQueue = this.getDownloadManagerArticleQueue();

        for (String elementId : downloadQueue.keySet()) {
            DownloadService.DownloadManagerQueueItem queueItem = downloadQueue.get(elementId);

            // Null entries are skipped rather than dereferenced.
            if (queueItem != null && queueItem.downloadId == downloadId.longValue()) {
                return elementId;
            }
        }

        return null;
    }

    // Populate the local queue from Android's Shared Preferences
    private void loadDownloadManagerArticleQueue() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic map type so Gson builds
        // DownloadManagerQueueItem values instead of plain maps.
        java.lang.reflect.Type downloadManagerArticleQueueType = new TypeToken<Map<String, DownloadService.DownloadManagerQueueItem>>() {}.getType();
        try {
            // With nothing stored the default is the JSON of an empty map, which decodes to an
            // empty queue.
            articleDownloadQueue = gson.fromJson(
                preferences.getString(DOWNLOAD_MANAGER_ARTICLE_QUEUE, gson.toJson(new HashMap<>())),
                downloadManagerArticleQueueType
            );
        } catch (IllegalStateException | JsonSyntaxException e) {
            // On unreadable JSON the raw stored text, or "no pref" if absent, is attached to the
            // Crashlytics report and the queue starts empty, so init does not fail on a damaged
            // value.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("loadDownloadManagerArticleQueue", preferences.getString(DOWNLOAD_MANAGER_ARTICLE_QUEUE, "no pref"));
            crashlytics.recordException(e);
            articleDownloadQueue = new HashMap<>();
        }
    }

    public void storeDownloadManagerArticleQueue() {
        Gson gson = new Gson();
        // Saves the whole queue as one JSON string, replacing the previous one; call it after add,
        // remove or wipe for those changes to survive a restart.
        preferences.edit().putString(DOWNLOAD_MANAGER_ARTICLE_QUEUE, gson.toJson(articleDownloadQueue)).apply();
    }

    public Map<String, CartItem> getCartItems() {
        Gson gson = new Gson();
        java.lang.reflect.Type cartType = new TypeToken<Map<String, CartItem>>() {}.getType();
        // Decodes a fresh map on each call; changes to it are not saved until it is passed to
        // setCartItems.
        Map<String, CartItem> cartItems = gson.fromJson(preferences.getString(CART_ITEMS, "{}"), cartType);

        return cartItems == null ? new HashMap<>() : cartItems;
    }

    public void setCartItems(Map<String, CartItem> cart) {
        Gson gson = new Gson();
        preferences.edit().putString(CART_ITEMS, gson.toJson(cart)).apply();
    }

    public void setLastTermsAcceptedDate(Date value) {
        // A null date is stored as 0, the epoch, which isNeedsToAcceptNewTerms treats as never
        // accepted.
        if (value == null) {
            preferences.edit().putLong(LAST_TERMS_ACCEPTED_DATE, 0).apply();
        } else {
            preferences.edit().putLong(LAST_TERMS_ACCEPTED_DATE, value.getTime()).apply();
        }
    }

    private Date getLastTermsAcceptedDate() {
        // 0 when no acceptance was stored, giving the epoch.
        long value = preferences.getLong(LAST_TERMS_ACCEPTED_DATE, 0);

        return new Date(value);
    }

    // Want to pop the Terms and Conditions again?
    public boolean isNeedsToAcceptNewTerms(Context context) {
        Date lastUpdatedTerms = new Date(0L);

        try {
            // The terms date in the resource is parsed with the default US date format. If
            // parsing fails, the cutoff stays at the epoch.
            lastUpdatedTerms = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.US).parse(context.getString(R.string.termsLastUpdated));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // True when the last acceptance is not strictly after the terms date, so equal times also
        // need acceptance. Example: never accepted (0) gives true; accepted after the terms date
        // gives false. If parsing failed the cutoff is the epoch, and only a stored acceptance of
        // 0 gives true.
        return !getLastTermsAcceptedDate().after(lastUpdatedTerms);
    }

    public Date getUserAcknowledgedEditionDate() {
        // Epoch when unset, so any real edition date compares as later.
        long value = preferences.getLong(USER_ACKNOWLEDGED_EDITION_DATE, 0);

        return new Date(value);
    }

    public void setUserAcknowledgedEditionDate(Date value) {
        // value is dereferenced, so it must not be null; the same holds for the other Date setters
        // below.
        preferences.edit().putLong(USER_ACKNOWLEDGED_EDITION_DATE, value.getTime()).apply();
    }

    public Date getUserViewedNewsAlertsDate() {
        long value = preferences.getLong(USER_VIEWED_BREAKING_NEWS_DATE, 0);

        return new Date(value);
    }

    public void setUserViewedNewsAlertDate(Date value) {
        preferences.edit().putLong(USER_VIEWED_BREAKING_NEWS_DATE, value.getTime()).apply();
    }

    /**
     * The bundle key equals the event name and holds "true" or "false"; session group entries are
     * added after it and would overwrite a key of the same name.
     */
    private void trackSettingsEvents(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, value);
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup());
        FirebaseAnalyticsService.logEvent(eventName, bundle);
    }

    public long getObitsDownloadId() {
        // -1 when no download id is stored.
        return preferences.getLong(OBITS_DOWNLOAD_ID, -1);
    }

    public void setObitsDownloadId(Long id) {
        // id is unboxed, so a null argument throws NullPointerException.
        preferences.edit().putLong(OBITS_DOWNLOAD_ID, id).apply();
    }

    public Date getObitsLastDownloadedDate() {
        long value = preferences.getLong(OBITS_LAST_DOWNLOADED_DATE, 0);

        return new Date(value);
    }

    public void setObitsLastDownloadedDate(Date currentDate) {
        preferences.edit().putLong(OBITS_LAST_DOWNLOADED_DATE, currentDate.getTime()).apply();
    }

    /**
     * Reads the whole pending set from JSON on each call. The default is an empty string, for
     * which Gson returns null, so the check below yields an empty set.
     */
    public Set<DownloadService.PendingDownloadManagerQueueItem> getPendingArticleItems() {
        Gson gson = new Gson();
        Type pendingQueueType = new TypeToken<HashSet<DownloadService.PendingDownloadManagerQueueItem>>() {}.getType();

        Set<DownloadService.PendingDownloadManagerQueueItem> items = gson.fromJson(
            preferences.getString(PENDING_ARTICLE_QUEUE, ""),
            pendingQueueType
        );

        return items == null ? new HashSet<>() : items;
    }

    public void setPendingArticleItems(Set<DownloadService.PendingDownloadManagerQueueItem> items) {
        Gson gson = new Gson();
        preferences.edit().putString(PENDING_ARTICLE_QUEUE, gson.toJson(items)).apply();
    }

    /**
     * Loads the full stored set, adds the item under the set's equality rules and writes the whole
     * set back.
     */
    public void addPendingArticleItem(DownloadService.PendingDownloadManagerQueueItem item) {
        Set<DownloadService.PendingDownloadManagerQueueItem> items = getPendingArticleItems();
        items.add(item);

        setPendingArticleItems(items);
    }

    public void removePendingArticleItem(String articleId) {
        Set<DownloadService.PendingDownloadManagerQueueItem> items = getPendingArticleItems();
        DownloadService.PendingDownloadManagerQueueItem articleToRemove = null;

        for (DownloadService.PendingDownloadManagerQueueItem item : items) {
            // Keeps the last item whose articleId matches.
            if (item.articleId.equals(articleId)) articleToRemove = item;
        }

        // When nothing matched this is remove(null), which leaves the set unchanged; the set is
        // still written back.
        items.remove(articleToRemove);

        setPendingArticleItems(items);
    }

    public DownloadService.PendingDownloadManagerQueueItem getPendingArticleItem(String articleId) {
        Set<DownloadService.PendingDownloadManagerQueueItem> items = getPendingArticleItems();

        for (DownloadService.PendingDownloadManagerQueueItem item : items) {
            // Returns the first match in set iteration order.
            if (item.articleId.equals(articleId)) return item;
        }

        return null;
    }

    public String getLastEditionLoadTriggeredBy() {
        // Empty string, not null, when no source was stored.
        return preferences.getString(LAST_EDITION_LOAD_TRIGGERED_BY, "");
    }

    public void setLastEditionLoadTriggeredByAndTime(String source, Date time) {
        // Source and start time go through one editor so both are saved together; time must not be
        // null.
        preferences.edit().putString(LAST_EDITION_LOAD_TRIGGERED_BY, source).putLong(LAST_EDITION_LOAD_START_TIME, time.getTime()).apply();
    }

    public Date getLastEditionLoadStartTime() {
        long value = preferences.getLong(LAST_EDITION_LOAD_START_TIME, 0);

        return new Date(value);
    }

    /**
     * Copies the tablet flag and mobile type from resources into preferences, each in its own
     * edit.
     */
    public void initializeIsTablet() {
        Resources res = ctx.getResources();

        preferences.edit().putBoolean(FIRST_BOOT_IS_TABLET, res.getBoolean(R.bool.isBetaTablet)).apply();
        preferences.edit().putInt(PREF_MOBILE_TYPE, res.getInteger(R.integer.mobileType)).apply();
    }

    public boolean isTablet() {
        // Initialized lazily on the first read; from then on the stored value is returned without
        // reading resources again.
        if (!preferences.contains(FIRST_BOOT_IS_TABLET)) {
            initializeIsTablet();
        }

        return preferences.getBoolean(FIRST_BOOT_IS_TABLET, false);
    }

    public int getMobileType() {
        // Same lazy first-read setup as isTablet; initializeIsTablet writes both keys, so either
        // check fills the other too.
        if (!preferences.contains(PREF_MOBILE_TYPE)) {
            initializeIsTablet();
        }

        return preferences.getInt(PREF_MOBILE_TYPE, 1);
    }

    public boolean isTraditionalMode() {
        return preferences.getBoolean(TRADITIONAL_MODE, false);
    }

    public void setTraditionalMode(boolean isTraditional) {
        // Logged, saved, passed to PushService, then broadcast to listeners.
        Timber.d("setTraditionalMode :: " + isTraditional);
        preferences.edit().putBoolean(TRADITIONAL_MODE, isTraditional).apply();
        PushService.setBrowsingModeTraditional(isTraditional);
        this.broadcastPrefsChanged();
    }

    public String getPianoUserToken() {
        return preferences.getString(PIANO_USER_TOKEN, null);
    }

    public void setPianoUserToken(String userToken) {
        preferences.edit().putString(PIANO_USER_TOKEN, userToken).apply();
        this.broadcastPrefsChanged();
    }

    public DateTime getPianoAccessExpireDate() {
        long value = preferences.getLong(PIANO_ACCESS_EXPIRE_DATE, 0);

        // The stored number is treated as seconds and scaled to milliseconds. Example: a stored
        // 86400 gives one day after the epoch; nothing stored gives the epoch itself.
        return new DateTime(value * 1000);
    }

    public void setPianoAccessExpireDate(Long date) {
        // A null date stores 0, read back as the epoch; other values are stored as given, in
        // seconds.
        if (date == null) {
            preferences.edit().putLong(PIANO_ACCESS_EXPIRE_DATE, 0).apply();
        } else {
            preferences.edit().putLong(PIANO_ACCESS_EXPIRE_DATE, date).apply();
        }
    }

    public void setTheme(int theme) {
        // getTheme returns the stored int as is; its own defaults are color resource ids.
        preferences.edit().putInt(PREF_SET_THEME, theme).apply();
    }

    public int getTheme() {
        // A stored theme always wins; these checks only pick the default. The first and last
        // branches both default to the blue theme; green is used only when str_ppg_production
        // equals the compared text and str_blade_production does not.
        if (
            BetaBaseApplication.getAppApplicationContext().getString(R.string.str_blade_production)
            .equals("bladeProduction")
        ) {
            return preferences.getInt(PREF_SET_THEME, R.color.colorBlueTheme);
        } else if (
            BetaBaseApplication.getAppApplicationContext().getString(R.string.str_ppg_production)
            .equals("bladeProduction")
        ) {
            return preferences.getInt(PREF_SET_THEME, R.color.colorGreenTheme);
        } else {
            return preferences.getInt(PREF_SET_THEME, R.color.colorBlueTheme);
        }
    }

    public void setUserFirstName(String firstName) {
        preferences.edit().putString(PREF_FIRST_NAME, firstName).apply();
    }

    public String getUserFirstName() {
        return preferences.getString(PREF_FIRST_NAME, null);

    }

    public void setUserLastName(String lastName) {
        preferences.edit().putString(PREF_LAST_NAME, lastName).apply();
    }

    public String getUserLastName() {
        return preferences.getString(PREF_LAST_NAME, null);

    }

    public void setUserEmail(String email) {
        preferences.edit().putString(PREF_EMAIL, email).apply();
    }

    public String getUserEmail() {
        return preferences.getString(PREF_EMAIL, null);
    }

    public void clearUserData(){
        // The token is removed, while email, names, access and uid are overwritten with empty
        // strings, so those getters return "" rather than null or "None" afterwards.
        // setPianoUserToken also sends the change broadcast.
        setPianoUserToken(null);
        setUserEmail("");
        setUserFirstName("");
        setUserLastName("");
        setDigitalAccess("");
        setPianoUserGranted(false);
        setUID("");
        setPianoUserGranted(false);
    }



    public void setUID(String uid) {
        preferences.edit().putString(PREF_UID, uid).apply();
    }

    public String getUID() {
        // null when no uid is stored, and "" after clearUserData.
        return preferences.getString(PREF_UID, null);
    }

    public void setDigitalAccess(String digitalAccess) {
        preferences.edit().putString(PREF_DIGITAL_ACCESS, digitalAccess).apply();
    }

    public String getDigitalAccess() {
        // "None" until any value, even an empty one, is stored.
        return preferences.getString(PREF_DIGITAL_ACCESS, "None");
    }

    public void setStoryId(String storyId) {
        preferences.edit().putString(PREF_STORY_ID, storyId).apply();
    }

    public String getStoryId() {
        return preferences.getString(PREF_STORY_ID, null);
    }

    public Boolean getPrefIsWebViewShowing() {
        // False when unset; the key constant is public so other code can refer to it.
        return preferences.getBoolean(PREF_IS_WEBVIEW_SHOWING, false);
    }

    public void setPrefIsWebViewShowing(Boolean showing) {
        preferences.edit().putBoolean(PREF_IS_WEBVIEW_SHOWING, showing).apply();
    }

    public String getFacebookUrl() {
        return preferences.getString(PREF_FACEBOOK_URL, null);
    }

    public void setFacebookUrl(String facebookUrl) {
        preferences.edit().putString(PREF_FACEBOOK_URL, facebookUrl).apply();
    }


    public String getFacebookAppUrl() {
        return preferences.getString(PREF_FACEBOOK_APPURL, null);
    }

    public void setFacebookAppUrl(String facebookAppUrl) {
        preferences.edit().putString(PREF_FACEBOOK_APPURL, facebookAppUrl).apply();
    }

    public String getInstagramUrl() {
        return preferences.getString(PREF_INSTAGRAM_URL, null);
    }

    public void setInstagramUrl(String facebookUrl) {
        preferences.edit().putString(PREF_INSTAGRAM_URL, facebookUrl).apply();
    }


    public String getInstagramAppUrl() {
        return preferences.getString(PREF_INSTAGRAM_APPURL, null);
    }

    public void setInstagramAppUrl(String facebookAppUrl) {
        preferences.edit().putString(PREF_INSTAGRAM_APPURL, facebookAppUrl).apply();
    }


    public String getTwitterUrl() {
        return preferences.getString(PREF_TWITTER_URL, null);
    }

    public void setTwitterUrl(String twitterUrl) {
        preferences.edit().putString(PREF_TWITTER_URL, twitterUrl).apply();
    }


    public String getTwitterAppUrl() {
        return preferences.getString(PREF_TWITTER_APPURL, null);
    }

    public void setTwitterAppUrl(String twitterAppUrl) {
        preferences.edit().putString(PREF_TWITTER_APPURL, twitterAppUrl).apply();
    }

    public String getPrefEBladeHelpUrl() {
        return preferences.getString(PREF_E_BLADE_HELPURL, null);
    }

    public void setPrefEBladeHelpUrl(String eBladeHelpUrl) {
        preferences.edit().putString(PREF_E_BLADE_HELPURL, eBladeHelpUrl).apply();
    }

    public String getContactUrl() {
        return preferences.getString(PREF_CONTACT_URL, null);
    }

    public void setContactUrl(String contactUrl) {
        preferences.edit().putString(PREF_CONTACT_URL, contactUrl).apply();
    }

    public String getInsertsUrl() {
        return preferences.getString(PREF_INSERTS_URL, null);
    }

    public void setInsertsUrl(String insertsUrl) {
        preferences.edit().putString(PREF_INSERTS_URL, insertsUrl).apply();
    }

    public String getAdvancedSearchUrl() {
        return preferences.getString(PREF_ADV_SEARCH_URL, null);
    }

    public void setAdvancedSearchUrl(String advancedSearchUrl) {
        preferences.edit().putString(PREF_ADV_SEARCH_URL, advancedSearchUrl).apply();
    }

    public String getApiUrl() {
        return preferences.getString(PREF_API_URL, null);
    }

    public void setApiUrl(String apiUrl) {
        preferences.edit().putString(PREF_API_URL, apiUrl).apply();
    }

    public String getAdsPathUrl() {
        return preferences.getString(PREF_ADS_PATH_URL, null);
    }

    public void setAdsPathUrl(String adsPathUrl) {
        preferences.edit().putString(PREF_ADS_PATH_URL, adsPathUrl).apply();
    }

    public boolean getLoadedEditionFromSearchItemClick() {
        return preferences.getBoolean(PREF_EDITION_LOADED_FROM_SEARCH, false);
    }

    public void setLoadedEditionFromSearchItemClick(boolean editionLoadedFromSearch) {
        preferences.edit().putBoolean(PREF_EDITION_LOADED_FROM_SEARCH, editionLoadedFromSearch).apply();
    }

    public long getStoryIdfromsearchResults() {
        // 0 when no search-result story id is stored.
        return preferences.getLong(PREF_STORY_ID_FROM_SEARCH_RESULTS, 0);
    }

    public void setStoryIdfromsearchResults(long searchResultStoryId) {
        preferences.edit().putLong(PREF_STORY_ID_FROM_SEARCH_RESULTS, searchResultStoryId).apply();
    }

    public String getPdfPath() {
        return preferences.getString(PREF_PDF_PATH, null);
    }

    public void setPdfPath(String pdfPath) {
        preferences.edit().putString(PREF_PDF_PATH, pdfPath).apply();
    }

    public String getPrefNewsSlideHelpUrl() {
        return preferences.getString(PREF_NEWS_SLIDE_HELP_URL, null);
    }

    public void setPrefNewsSlideHelpUrl(String newsSlideHelpUrl) {
        preferences.edit().putString(PREF_NEWS_SLIDE_HELP_URL, newsSlideHelpUrl).apply();
    }

    public void setProductId(String productId) {
        preferences.edit().putString(PREF_PRODUCT_ID, productId).apply();
    }

    public String getProductId() {
        return preferences.getString(PREF_PRODUCT_ID, null);
    }

    public Boolean getPrefShowRedDot() {
        // Reads the key written by setShowDot; false when unset.
        return preferences.getBoolean(PREF_SHOW_RED_DOT, false);
    }

    public void setShowDot(boolean showDot) {
        preferences.edit().putBoolean(PREF_SHOW_RED_DOT, showDot).apply();
    }

    public String getShowOpenedDate() {
        String FORMAT = "EEE MMM dd HH:mm:ss 'GMT+05:30' yyyy";
        // When nothing is stored the current time is formatted and returned but not saved, so each
        // such call gives a new time. The quoted zone text in the pattern is copied as literal
        // output, not taken from the device zone.
        String currentTime = DateUtilsKt.getFormatedCurrentDate(FORMAT);
        return preferences.getString(PREF_SHOW_OPENED_DATE, currentTime);
    }

    public void setShowOpenedDate(String currentTime) {
        preferences.edit().putString(PREF_SHOW_OPENED_DATE, currentTime).apply();

    }

    public boolean showDoublePage() {
        // Reads the key written by setShowDoublePge; false when unset.
        return preferences.getBoolean(PREF_SHOW_DOUBLE_PAGE, false);
    }

    public void setShowDoublePge(boolean showDoublePage) {
        preferences.edit().putBoolean(PREF_SHOW_DOUBLE_PAGE, showDoublePage).apply();

    }

    public Boolean getPrefShowAdvSearchConfigChange() {
        return preferences.getBoolean(PREF_SHOW_ADV_SEARCH_WEB, false);
    }

    public void setPrefShowAdvSearchConfigChange(boolean showAdvSearch) {
        preferences.edit().putBoolean(PREF_SHOW_ADV_SEARCH_WEB, showAdvSearch).apply();
    }

    public Boolean getPrefIsCollapseConfigChange() {
        return preferences.getBoolean(PREF_PRINTDADS_ISCOLLAPSE, false);
    }

    public void setPrefIsCollapseConfigChange(boolean setTabberCollapse) {
        preferences.edit().putBoolean(PREF_PRINTDADS_ISCOLLAPSE, setTabberCollapse).apply();
    }

    public Boolean getPianoUserGranted() {
        return preferences.getBoolean(PREF_PIANO_USER_GRANTED, false);
    }

    public void setPianoUserGranted(boolean userGranted) {
        preferences.edit().putBoolean(PREF_PIANO_USER_GRANTED, userGranted).apply();
    }

    public Boolean getIsComposeFirstTimeRequest() {
        return preferences.getBoolean(COMPOSE_FIRST_TIME_REQUEST, false);
    }

    public void SetIsComposeFirstTimeRequest(boolean composeFirstTimeRequest) {
        preferences.edit().putBoolean(COMPOSE_FIRST_TIME_REQUEST, composeFirstTimeRequest).apply();
    }

    // News Alerts Title
    public void setPrefNewsAlertsTitle(String newsAlertTitle) {
        preferences.edit().putString(PREF_NEWSALERTS_TITLE, newsAlertTitle).apply();
    }

    public void setPrefNewsAlertsDesc(String newsAlertDesc) {
        preferences.edit().putString(PREF_NEWSALERTS_DESC, newsAlertDesc).apply();
    }

    public String getPrefNewsAlertsTitle() {
        return preferences.getString(PREF_NEWSALERTS_TITLE, "");
    }

    public String getPrefNewsAlertsDesc() {
        return preferences.getString(PREF_NEWSALERTS_DESC, "");
    }

    public Boolean getAppRelaunch() {
        return preferences.getBoolean(PREF_APP_RELAUNCH, false);
    }


    public void setAppRelaunch(boolean appRelaunch) {
        preferences.edit().putBoolean(PREF_APP_RELAUNCH, appRelaunch).apply();
    }

    public boolean getIsHardPaywall() {
        // DEFAULT_IS_HARD_PAYWALL until a value is stored.
        return preferences.getBoolean(PREF_IS_HARD_PAYWALL, DEFAULT_IS_HARD_PAYWALL);
    }

    public void setIsHardPaywall(boolean value) {
        preferences.edit().putBoolean(PREF_IS_HARD_PAYWALL, value).apply();
    }

    public int getPageViewMeterCount() {
        return preferences.getInt(PREF_PAGE_VIEW_METER_COUNT, DEFAULT_PAGE_VIEW_METER_COUNT);
    }

    public void setPageViewMeterCount(int meterCount) {
        preferences.edit().putInt(PREF_PAGE_VIEW_METER_COUNT, meterCount).apply();
    }

    public int getNewsAlertsMeterCount() {
        return preferences.getInt(PREF_NEWS_ALERTS_METER_COUNT, DEFAULT_NEWS_ALERTS_METER_COUNT);
    }

    public void setNewsAlertsMeterCount(int meterCount) {
        preferences.edit().putInt(PREF_NEWS_ALERTS_METER_COUNT, meterCount).apply();
    }

    public int getLogoutExpiryTimeInHr() {
        // Hours; the setters below store any int as given.
        return preferences.getInt(PREF_LOGOUT_EXPIRY_TIME, DEFAULT_LOGOUT_EXPIRY_TIME);
    }

    public void setLogoutExpiryTimeInHr(int time) {
        preferences.edit().putInt(PREF_LOGOUT_EXPIRY_TIME, time).apply();
    }

    public int getLoginExpiryTimeInHr() {
        return preferences.getInt(PREF_LOGIN_EXPIRY_TIME, DEFAULT_LOGIN_EXPIRY_TIME);
    }

    public void setLoginExpiryTimeInHr(int time) {
        preferences.edit().putInt(PREF_LOGIN_EXPIRY_TIME, time).apply();
    }

    public Long getLogoutExpiryTimeValue() {
        // 0 when unset. The matching setter unboxes its Long, so a null argument throws
        // NullPointerException.
        return preferences.getLong(PREF_LOGOUT_EXPIRY_TIME_VALUE, 0);
    }

    public void setLogoutExpiryTimeValue(Long timeValue) {
        preferences.edit().putLong(PREF_LOGOUT_EXPIRY_TIME_VALUE, timeValue).apply();
    }

    public Long getLoginExpiryTimeValue() {
        return preferences.getLong(PREF_LOGIN_EXPIRY_TIME_VALUE, 0);
    }

    public void setLoginExpiryTimeValue(Long timeValue) {
        preferences.edit().putLong(PREF_LOGIN_EXPIRY_TIME_VALUE, timeValue).apply();
    }

    public int getCurrentPageViewCount() {
        // Zero until stored; these counters are stored as given, with no bound against the meter
        // counts.
        return preferences.getInt(PREF_CURRENT_PAGE_VIEW_COUNT, 0);
    }

    public void setCurrentPageViewCount(int count) {
        preferences.edit().putInt(PREF_CURRENT_PAGE_VIEW_COUNT, count).apply();
    }

    public int getCurrentNewsAlertsCount() {
        return preferences.getInt(PREF_CURRENT_NEWS_ALERTS_COUNT, 0);
    }

    public void setCurrentNewsAlertsCount(int count) {
        preferences.edit().putInt(PREF_CURRENT_NEWS_ALERTS_COUNT, count).apply();
    }
}
