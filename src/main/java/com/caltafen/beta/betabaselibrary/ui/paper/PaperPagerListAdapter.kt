/*
 * Supplies page fragments to a ViewPager2 by grouping an edition's pages once, at construction,
 * into a list of spreads that later calls only read. In single-page mode each page is its own
 * spread; otherwise the first page and each double page stand alone and other pages pair with a
 * following non-double page. In two-page mode the grouping also stamps each page's pagePosition
 * with its page index, which getViewPagePosition later searches to find the spread holding a page.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import timber.log.Timber

class PaperPagerListAdapter(
        val activity: FragmentActivity,
        private val mEdition1: PaperEditionDetail,
        private val isSinglePage: Boolean
) : FragmentStateAdapter(activity) {
    /**
     * Element i holds the one or two pages shown at pager position i; its size is the item count.
     */
    var aList:ArrayList<ArrayList<PaperEditionHtml>> = ArrayList()

    init {
        if (isSinglePage) {
            for (paperEditionHtml in mEdition1.html) {
                val arr = ArrayList<PaperEditionHtml>()
                arr.add(paperEditionHtml)
                aList.add(arr)
            }
        } else {
            var totalItems = mEdition1.html.size
            Timber.d("Logic: Total Items: " + totalItems)

            val imin = 0

            var currentIndex=imin;
            // Page 0 is never paired. Six pages with a double at 2 give [0], [1], [2], [3,4], [5]:
            // page 1 stays alone because its successor is double.
            while (currentIndex < totalItems) {
                Timber.d("Logic: currentIndex: " + currentIndex)
                if (currentIndex == 0) {
                    val arr = ArrayList<PaperEditionHtml>()
                    val item = mEdition1.html[currentIndex]
                    item.pagePosition = currentIndex
                    arr.add(item);
                    aList.add(arr);
                }else{
                    var currentItem = mEdition1.html[currentIndex]

                    if (!currentItem.isDoublePage){
                        val arr = ArrayList<PaperEditionHtml>()
                        currentItem.pagePosition = currentIndex
                        arr.add(currentItem)
                        var nextIndex = currentIndex+1
                        var nextItem: PaperEditionHtml?  = if (nextIndex < totalItems) mEdition1.html[nextIndex] else null
                        val x = nextItem?.isDoublePage
                        if(nextItem!=null && (x==false)){
                            nextItem.pagePosition = nextIndex
                            arr.add(nextItem)
                            currentIndex+=2
                        }else{
                            currentIndex++
                        }
                        aList.add(arr);
                        continue
                    }else{
                        val arr = ArrayList<PaperEditionHtml>()
                        currentItem.pagePosition = currentIndex
                        arr.add(currentItem)
                        aList.add(arr);
                    }
                    currentIndex++
                    continue
                }
                currentIndex++
            }
        }
    }

    // Always returns 0; pages are not indexed by file name.
    fun convertFilenameToIndex(fileName: String): Int {
        return 0
    }

    fun isSinglePage(): Boolean{
        return  this.isSinglePage;
    }

    /**
     * In two-page mode returns the index of the spread containing a page with this pagePosition,
     * or 0 when none matches; single-page mode maps one to one.
     */
    fun getViewPagePosition(pagePosition:Int): Int{
        if(isSinglePage()){
            return pagePosition;
        }else{
            var currentPosition = 0
            for ((index1, value1) in aList.withIndex()) {
                for((index2, value2) in value1.withIndex()){
                    Timber.d( "ViewPager Position : "+index1+" Page index : "+index2+ " pagePosition "+pagePosition+": "+value2.pagePosition)
                    if(value2.pagePosition == pagePosition){
                        currentPosition = index1;
                        break;
                    }
                }
            }
            return currentPosition;
        }
    }

    /**
     * For a paired spread the second page's section name is returned; out-of-range positions give
     * an empty string.
     */
    fun getPositionPageSectionName(position:Int): String{
        if(position < aList.size){
            val pages = aList[position]
            if(pages.size > 0){
                if(pages.size ==1){
                    return pages[0].sectionName;
                }else if(pages.size ==2){
                    return pages[1].sectionName;
                }
            }
        }
        return "";
    }

    override fun getItemCount(): Int {
        return aList.size
    }

    fun printPage(position: Int) {
    }


    fun reloadPage(position: Int) {
    }
    
    override fun createFragment(position: Int): Fragment {
        Timber.d("createFragment $position")
        val bundle = Bundle()
        bundle.putString(PaperPageFragment.EDITION_DATE, mEdition1.numericDate.toString())
        val pages = aList[position]
        // Only the first two pages of a spread are passed; a single-page spread leaves PAGE_2
        // unset.
        for ((index, value) in pages.withIndex()) {
            if(index == 0) {
                // Page 1
                bundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, value.file))
            } else if(index == 1) {
                // Page 2
                bundle.putString(PaperPageFragment.PAGE_2, prependFilePath(activity, value.file))
            }
        }

        val fragment = PaperPageFragment()
        fragment.arguments = bundle
        return fragment
    }

    private fun prependFilePath(context: Context, relativePath: String?): String {
        val externalFilesDir = context.getExternalFilesDir(null)
        // A null relativePath is appended as the text null; the !! throws when getExternalFilesDir
        // returns null.
        return externalFilesDir!!.absolutePath  + relativePath
    }
}
