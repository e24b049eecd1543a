package com.caltafen.beta.betabaselibrary.service

import android.app.Activity

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem

import timber.log.Timber

/**
 * The news alerts (breaking news) as the screens show them, read from the stories that
 * NewsAlertStoryCreatorService keeps in the local database. Before that service has started
 * there is nothing stored: the lists are null and nothing counts as recent.
 */
class NewsAlertService
{
    companion object
    {
        private const val NEWS_ALERTS_TITLE = "News Alerts"

        private fun storyCreatorService() : NewsAlertStoryCreatorService?
        {
            return try
            {
                NewsAlertStoryCreatorService.getInstance()
            }
            catch (exception : RuntimeException)
            {
                Timber.d("NewsAlertService:: breaking news store not started: %s", exception.message)
                null
            }
        }

        /** Stored alerts of the last days, newest first. */
        fun getBreakingNewsListItems() : List<BreakingNewsItem>? = storyCreatorService()?.localBreakingNewsItems

        /**
         * For each alert's URL, the URL it is shared and narrated by: an alert is opened at its
         * share-site URL, so that URL is also the one shared.
         */
        fun getUrlShareOverrides() : Map<String, String>? =
            getBreakingNewsListItems()
                ?.filter { it.shareSiteUrl != null }
                ?.associate { it.shareSiteUrl to it.shareSiteUrl }

        // The same lists in Kotlin's property form.
        val breakingNewsListItems : List<BreakingNewsItem>?
            @JvmName("breakingNewsListItemsProperty") get() = getBreakingNewsListItems()

        val urlShareOverrides : Map<String, String>?
            @JvmName("urlShareOverridesProperty") get() = getUrlShareOverrides()

        /** Whether the newest stored alert is less than seven days old. */
        fun isRecentNews() : Boolean = storyCreatorService()?.isRecentBreakingNews ?: false

        /** Whether that recent alert came after the reader last looked at the alerts. */
        fun isUnreadRecentNews() : Boolean = storyCreatorService()?.isUnreadRecentBreakingNews ?: false

        /**
         * Opens the in-app browser on the alert with this id (from a notification), with the other
         * alerts a swipe away. An alert not stored yet is fetched first; one still unknown after
         * that opens nothing.
         */
        fun openBrowserDialogForAlert(activity : Activity, id : String)
        {
            val service = storyCreatorService() ?: return
            if (service.getItem(id) != null)
            {
                openAlert(activity, id)
            }
            else
            {
                service.refreshBreakingNews {
                    if (!activity.isFinishing && !activity.isDestroyed && service.getItem(id) != null)
                    {
                        openAlert(activity, id)
                    }
                    else
                    {
                        Timber.d("NewsAlertService:: alert %s not found", id)
                    }
                }
            }
        }

        private fun openAlert(activity : Activity, id : String)
        {
            val items = getBreakingNewsListItems() ?: return
            val index = items.indexOfFirst { it.id == id }
            if (index < 0) return

            BetaBaseApplication.openWebUrls(
                activity,
                items.map { it.shareSiteUrl },
                getUrlShareOverrides(),
                index,
                true,
                NEWS_ALERTS_TITLE,
                true,
                false
            )
        }
    }
}
