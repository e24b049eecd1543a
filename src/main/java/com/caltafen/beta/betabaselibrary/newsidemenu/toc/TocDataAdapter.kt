/*
 * Supplies the table-of-contents list with two levels: each group is a section header, and its
 * single child is a nested expandable list of that section's pages and their stories. The three
 * lists are read by the same group position, so section i's header, pages and stories must sit at
 * index i of parentHeaders, pagesLevel and storiesData. Clicks on a header's arrow are reported to
 * the owning TocBottomSheet, which is also handed to each nested PagesLevelAdapter for its own
 * callbacks.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.models.StoryObject
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import timber.log.Timber

class TocDataAdapter(
    private var context: Context,
    private var parentHeaders: List<String>, // section
    private var pagesLevel: List<Array<PaperEditionHtml>>, // pages
    private var storiesData: List<LinkedHashMap<PaperEditionHtml, ArrayList<StoryObject>>>, // stories
    private var tocBottomSheet: TocBottomSheet
) : BaseExpandableListAdapter() {

    var tocSectionArrowListener: TocSectionArrowClickListener? = null

    companion object {
        /**
         * Every section has exactly one child row, and that row hosts the whole page list for the
         * section.
         */
        const val CHILD_COUNT = 1
    }

    /**
     * Items are identified only by position, because the views read their data straight from the
     * constructor lists.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childPosition
    }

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
        // A new nested list and adapter are created on every call, because convertView is never
        // reused for child rows.
        val expandableListView = PageLevelExpandableListView(context)
        expandableListView.setGroupIndicator(null)
        expandableListView.setChildDivider(context?.resources?.getDrawable(R.color.colorWhite))

        // A section with no entry in pagesLevel still gets an empty nested list with no adapter,
        // rather than an out-of-range failure.
        if (groupPosition < pagesLevel.size) {
            val result: Array<PaperEditionHtml> = pagesLevel[groupPosition]
            val storiesResult = ArrayList<ArrayList<StoryObject>>()

            if (groupPosition < storiesData.size) {
                try {
                    // Story lists are collected in the LinkedHashMap's key order, and keys with no
                    // list are skipped. For example, pages P1 and P2 holding two and one stories
                    // give [[s1, s2], [s3]].
                    for (key in storiesData[groupPosition].keys) {
                        val storyObjects = storiesData[groupPosition][key]
                        if (storyObjects != null) {
                            storiesResult.add(storyObjects)
                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // If iteration fails, the lists gathered so far are kept, and the nested
                    // adapter is still built from them.
                    Timber.d( "Error message : ${e.message}")
                } catch (e: Exception) {
                    Timber.d( "Error message : ${e.message}")
                }
            }
            expandableListView.setAdapter(
                context?.let { PagesLevelAdapter(it, result, storiesResult, tocBottomSheet) })
            expandableListView.setOnGroupExpandListener { expandedGroup ->
                // keep only one page expanded at a time
                for (i in 0 until expandableListView.expandableListAdapter.groupCount) {
                    if (i != expandedGroup) {
                        expandableListView.collapseGroup(i)
                    }
                }
            }
        }
        return expandableListView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return CHILD_COUNT
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupPosition
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView: View? = convertView
        // Header rows are recycled, so a row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            val inflater: LayoutInflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.section_item, null)
        }
        val tvSecName = convertView?.findViewById<View>(R.id.tvSecName) as TextView
        // groupPosition always stays within parentHeaders because getGroupCount returns its size.
        tvSecName.text = context?.getString(R.string.str_toc_section, parentHeaders[groupPosition])
        val ivSecArrow = convertView?.findViewById<View>(R.id.ivSecArrow) as ImageView
        val lblListHeaderIMEnd = convertView?.findViewById<View>(R.id.ivGroupIndicator) as ImageView
        // The indicator is set on every bind because a recycled row may still show the other
        // state.
        if (isExpanded) {
            groupHeaderExpanded(lblListHeaderIMEnd)
        } else {
            groupHeaderCollapsed(lblListHeaderIMEnd)
        }
        // Reassigned on every header bind, so a listener set from outside is replaced by the
        // sheet.
        tocSectionArrowListener = tocBottomSheet
        ivSecArrow.setOnClickListener {
            tocSectionArrowListener?.onSectionArrowClickListener(
                parentHeaders[groupPosition],
                groupPosition
            )
        }

        return convertView!!
    }

    private fun groupHeaderExpanded(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_grey_24)
    }

    private fun groupHeaderCollapsed(imageView: ImageView) {
        imageView.setImageResource(R.drawable.baseline_keyboard_arrow_down_grey_24dp)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return parentHeaders.size
    }

    /**
     * This holds because ids equal positions and the lists are never reassigned in this class.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }


}
