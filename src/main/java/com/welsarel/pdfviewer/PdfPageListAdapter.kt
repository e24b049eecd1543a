/*
 * Each row reads its bitmap from the shared pages list. updateItemBitmap writes into that list and
 * rebinds only that row, which swaps its spinner for the page image.
 */
package com.welsarel.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/** The vertical list of PDF pages: a spinner in each row until its page's bitmap arrives. */
class PdfPageListAdapter(
    private val context: Context,
    private val pages: ArrayList<PdfPage>
) : RecyclerView.Adapter<PdfPageListAdapter.PageViewHolder>() {

    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout missing this view fail when the holder is created, not later when
         * a row is bound.
         */
        val pageImage: ImageView = itemView.findViewById<ImageView>(R.id.imgPdfListPage)!!
        val pageProgress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.pbPdfListPage)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
        PageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf_page, parent, false))

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val bitmap = pages[position].bitmap
        // Both the image and the spinner are set on every bind, since holders are reused. A holder
        // from a rendered row must drop its old bitmap and show the spinner again.
        holder.pageImage.setImageBitmap(bitmap)
        holder.pageProgress.visibility = if (bitmap == null) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = pages.size

    /** Shows the rendered page at index; an index outside the document is ignored. */
    fun updateItemBitmap(index: Int, bitmap: Bitmap) {
        // The identity check skips a rebind when the same bitmap object is delivered again, such
        // as when a full list of results is replayed.
        if (index in pages.indices && pages[index].bitmap !== bitmap) {
            pages[index].bitmap = bitmap
            notifyItemChanged(index)
        }
    }
}
