/*
 * Shows an alert with an article's thumbnail headline, template name, modification time and
 * editor. The data comes from the locally stored article after EditionLoadService loads it. If the
 * article, its publish data or its template properties are missing, the dialog asks the user to
 * download the article instead. On phones, a Refresh button also asks EditionManager to refresh
 * the article and makes the visible pager page reload.
 */
package com.caltafen.beta.betabaselibrary.ui.dialogs

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.model.article.Article
import com.caltafen.beta.betabaselibrary.service.EditionLoadService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewMobile

import java.text.SimpleDateFormat

class StoryInfoDialog {
    companion object {
        /* Dialog with information specific to the article about template, last modified, modified by, etc. */
        fun showStoryInfoDialog(ctx: Context, articleId: String?, editionViewMobile: EditionViewMobile?) {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle("Story Information")
            var article: Article? = null
            if (articleId != null) {
                val localArticle = EditionLocalService.getInstance().fetchArticle(articleId)
                article = EditionLoadService.getInstance().loadArticle(localArticle,
                        localArticle?.section,
                        localArticle?.section?.edition,
                        true)
            }

            if (article != null && article.publishData != null && article.templateProperties != null) {

                // The pattern gives a 12-hour time with the AM/PM marker right after the minutes,
                // in the device's default locale and time zone.
                val formattedDate =
                    SimpleDateFormat("MM/dd/yyyy hh:mmaa").format(article.publishData.dateModified)
                // Only the headline has a fallback; the template name and editor print as null
                // when missing.
                val thumbnailHeadline = article.thumbnailHeadline ?: "N/A"
                builder.setMessage("Thumbnail Headline: $thumbnailHeadline\nTemplate Type: ${article.templateProperties?.userFriendlyTemplateName}\nLast Modified: $formattedDate\nLast Edited By: ${article.publishData?.modifiedByName}")
            } else {
                builder.setMessage("Download the Article to view Story Information.")
            }

            builder.setPositiveButton("Okay") { _, _ ->
                // This does nothing, we just want to dismiss dialog
            }

            // The button is left out on tablets and when there is no article id to refresh.
            if (!BetaBaseApplication.isTablet() && articleId != null) {
                builder.setNeutralButton("Refresh") { _, _ ->
                    EditionManager.getInstance().refreshArticle(ctx, articleId)
                    editionViewMobile?.let {
                        // Mark the currently shown article as not loaded so the pager reloads it
                        val currentItem = editionViewMobile.editionViewPager.currentItem
                        val currentArticle = editionViewMobile.articles[currentItem]
                        // Clearing isLoaded before notifyDataSetChanged makes the pager treat the
                        // current page as needing a reload. A page already marked not loaded
                        // triggers no notify.
                        if (currentArticle.isLoaded
                        ) {
                            currentArticle.isLoaded = false
                            Log.i(
                                "adapterNotify",
                                currentItem.toString() + "th article has been refreshed."
                            )
                            editionViewMobile.editionViewPager.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            val dialog = builder.create()
            dialog.show()
        }
    }
}
