/*
 * Shows one article as a card with its headline, kicker, subhead, large cover image and an
 * optional brand flag. Each constructor inflates the layout and installs the tap handler once.
 * bindToArticle then fills the card and stores the article. At tap time the handler reads that
 * stored article to log a select-content event and to ask the hosting context, when it is an
 * AppNavListener, to show it.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.caltafen.beta.betabaselibrary.AppNavListener
import com.caltafen.beta.betabaselibrary.databinding.LayoutArticleCardViewBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle
import com.caltafen.beta.betabaselibrary.service.EditionLoadService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ArticleCardView : RoundedCornerConstraintLayout {
    /**
     * Set by initialize in every constructor, so it is ready before bindToArticle runs.
     */
    private lateinit var viewBinding: LayoutArticleCardViewBinding
    var article: LocalArticle? = null

    constructor(context: Context) : super(context) { initialize(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initialize(context) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { initialize(context) }

    private fun initialize(context: Context) {
        viewBinding = LayoutArticleCardViewBinding.inflate(LayoutInflater.from(context), this, true)

        // Reads article when tapped, not when installed, so it follows later rebinds; with nothing
        // bound, both calls receive null.
        setOnClickListener {
            FirebaseAnalyticsService.trackSelectContentEvent(article, article?.section?.edition)
            (context as? AppNavListener)?.onShowEdition(article.let { it?.id })
        }
    }

    fun bindToArticle(article: LocalArticle?, showBrandFlag: Boolean) {
        this.article = article

        // With a null article the earlier texts and image stay on screen; only the stored article
        // and the brand flag change.
        article?.let { localArticle ->
            viewBinding.thumbnailHeadline.text = localArticle.thumbHeadline
            viewBinding.thumbnailKicker.text = localArticle.thumbKicker
            // GONE lets the layout close up the kicker row, and an empty string counts the same as
            // null here.
            viewBinding.thumbnailKicker.visibility = if (localArticle.thumbKicker.isNullOrEmpty()) View.GONE else View.VISIBLE
            viewBinding.thumbnailKicker.setTextColor(EditionLoadService.getInstance().getTextColorCode(localArticle.section.sectionPrimaryColor))
            viewBinding.thumbnailSubhead.text = localArticle.thumbSubhead
            viewBinding.thumbnailSubhead.visibility = if (localArticle.thumbSubhead.isNullOrEmpty()) View.GONE else View.VISIBLE
            viewBinding.articleImage.layout(0, 0, 0, 0)
            viewBinding.articleImage.setImage(
                localArticle.id,
                ThumbnailSize.CoverLarge,
                true,
                RoundedCornersTransformation.CornerType.ALL
            )
        }

        // INVISIBLE keeps the flag's space, so cards with and without the flag keep the same
        // layout.
        viewBinding.brandFlag.visibility = if (showBrandFlag) View.VISIBLE else View.INVISIBLE
    }
}
