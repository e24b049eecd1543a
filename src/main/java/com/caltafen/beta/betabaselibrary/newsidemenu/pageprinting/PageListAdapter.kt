/*
 * Shows a list of PaperEditionHtml pages as RecyclerView rows, each with a title, an image, a
 * checkbox and a download button. onCreateViewHolder inflates the row layout, and PageViewHolder
 * looks up its views once. onBindViewHolder fills the title and image through setData, then wires
 * the checkbox and download button for that position. The adapter shares pageList with its
 * callers: checkbox changes write isChecked into the page objects, updateSelectAll sets every
 * page's flag and redraws, and getSectionPagesData returns the same list reference.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.util.ImageScaleView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.ArrayList
import timber.log.Timber

class PageListAdapter(
    val context: Context,
    var pageList: ArrayList<PaperEditionHtml>,
    val editionDate: String,
    private val pageListener: PagePrintingSectionPageItemListener?
) : RecyclerView.Adapter<PageListAdapter.PageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val curContext = parent.context
        val inflater = LayoutInflater.from(curContext)
        val sectionItemView = inflater.inflate(R.layout.layout_section_paper_item, parent, false)
        return PageViewHolder(curContext, sectionItemView, pageListener)
    }

    override fun onBindViewHolder(viewHolder: PageViewHolder, position: Int) {

        val currentHtmlPage = pageList[position]
        viewHolder.setData(currentHtmlPage)
        // A recycled holder still carries the previous row's listener, so it is removed before
        // isChecked is set; otherwise setting the state would fire it and write into another
        // page's flag.
        viewHolder.cbPage?.setOnCheckedChangeListener(null)
        viewHolder.cbPage?.isChecked = currentHtmlPage.isChecked

        // The lambda captures the position at bind time, stores the new state in the shared list,
        // and then hands the page and the whole list to the listener.
        viewHolder.cbPage?.setOnCheckedChangeListener { button, isCheck ->

            Timber.d("Page List :: Position: " + position)
            Timber.d("Page List :: " + pageList[position].toString())

            pageList[position].isChecked = isCheck


            //Manage checkbox status in next view
            pageListener?.onManagePagePrintingPageCheckBoxStatus(currentHtmlPage, pageList)

        }


        // The listener gets the page's pagePosition as a string, and then an analytics event is
        // logged whose bundle keys come from string resources.
        viewHolder.pageDownloadView?.setOnClickListener {
            //Clicked page download button
            pageListener?.onPagePrintingDownloadPageClick(
                currentHtmlPage, editionDate,
                currentHtmlPage.pagePosition.toString()
            )

            //Log firebase event of page downloaded!
            Timber.d("analytics:page_downloaded_Event:selected_pageID " + currentHtmlPage.page)
            val bundle = Bundle()
            bundle.putString(context.getString(R.string.str_selected_page), currentHtmlPage.page.toString())
            bundle.putString(context.getString(R.string.str_platform), context.getString(R.string.str_android))
            FirebaseAnalyticsService.logEvent("page_downloaded", bundle)
        }
    }

    override fun getItemCount(): Int {
        return pageList.size
    }

    /**
     * Every flag is set first, and notifyDataSetChanged then rebinds the visible rows; binding
     * sets isChecked with the listener removed, so no per-row callbacks fire. On an empty list
     * only the notify runs.
     */
    fun updateSelectAll(isChecked: Boolean) {
        for (htmlPage in pageList) {
            htmlPage.isChecked = isChecked
        }
        notifyDataSetChanged()
    }

    //Get the complete section pages
    fun getSectionPagesData(): ArrayList<PaperEditionHtml> {
        return pageList
    }

    /**
     * The layout must contain these four ids with these view types, since each non-null cast
     * throws otherwise.
     */
    class PageViewHolder(
        val context: Context,
        itemView: View,
        val itemListener: PagePrintingSectionPageItemListener?
    ) : RecyclerView.ViewHolder(itemView) {

        private var titleView: AppCompatTextView? = null
        private var imageView: ImageScaleView? = null

        var cbPage: AppCompatCheckBox? = null
        var pageDownloadView: AppCompatImageButton? = null

        init {
            titleView = itemView.findViewById<View>(R.id.tvSection) as AppCompatTextView
            imageView = itemView.findViewById<View>(R.id.imSectionPage) as ImageScaleView
            cbPage = itemView.findViewById<View>(R.id.cbPage) as AppCompatCheckBox
            pageDownloadView = itemView.findViewById<View>(R.id.ibSectionDownload) as AppCompatImageButton
        }

        fun setData(paperEditionHtml: PaperEditionHtml) {
            titleView?.text = paperEditionHtml.sectionTitle
            // The Glide load is posted to the view's queue, so it runs after the current pass. It
            // uses the application context, and the placeholder shows both while loading and on
            // failure.
            imageView?.post {
                imageView?.let { imView ->
                    Glide.with(BetaBaseApplication.getAppApplicationContext())
                        .load(paperEditionHtml.sectionImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_3x).error(R.drawable.placeholder_3x).into(imView)
                }
            }

            // The listener is replaced on every bind, so a click always reports the page most
            // recently bound to this holder.
            imageView?.setOnClickListener {
                itemListener?.onPageSelection(paperEditionHtml)
            }
        }
    }
}
