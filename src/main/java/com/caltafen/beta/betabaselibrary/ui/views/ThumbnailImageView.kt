package com.caltafen.beta.betabaselibrary.ui.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.ThumbnailService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * Image view of a rendered article or news-alert thumbnail (the list rows of editions, news
 * alerts and saved stories). [setImage] shows the thumbnail file of that id and size when the
 * ThumbnailService has made it; otherwise a placeholder shows until the service broadcasts that
 * the thumbnail was created.
 */
class ThumbnailImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var thumbnailId: String? = null
    private var thumbnailSize: ThumbnailSize = ThumbnailSize.CoverSmall
    private var rounded: Boolean = false
    private var cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL
    private var waitingForThumbnail = false

    private val thumbnailCreatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getStringExtra("articleId") == thumbnailId) {
                loadThumbnail()
            }
        }
    }

    @JvmOverloads
    fun setImage(
        id: String?,
        size: ThumbnailSize,
        rounded: Boolean = false,
        cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL
    ) {
        thumbnailId = id
        thumbnailSize = size
        this.rounded = rounded
        this.cornerType = cornerType
        loadThumbnail()
    }

    private fun loadThumbnail() {
        val id = thumbnailId
        if (id != null && ThumbnailService.getInstance().doesThumbnailExist(thumbnailSize, id)) {
            stopWaiting()
            BetaImageUtils.load(context, ThumbnailService.getInstance().getThumbnailFile(thumbnailSize, id), rounded, cornerType)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(this)
        } else {
            // A load still pending for the row's earlier id would replace the placeholder.
            Picasso.get().cancelRequest(this)
            setImageResource(R.drawable.thumbnail_placeholder)
            // Without an id there is nothing to wait for.
            if (id != null) startWaiting() else stopWaiting()
        }
    }

    private fun startWaiting() {
        if (!waitingForThumbnail && isAttachedToWindow) {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(thumbnailCreatedReceiver, IntentFilter(ThumbnailService.THUMBNAIL_CREATED))
            waitingForThumbnail = true
        }
    }

    private fun stopWaiting() {
        if (waitingForThumbnail) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(thumbnailCreatedReceiver)
            waitingForThumbnail = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A thumbnail asked for before attachment may have been made meanwhile.
        if (thumbnailId != null) loadThumbnail()
    }

    override fun onDetachedFromWindow() {
        stopWaiting()
        super.onDetachedFromWindow()
    }
}
