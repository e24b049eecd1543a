/*
 * Shows the same kind of page list, but each row is a SectionPageItem, a ConstraintLayout that
 * inflates the row through view binding and holds the listener itself. onCreateViewHolder wraps a
 * new SectionPageItem in a SectionPaperViewHolder. onBindViewHolder passes the edition date, the
 * page, its position and the whole list to updatePageInformation, which sets the title, image,
 * checkbox and click handlers. sectionPageList is shared with callers through getSectionPagesData,
 * and updateSelectAll changes every flag in place before redrawing.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutSectionPaperItemBinding
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.bumptech.glide.Glide
import java.util.ArrayList
import timber.log.Timber

class PagePrintingSectionWisePagesAdapter(
    val context: Context,
    val sectionPageList: ArrayList<PaperEditionHtml>,
    val editionDate: String,
    private val listenerPagePrinting: PagePrintingSectionPageItemListener?
) : RecyclerView.Adapter<PagePrintingSectionWisePagesAdapter.SectionPaperViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionPaperViewHolder {
        // The parent is not used; every holder gets a new SectionPageItem built from the adapter's
        // context and listener.
        return SectionPaperViewHolder(context, listenerPagePrinting)
    }

    //Get the complete section pages
    fun getSectionPagesData(): ArrayList<PaperEditionHtml> {
        return sectionPageList
    }

    override fun getItemCount(): Int {
        return sectionPageList.size
    }

    override fun onBindViewHolder(holder: SectionPaperViewHolder, position: Int) {
        val currentHtmlPage = sectionPageList[position]
        val currentItem = holder.itemView
        // The type check passes for every holder made by onCreateViewHolder, since each one is
        // built around a SectionPageItem.
        if (currentItem is SectionPageItem) {
            currentItem.updatePageInformation(editionDate, currentHtmlPage, position, sectionPageList)
        }
    }


    /**
     * Only the constructor that takes a listener stores one; the XML and plain constructors pass
     * null, so their image and download clicks report nothing.
     */
    class SectionPageItem : ConstraintLayout {

        private lateinit var viewBinding: LayoutSectionPaperItemBinding
        private var pagePrintingSectionPageItemListener: PagePrintingSectionPageItemListener? = null

        constructor(context: Context) : super(context) {
            setup(context, null)
        }

        constructor(context: Context, paperPagePrintingSectionItemListener: PagePrintingSectionPageItemListener?) : super(context) {
            setup(context, paperPagePrintingSectionItemListener)
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            setup(context, null)
        }


        constructor(
            context: Context, attrs: AttributeSet?, defStyleAttr: Int
        ) : super(context, attrs, defStyleAttr) {
            setup(context, null)
        }


        /**
         * Inflating with attach set to true adds the row layout as a child of this view. This must
         * run before updatePageInformation, because viewBinding is lateinit.
         */
        fun setup(context: Context, listenerPagePrinting: PagePrintingSectionPageItemListener?) {
            // Inflate the item layout into this view
            viewBinding = LayoutSectionPaperItemBinding.inflate(LayoutInflater.from(context), this, true)
            pagePrintingSectionPageItemListener = listenerPagePrinting
        }

        fun updatePageInformation(
            currentEditionDate: String, currentHtmlPage: PaperEditionHtml, viewPosition: Int,
            pageList: ArrayList<PaperEditionHtml>
        ) {
            //Set page information
            viewBinding.tvSection.text = currentHtmlPage.sectionTitle


            viewBinding.imSectionPage.setSelected(true)
            // A null image URL is passed to Glide as an empty string, and the same placeholder is
            // used while loading and on error.
            viewBinding.imSectionPage.post {
                Glide.with(BetaBaseApplication.getAppApplicationContext())
                    .load(currentHtmlPage.sectionImageUrl ?: "")
                    .placeholder(R.drawable.placeholder_3x)
                    .error(R.drawable.placeholder_3x).into(viewBinding.imSectionPage)
            }
            //Checkbox status with isChecked status
            viewBinding.cbPage.setOnCheckedChangeListener(null)
            // The previous binding's listener was removed on the line above, so restoring the
            // state from the model does not trigger it.
            viewBinding.cbPage.isChecked = currentHtmlPage.isChecked

            viewBinding.imSectionPage?.setOnClickListener {
                pagePrintingSectionPageItemListener?.onPageSelection(currentHtmlPage)
            }

            // The page's pagePosition is passed as a string; the analytics bundle uses keys read
            // from string resources through the view's context.
            viewBinding.ibSectionDownload.setOnClickListener {
                //Clicked page download button
                pagePrintingSectionPageItemListener?.onPagePrintingDownloadPageClick(currentHtmlPage, currentEditionDate,
                        currentHtmlPage.pagePosition.toString())

                //Log firebase event of page downloaded!
                Timber.d("analytics:page_downloaded_Event:selected_pageID " + currentHtmlPage.page)
                val bundle = Bundle()
                bundle.putString(context.getString(R.string.str_selected_page), currentHtmlPage.page.toString())
                bundle.putString(context.getString(R.string.str_platform), context.getString(R.string.str_android))
                FirebaseAnalyticsService.logEvent("page_downloaded", bundle)
            }

            //CheckBox
            viewBinding.cbPage.setOnCheckedChangeListener { button, isCheck ->
                Timber.i("CB:$pageList")
                // viewPosition is fixed at bind time, so this writes to whatever entry holds that
                // index in the list; the bound page is then updated directly as well.
                pageList[viewPosition].isChecked = isCheck
                currentHtmlPage.isChecked = isCheck
                //Manage checkbox status in next view
                pagePrintingSectionPageItemListener?.onManagePagePrintingPageCheckBoxStatus(currentHtmlPage, pageList)
            }
        }
    }


    class SectionPaperViewHolder(val context: Context, listenerPagePrinting: PagePrintingSectionPageItemListener?)
        : RecyclerView.ViewHolder(SectionPageItem(context, listenerPagePrinting))


    /**
     * Changes the shared page objects in place; rebinding then shows the new states without firing
     * any checkbox callbacks, since binding removes the listener before setting each box.
     */
    fun updateSelectAll(isChecked: Boolean) {
        for (htmlPage in sectionPageList) {
            htmlPage.isChecked = isChecked
        }
        notifyDataSetChanged()
    }
}
