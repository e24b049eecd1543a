package com.caltafen.beta.betabaselibrary.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one article card or thumbnail in the section lists; the view itself does the binding.
 */
class ArticleThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view)
