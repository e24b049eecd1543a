/*
 * Hands article zip archives to the platform DownloadManager and reacts to its completion
 * broadcasts. addArticleToDownloadManager enqueues a request, or reuses an existing download for
 * the same URL, and records the download id against the article id in the shared
 * LocalUserPreferences queue. The receiver registered in the constructor maps the finished id back
 * to the article. On success it moves the zip from the external cache folder into the internal
 * edition tree and queues it for extraction. On failure it resets the article flags, records a
 * pending item and broadcasts a failure intent. getInstance returns null until init has run.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class ArticleDownloadService extends DownloadService {
    public static final String TAG = "ArticleDownloadService";
    /**
     * Action of the broadcast sent when an article download fails; the intent carries the article
     * id, status and reason extras below.
     */
    static final String INTENT_ARTICLE_DOWNLOAD_FAILED = "com.toledoblade.newsslidemobile.ArticleDownloadService.articleDownloadFailed";
    static final String EXTRA_ARTICLE_ID = "com.toledoblade.newsslidemobile.ArticleDownloadService.articleId";
    /**
     * Event names logged by trackDownloadCompleted and trackEditionLoadingComplete.
     */
    static final String DOWNLOAD_COMPLETE_KEY = "download_completed";
    static final String EDITION_LOADING_COMPLETE_KEY = "edition_loading_complete";
    /**
     * Extra keys for the DownloadManager status and reason codes on the failure broadcast.
     */
    private static final String EXTRA_DOWNLOAD_STATUS = "download_status";
    private static final String EXTRA_COLUMN_REASON = "download_reason";
    /**
     * Stays null until init runs, so every getInstance caller depends on init having been called
     * first.
     */
    private static ArticleDownloadService instance;

    /**
     * Each call builds a new instance, and each construction registers one more completion
     * receiver.
     */
    public static void init(Context context) {
        instance = new ArticleDownloadService(context);
    }

    public static ArticleDownloadService getInstance() {
        return instance;
    }

    /**
     * The receiver is registered on the application context, so it outlives any activity that
     * called init, and it hears only ACTION_DOWNLOAD_COMPLETE.
     */
    private ArticleDownloadService(Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    // Defaults to -1 when the broadcast carries no download id.
                    long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Log.i(TAG, String.format("%s ACTION_DOWNLOAD_COMPLETE", id));

                    // Reverse lookup from download id to article id; the queue item holds the
                    // enqueue time that the duration metric further down subtracts from.
                    String articleId = LocalUserPreferences.getSharedInstance().getElementIdFromDownloadManagerQueue(id);
                    DownloadManagerQueueItem articleQueueItem = LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().get(articleId);

                    Integer status = DownloadService.getDownloadStatus(context, id);
                    Integer reason = DownloadService.getDownloadReason(context, id);
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                        // the download has not finished yet, so there is nothing to handle
                        Log.w(TAG, String.format("%s is not finished, ignoring", id));
                        return;
                    }
                    // Ids with no article in the queue skip all status handling and go straight to
                    // the removal step at the end.
                    if (articleId != null) {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Log.i(TAG, String.format("%s STATUS SUCCESSFUL", id));
                            // The entry is removed before the size check below, so the last
                            // article to finish sees a queue size of zero.
                            LocalUserPreferences.getSharedInstance().removeFromDownloadManagerArticleQueue(articleId);

                            // Edition loading completion is logged only outside preview mode, only
                            // while the edition manager is fetching the remaining articles, and
                            // only when no article downloads are left in the queue.
                            if (!LocalUserPreferences.getSharedInstance().getPreviewMode() &&
                                    EditionManager.getInstance().getState() instanceof LoadingEditionRemainingArticlesState &&
                                    LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().size() == 0) {
                                trackEditionLoadingComplete();
                            }

                            // Ids containing "obit" are not looked up or moved; only their queue
                            // removal and analytics run.
                            if (!articleId.contains("obit")) {
                                LocalArticle article = EditionLocalService.getInstance().fetchArticle(articleId);
                                if (article != null) {
                                    // For article a1 in section s2 of edition e3, the zip moves
                                    // from <external files>/cache/a1.zip to <files
                                    // dir>/Editions/e3/s2/a1, which is the source path set by
                                    // setDestinationInExternalFilesDir in
                                    // addArticleToDownloadManager.
                                    Log.i(TAG, String.format("Successful download: %s %s", article.getId(), article.getThumbHeadline()));
                                    // move the article to our files based on article/edition ID
                                    File tempArchive = moveFile(context.getExternalFilesDir("cache") + "/" + articleId + ".zip",
                                            context.getFilesDir().getAbsolutePath() + "/" + getLocalArticlePath(article));

                                    // add archive to extraction queue
                                    if (tempArchive != null && tempArchive.exists()) {
                                        // The extraction service takes over here; isDownloading
                                        // stays true on this path, because only the else branch
                                        // clears it.
                                        ManifestExtractService.getInstance().addExtractArchiveToQueue(tempArchive, article);
                                    } else {
                                        // nothing to extract: free the article for the next download
                                        article.setIsDownloading(false);
                                        article.update();
                                    }
                                } else {
                                    // Reached when the local store has no article for this id, so
                                    // no move or extraction happens.
                                    Log.w(TAG, "I don't know what happened here");
                                    // this is an issue!
                                }
                            }

                            // TRACK ANALYTICS
                            // note download duration (complete)
                            trackDownloadCompleted("SCAR." + articleId, new Date().getTime() - articleQueueItem.downloadTime);

                            // The duration logged above is the current time minus the enqueue time
                            // in the queue item, in milliseconds. The DownloadManager removal
                            // itself happens after both status branches.
                            Log.i(TAG, String.format("Removing download from downloadManager: %s | %s", id, articleId));
                        } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
                            Log.i(TAG, String.format("%s STATUS FAILED", id));

                            Intent downloadIntent = new Intent(INTENT_ARTICLE_DOWNLOAD_FAILED);
                            downloadIntent.putExtra(EXTRA_ARTICLE_ID, articleId);
                            downloadIntent.putExtra(EXTRA_DOWNLOAD_STATUS, status);
                            downloadIntent.putExtra(EXTRA_COLUMN_REASON, reason);

                            // The flag reset, the queue removal, the pending record and the
                            // broadcast all depend on the article still existing locally;
                            // otherwise the queue entry stays.
                            LocalArticle article = EditionLocalService.getInstance().fetchArticle(articleId);
                            if (article != null) {
                                article.setIsDownloaded(false);
                                article.setIsDownloading(false);
                                article.update();

                                LocalUserPreferences.getSharedInstance().removeFromDownloadManagerArticleQueue(articleId);
                                // The pending item stores the download id, article id, status and
                                // reason as strings; addArticleToDownloadManager removes it when
                                // the article is enqueued again.
                                LocalUserPreferences.getSharedInstance().addPendingArticleItem(new PendingDownloadManagerQueueItem(id, articleId, String.valueOf(status), String.valueOf(reason)));

                                context.getApplicationContext().sendBroadcast(downloadIntent);
                            }
                        }
                    }

                    // Every finished download except the obits one is removed from
                    // DownloadManager, whether it succeeded, failed or had no article. The removal
                    // runs on a new thread so it stays off the receiver's thread.
                    if (id != LocalUserPreferences.getSharedInstance().getObitsDownloadId()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadManager.remove(id);
                            }
                        }).start();
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    /*
     * Adds an Article to the DownloadManager service.
     * @param context
     * @param article
     */
    public void addArticleToDownloadManager(Context context, LocalArticle article) {

        // If getSystemService returns null, nothing is enqueued and the article flags stay
        // unchanged.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            // The flag is set before enqueueing; the receiver clears it on failure or when there
            // is nothing to extract.
            article.setIsDownloading(true);
            article.update();

            // The screen-scale flag picks the 2x or 1x archive, and the chosen URL is also the key
            // for the duplicate check.
            String contentUrl = GuideCalculator.IMAGE_2XSCALE ? article.getStoryZipUrl2x() : article.getStoryZipUrl1x();

            // A result of -1 leads to a new request; any other value is taken as an existing
            // download id and only the queue mapping is recorded.
            long id = existsInDownloadManager(context, contentUrl);
            if (id == -1) {
                // add download url
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(contentUrl));

                // add auth headers
                if (LocalUserPreferences.getSharedInstance().getPreviewMode()) {
                    // Downloads in preview mode carry the current auth token and a preview header.
                    request.addRequestHeader("Authorization", AuthApiClient.getSharedInstance().getCurrentTokenHeaderValue());
                    request.addRequestHeader("CanPreviewApp", "true");
                }

                // add request options
                request.setVisibleInDownloadsUi(false); // whether to show in the downloads app
                // The download is hidden from both the downloads app and the notification shade
                // and may use mobile or wifi networks.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN); // hide notification
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // download network options
                request.setTitle(TextUtils.isEmpty(article.getThumbHeadline()) ? "NewsSlide Article" : "NewsSlide: " + article.getThumbHeadline());
                request.setDescription("NewsSlide article download");

                // set destination for download
                request.setDestinationInExternalFilesDir(context, "cache", article.getId() + ".zip");

                // add download to queue
                LocalUserPreferences.getSharedInstance().addToDownloadManagerArticleQueue(article.getId(), new DownloadManagerQueueItem(downloadManager.enqueue(request)));
                Log.i(TAG, "Adding to Download Manager queue: " + article.getId() + " " + article.getThumbHeadline());
                // An article that is enqueued again drops its earlier failure record.
                LocalUserPreferences.getSharedInstance().removePendingArticleItem(article.getId());
            } else {
                // The reused id is mapped again; on this path the pending failure record is left
                // as it is.
                LocalUserPreferences.getSharedInstance().addToDownloadManagerArticleQueue(article.getId(), new DownloadManagerQueueItem(id));
            }
        }
    }

    /**
     * The path is relative to the internal files directory. For example, article a1 in section s2
     * of edition e3 gives Editions/e3/s2/a1.
     */
    private String getLocalArticlePath(LocalArticle article) {
        return String.format(Locale.US, "Editions/%s/%s/%s", article.getSection().getEdition().getId(), article.getSection().getId(), article.getId());
    }

    /**
     * Cancels each download in the article queue, then empties that queue and replaces the pending
     * set with an empty one.
     */
    void wipeDownloadManagerQueueAndPending(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        for (DownloadManagerQueueItem queueItem : LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().values()) {
            downloadManager.remove(queueItem.downloadId);
        }
        // Downloads are removed before the map is cleared, because their ids are read from it.
        LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().clear();

        LocalUserPreferences.getSharedInstance().setPendingArticleItems(new HashSet<>());
    }

    /**
     * Duration is the number of milliseconds since the stored edition-load start. For example, a
     * load that started at 10000 ms and finished at 25000 ms is sent as "15000".
     */
    private void trackEditionLoadingComplete() {
        Bundle params = new Bundle();
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        params.putString("from", LocalUserPreferences.getSharedInstance().getLastEditionLoadTriggeredBy());
        params.putString("duration", String.valueOf(new Date().getTime() - LocalUserPreferences.getSharedInstance().getLastEditionLoadStartTime().getTime()));
        FirebaseAnalyticsService.logEvent(EDITION_LOADING_COMPLETE_KEY, params);
    }

    /**
     * The caller passes the id with a "SCAR." prefix and the duration in milliseconds; both are
     * sent as strings along with every context group.
     */
    private void trackDownloadCompleted(String id, Long duration) {
        Bundle params = new Bundle();
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSectionGroup());
        params.putAll(FirebaseAnalyticsService.getSlideGroup());
        params.putAll(FirebaseAnalyticsService.getStoryGroup());
        params.putAll(FirebaseAnalyticsService.getAdGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        params.putString("object", "SCAR file");
        params.putString("id", id);
        params.putString("duration", String.valueOf(duration));
        FirebaseAnalyticsService.logEvent(DOWNLOAD_COMPLETE_KEY, params);
    }
}
