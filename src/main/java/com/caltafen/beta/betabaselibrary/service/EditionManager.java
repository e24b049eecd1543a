/*
 * Coordinates loading of news editions: it fetches edition manifests, stores them locally, queues
 * article downloads and thumbnails, and decides when an edition can be shown and when it is fully
 * downloaded. Public calls such as loadLatestEdition, loadEditionById and loadArticleById go to
 * the current state object, a static field that transitionToState replaces. The protected download
 * methods fetch manifests and queue articles, then report back through state events such as
 * onLoadingEdition and onEditionLoadFatalError. Progress arrives as local broadcasts on manifest
 * extraction or thumbnail creation; each receiver re-reads the database, checks readiness and,
 * once satisfied, unregisters itself and moves the state machine on. Lost connectivity and failed
 * downloads of leading articles become fatal-error events, and the class also groups editions for
 * browsing and deletes edition files, thumbnails and records.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.config.AppConfig;
import com.caltafen.beta.betabaselibrary.model.edition.Edition;
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem;
import com.caltafen.beta.betabaselibrary.modellocal.DaoSession;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEditionDao;
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifestArticle;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifestSection;
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;
import com.caltafen.beta.betabaselibrary.service.api.EditionApiService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Used as a process-wide singleton that initWithConfig creates and getInstance returns; because
 * the state field is static, every instance shares it.
 */
public class EditionManager {

    private static final String TAG = EditionManager.class.getSimpleName();
    /**
     * The number of leading first-section articles that gate display. For a first section of 8
     * articles, only indices 0 to 4 are checked; for one of 3 articles, all three are.
     */
    public static final int INITIAL_ARTICLES_SIZE = 5;

    protected Context context;
    private static EditionManager instance;

    private Edition edition;
    private List<LocalArticle> postProcessThumbs = new ArrayList<>();

    private Handler editionLoader;
    private String initialArticleIdToView;
    /**
     * Static, so a new instance from initWithConfig replaces the state seen by any earlier one.
     * Reads go through getState and writes through transitionToState, except the constructor,
     * which sets IdleState directly.
     */
    private static EditionManagerState state;

    /**
     * Both flags are raised together by refreshEditionManifestHistory, and each is lowered by its
     * own request's callback. A new refresh is therefore refused until both requests have
     * answered.
     */
    private boolean isRefreshingDailyEditionHistory = false;
    private boolean isRefreshingSpecialEditionHistory = false;

    public static final String EDITION_MANAGER_INTENT_PROCESSED_EDITION = "BetaBase.Intent.EditionManager.Processed";
    public static final String EDITION_MANAGER_INTENT_PREVIEW_MODE_CHANGED = "BetaBase.Intent.EditionManager.PreviewMode";

    public static final String EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY = "EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY";
    public static final String EDITION_MANAGER_INTENT_DOWNLOADING_INITIAL_ARTICLES = "EDITION_MANAGER_INTENT_DOWNLOADING_INITIAL_ARTICLES";
    public static final String EDITION_MANAGER_INTENT_DOWNLOADING_REMAINING_ARTICLES = "EDITION_MANAGER_INTENT_DOWNLOADING_REMAINING_ARTICLES";
    public static final String EDITION_MANAGER_INTENT_FETCHING_SPECIFIC_MANIFEST = "EDITION_MANAGER_INTENT_FETCHING_SPECIFIC_MANIFEST";
    public static final String EDITION_MANAGER_INTENT_FETCHING_LATEST_MANIFEST = "EDITION_MANAGER_INTENT_FETCHING_LATEST_MANIFEST";

    public static boolean isEditionLoading = false;
    static final String EDITION_LOADING_BEGIN_KEY = "edition_loading_begin";

    private DaoSession daoSession;

    /**
     * Must run on a thread with a Looper, since the no-argument Handler binds to the calling
     * thread's Looper. The two receivers registered here stay on the application context and are
     * not removed by unregisterAllReceivers.
     */
    public EditionManager(Context context, DaoSession session) {
        this.context = context;
        // Assigned directly rather than through transitionToState, so IdleState.onStateEntered
        // does not run at construction.
        state = new IdleState(this);
        daoSession = session;
        editionLoader = new Handler();
        registerEditionDownloadFailedReceiver();


        // On lost connectivity, any loading phase except the remaining-articles one ends with a
        // fatal error for the edition it was loading. In the remaining-articles phase nothing is
        // done here.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EditionManagerState state = getState();
                if (state instanceof LoadingEditionState) {
                    if (state instanceof LoadingEditionRemainingArticlesState) {
                        return;
                    }
                    LoadingEditionState loadingEditionState = (LoadingEditionState) state;
                    getState().onEditionLoadFatalError(loadingEditionState.editionId);
                }
            }
        }, new IntentFilter(ReachabilityService.INTENT_LOST_CONNECTION), Context.RECEIVER_NOT_EXPORTED);
    }

    public String getInitialArticleIdToView() {
        return this.initialArticleIdToView;
    }

    public void setInitialArticleIdToView(String value) {
        this.initialArticleIdToView = value;
    }

    public EditionManagerState getState() {
        return state;
    }

    /**
     * The field is assigned before onStateEntered runs, so code inside onStateEntered that calls
     * getState already sees the new state.
     */
    public void transitionToState(EditionManagerState value) {
        Log.i(TAG, "State changing to " + value.getClass().getSimpleName());
        state = value;
        state.onStateEntered();
    }

    // Broadcast Receivers

    protected void unregisterAllReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(singleArticleDownloadProgressReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(editionInitialDownloadProgressReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(editionRemainingDownloadProgressReceiver);
    }

    private BroadcastReceiver editionInitialDownloadProgressReceiver;
    /**
     * Builds a fresh receiver on each call and keeps it in the field so unregisterAllReceivers can
     * remove it. On every extraction or thumbnail broadcast it re-checks readiness of the edition
     * named in the extras. Once ready, it unregisters itself, optionally makes the edition current
     * with the loading state's starting article, and moves on to the remaining-articles phase.
     */
    private BroadcastReceiver getEditionInitialDownloadProgressReceiver(final boolean showEditionWhenDone) {
        return editionInitialDownloadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "Initial download progress check...");

                if (intent.getExtras() != null) {
                    String editionId = intent.getExtras().getString("editionId", null);

                    if (editionId != null) {
                        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
                        // checkEditionReadyForDisplay also writes the edition's isDownloaded flag,
                        // so every progress broadcast updates the database row.
                        if (!checkEditionReadyForDisplay(localEdition)) {
                            return;
                        }
                        Log.i(TAG, "Initial downloads ready!");
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                        String articleId = null;
                        // The starting article is read only when the edition will be shown;
                        // otherwise articleId stays null for the next state too.
                        if (showEditionWhenDone) {
                            if (state instanceof LoadingEditionState) {
                                LoadingEditionState loadingEditionState = (LoadingEditionState) state;
                                articleId = loadingEditionState.startingArticleId;
                            }
                            setCurrentEdition(localEdition, articleId);
                        }

                        // Reads the state field as it is at this moment, so if the state changed
                        // since registration, the event goes to that newer state.
                        state.onLoadingEdition(LoadingEditionRemainingArticlesState.class, editionId, articleId, showEditionWhenDone);
                    }
                }
            }
        };
    }

    private ArrayList<String> pendingCoverLargeThumbnails = new ArrayList<>();
    private ArrayList<String> pendingCoverSmallThumbnails = new ArrayList<>();

    /**
     * Stays registered through every progress broadcast until checkEditionCompletelyDownloaded
     * passes. It then marks the edition finished and returns the state machine to idle.
     */
    private BroadcastReceiver editionRemainingDownloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String editionId = intent.getExtras().getString("editionId", null);

                if (editionId != null) {
                    LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
                    if (checkEditionCompletelyDownloaded(localEdition)) {
                        Log.i(TAG, "Remaining articles complete");
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                        // checkEditionCompletelyDownloaded has already cleared isDownloading when
                        // it returns true; this also sets isDownloaded and persists both flags.
                        localEdition.setIsDownloaded(true);
                        localEdition.setIsDownloading(false);
                        localEdition.update();
                        state.onIdle();
                    }
                }
            }
        }
    };

    /**
     * Waits for one requested article. Any progress broadcast whose articleId is already
     * downloaded clears the status message and opens that article alone, using its section and
     * edition ids.
     */
    private BroadcastReceiver singleArticleDownloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                String articleId = intent.getExtras().getString("articleId", null);

                if (articleId != null) {
                    LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(articleId);
                    // Progress for an article that is not stored or not yet downloaded is ignored,
                    // which keeps the receiver registered for the next broadcast.
                    if (localArticle != null && localArticle.getIsDownloaded()) {

                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                        BetaBaseApplication.dismissStatus(context);
                        BetaBaseApplication.showSingleSlideArticle(
                                context,
                                articleId,
                                localArticle.getSection().getId(),
                                localArticle.getSection().getEdition().getId());

                        state.onIdle();
                    }
                }
            }
        }
    };

    /**
     * Listens to the same two actions as the edition receivers, because the article's readiness is
     * re-read from the database on each one.
     */
    protected void registerSingleArticleDownloadProgressReceiver() {

        IntentFilter filter = new IntentFilter("MANIFEST_EXTRACT_FINISHED");
        filter.addAction("BetaBase.Intent.ThumbnailService.ThumbnailCreated");
        LocalBroadcastManager.getInstance(context).registerReceiver(singleArticleDownloadProgressReceiver, filter);
    }

    /**
     * A failed download is fatal only when preview mode is off and the failed article is among the
     * first INITIAL_ARTICLES_SIZE articles of the edition's first section. Failures further down
     * do not end the load here.
     */
    protected void registerEditionDownloadFailedReceiver() {

        context.getApplicationContext().registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                       // The article id is read from an extra whose name shares the action's
                       // prefix. If no stored article matches, nothing happens.
                       LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(intent.getStringExtra("com.toledoblade.newsslidemobile.ArticleDownloadService.articleId"));
                       if (localArticle != null && !LocalUserPreferences.getSharedInstance().getPreviewMode()) {
                           String editionId = localArticle.getSection().getEdition().getId();
                           LocalSection firstSection = localArticle.getSection().getEdition().getSections().get(0);
                           boolean downloadFailedOnInitialArticle = false;
                           // Example: with a first section of 8 articles, a failure at index 3
                           // sets the flag. A failure at index 5, or in any later section, does
                           // not.
                           for (int i = 0; i < Math.min(firstSection.getArticles().size(), INITIAL_ARTICLES_SIZE); i++) {
                               if (firstSection.getArticles().get(i).getId().equals(localArticle.getId())) {
                                   downloadFailedOnInitialArticle = true;
                                   break;
                               }
                           }
                           if (downloadFailedOnInitialArticle) {
                               state.onEditionLoadFatalError(editionId);
                           }
                       }
                    }
                }, new IntentFilter("com.toledoblade.newsslidemobile.ArticleDownloadService.articleDownloadFailed"), Context.RECEIVER_NOT_EXPORTED
        );
    }

    /**
     * Each call registers a newly built initial receiver on both actions. The flag decides whether
     * the edition is made current once it is ready.
     */
    protected void registerInitialDownloadProgressReceiver(boolean showEditionWhenDone) {
        IntentFilter filter = new IntentFilter("MANIFEST_EXTRACT_FINISHED");
        filter.addAction("BetaBase.Intent.ThumbnailService.ThumbnailCreated");
        LocalBroadcastManager.getInstance(context).registerReceiver(getEditionInitialDownloadProgressReceiver(showEditionWhenDone), filter);
    }

    protected void registerRemainingDownloadProgressReceiver() {
        IntentFilter filter = new IntentFilter("MANIFEST_EXTRACT_FINISHED");
        filter.addAction("BetaBase.Intent.ThumbnailService.ThumbnailCreated");
        LocalBroadcastManager.getInstance(context).registerReceiver(editionRemainingDownloadProgressReceiver, filter);
    }

    /**
     * The config is checked for null but not kept. Each call builds a new instance and replaces
     * the previous one, which registers the two application-context receivers again.
     */
    public synchronized static void initWithConfig(AppConfig config, Context context, DaoSession session) {
        if (config == null) {
            throw new RuntimeException("AppConfig can not be null");
        }
        instance = new EditionManager(context, session);
    }

    /**
     * Throws until initWithConfig has run at least once.
     */
    public static EditionManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Service singleton not initialized");
        }
        return instance;
    }

    /**
     * Edition that is currently downloading or is in the viewer
     */
    public Edition getCurrentEdition() {
            return this.edition;
    }

    /**
     * Re-reads the local record by id on each call, so the result carries the latest database
     * flags rather than the loaded model's.
     */
    public LocalEdition getCurrentLocalEdition() {
        if (getCurrentEdition() != null) {
            return EditionLocalService.getInstance().getLocalEdition(getCurrentEdition().getId());
        }
        return null;
    }

    /**
     * Loads the full edition model (true) for viewing and stores the article to open first. It
     * then announces the ready edition's id to local listeners through
     * EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY.
     */
    public void setCurrentEdition(LocalEdition localEdition, String initialArticleIdToView) {
        this.edition = EditionLoadService.getInstance().loadEdition(localEdition, true);
        this.initialArticleIdToView = initialArticleIdToView;
        Intent editionIntent = new Intent(EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY);
        editionIntent.putExtra("editionId", localEdition.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(editionIntent);
    }

    /**
     * In preview mode every edition counts as ready, with no database write. Otherwise the edition
     * is ready when each of the first INITIAL_ARTICLES_SIZE articles of its first section is
     * either hidden from the section or downloaded, and the verdict is stored in isDownloaded. A
     * null edition returns false.
     */
    public boolean checkEditionReadyForDisplay(LocalEdition localEdition) {
        if (LocalUserPreferences.getSharedInstance().getPreviewMode()) {
            Log.i(TAG, "Edition ready, preview mode.");
            return true;
        }

        if (localEdition != null) {
            LocalSection firstSection = localEdition.getSections().get(0);
            if (firstSection != null) {

                for (int i = 0; i < Math.min(firstSection.getArticles().size(), INITIAL_ARTICLES_SIZE); i++) {
                    LocalArticle article = firstSection.getArticles().get(i);
                    // Reloads the row so that flags written by the download service since this
                    // entity was loaded are seen.
                    article.refresh();
                    // Articles with showInSection false never block display. Example: if articles
                    // 0 to 4 are shown and article 2 is not downloaded, this returns false at
                    // index 2 without checking 3 and 4.
                    if (article.getShowInSection() && !article.getIsDownloaded()) {
                        Log.i(TAG, String.format("Edition not ready, article not ready: %s | %s", article.getThumbHeadline(), article.getId()));
                        localEdition.setIsDownloaded(false);
                        localEdition.update();
                        return false;
                    }
                }

                Log.i(TAG, "Edition ready.");
                localEdition.setIsDownloaded(true);
                localEdition.update();
                return true;
            } else {
                localEdition.setIsDownloaded(false);
                localEdition.update();
            }
        }
        return false;
    }

    /**
     * Complete means ready for display, plus two conditions in every section after the first: each
     * article is downloaded and not downloading, and each article shown in its section has a
     * CoverSmall thumbnail. The outcome is written to isDownloading: true while anything is
     * missing, false once complete. A null edition returns false without writing.
     */
    public boolean checkEditionCompletelyDownloaded(LocalEdition localEdition) {
        if (localEdition != null) {

            if (!checkEditionReadyForDisplay(localEdition)) {
                localEdition.setIsDownloading(true);
                localEdition.update();
                return false;
            }

            // Only sections from index 1 are walked here; in the first section, only the leading
            // articles tested by the readiness check count.
            if (localEdition.getSections().size() > 1) {
                for (int i = 1; i < localEdition.getSections().size(); i++) {
                    LocalSection section = localEdition.getSections().get(i);
                    for (LocalArticle article : section.getArticles()) {
                        article.refresh();
                        if (!article.getIsDownloaded() || article.getIsDownloading()) {
                            localEdition.setIsDownloading(true);
                            localEdition.update();
                            return false;
                        }

                        // Hidden articles need no thumbnail. A shown article whose body is stored
                        // but whose CoverSmall image is missing still keeps the edition
                        // incomplete.
                        if (article.getShowInSection() && !ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverSmall, article.getId())) {
                            localEdition.setIsDownloading(true);
                            localEdition.update();
                            return false;
                        }
                    }
                }
            }

            localEdition.setIsDownloading(false);
            localEdition.update();
            return true;
        }
        return false;
    }

    /**
     * Return pre-parsed local editions model data
     */
    public List<Edition> getAllSpecialEditions() {
        // Converts the records from getLocalEditions(false, true) into models in one batch call,
        // with no grouping.
        List<LocalEdition> localEditions = EditionLocalService.getInstance().getLocalEditions(false, true);

        // Get all editions summary, without section contents
        List<Edition> sortedEditions = EditionLoadService.getInstance().loadEditions(localEditions, false);

        return sortedEditions;
    }

    /**
     * Return pre-parsed local editions model data
     */
    public HashMap<Date, List<Edition>> getAllEditionsByMonth() {
        // Keys are Dates set to the first day of each month at midnight in the default time zone.
        // A HashMap keeps no key order, so any month ordering has to be applied by the caller.
        Log.d(TAG, "Retrieving All Editions by Month.");
        HashMap<Date, List<Edition>> indexedEditions = new HashMap<Date, List<Edition>>();
        Calendar dateGrouping = Calendar.getInstance();

        List<LocalEdition> localEditions = EditionLocalService.getInstance().getLocalEditions(true, true);
        for (LocalEdition localEdition : localEditions) {

            // Get All Editions Group By Month and Year
            // For the grouping of all these editions, normalize each date until its just the month and
            // year with everything zeroed out everything else.

            dateGrouping.setTime(localEdition.getEditionDate());
            // Starts from the current time and overwrites every field from year down to
            // millisecond. Example: an edition at 14:30 on the 17th maps to the 1st of that month
            // at 00:00:00.000, the same key as an edition on the 2nd.
            Calendar groupDate = Calendar.getInstance();
            groupDate.set(Calendar.YEAR, dateGrouping.get(Calendar.YEAR));
            groupDate.set(Calendar.MONTH, dateGrouping.get(Calendar.MONTH));
            groupDate.set(Calendar.DAY_OF_MONTH, 1);
            groupDate.set(Calendar.HOUR_OF_DAY, 0);
            groupDate.set(Calendar.MINUTE, 0);
            groupDate.set(Calendar.SECOND, 0);
            groupDate.set(Calendar.MILLISECOND, 0);


            // Fetch existing Edition List For Month Year Group
            List<Edition> categoryEditions = indexedEditions.get(groupDate.getTime());

            // If Grouping Not Found, Create One
            if (categoryEditions == null) {
                categoryEditions = new ArrayList<Edition>();
            }

            // Get Summary Edition Tree
            Edition localEditionGraph = EditionLoadService.getInstance().loadEdition(localEdition, false);
            categoryEditions.add(localEditionGraph);
            // For a month already present this stores the same list again under the same key; for
            // the first edition of a month it stores the new list.
            indexedEditions.put(groupDate.getTime(), categoryEditions);
        }
        return indexedEditions;
    }

    /**
     * Queues cover thumbnails for every article of the first section, asking only for sizes not
     * already on disk. On a tablet the first article gets CoverSmall alone. Otherwise the first
     * article gets CoverLarge, and every later article gets CoverLarge and IssueSelectorLarge. An
     * article whose sizes all exist is still passed on, with an empty set.
     */
    public void makeInitialThumbnailsForEdition(LocalEdition localEdition) {
        if (localEdition != null && localEdition.getSections() != null) {
            boolean isFirstStory = true;
            for (LocalArticle article : localEdition.getSections().get(0).getArticles()) {
                EnumSet<ThumbnailSize> thumbnailSizes = EnumSet.noneOf(ThumbnailSize.class);
                if (isFirstStory && context.getResources().getBoolean(R.bool.isBetaTablet)) {
                    if (!ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverSmall, article.getId())) {
                        thumbnailSizes.add(ThumbnailSize.CoverSmall);
                    }
                } else {
                    if (!ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverLarge, article.getId())) {
                        thumbnailSizes.add(ThumbnailSize.CoverLarge);
                    }
                    if (!isFirstStory) {
                        if (!ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.IssueSelectorLarge, article.getId())) {
                            thumbnailSizes.add(ThumbnailSize.IssueSelectorLarge);
                        }
                    }
                }
                isFirstStory = false;
                addThumbnailToQueue(article, thumbnailSizes);
            }
        }
    }

    /**
     * Covers sections from index 1 onward with CoverSmall, the size that
     * checkEditionCompletelyDownloaded requires there.
     */
    public void makeRemainingThumbnailsForEdition(LocalEdition localEdition) {
        if (localEdition != null && localEdition.getSections() != null){
            if (localEdition.getSections().size() > 1){
                for(int i = 1; i < localEdition.getSections().size(); i++){
                    for (LocalArticle article : localEdition.getSections().get(i).getArticles()){
                        EnumSet<ThumbnailSize> thumbnailSizes = EnumSet.noneOf(ThumbnailSize.class);
                        if (!ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverSmall, article.getId())){
                            thumbnailSizes.add(ThumbnailSize.CoverSmall);
                        }
                        addThumbnailToQueue(article, thumbnailSizes);
                    }
                }
            }
        }
    }

    public void addThumbnailToQueue(LocalArticle article, EnumSet<ThumbnailSize> sizes) {
        addThumbnailToQueue(article, sizes, false);
    }

    /**
     * Picks the image URL from two switches: the tablet resource flag chooses the medium thumbnail
     * over the small one, and GuideCalculator.IMAGE_2XSCALE chooses the 2x variant, giving four
     * possible URLs. With omitText, the kicker, headline and subhead are sent as empty strings,
     * while colour, logo flag and title still go through. Color.parseColor throws
     * IllegalArgumentException if the section colour string is not a recognised colour.
     */
    public void addThumbnailToQueue(LocalArticle article, EnumSet<ThumbnailSize> sizes, boolean omitText) {
        LocalSection section = article.getSection();
        LocalEdition edition = article.getSection().getEdition();

        String imsgUrlStr = context.getResources().getBoolean(R.bool.isBetaTablet) ?
                (GuideCalculator.IMAGE_2XSCALE ? article.getThumbMdUrl2x() : article.getThumbMdUrl1x()) :
                (GuideCalculator.IMAGE_2XSCALE ? article.getThumbSmUrl2x() : article.getThumbSmUrl1x());

        ThumbnailService.getInstance().addThumbnailToQueue(
                sizes,
                article.getId(),
                article.getPublishData().getDateModified(),
                edition.getId(),
                imsgUrlStr,
                omitText ? "" : article.getThumbKicker(),
                Color.parseColor(section.getSectionPrimaryColor()),
                omitText ? "" : article.getThumbHeadline(),
                omitText ? "" : article.getThumbSubhead(),
                edition.getLeadStoryLogoBlackOnWhite(),
                edition.getTitle(),
                AuthApiClient.getSharedInstance().preview());
    }

    // Resets the download state of Editions and Articles
    // Set deleteEditionAndArticleRecords = true to also delete the database records

    public void deleteEdition(List<LocalEdition> editions, boolean deleteEditionAndArticleRecords, boolean deleteArticleData, boolean deleteArticleImages) {
        // Reset download flags when the records are kept
        if (!deleteEditionAndArticleRecords) {
            // When records are kept, both flags are cleared before any files are removed, so the
            // edition no longer reads as downloaded or downloading.
            for (LocalEdition edition : editions) {
                edition.setIsDownloaded(false);
                edition.setIsDownloading(false);
                edition.update();
            }
        }

        // Walks edition, then section, then article, handling the children at each level before
        // the parent row is deleted. Example: purgeOldEditions passes (false, true, false), which
        // keeps rows and thumbnails but removes article files and resets flags. cleanUpEverything
        // and refreshCurrentEdition pass all true.
        for (LocalEdition edition : editions) {
            if (edition == null) {
                continue;
            }

            Log.d(TAG, "Removing Edition " + edition.getId());
            for (LocalSection section : edition.getSections()) {
                Log.d(TAG, "Removing Section " + section.getId());
                for (LocalArticle article : section.getArticles()) {

                    Log.d(TAG, "Removing Article " + article.getId());

                    // Remove Storage
                    if (deleteArticleData) {
                        deleteArticle(article);
                        // a kept row no longer reads as downloaded, so opening the edition fetches it again
                        article.setIsDownloaded(false);
                        article.update();
                    }

                    if (deleteArticleImages) {
                        ThumbnailService.getInstance().delete(article.getId(), ThumbnailSize.ALL_OPTS);
                    }

                    // Delete Article Database Rows
                    if (deleteEditionAndArticleRecords) {
                        article.delete();
                    }
                }

                // Delete Section Database Rows
                if (deleteEditionAndArticleRecords) {
                    section.delete();
                }
            }

            // Delete Edition Database Rows
            if (deleteEditionAndArticleRecords) {
                edition.delete();
            }
        }
    }

    public void deleteArticle(LocalArticle article){
        Log.d(TAG, "Removing Article Data " + article.getId());
        // Article files live under the app's internal files directory at
        // Editions/editionId/sectionId/articleId/, with the edition id taken from the section.
        // Locale.US keeps the path format independent of the device locale.
        String articleFiles = String.format(Locale.US,"Editions/%s/%s/%s/", article.getSection().getEditionId(), article.getSectionId(), article.getId());
        File articleFolder = new File(context.getFilesDir(), articleFiles);
        if(articleFolder.exists()){
            deleteFileAndFolder(articleFolder);
        }
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory, so children are removed
     * before their folder. If list() returns null on an I/O error, only the delete of the folder
     * itself is attempted. Failed deletes are ignored.
     */
    private void deleteFileAndFolder(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    deleteFileAndFolder(new File(file, child));
                }
            }
        }
        file.delete();
    }

    public void cleanUpEverything(Context ctx, Runnable completed) {
        // Runs synchronously on the calling thread. It removes all edition rows, files and
        // thumbnails, then every breaking-news thumbnail and row, then calls
        // wipeDownloadManagerQueueAndPending, and only then runs completed.
        List<LocalEdition> localEditions = daoSession.getLocalEditionDao().loadAll();
        getInstance().deleteEdition(localEditions, true, true, true);
        List<BreakingNewsItem> breakingNewsItems = daoSession.getBreakingNewsItemDao().loadAll();
        for (BreakingNewsItem item : breakingNewsItems) {
            ThumbnailService.getInstance().delete(item.getId(), ThumbnailSize.ALL_OPTS);
            item.delete();
        }
        ArticleDownloadService.getInstance().wipeDownloadManagerQueueAndPending(ctx);

        completed.run();
    }

    public void purgeOldEditions() {
        // Runs on AsyncTask's serial background executor and returns at once. Editions dated
        // strictly before this moment two days ago are reset and their article files removed,
        // while rows and thumbnails are kept. Example: called at 10:00, an edition dated 09:59 two
        // days earlier is purged, but one at 10:01 is not.
        AsyncTask.execute(() -> {
            Calendar expirationRange = Calendar.getInstance();
            expirationRange.add(Calendar.DATE, -2);
            QueryBuilder<LocalEdition> editionsToPurge = daoSession.getLocalEditionDao().queryBuilder()
                    .where(LocalEditionDao.Properties.EditionDate.lt(expirationRange.getTime()));
            // getCurrentEdition is read on the background thread, so the edition excluded is
            // whichever is current when the task runs.
            if (getCurrentEdition() != null) {
                editionsToPurge = editionsToPurge.where(LocalEditionDao.Properties.Id.notEq(getCurrentEdition().getId()));
            }
            getInstance().deleteEdition(editionsToPurge.list(), false, true, false);
        });
    }

    // START Remote Editions Handlers

    protected void downloadLatestRemoteManifest() {
        // Requests the LATEST range at both ends and treats the first returned manifest as the
        // newest; it is stored locally and loaded with display on. An error or an empty list ends
        // in a fatal error with a null edition id.
        Log.i(TAG, "Downloading latest edition manifest");
        BetaBaseApplication.broadcastMessageToDisplay(context, "Loading Edition");
        EditionRemoteService.getInstance().fetchEditionList(
                context,
                EditionApiService.ValidEditionListRange.LATEST,
                EditionApiService.ValidEditionListRange.LATEST,
                (editions, error) -> {
                    if (error == null && editions != null && editions.size() > 0) {
                        RemoteEditionManifest io = editions.get(0);
                        EditionLocalService.getInstance().getOrCreateLocalEdition(io);
                        getState().onLoadingEdition(LoadingEditionInitialArticlesState.class, io.id, null, true);
                    } else {
                        state.onEditionLoadFatalError(null);
                    }
                });
    }

    /**
     * Offline with a stored copy, the network is skipped and the local edition is loaded with
     * display forced on, whatever viewWhenComplete says. Otherwise, including offline without a
     * stored copy, the manifest is fetched. The edition is then displayed when asked for, or when
     * isEditionNew reported it as new; that check runs before getOrCreateLocalEdition stores it.
     */
    protected void downloadRemoteManifest(final String id, final String articleId, final boolean viewWhenComplete) {
        Log.i(TAG, "Downloading specific edition manifest: " + id);
        Intent manifestIntent = new Intent(EDITION_MANAGER_INTENT_FETCHING_SPECIFIC_MANIFEST);
        // Sent as a global broadcast on the application context, not through
        // LocalBroadcastManager, so only receivers registered with a context get it.
        context.getApplicationContext().sendBroadcast(manifestIntent);
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(id);

        if (!ReachabilityService.getInstance().isOnline() && localEdition != null) {
            getState().onLoadingEdition(LoadingEditionInitialArticlesState.class, id, articleId, true);
        } else {
            EditionRemoteService.getInstance().fetchEditionManifest(id, (editions, error) -> {
                if (error == null && editions != null && editions.size() > 0) {
                    RemoteEditionManifest io = editions.get(0);
                    boolean automaticFetch = EditionLocalService.getInstance().isEditionNew(io);
                    EditionLocalService.getInstance().getOrCreateLocalEdition(io);
                    getState().onLoadingEdition(LoadingEditionInitialArticlesState.class, io.id, articleId, viewWhenComplete || automaticFetch);
                    // The tracking event fires only for a new edition that was fetched without an
                    // explicit request to view it.
                    if (automaticFetch && !viewWhenComplete) {
                        GoogleAnalyticsService.getInstance().trackEvent("Edition", "Automatic Downloaded", editions.get(0).title, true);
                    }
                } else {
                    state.onEditionLoadFatalError(id);
                }
            });
        }
    }

    /**
     * Marks the edition downloading, logs the loading-begin event and queues the leading articles.
     * The local edition must exist, because it is used before the try block. Inside the block, a
     * NullPointerException is logged and reported instead of propagating.
     */
    protected void downloadInitialArticlesForEdition(String editionId) {
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
        BetaBaseApplication.broadcastMessageToDisplay(context, String.format("Loading Edition\n%s", localEdition.getTitle()));
        Log.i(TAG, "Downloading edition initial scars");
        trackEditionLoadingBegin();
        localEdition.setIsDownloading(true);
        localEdition.update();

        try {
            LocalSection firstSection = localEdition.getSections().get(0);

            // sweep queued articles which aren't visible and missing articles
            ArrayList<String> articleIds = new ArrayList<>();
            for (LocalArticle article : firstSection.getArticles()) {
                articleIds.add(article.getId());
            }

            // The full id list of the first section is passed, not only the first
            // INITIAL_ARTICLES_SIZE ids. Pending items are reset to an empty set afterwards.
            LocalUserPreferences.getSharedInstance().wipeDownloadManagerArticleQueue(context, articleIds);

            // clear pending items
            LocalUserPreferences.getSharedInstance().setPendingArticleItems(new HashSet<>());

            // Download first few articles immediately
            for (int i = 0; i < Math.min(firstSection.getArticles().size(), INITIAL_ARTICLES_SIZE); i++) {
                // Example: a first section of 3 articles queues at most indices 0 to 2, and one of
                // 12 articles at most indices 0 to 4. An article already in the download manager
                // queue is not added again.
                LocalArticle article = firstSection.getArticles().get(i);

                // if article is not downloaded and not queued, queue it
                if (!article.getIsDownloaded()) {
                    if (!LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().containsKey(article.getId())) {
                        ArticleDownloadService.getInstance().addArticleToDownloadManager(context, article);
                    }
                }
            }
        } catch (NullPointerException e) {
            ((BetaBaseApplication)BetaBaseApplication.mInstance).trackNewsSlideErrorEvent(getClass().getSimpleName(), e.getMessage());
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Walks every section, including the first, and queues each article that is neither downloaded
     * nor flagged downloading, so articles that earlier phases finished or flagged are skipped.
     * Null pointers during the walk are caught, logged and reported.
     */
    protected void downloadRemainingArticlesForEdition(String editionId) {
        Intent intent = new Intent(EDITION_MANAGER_INTENT_DOWNLOADING_REMAINING_ARTICLES);
        context.getApplicationContext().sendBroadcast(intent);

        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
        Log.i(TAG, "Downloading edition remaining scars");
        try {
            for (int sectionIndex = 0; sectionIndex < localEdition.getSections().size(); sectionIndex++) {
                LocalSection section = localEdition.getSections().get(sectionIndex);
                // Queue all remaining articles

                for (LocalArticle article : section.getArticles()) {
                    if (!article.getIsDownloaded() && !article.getIsDownloading()) {
                        ArticleDownloadService.getInstance().addArticleToDownloadManager(context, article);
                    }
                }
            }
        } catch (NullPointerException e) {
            ((BetaBaseApplication)BetaBaseApplication.mInstance).trackNewsSlideErrorEvent(getClass().getSimpleName(), e.getMessage());
            Log.e("EditionManager",e.getMessage());
        }
    }

    /**
     * Stores the fetched manifest, then scans its sections for the requested article, ignoring
     * case, and passes the edition, section and article ids to onLoadingArticle. If no article
     * matches, sectionId is passed as null. A failed or empty fetch cancels through onCanceling.
     */
    protected void downloadEditionManifestForArticle(final String editionId, final String articleId) {

        BetaBaseApplication.broadcastMessageToDisplay(context, "Loading Story");

        EditionRemoteService.getInstance().fetchEditionManifest(editionId, (editions, error) -> {
            if (error == null && editions != null && editions.size() > 0) {

                // Save Data
                EditionLocalService.getInstance().getOrCreateLocalEdition(editions.get(0));

                String sectionId = null;

                // The label lets the inner match leave both loops at once, so the first section
                // that holds the id wins.
                loop:
                for (RemoteEditionManifestSection s : editions.get(0).sections) {

                    for (RemoteEditionManifestArticle a : s.articles) {
                        if (articleId.equalsIgnoreCase(a.id)) {
                            sectionId = s.id;
                            break loop;
                        }
                    }
                }

                getState().onLoadingArticle(editionId, sectionId, articleId);

            } else {
                getState().onCanceling();
            }
        });
    }

    /**
     * Queues every locally stored article with the given id that is not yet downloaded. found is
     * set only in that case, so an id matching an already downloaded article also returns false
     * and is logged and reported as not found. The edition must already be stored locally.
     */
    protected boolean downloadSingleArticle(String editionId, String sectionId, String articleId) {
        boolean found = false;
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
        for (LocalSection section : localEdition.getSections()) {
            for (LocalArticle article : section.getArticles()) {
                if (article.getId().equals(articleId)) {
                    if (!article.getIsDownloaded()) {
                        ArticleDownloadService.getInstance().addArticleToDownloadManager(context, article);
                        found = true;
                        Log.i(TAG, "Single article found, downloading");
                    }
                }
            }
        }
        if (!found) {
            ((BetaBaseApplication) BetaBaseApplication.mInstance).trackNewsSlideErrorEvent(getClass().getSimpleName(), "Article not found");
            Log.e(TAG, "Article not found");
        }
        return found;
    }

    public void loadLatestEdition() {
        // Each entry point only forwards to the current state, which decides whether and how
        // loading starts; a null id and article stand for the newest edition.
        state.onLoadingEdition(LoadingEditionLatestEditionState.class, null, null, true);
    }
    public void loadEditionById(String id, String articleId, boolean viewWhenComplete) {
        getState().onLoadingEdition(LoadingEditionManifest.class, id, articleId, viewWhenComplete);
    }

    public void loadArticleById(String id, String articleId) {
        getState().onLoadingEditionManifestForArticle(id, articleId);
    }

    public void cancelDownloads() {
        // Cancellation is also a state event, so its effect depends on the state in force.
        getState().onCanceling();
    }

    /**
     * Skips entirely while either earlier request is still outstanding. Preview mode swaps the
     * daily range for PREVIEW_365_DAYS_AHEAD, and the special-edition list is fetched in both
     * cases. Each callback stores what it received and lowers only its own flag, whether or not an
     * error came back.
     */
    void refreshEditionManifestHistory(Context context) {
        if (isRefreshingDailyEditionHistory || isRefreshingSpecialEditionHistory) {
            return;
        }
        isRefreshingSpecialEditionHistory = true;
        isRefreshingDailyEditionHistory = true;

        Log.i(TAG, "Refreshing edition history");
        // Async
        if (!LocalUserPreferences.getSharedInstance().getPreviewMode()) {
            // Fetch daily recent editions
            EditionRemoteService.getInstance().fetchEditionList(context,
                    EditionApiService.ValidEditionListRange.DAYS_0_10,
                    EditionApiService.ValidEditionListRange.DAYS_50_60,
                    (editions, error) -> {
                        EditionLocalService.getInstance().createLocalEditions(editions);
                        isRefreshingDailyEditionHistory = false;
                        Log.i(TAG, "Done refreshing daily edition history");
                    });
        } else {
            EditionRemoteService.getInstance().fetchEditionList(context,
                    EditionApiService.ValidEditionListRange.PREVIEW_365_DAYS_AHEAD,
                    EditionApiService.ValidEditionListRange.PREVIEW_365_DAYS_AHEAD,
                    (editions, error) -> {
                        EditionLocalService.getInstance().createLocalEditions(editions);
                        isRefreshingDailyEditionHistory = false;
                        Log.i(TAG, "Done refreshing daily edition history");
                    });
        }
        // Fetch special editions
        EditionRemoteService.getInstance().fetchEditionList(context,
                EditionApiService.ValidEditionListRange.SPECIAL,
                null,
                (editions, error) -> {
                    EditionLocalService.getInstance().createLocalEditions(editions);
                    isRefreshingSpecialEditionHistory = false;
                    Log.i(TAG, "Done refreshing special edition history");
                });
    }

    public void refreshCurrentEdition(Context context) {
        // Removes the current edition's rows, files and thumbnails, then reopens it by id so it is
        // fetched and downloaded anew. The id is saved first because the record is deleted before
        // openEdition runs. With no current edition, nothing happens.
        LocalEdition localEdition = getCurrentLocalEdition();
        if (localEdition != null) {
            String editionId = localEdition.getId();
            BetaBaseApplication.displayLoadingMessage(context, "Deleting edition", null);
            getInstance().deleteEdition(Collections.singletonList(localEdition), true, true, true);
            BetaBaseApplication.openEdition(context, editionId, null, "edition refresh");
        }
    }

    private void trackEditionLoadingBegin() {
        // Merges the edition and session parameter groups into one bundle. Bundle.putAll
        // overwrites, so a key present in both keeps the session value.
        Bundle params = new Bundle();
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());

        FirebaseAnalyticsService.logEvent(EDITION_LOADING_BEGIN_KEY, params);
    }

    public void refreshArticle(Context context, String articleId) {
        // Clears both flags, deletes the article's files, then marks the article downloading,
        // saves the row and queues it again. The article must already exist locally.
        LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(articleId);
        localArticle.setIsDownloaded(false);
        localArticle.setIsDownloading(false);
        deleteArticle(localArticle);
        // isDownloading was set false just above, so this check passes and the article is
        // re-marked and re-queued. The two setters before it are saved only by the update inside
        // this branch.
        if (!localArticle.getIsDownloading()) {
            localArticle.setIsDownloading(true);
            localArticle.update();
            ArticleDownloadService.getInstance().addArticleToDownloadManager(context, localArticle);
        }
    }

    public void refreshIdleState() {
        // Sends onIdle again only when the current state is idle; other states are left untouched.
        if (state instanceof IdleState) {
            state.onIdle();
        }
    }
}
