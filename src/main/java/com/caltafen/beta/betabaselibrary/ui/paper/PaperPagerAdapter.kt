/*
 * Supplies page fragments to a ViewPager for one paper edition, either one page per position or as
 * spreads in which the first page and each page flagged double stand alone and the other pages are
 * paired. The ascending double-page index list drives every conversion: getItem and
 * getPageLocationText turn a pager position into the first page index of its spread,
 * convertPageNumber converts both ways, and getCount must agree with them. Live fragments are
 * tracked between instantiateItem and destroyItem.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import kotlin.math.ceil
import timber.log.Timber

class PaperPagerAdapter(private val activity: FragmentActivity, private val mEdition: PaperEditionDetail,
                        private val mSinglePage: Boolean) :
        FragmentStatePagerAdapter(activity.supportFragmentManager) {
    /**
     * Built by init: the first page alone, each double page alone, and each other page paired with
     * the next page when that one exists and is not double, so six pages with a double at 3 give
     * [0], [1,2], [3], [4,5].
     */
    var aList:ArrayList<ArrayList<PaperEditionHtml>> = ArrayList()

    /** Indexes of the pages flagged as double, ascending. */
    private val mDoublePageIndex: List<Int> = mEdition.html.indices.filter { mEdition.html[it].isDoublePage }

    /** Live page fragments by pager position. */
    private val mRegisteredFragments: MutableMap<Int, Fragment> = HashMap()

    init {
        var totalItems = mEdition.html.size
        Timber.d("Logic: Total Items: " + totalItems)

        val imin = 0

        var currentIndex=imin;
        // Index 0 and double pages consume one index; a non-double page consumes two when it takes
        // a partner.
        while (currentIndex < totalItems) {
            Timber.d("Logic: currentIndex: " + currentIndex)
            if (currentIndex == 0) {
                val arr = ArrayList<PaperEditionHtml>()
                arr.add(mEdition.html[currentIndex]);
                aList.add(arr);
            }else{
                var currentItem = mEdition.html[currentIndex]

                if (!currentItem.isDoublePage){
                    val arr = ArrayList<PaperEditionHtml>()
                    arr.add(currentItem)
                    var nextIndex = currentIndex+1
                    // Past the end the next page is null, so a trailing page stands alone.
                    var nextItem: PaperEditionHtml?  = if (nextIndex < totalItems) mEdition.html[nextIndex] else null
                    val x = nextItem?.isDoublePage
                    if(nextItem!=null && (x==false)){
                        arr.add(nextItem)
                        currentIndex+=2
                    }else{
                        currentIndex++
                    }
                    aList.add(arr);
                    continue
                }else{
                    val arr = ArrayList<PaperEditionHtml>()
                    arr.add(currentItem)
                    aList.add(arr);
                }
                currentIndex++
                continue
            }
            currentIndex++
        }

        Timber.d("Logic: Result Total Items: " + aList.size)

        for ((index, value) in aList.withIndex()) {
            Timber.d("Logic: Result List Index: " + index + " and Items: " + value.size)
        }
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()

        bundle.putString(PaperPageFragment.EDITION_DATE, mEdition.numericDate.toString())
        if(mSinglePage || position == 0){
            bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, mEdition.html[position].file))
        } else {
            // Solve for the corresponding position
            var solvedPosition = position * 2 - 1
            // Each spread after the first would hold two pages, so start at position*2-1 and step
            // back once per double page before it; the loop compares with the shrinking value and
            // stops at the first double page not below it. With a double at 3, position 3 gives 5,
            // then 4, showing pages 4 and 5.
            for(doublePageIndex in mDoublePageIndex) {
                if (doublePageIndex >= solvedPosition)
                    break
                else
                    solvedPosition--
            }

            if(mEdition.html[solvedPosition].isDoublePage) {
                // This is a double full page, only display this page
                bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, mEdition.html[solvedPosition].file))
            } else {
                if(position == count -1) {
                    // The last page, check to see if there are an even number of pages left
                    val pagesLeft = mEdition.html.size -1 - mDoublePageIndex.size
                    // pagesLeft counts pages that are neither first nor double; when it is odd the
                    // last spread has a single page, so four pages without doubles give count 3
                    // and position 2 shows only page 3.
                    if(pagesLeft % 2 == 1) {
                        // Odd number of pages left, display the single page
                        bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, mEdition.html[solvedPosition].file))
                    } else {
                        // Even number of pages left, display a double page
                        bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, mEdition.html[solvedPosition].file))
                        bundle.putString(PaperPageFragment.PAGE_2, prependFilePath(activity, mEdition.html[solvedPosition + 1].file))
                    }
                } else {
                    bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, mEdition.html[solvedPosition].file))
                    bundle.putString(PaperPageFragment.PAGE_2, prependFilePath(activity, mEdition.html[solvedPosition + 1].file))
                }
            }
        }
        val fragment = PaperPageFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Six pages with a double at 3 give 1 + 1 + ceil(4 / 2.0) = 4 positions.
     */
    override fun getCount(): Int {
        if(mSinglePage)
            return mEdition.html.size
        else // Add 1 for the first page (kept single) and one per double page, then pair up the remaining pages
            return 1 + mDoublePageIndex.size + ceil((mEdition.html.size -1 - mDoublePageIndex.size)/2.0).toInt()
    }

    /**
     * Matches fileName against each page's page field, not its file path, and converts the first
     * hit with convertPageNumber toward spreads unless in single-page mode; an unknown name gives
     * 0.
     */
    fun convertFilenameToIndex(fileName: String): Int {
        val pageIndex = mEdition.html.indexOfFirst {
            fileName == it.page
        }
        return if(pageIndex > -1) {
            return convertPageNumber ( pageIndex, !mSinglePage )
        } else
            0
    }

    /**
     * With toHorizontal, each double page before the index adds a slot and halving rounds up: page
     * 4 with a double at 3 becomes 5, then position 3. Otherwise it inverts that like getItem,
     * giving a spread's first page index, and returns viewPagerIndex unchanged when there are no
     * double pages.
     */
    fun convertPageNumber(viewPagerIndex: Int, toHorizontal: Boolean): Int {
        if (viewPagerIndex == 0)
            return 0
        else if(toHorizontal) {
            // Add the number of double pages before this page
            var solvedPosition = viewPagerIndex
            for (doublePageIndex in mDoublePageIndex) {
                if (doublePageIndex >= solvedPosition)
                    break
                else
                    solvedPosition++
            }
            // Divide by 2 to get the viewpager index
            return ceil(solvedPosition/2.0).toInt()
        } else {
            if(mDoublePageIndex.isNotEmpty()) {
                var solvedPage = viewPagerIndex * 2 - 1
                for (doublePageIndex in mDoublePageIndex) {
                    if (doublePageIndex < solvedPage)
                        solvedPage--
                    else // We've found the first double page location since the solvedPage is now earlier in the array
                        return solvedPage
                }
                return solvedPage
            }
            return viewPagerIndex
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position) as Fragment
        // Kept so getRegisteredFragment can reach the fragment shown at a position; destroyItem
        // removes it again.
        mRegisteredFragments.put(position, item)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mRegisteredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getRegisteredFragment(position: Int): Fragment? {
        return mRegisteredFragments.get(position)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager recreate every fragment on notifyDataSetChanged, so
        // getItem builds fresh arguments.
        return POSITION_NONE
    }

    fun prependFilePath(context: Context, relativePath: String): String {
        val externalFilesDir = context.getExternalFilesDir(null)
        // No separator is inserted, so relativePath must begin with one; the !! throws when
        // getExternalFilesDir returns null.
        return externalFilesDir!!.absolutePath  + relativePath
    }

    fun getPageLocationText(position: Int): SpannableStringBuilder? {
        // Same position-to-page mapping as getItem.
        var solvedPosition = if(mSinglePage || position == 0) position else {
            var tempPos = position * 2 - 1
            for (doublePageIndex in mDoublePageIndex) {
                if (doublePageIndex < tempPos)
                    tempPos--
                else
                    break
            }
            tempPos
        }
        var sectionIndex: Int = -1
        // The first page in the edition with this section name is taken as the section start.
        for (i in 0 until mEdition.html.size) {
            if(mEdition.html[i].sectionName == mEdition.html[solvedPosition].sectionName) {
                sectionIndex = i
                break
            }
        }
        return if(sectionIndex != -1) {
            // Double pages after the section start and before this page each add one to the page
            // number: start 2, page index 5 and a double at 3 give 5 - 2 + 1 + 1 = 5.
            var doublePageOffset = 0
            for (doublePageIndex in mDoublePageIndex) {
                if((sectionIndex + 1) <= doublePageIndex && doublePageIndex < solvedPosition) {
                    doublePageOffset++
                }
            }
            val boldText = "Section ${mEdition.html[solvedPosition].sectionName}"
            val normalText = ", Page ${solvedPosition - sectionIndex + 1 + doublePageOffset}"
            val text = SpannableStringBuilder(boldText)
            text.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            text.append(normalText)
            text
        } else
            null
    }
}
