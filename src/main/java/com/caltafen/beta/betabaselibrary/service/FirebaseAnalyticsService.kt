package com.caltafen.beta.betabaselibrary.service

import android.os.Bundle

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.Locale

import timber.log.Timber

/**
 * Firebase Analytics events, and the parameter groups that events carry: what edition, section,
 * slide, story and ad the reader is on, and the session's settings. Every getter hands out a copy,
 * so callers may add to the Bundle they get without touching the cached group. The slide and ad
 * groups are read by events but filled by nothing yet, so they add no parameters.
 */
class FirebaseAnalyticsService private constructor()
{
    private val cachedEditionGroup = Bundle()
    private val cachedSectionGroup = Bundle()
    private val cachedSlideGroup = Bundle()
    private val cachedStoryGroup = Bundle()
    private val cachedAdGroup = Bundle()
    private val cachedSessionGroup = Bundle()

    /**
     * The paper edition now on screen becomes the edition group. With no edition the group is
     * emptied, so later events carry no stale edition.
     */
    @Synchronized
    fun updateCachedGlobalParamGroups(edition : PaperEditionDetail?)
    {
        cachedEditionGroup.clear()
        edition?.let {
            cachedEditionGroup.putString(EDITION_DATE, it.stringDate)
            cachedEditionGroup.putInt(EDITION_NUMERIC_DATE, it.numericDate)
            cachedEditionGroup.putString(EDITION_TYPE, "paper")
        }
    }

    @Synchronized
    private fun updateClassicGroups(article : LocalArticle?, edition : LocalEdition?)
    {
        cachedEditionGroup.clear()
        edition?.let {
            cachedEditionGroup.putString(EDITION_ID, it.id)
            cachedEditionGroup.putString(EDITION_TITLE, it.title)
            it.editionDate?.let { date -> cachedEditionGroup.putString(EDITION_DATE, DATE_FORMAT.format(date)) }
            cachedEditionGroup.putString(EDITION_TYPE, "slide")
        }
        cachedSectionGroup.clear()
        article?.section?.let {
            cachedSectionGroup.putString(SECTION_ID, it.id)
            cachedSectionGroup.putString(SECTION_TITLE, it.title)
        }
        cachedStoryGroup.clear()
        article?.let {
            cachedStoryGroup.putString(STORY_ID, it.id)
            cachedStoryGroup.putString(STORY_HEADLINE, it.thumbHeadline)
        }
    }

    @Synchronized
    private fun updateSessionGroup()
    {
        cachedSessionGroup.clear()
        val preferences = LocalUserPreferences.getSharedInstance() ?: return
        cachedSessionGroup.putString("wants_auto_download", preferences.automaticDownloads.toString())
        cachedSessionGroup.putString("wants_cellular", preferences.cellularData.toString())
        cachedSessionGroup.putString("wants_breaking_news", preferences.breakingNewsNotify.toString())
        cachedSessionGroup.putString("wants_new_edition", preferences.editionNotify.toString())
        cachedSessionGroup.putString("browsing_mode", if (preferences.isTraditionalMode) "traditional" else "slide")
    }

    @Synchronized
    private fun copyOf(group : Bundle) : Bundle = Bundle(group)

    companion object
    {
        private const val EDITION_ID = "edition_id"
        private const val EDITION_TITLE = "edition_title"
        private const val EDITION_DATE = "edition_date"
        private const val EDITION_NUMERIC_DATE = "edition_numeric_date"
        private const val EDITION_TYPE = "edition_type"
        private const val SECTION_ID = "section_id"
        private const val SECTION_TITLE = "section_title"
        private const val STORY_ID = "story_id"
        private const val STORY_HEADLINE = "story_headline"

        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        private val sharedInstance : FirebaseAnalyticsService by lazy {
            FirebaseAnalyticsService().also { it.updateSessionGroup() }
        }

        @JvmStatic
        fun getInstance() : FirebaseAnalyticsService = sharedInstance

        /** Firebase takes no event without a name: a null name is logged here and not sent. */
        @JvmStatic
        fun logEvent(eventName : String?, params : Bundle?)
        {
            if (eventName == null)
            {
                Timber.w("FirebaseAnalyticsService:: event without a name not sent %s", params)
                return
            }
            Timber.d("FirebaseAnalyticsService:: %s %s", eventName, params)
            FirebaseAnalytics.getInstance(BetaBaseApplication.appApplicationContext).logEvent(eventName, params)
        }

        /** Rebuilds the session group from the settings, after one of them changed. */
        @JvmStatic
        fun setSessionGroup()
        {
            sharedInstance.updateSessionGroup()
        }

        /**
         * A tap on a story card of a slide edition: the story, its section and edition become the
         * current groups, then select_content is logged with them.
         */
        @JvmStatic
        fun trackSelectContentEvent(article : LocalArticle?, edition : LocalEdition?)
        {
            sharedInstance.updateClassicGroups(article, edition)
            val params = getEditionGroup()
            params.putAll(getSectionGroup())
            params.putAll(getStoryGroup())
            params.putAll(getSessionGroup())
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "story")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, article?.id)
            logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }

        @JvmStatic
        fun getEditionGroup() : Bundle = sharedInstance.copyOf(sharedInstance.cachedEditionGroup)

        @JvmStatic
        fun getSectionGroup() : Bundle = sharedInstance.copyOf(sharedInstance.cachedSectionGroup)

        @JvmStatic
        fun getSlideGroup() : Bundle = sharedInstance.copyOf(sharedInstance.cachedSlideGroup)

        @JvmStatic
        fun getStoryGroup() : Bundle = sharedInstance.copyOf(sharedInstance.cachedStoryGroup)

        @JvmStatic
        fun getAdGroup() : Bundle = sharedInstance.copyOf(sharedInstance.cachedAdGroup)

        /** The settings of this session; built on first use when no setting has changed yet. */
        @JvmStatic
        fun getSessionGroup() : Bundle
        {
            if (sharedInstance.cachedSessionGroup.isEmpty) sharedInstance.updateSessionGroup()
            return sharedInstance.copyOf(sharedInstance.cachedSessionGroup)
        }

        // The same groups in Kotlin's property form.
        val editionGroup : Bundle @JvmName("editionGroupProperty") get() = getEditionGroup()
        val sectionGroup : Bundle @JvmName("sectionGroupProperty") get() = getSectionGroup()
        val slideGroup : Bundle @JvmName("slideGroupProperty") get() = getSlideGroup()
        val storyGroup : Bundle @JvmName("storyGroupProperty") get() = getStoryGroup()
        val adGroup : Bundle @JvmName("adGroupProperty") get() = getAdGroup()
        val sessionGroup : Bundle @JvmName("sessionGroupProperty") get() = getSessionGroup()
    }
}
