package com.caltafen.beta.betabaselibrary.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection
import com.caltafen.beta.betabaselibrary.ui.views.ArticleCardView

/**
 * Cards of the articles of one section (ads left out), as the mobile section navigation shows
 * its first section. Subclasses may show other views for the same articles.
 */
open class SectionArticleCardsAdapter : RecyclerView.Adapter<ArticleThumbnailViewHolder>() {

    /** The section shown; null shows no cards. */
    var section: LocalSection? = null

    fun bindToSection(section: LocalSection?) {
        this.section = section
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleThumbnailViewHolder {
        val card = ArticleCardView(parent.context)
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ArticleThumbnailViewHolder(card)
    }

    override fun onBindViewHolder(holder: ArticleThumbnailViewHolder, position: Int) {
        section?.let {
            // The brand flag marks the section's lead card.
            (holder.itemView as ArticleCardView).bindToArticle(it.nonAdArticles[position], position == 0)
        }
    }

    override fun getItemCount(): Int = section?.nonAdArticles?.size ?: 0
}
