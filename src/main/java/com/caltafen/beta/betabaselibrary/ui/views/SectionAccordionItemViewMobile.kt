/*
 * Shows one collapsible section row. bindSection paints the title and bar in the section's
 * colours, shows its count of non-ad articles and keeps a Bundle naming the section.
 * updateSectionExpanded shows or hides a nested list of article thumbnails and builds that list's
 * adapter on the first open. Each open or close logs an analytics event whose parameters join the
 * edition group, the section bundle and the session group. Methods are open so a subclass can
 * replace the layout and behaviour.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltafen.beta.betabaselibrary.databinding.SectionAccordionItemViewMobileBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection
import com.caltafen.beta.betabaselibrary.service.EditionLoadService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.ui.ArticleThumbnailViewHolder
import com.caltafen.beta.betabaselibrary.ui.SectionArticleCardsAdapter

open class SectionAccordionItemViewMobile : ConstraintLayout {
    private lateinit var viewBinding: SectionAccordionItemViewMobileBinding
    private val SECTION_OPENED = "section_opened"
    private val SECTION_CLOSED = "section_closed"
    /**
     * Starts empty, so an item that was never bound logs its events without section keys; each
     * bind replaces it rather than adding to it.
     */
    private var mTargetSectionBundle = Bundle()
    var section: LocalSection? = null
    /**
     * Current open state; updateSectionExpanded compares against it so it acts only on real
     * transitions.
     */
    var isExpanded = false

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    open fun init(mContext: Context) {
        viewBinding = SectionAccordionItemViewMobileBinding.inflate(LayoutInflater.from(mContext), this, true)
    }

    open fun bindSection(section: LocalSection?) {
        this.section = section

        section?.let { localSection ->
            viewBinding.sectionTitle.text = localSection.title
            viewBinding.sectionTitle.setTextColor(EditionLoadService.getInstance().getTextColorCode(localSection.sectionSecondaryColor))

            viewBinding.sectionArticleCount.text = localSection.getNonAdArticles().size.toString()

            viewBinding.sectionBarBackground.background = ColorDrawable(EditionLoadService.getInstance().getTextColorCode(localSection.sectionPrimaryColor))

            setTargetSectionBundle(localSection)
        }
    }

    open fun updateSectionExpanded(isNowExpanded: Boolean) {
        // Only a change of state does anything. From false to true, the list is built or reused,
        // shown, and section_opened is logged. From true to false, the list is hidden and
        // section_closed is logged. Passing the current value again just reassigns it.
        if (!isExpanded && isNowExpanded) {
            // The adapter is created and bound to the current section only on the first open;
            // later opens reuse it as it is.
            if (viewBinding.sectionRecyclerView.adapter == null) {
                val sectionArticleViewAdapter = SectionArticleViewAdapter()
                viewBinding.sectionRecyclerView.adapter = sectionArticleViewAdapter
                sectionArticleViewAdapter.bindToSection(section)
            }
            viewBinding.sectionRecyclerView.visibility = View.VISIBLE
            trackSectionNavigationEvent(SECTION_OPENED)
        } else if (isExpanded && !isNowExpanded) {
            viewBinding.sectionRecyclerView.visibility = View.GONE
            trackSectionNavigationEvent(SECTION_CLOSED)
        }

        isExpanded = isNowExpanded;
    }

    private fun trackSectionNavigationEvent(eventName: String) {
        val bundle = Bundle()
        // putAll overwrites equal keys, so when keys are shared the later group wins, with the
        // session group applied last.
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(getTargetSectionBundle())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())

        FirebaseAnalyticsService.logEvent(eventName, bundle)
    }

    private fun setTargetSectionBundle(sectionAccordionItem: LocalSection?) {
        // A fresh Bundle drops the keys of an earlier section.
        mTargetSectionBundle = Bundle()
        sectionAccordionItem?.let {
            mTargetSectionBundle.putString("section_id", it.id)
            mTargetSectionBundle.putString("section_name", it.title)
        } ?: run {
            mTargetSectionBundle.putString("section_id", "not set")
            mTargetSectionBundle.putString("section_name", "not set")
        }
    }

    private fun getTargetSectionBundle(): Bundle {
        return mTargetSectionBundle
    }

    class SectionArticleViewAdapter : SectionArticleCardsAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleThumbnailViewHolder {
            val context = parent.context
            val view = ArticleThumbnailView(context)
            return ArticleThumbnailViewHolder(view)
        }

        override fun onBindViewHolder(holder: ArticleThumbnailViewHolder, position: Int) {
            // Items come from nonAdArticles by position, and with no section nothing is bound. The
            // cast holds because onCreateViewHolder only creates ArticleThumbnailView items.
            section?.let {
                val view = holder.itemView as ArticleThumbnailView
                view.bindToArticle(it.nonAdArticles[position])
            }
        }

    }
}
