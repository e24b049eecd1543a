/*
 * Keeps a local store of breaking news items in step with the remote API by polling it.
 * Construction posts the instance to a Handler, and each run fetches the remote list, converts and
 * inserts or replaces every usable item, queues its thumbnail, notifies the optional UI callback,
 * deletes items older than daysToRemember, broadcasts INTENT_BREAKING_NEWS_REFRESHED, and
 * schedules the next run after pollInterval. Readers get items newest first, and the recency
 * checks compare the newest stored date with a point seven days back and with the user's last
 * viewed date. initWithConfig must run before getInstance.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem;
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItemDao;
import com.caltafen.beta.betabaselibrary.modellocal.DaoSession;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteBreakingNewsItem;
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;
import com.caltafen.beta.betabaselibrary.service.api.BreakingNewsApiClient;
import com.caltafen.beta.betabaselibrary.service.api.BreakingNewsListResponse;
import com.caltafen.beta.betabaselibrary.service.api.RemoteTaskCompletion;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

// Service to get a local list of Breaking News Items, and update them from the remote API.
// If there are local BreakingNewsItems older than daysToRemember, they will be removed.
public class NewsAlertStoryCreatorService implements Runnable {

  private final String TAG = "BreakingNewsRemote";
  private DaoSession daoSession;
  private Handler threadHandler;
  /**
   * Passed to postDelayed in run(), so the next poll is scheduled this long after the current
   * fetch starts, not after it completes.
   */
  private int pollInterval = 300000; // 5 minutes
  /**
   * Multiplied by 86400000 in deleteOldBreakingNewsItems; 30 days gives 2,592,000,000 ms, past the
   * int maximum of 2,147,483,647, which is why that arithmetic uses long.
   */
  private int daysToRemember = 30; // days to keep local Breaking News Stories
  /**
   * Optional UI listener set through setUpdateCallback; while null, refreshes store data but
   * notify nobody.
   */
  private UIRefreshCallback callback;
  private BreakingNewsRemoteCallback remoteCallback;
  private BetaBaseApplication application;

  public final static String INTENT_BREAKING_NEWS_REFRESHED =
      "com.toledoblade.newsslidemobile.BreakingNewsRemoteService.breakingNewsRefreshed";

  private NewsAlertStoryCreatorService(DaoSession daoSession, BetaBaseApplication application) {

    // Handles each fetched list; a null list, which is what a failed fetch produces, leaves the
    // store untouched and sends no broadcast.
    remoteCallback = new BreakingNewsRemoteCallback() {
      @Override
      public void run(List<RemoteBreakingNewsItem> remoteBreakingNewsItems) {

        // If there are no BreakingNewsItems, stop processing.
        if (remoteBreakingNewsItems == null) {
          return;
        }

        // Add them to local list
        for (RemoteBreakingNewsItem remoteBreakingNewsItem : remoteBreakingNewsItems) {
          // addItem returns null and stores nothing for items that cannot be converted, so one bad
          // item does not stop the rest.
          addItem(remoteBreakingNewsItem);
        }

        // Trigger delegate
        if (callback != null) {
          callback.update();
        }

        // Clean up old local stories
        purgeOldBreakingNewsItems();

        // Sent after every successful fetch, even when the list was empty and nothing changed.
        application.sendBroadcast(new Intent(INTENT_BREAKING_NEWS_REFRESHED));
      }
    };

    this.daoSession = daoSession;
    // The no-argument Handler binds to the looper of the constructing thread, so initWithConfig
    // must be called on a thread with a Looper, and every poll runs on that thread.
    this.threadHandler = new Handler();
    // The first poll is queued rather than run inline, so it cannot start before this constructor
    // returns and the application field below is set.
    this.threadHandler.post(this);
    this.application = application;
  }

  private static NewsAlertStoryCreatorService instance;

  /**
   * Each call builds a new instance that starts its own poll loop through its constructor.
   */
  public static synchronized void initWithConfig(
      DaoSession daoSession,
      BetaBaseApplication application) {
    instance = new NewsAlertStoryCreatorService(daoSession, application);
  }

  /**
   * Throws until initWithConfig has run; the read itself is not synchronized.
   */
  public static NewsAlertStoryCreatorService getInstance() {
    if (instance == null) {
      throw new RuntimeException("Service singleton not initialized");
    } else {
      return instance;
    }
  }

  // Runnable entry point: refreshes now and schedules the next poll.
  public void run() {
    refreshBreakingNews(null);
    // Scheduled right after the fetch is started, while its result is still pending.
    threadHandler.postDelayed(this, pollInterval);
  }

  /////////////// Helpers ///////////////
  public void refreshBreakingNews(Runnable completion) {
    Log.d(TAG, "Fetching new Breaking news stories");
    fetchRemoteBreakingNewsItems(
        (items) -> {
          remoteCallback.run(items);
          if (completion != null) completion.run();
        });
  }

  /**
   * Purges first, so the returned list never holds items dated before the cutoff, then sorts
   * newest first.
   */
  public List<BreakingNewsItem> getLocalBreakingNewsItems() {
    deleteOldBreakingNewsItems();

    List<BreakingNewsItem> result =
        daoSession
            .getBreakingNewsItemDao()
            .queryBuilder()
            .orderDesc(BreakingNewsItemDao.Properties.BreakingNewsDate)
            .list();
    return result;
  }

  private void deleteOldBreakingNewsItems() {
    long msInADay = 86400000;
    // For 30 days: 86400000 × 30 = 2,592,000,000 ms subtracted from now.
    long delta = msInADay * daysToRemember;
    Date nowDate = new Date();
    Date daysAgo = new Date(nowDate.getTime() - delta);

    daoSession
        .getBreakingNewsItemDao()
        .queryBuilder()
        .where(BreakingNewsItemDao.Properties.BreakingNewsDate.lt(daysAgo))
        .buildDelete()
        .executeDeleteWithoutDetachingEntities();
    daoSession.clear(); // Clear the cache in case the deleted items are cached.
  }

  private void purgeOldBreakingNewsItems() {
    deleteOldBreakingNewsItems();
  }

  /**
   * Returns null on an empty store; it does not purge, so it can return an item already past the
   * retention cutoff.
   */
  public BreakingNewsItem getLatestLocalBreakingNewsItem() {
    List<BreakingNewsItem> result =
        daoSession
            .getBreakingNewsItemDao()
            .queryBuilder()
            .orderDesc(BreakingNewsItemDao.Properties.BreakingNewsDate)
            .limit(1)
            .list();
    return result.size() > 0 ? result.get(0) : null;
  }

  /**
   * The error object is ignored; any failure reaches the callback only as a null list.
   */
  private void fetchRemoteBreakingNewsItems(BreakingNewsRemoteCallback callback) {
    BreakingNewsApiClient.getSharedInstance()
        .getBreakingNews(
            null,
            new RemoteTaskCompletion<BreakingNewsListResponse>() {
              @Override
              public void run(boolean success, BreakingNewsListResponse result, Exception e) {
                if (success) {
                  callback.run(result.getData().getItems());
                } else {
                  callback.run(null);
                }
              }
            });
  }

  /**
   * insertOrReplace overwrites a row with the same key, so refetching a story updates it rather
   * than duplicating it.
   */
  public BreakingNewsItem addItem(RemoteBreakingNewsItem remoteBreakingNewsItem) {
    BreakingNewsItem localBreakingNewsItem = convertToLocal(remoteBreakingNewsItem);
    if (localBreakingNewsItem == null) return null;

    daoSession.getBreakingNewsItemDao().insertOrReplace(localBreakingNewsItem);
    // Queued on every add, including for stories already stored.
    processThumbnail(localBreakingNewsItem);

    return localBreakingNewsItem;
  }

  public BreakingNewsItem getItem(String id) {
    return daoSession.getBreakingNewsItemDao().load(id);
  }

  private void processThumbnail(BreakingNewsItem breakingNewsItem) {

    // Uses the 2x thumbnail URL when GuideCalculator.IMAGE_2XSCALE is set, otherwise the 1x one.
    ThumbnailService.getInstance()
        .addThumbnailToQueue(
            EnumSet.of(ThumbnailSize.CoverSmall),
            breakingNewsItem.getId(),
            breakingNewsItem.getBreakingNewsDate(),
            breakingNewsItem.getId(),
            GuideCalculator.IMAGE_2XSCALE
                ? breakingNewsItem.getThumbnailUrl2x()
                : breakingNewsItem.getThumbnailUrl1x(),
            breakingNewsItem.getThumbnailKicker(),
            -1,
            breakingNewsItem.getThumbnailHeadline(),
            "",
            true,
            "",
            AuthApiClient.getSharedInstance().preview());
  }

  /**
   * Any exception while building the item, for example a null share URL or one whose toURI
   * conversion fails, turns into null for addItem to skip.
   */
  private BreakingNewsItem convertToLocal(RemoteBreakingNewsItem item) {
    try {
      return new BreakingNewsItem(
          item.getId(),
          item.getBreakingNewsDate(),
          item.getThumbHeadline(),
          item.getThumbKicker(),
          item.getThumbSmUrl1x(),
          item.getThumbSmUrl2x(),
          null,
          item.getShareSiteUrl().toURI().toString(),
          0L);
    } catch (Exception e) {
      return null;
    }
  }

  public void setUpdateCallback(UIRefreshCallback updateCallback) {
    this.callback = updateCallback;
  }

  public interface UIRefreshCallback {
    public void update();
  }

  interface BreakingNewsRemoteCallback {
    public void run(List<RemoteBreakingNewsItem> remoteBreakingNewsItems);
  }

  /**
   * True only when the newest item is within seven days and the user's viewed date is not after
   * it, so an equal date still counts as unread.
   */
  public boolean isUnreadRecentBreakingNews() {
    if (!isRecentBreakingNews()) {
      return false;
    }

    BreakingNewsItem latestBreakingNewsItem = NewsAlertStoryCreatorService.getInstance().getLatestLocalBreakingNewsItem();

    return !LocalUserPreferences.getSharedInstance()
        .getUserViewedNewsAlertsDate()
        .after(latestBreakingNewsItem.getBreakingNewsDate());
  }

  public boolean isRecentBreakingNews() {
    if (NewsAlertStoryCreatorService.getInstance().getLatestLocalBreakingNewsItem() == null) {
      return false;
    }

    Calendar calendar = Calendar.getInstance();
    // Subtracting days rolls back across month boundaries; the result is compared with strict
    // before, so an item exactly seven days old is not recent.
    calendar.add(Calendar.DAY_OF_MONTH, -7);

    return calendar
        .getTime()
        .before(
            NewsAlertStoryCreatorService.getInstance()
                .getLatestLocalBreakingNewsItem()
                .getBreakingNewsDate());
  }
}
