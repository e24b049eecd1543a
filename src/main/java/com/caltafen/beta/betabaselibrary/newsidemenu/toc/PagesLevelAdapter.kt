/*
 * Backs an expandable table of contents in which each group is one page of a paper edition and its
 * children are that page's stories, with headers and data matched by index. The constructor
 * precomputes one label per header from a running page counter. getGroupView builds the page row
 * and assigns tocSectionArrowListener from tocBottomSheet. getChildView and the page arrow forward
 * clicks to that listener, so nothing is reported until a group row has been drawn. When data is
 * empty, the child lookups show a "stories not found" toast instead of indexing.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.models.StoryObject
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

class PagesLevelAdapter(
    private val context: Context,
    private val headers: Array<PaperEditionHtml>,
    private val data: List<ArrayList<StoryObject>>,
    private val tocBottomSheet: TocBottomSheet
) :
    BaseExpandableListAdapter() {

    /**
     * Set on every getGroupView call; read by both click handlers, which do nothing while it is
     * null.
     */
    var tocSectionArrowListener: TocSectionArrowClickListener? = null
    /**
     * One label per header, in header order, each formatted through R.string.str_pageNumber.
     */
    var headerTitles = ArrayList<String>()


    init {

        // A double page takes up two consecutive page numbers
        var pageNumber = 1
        // Example: single "A", double "A", then single "B" produce the arguments "A1", "A2,A3" and
        // "B4", with the counter ending at 5.
        for (header in headers) {
            var x: String?
            if (header.isDoublePage) {
                x = BetaBaseApplication.getAppApplicationContext().getString(
                    R.string.str_pageNumber, "${header.sectionName}${pageNumber},${header.sectionName}${pageNumber + 1}"
                )
                pageNumber += 2
                headerTitles.add(x)
            } else {
                x = BetaBaseApplication.getAppApplicationContext().getString(
                    R.string.str_pageNumber, "${header.sectionName}${pageNumber}"
                )
                pageNumber++
                headerTitles.add(x)
            }
        }
    }

    /**
     * Any is non-null, so the empty case returns the Int 0 rather than null, and the toast appears
     * on every call.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        var story: Any? = null
        if (data.size > 0)
            story = data[groupPosition][childPosition]
        else {
            context.showToast(context.getString(R.string.str_stories_notfound), 0)
            story = 0
        }
        return story!!
    }

    /**
     * Ids are the raw positions, so they are unique only within one group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var mConvertView: View? = convertView

        // Inflates only when no recycled row is supplied; the text, tag and listener below are
        // reset on every call so a reused row shows the current story.
        if (mConvertView == null) {
            val infalInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mConvertView = infalInflater.inflate(
                R.layout.pagesleveladapter_story_item,
                null
            )
        }
        val textListChild: TextView = mConvertView?.findViewById(R.id.tvStoryTitle) as TextView
        // Adds the underline flag to the existing flags instead of replacing them.
        textListChild.paintFlags = textListChild.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val childArray = data[groupPosition]
        textListChild.text = childArray[childPosition].title
        // The page's pageNumber travels on the view tag and is read back in the click handler.
        textListChild.tag = headers[groupPosition].pageNumber
        val h = headers[groupPosition]
        // Captures childArray, childPosition and h, so a recycled row's new listener replaces the
        // old one with the current story.
        textListChild.setOnClickListener {
            if (tocSectionArrowListener != null) {
                tocSectionArrowListener!!.onStoryTitleClickListener(
                    childArray[childPosition],
                    it.tag as Int - 1,
                    h.page
                )
            }
        }
        return mConvertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // With an empty data list every group reports no children, and each call shows the toast
        // again.
        if (data.size > 0)
            return data[groupPosition].size
        else {
            context.showToast(context.getString(R.string.str_stories_notfound), 0)
            return 0
        }

    }

    override fun getGroup(groupPosition: Int): PaperEditionHtml {
        return headers[groupPosition]
    }

    override fun getGroupCount(): Int {
        return headers.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        var mConvertView: View? = convertView
        if (mConvertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mConvertView = infalInflater.inflate(
                R.layout.pagesleveladaper_page_item,
                null
            )
        }

        // The cast throws ClassCastException when tocBottomSheet does not implement
        // TocSectionArrowClickListener.
        tocSectionArrowListener = tocBottomSheet as TocSectionArrowClickListener

        val lblListHeader = mConvertView?.findViewById(R.id.tvPageTitle) as TextView
        // headerTitles is public and mutable, so the label is left unchanged when it holds fewer
        // entries than there are groups.
        if (groupPosition < headerTitles.size)
            lblListHeader.text = headerTitles[groupPosition]
        val lblListHeaderIMEnd = mConvertView?.findViewById(R.id.ivPageArrow) as ImageView
        val lblListHeaderIMStart = mConvertView?.findViewById(R.id.ivGroupIndicator) as ImageView
        // The leading indicator shows an up arrow for an expanded page and a down arrow for a
        // collapsed one.
        if (isExpanded) {
            groupHeaderExpanded(lblListHeaderIMStart)
        } else {
            groupHeaderCollapsed(lblListHeaderIMStart)
        }


        // The trailing arrow reports the page's own pageNumber unchanged, unlike the story click,
        // which subtracts one.
        lblListHeaderIMEnd.setOnClickListener {

            val pageSectionName = getGroup(groupPosition)

            if (tocSectionArrowListener != null) {
                tocSectionArrowListener!!.onPageArrowClickListener(
                    pageSectionName.pageNumber,
                    pageSectionName.page
                )
            }

        }

        return mConvertView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    private fun getPageCountView(pageSectionName: String, position: Int): String {
        return context.getString(R.string.str_pageNumber, "${pageSectionName}${position + 1}")
    }

    /**
     * Receives the leading indicator from getGroupView despite the parameter name.
     */
    private fun groupHeaderExpanded(lblListHeaderIMEnd: ImageView) {
        lblListHeaderIMEnd.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_grey_24)

    }

    private fun groupHeaderCollapsed(lblListHeaderIMStart: ImageView) {
        lblListHeaderIMStart.setImageResource(R.drawable.baseline_keyboard_arrow_down_grey_24dp)
    }
}
