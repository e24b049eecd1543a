/*
 * Shows a compact article thumbnail with a headline, kicker and small image, and is used as the
 * item view in the section accordion's list. Constructors inflate the layout and install a tap
 * handler. The handler logs a select-content event and asks an AppNavListener host to show the
 * bound article. bindToArticle stores the article and fills the views.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltafen.beta.betabaselibrary.AppNavListener
import com.caltafen.beta.betabaselibrary.databinding.LayoutArticleThumbnailViewBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize

import java.util.EnumSet

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ArticleThumbnailView : ConstraintLayout {
    private lateinit var viewBinding: LayoutArticleThumbnailViewBinding
    var article: LocalArticle? = null

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    private fun init(context: Context) {
        viewBinding = LayoutArticleThumbnailViewBinding.inflate(LayoutInflater.from(context), this, true)

        setOnClickListener {
            FirebaseAnalyticsService.trackSelectContentEvent(article, article?.section?.edition)
            (context as? AppNavListener)?.onShowEdition(article.let { it?.id })
        }
    }

    fun bindToArticle(article: LocalArticle?) {
        this.article = article

        // A null article leaves the earlier content showing and only clears the stored article.
        article?.let { localArticle ->
            viewBinding.thumbnailHeadline.text = localArticle.thumbHeadline
            viewBinding.thumbnailKicker.text = localArticle.thumbKicker
            // INVISIBLE, unlike GONE, keeps the kicker's space so thumbnails line up whether or
            // not they have one.
            viewBinding.thumbnailKicker.visibility = if (localArticle.thumbKicker.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

            // The small size is queued for this article before setImage asks for that same size.
            EditionManager.getInstance().addThumbnailToQueue(localArticle, EnumSet.of(ThumbnailSize.IssueSelectorSmall))
            viewBinding.articleImage.setImage(localArticle.id, ThumbnailSize.IssueSelectorSmall, false, RoundedCornersTransformation.CornerType.ALL)
        }
    }
}
