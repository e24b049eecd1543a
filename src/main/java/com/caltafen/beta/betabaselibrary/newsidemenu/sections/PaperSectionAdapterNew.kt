/*
 * Lists paper section thumbnails, each row labelled "Section " plus its section letter and showing
 * an image loaded with Glide. onBindViewHolder reads the SectionThumbnail at the position and
 * hands its letter and image path to the holder's setData. setData binds the label and image and
 * wires two clicks, row selection and download, to the optional listener using the section letter.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.sections

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutPaperSectionItemNewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class PaperSectionAdapterNew(
    val context: Context,
    val sectionImages: List<SectionThumbnail>,
    val listener: PaperSectionItemListenerNew?
) : RecyclerView.Adapter<PaperSectionAdapterNew.PaperSectionViewHolder>() {

    /**
     * Receives the context and listener through its own parameters rather than reading the outer
     * adapter's.
     */
    inner class PaperSectionViewHolder(
        private val itemBinding: LayoutPaperSectionItemNewBinding,
        val context: Context,
        val listener: PaperSectionItemListenerNew?
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        fun setData(sectionName: String, sectionImagePath: String?) {
            itemBinding.tvSection.text = "Section " + sectionName

            // With a null path no load is started, so the view keeps whatever image it already
            // had.
            if (sectionImagePath != null) {
                // Posting defers the Glide request to a later pass of the view's message queue.
                // The application context ties the request to the app's lifetime rather than a
                // screen's.
                itemBinding.imSectionPage.post {
                    Glide.with(BetaBaseApplication.getAppApplicationContext())
                        .load(sectionImagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_3x)
                        .error(R.drawable.placeholder_3x)
                        .into(itemBinding.imSectionPage)
                }

            }
            with(itemBinding.imSectionPage) {
                isSelected = true
            }

            // The download button may be absent from a layout variant, so the binding field is
            // nullable and the listener is only set when it exists.
            itemBinding.ibSectionDownload?.setOnClickListener {
                listener?.onPaperSectionDownload(sectionName)
            }

            // With a null listener, taps on the row or on the download button do nothing.
            itemBinding.clSectionItemRow.setOnClickListener {
                listener?.onPaperSectionItemSelectedByName(sectionName)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperSectionViewHolder {
        return PaperSectionViewHolder(
            LayoutPaperSectionItemNewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), context, listener
        )
    }

    override fun onBindViewHolder(viewHolder: PaperSectionViewHolder, position: Int) {
        val thumbnail = sectionImages[position]
        viewHolder.setData(
            thumbnail.sectionLetter,
            thumbnail.imagePath
        )
    }

    override fun getItemCount(): Int {
        return sectionImages.size
    }


    /**
     * Both callbacks identify the section by its letter, not by its position in the list.
     */
    interface PaperSectionItemListenerNew {
        fun onPaperSectionItemSelectedByName(sectionName: String)
        fun onPaperSectionDownload(sectionName: String)
    }
}
