/*
 * Builds the page list for an edition pager and turns each entry into a fragment. The constructor
 * walks the edition's html pages once and groups them into pager entries of one or two pages, with
 * pairs only in double-page mode. After any page whose numeric id matches an ad group's pageId it
 * inserts one-page ad entries, and it stamps each page with a running pagePosition before
 * recording the first entry index of each section name. getItem reads an entry back into a Bundle
 * and picks a page or ad fragment, while instantiateItem and destroyItem keep a map of live
 * fragments that the reload methods use.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.util.OrientationUtils
import com.google.gson.Gson
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.listener.InteractiveAdAnalyticsListener
import com.welsarel.interactiveads.views.InteractiveAdFragment
import com.welsarel.interactiveads.views.RichMediaAdFragment
import timber.log.Timber

/**
 * Extends FragmentStatePagerAdapter on the activity's support fragment manager, so fragments for
 * off-screen entries are destroyed and later rebuilt through getItem.
 */
class EditionPaperPagerAdapter(private val activity: FragmentActivity,
                               private val mEdition: PaperEditionDetail,
                               private val showDoublePageMode: Boolean,
                               private val adListener: InteractiveAdAnalyticsListener
) : FragmentStatePagerAdapter(activity.supportFragmentManager) {

    /**
     * Pager entries in display order; each inner list holds one page, a facing pair, or one
     * generated ad page. Entries are added only in init, so getCount and every lookup see a fixed
     * list.
     */
    private var aList: ArrayList<ArrayList<PaperEditionHtml>> = arrayListOf()
    /**
     * Section name to the first entry index where it appears, filled by generateSectionPositions
     * once aList is complete.
     */
    private val updatedSectionPosList: MutableMap<String, Int> = HashMap()
    /**
     * Fragments currently instantiated by this pager, keyed by position.
     */
    private val eRegisteredFragments = HashMap<Int, Fragment>()

    init {
        // Each html page becomes its own entry, followed by its matching ads, and finalPageInd
        // rises once per entry, so every pagePosition equals its entry index; for pages 1 and 2
        // with two device-matching ads after page 1 the entries are page1(0), ad(1), ad(2),
        // page2(3). getViewPagePosition relies on this.
        if (!showDoublePageMode) {
            // Single Page Mode
            var finalPageInd = 0
            mEdition.html.forEachIndexed { index, paperEdition ->
                val ar = ArrayList<PaperEditionHtml>()
                paperEdition.apply {
                    // pagePosition is written onto the PaperEditionHtml objects held in
                    // mEdition.html themselves, so later reads of those objects see the pager
                    // numbering.
                    pagePosition = finalPageInd
                    ar.add(this)
                }
                aList.add(ar)
                finalPageInd++

                // Add Interactive Ads by page ID after the current page (the page id is the ad's before page id)
                val interactiveAds = mEdition.richMediaAds
                interactiveAds?.let { nonNullInAds ->
                    Timber.d("richMediaAds :: " + Gson().toJson(nonNullInAds))
                    // The page string must parse as an Int, otherwise toInt throws and
                    // construction fails; only the first ad group whose pageId equals it is used.
                    val beforeId = paperEdition.page.toInt()
                    Timber.d("find :: 1 beforePageId $beforeId")
                    val adPage = nonNullInAds.find { ad -> ad.pageId == beforeId }
                    Timber.d("find :: 1 $adPage")
                    adPage?.adsList?.let { adsList ->
                        adsList.forEach {
                            // Each ad in the group is added only if its tablet or mobile flag
                            // matches the current device type, each as its own entry in list
                            // order.
                            if (OrientationUtils.isTabletDeviceType) {
                                //Tablet Orientation
                                if(it.tablet) {
                                    aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                    finalPageInd+=1
                                }
                            } else {
                                //Mobile Orientation
                                if(it.mobile) {
                                    aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                    finalPageInd+=1
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Double Page Mode
            val iterationCount = mEdition.html.size
            Timber.d("Logic: Total Items: $iterationCount")
            // currentIndex walks mEdition.html while finalPageInd counts pages and ad pages placed
            // so far; since an entry here may hold two pages, pagePosition can run ahead of the
            // entry index.
            var currentIndex = 0
            var finalPageInd = 0
            while (currentIndex < iterationCount) {
                Timber.d("Logic: currentIndex: $currentIndex")
                // The first html page always stands alone, whatever its isDoublePage flag.
                if (currentIndex == 0) {
                    // Class Fragments Creation for only one page
                    val itemList: ArrayList<PaperEditionHtml> = ArrayList()
                    val singlePaperEdition = mEdition.html[currentIndex]
                    singlePaperEdition.apply {
                        pagePosition = finalPageInd
                        itemList.add(this)
                    }
                    aList.add(itemList)
                    currentIndex++
                    finalPageInd++
                    // Add Interactive Ads by page ID after the current page
                    val interactiveAds = mEdition.richMediaAds
                    interactiveAds?.let { nonNullInAds ->
                        val beforeId = singlePaperEdition.page.toInt()
                        val adPage = nonNullInAds.find { ad -> ad.pageId == beforeId }
                        Timber.d("find :: 2 $adPage")
                        adPage?.adsList?.let { adsList ->
                            adsList.forEach {
                                if (OrientationUtils.isTabletDeviceType) {
                                    //Tablet Orientation
                                    if(it.tablet) {
                                        aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                        finalPageInd+=1
                                    }
                                } else {
                                    //Mobile Orientation
                                    if(it.mobile) {
                                        aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                        finalPageInd+=1
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val firstPaper = mEdition.html[currentIndex]
                    // Class Fragments Creation for double page
                    if (firstPaper.isDoublePage) {
                        val itemList: ArrayList<PaperEditionHtml> = ArrayList()
                        firstPaper.apply {
                            pagePosition = finalPageInd
                            itemList.add(this)
                        }
                        aList.add(itemList)
                        currentIndex++ // Moving currentIndex forward by one because current object was used.
                        finalPageInd++
                        // Add Interactive Ads by page ID after the current page
                        val interactiveAds = mEdition.richMediaAds
                        interactiveAds?.let { nonNullInAds ->
                            val beforeId = firstPaper.page.toInt()
                            val adPage = nonNullInAds.find { ad -> ad.pageId == beforeId }
                            Timber.d("find :: 3 $adPage")
                            adPage?.adsList?.let { adsList ->
                                adsList.forEach {
                                    if (OrientationUtils.isTabletDeviceType) {
                                        //Tablet Orientation
                                        if(it.tablet) {
                                            aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                            finalPageInd+=1
                                        }
                                    } else {
                                        //Mobile Orientation
                                        if(it.mobile) {
                                            aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                            finalPageInd+=1
                                        }
                                    }
                                }
                            }
                        }
                    } else { // Class Fragments Creation for two pages
                        Timber.d("Logic for Double: currentIndex: $currentIndex")
                        val itemList: ArrayList<PaperEditionHtml> = ArrayList()
                        firstPaper.apply {
                            pagePosition = finalPageInd
                            itemList.add(this)
                        }
                        // Pairing with the next page is tried only after the ad check below,
                        // because ads placed after this page must separate it from the next one.
                        val nextIndex = currentIndex + 1
                        finalPageInd++
                        // Add Interactive Ads by page ID after the current page
                        var isInAdfound = false

                        mEdition.richMediaAds?.let {
                            val beforeId = firstPaper.page.toInt()
                            val adPage = it.find { ad -> ad.pageId == beforeId }
                            Timber.d("find :: 4 $adPage")
                            adPage?.adsList?.let { adsList ->
                                adsList.forEach {
                                        adInfo ->
                                    if (OrientationUtils.isTabletDeviceType) {
                                        //Tablet Orientation
                                        if(adInfo.tablet) {
                                            // The lone first page is added only once, before the
                                            // first matching ad, so it becomes a single-page entry
                                            // followed by the ad entries; the next page is left
                                            // for a later iteration.
                                            if (!isInAdfound) aList.add(itemList)
                                            isInAdfound = true
                                            aList.add(generateInteractionAdPage(adInfo, finalPageInd, beforeId))
                                            finalPageInd+=1
                                        }
                                    } else {
                                        //Mobile Orientation
                                        if(adInfo.mobile) {
                                            if (!isInAdfound) aList.add(itemList)
                                            isInAdfound = true
                                            aList.add(generateInteractionAdPage(adInfo, finalPageInd, beforeId))
                                            finalPageInd+=1
                                        }
                                    }

                                }
                            }
                        }
                        // With no ad after the first page, it is paired with the next page when
                        // that page exists and is not isDoublePage, otherwise added alone.
                        // Example: pages cover, A, B, C(double), D with no ads give entries
                        // [cover], [A,B], [C], [D] with pagePositions 0, 1 and 2, 3, 4.
                        if (!isInAdfound) {
                            // Check if next index is valid or not
                            if (nextIndex < iterationCount) {
                                val secondPaper = mEdition.html[nextIndex]
                                if (!secondPaper.isDoublePage) {
                                    secondPaper.apply {
                                        pagePosition = finalPageInd
                                        itemList.add(this)
                                    }
                                    currentIndex++
                                    currentIndex++ // Moving currentIndex forward by two because current objects were used.
                                    finalPageInd++
                                    aList.add(itemList)
                                    // Add Interactive Ads by page ID after the current page
                                    mEdition.richMediaAds?.let {
                                        // Ads keyed to the second page of a pair are placed after
                                        // the whole pair entry.
                                        val beforeId = secondPaper.page.toInt()
                                        val adPage = it.find { ad -> ad.pageId == beforeId }
                                        Timber.d("find :: 5 $adPage")
                                        adPage?.adsList?.let { adsList ->
                                            adsList.forEach {
                                                if (OrientationUtils.isTabletDeviceType) {
                                                    //Tablet Orientation
                                                    if(it.tablet) {
                                                        aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                                        finalPageInd+=1
                                                    }
                                                } else {
                                                    //Mobile Orientation
                                                    if(it.mobile) {
                                                        aList.add(generateInteractionAdPage(it, finalPageInd, beforeId))
                                                        finalPageInd+=1
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The next page is isDoublePage, so this page stands alone and
                                    // only one index is consumed; the next iteration places the
                                    // double page.
                                    aList.add(itemList)
                                    currentIndex++
                                }
                            } else {
                                aList.add(itemList)
                                currentIndex++
                            }
                        } else {
                            // This page was already added together with its ads, so only one html
                            // page is consumed.
                            currentIndex++
                        }
                    }
                }
            }
        }

        // Must run after aList is complete, since it records entry indexes.
        generateSectionPositions()
    }

    /**
     * Method to create array containing all Unique Sections and their Positions.
     */
    private fun generateSectionPositions() {
        // Sections in entry 0 map to 0 unconditionally; later entries only set a name not yet
        // seen, so each name keeps the lowest index where it appears.
        aList.forEachIndexed { index, arrayList ->
            arrayList.forEach {
                if (index == 0)
                    updatedSectionPosList[it.sectionName] = 0
                else
                    if (!updatedSectionPosList.containsKey(it.sectionName)) {
                        updatedSectionPosList[it.sectionName] = index
                    }
            }
        }
        Timber.d("Final Sections Positions : $updatedSectionPosList")
    }

    /**
     * This method generate dummy interactive add page object to create interactive ad
     * @param interactiveAd (RichMediaAd) Ad object having ad related info.
     * @param pagePosition (Int) Position of item.
     * @param beforePageId (Int) Before Page Id for which this page is generated.
     * @return Arraylist(objects) generated for interactiveAds which having this information.
     */
    private fun generateInteractionAdPage(interactiveAd: RichMediaAd, pagePosition: Int, beforePageId: Int): ArrayList<PaperEditionHtml> {
        // Builds a single-item entry whose file is the paperBaseUrl string resource followed by
        // the ad's indexFileUrl (empty when null) and whose page holds the richMediaId as text;
        // getItem later uses page and beforePageId to find this ad again.
        val itemList = arrayListOf<PaperEditionHtml>()
        itemList.add(PaperEditionHtml(interactiveAd.sectionLetter ?: "", activity.getString(R.string.paperBaseUrl) + (interactiveAd.indexFileUrl
            ?: ""), page = interactiveAd.richMediaId.toString(),
                isInteractiveAdPage = true, pagePosition = pagePosition, beforePageId = beforePageId))

        return itemList
    }

    override fun getItem(position: Int): Fragment {
        Timber.d("createFragment $position")
        var isInteractiveAdPage = false
        // Every fragment, page or ad, receives the edition date.
        val paperPageFragmentBundle = Bundle().apply {
            putString(PaperPageFragment.EDITION_DATE, mEdition.numericDate.toString())
        }
        // Item 0 fills PAGE_1 and item 1 fills PAGE_2; isInteractiveAdPage ends up reflecting the
        // last item, which for ad entries is their only item.
        aList[position].forEachIndexed { subIndex, paperItem ->
            isInteractiveAdPage = paperItem.isInteractiveAdPage
            Timber.d("editionsPageList :: forEachIndexed :: $subIndex, ${paperItem.page}")
            when (subIndex) {
                0 -> {
                    // Ad entries pass their file through unchanged because it was already built
                    // from the paperBaseUrl resource, while regular pages get the external files
                    // directory prepended.
                    if(paperItem.isInteractiveAdPage) {
                        paperPageFragmentBundle.putString(PaperPageFragment.PAGE_1, paperItem.file)
                        //The page id holds the rich media id used to pick the ad and its fragment type
                        paperPageFragmentBundle.putString(PaperPageFragment.PAGE_ID, paperItem.page)
                        paperPageFragmentBundle.putInt(PaperPageFragment.BEFORE_PAGE_ID, paperItem.beforePageId)
                    } else {
                        paperPageFragmentBundle.putString(PaperPageFragment.PAGE_1, prependFilePath(activity, paperItem.file))
                    }
                }
                1 -> {
                    paperPageFragmentBundle.putString(PaperPageFragment.PAGE_2, prependFilePath(activity, paperItem.file))
                }
            }
        }
        //If this position holds an ad page then create the matching ad fragment
        if(isInteractiveAdPage) {
            // The ad is found again by matching the group on BEFORE_PAGE_ID and then the ad on the
            // richMediaId parsed from PAGE_ID; if either lookup fails, execution falls through and
            // a plain PaperPageFragment is returned with this bundle.
            paperPageFragmentBundle.getString(PaperPageFragment.PAGE_ID)?.let { pageId ->
                mEdition.richMediaAds?.find { it.pageId == paperPageFragmentBundle.getInt(PaperPageFragment.BEFORE_PAGE_ID ) }?.adsList?.find { it.richMediaId == pageId.toInt() }?.let {
                    paperPageFragmentBundle.putString(PaperPageFragment.CHANNEL_ID, activity.getString(R.string.paperChannel))
                    // Any adType other than the exact text "Interactive Ad" gets a
                    // RichMediaAdFragment.
                    if(it.adType != "Interactive Ad") {
                        val richMediaFragment = RichMediaAdFragment(it, adListener)
                        richMediaFragment.arguments = paperPageFragmentBundle
                        return richMediaFragment
                    } else {
                        val interactiveAdFragment = InteractiveAdFragment(it, adListener)
                        interactiveAdFragment.arguments = paperPageFragmentBundle
                        return interactiveAdFragment
                    }
                }
            }
        }
        val pageFragment = PaperPageFragment()

        pageFragment.arguments = paperPageFragmentBundle
        return pageFragment
    }

    override fun getCount(): Int {
        return aList.size
    }

    /**
     * Joins the external files directory path and relativePath by plain concatenation with no
     * separator added; a null directory makes the not-null assertion throw.
     */
    private fun prependFilePath(context: Context, relativePath: String): String {
        val externalFilesDir = context.getExternalFilesDir(null)
        return externalFilesDir!!.absolutePath + relativePath
    }

    /**
     * In single-page mode pagePosition already equals the entry index. Otherwise entries are
     * scanned for a page with that pagePosition, so in the constructor's double-page example
     * pagePosition 2 maps to entry 1; 0 is returned when nothing matches.
     */
    fun getViewPagePosition(pagePosition: Int): Int {
        Timber.d("AList Objects : $aList")
        if (!showDoublePageMode) {
            return pagePosition
        }
        var viewPagerPosition: Int = 0
        aList.forEachIndexed { arraylistIndex, arrayList ->
            arrayList.forEachIndexed { pageIndex, paperEditionHtml ->
                Timber.d("ViewPager Position : $arraylistIndex Page index : $pageIndex pagePosition $pagePosition: ${paperEditionHtml.pagePosition}")
                if(paperEditionHtml.pagePosition == pagePosition) {
                    viewPagerPosition = arraylistIndex
                    // This labeled return leaves only the inner lambda, so the outer scan over
                    // entries keeps going.
                    return@forEachIndexed
                }
            }
        }
        return viewPagerPosition
    }

    /**
     * Unknown section names fall back to entry 0.
     */
    fun getSectionPositionByName(sectionName: String) = updatedSectionPosList.getOrElse(sectionName) { 0 }

    /**
     * For a pair the second page's section is returned; out-of-range positions, empty entries or
     * larger entries give an empty string.
     */
    fun getPositionPageSectionName(position: Int): String {
        if (position < aList.size){
            val paperEdlistItem = aList[position]
            if(paperEdlistItem.size > 0) {
                if(paperEdlistItem.size == 1)
                    return paperEdlistItem[0].sectionName
                else if(paperEdlistItem.size == 2)
                    return paperEdlistItem[1].sectionName
            }
        }
        return ""
    }

    fun reloadPage(position: Int) {
        // Only currently instantiated fragments are in the map, so a position whose fragment was
        // destroyed is skipped without effect.
        eRegisteredFragments[position]?.let { fragment ->
            when (fragment) {
                is PaperPageFragment -> {
                    fragment.reloadWebpage()
                }
                is InteractiveAdFragment -> {
                    fragment.reloadWebpage()
                }
                is RichMediaAdFragment -> {
                    fragment.reloadWebpage()
                }
                else -> {}
            }
        }
    }

    fun reloadWebImagesPage(position: Int) {
        // Only plain page fragments support image reloading; ad fragments and positions without a
        // live fragment are ignored.
        val fragment = eRegisteredFragments[position] as? PaperPageFragment
        fragment?.reloadWebviewImages()
    }

    /**
     * Matches fileName against the page field of every item, including ad entries whose page holds
     * a richMediaId; 0 is returned when nothing matches.
     */
    fun convertFilenameToIndex(fileName: String): Int {
        var position = 0

        // The last pager entry containing the page wins
        aList.forEachIndexed { index, arrayList ->
            arrayList.forEach { paperEditionHtml ->
                if (fileName == paperEditionHtml.page) {
                    position = index
                    return@forEachIndexed
                }
            }
        }
        return position
    }

    fun convertFilenameToSectionName(fileName: String): String? {
        // Searches the html list rather than the pager entries, so generated ad pages never match
        // and the first matching page decides.
        var items = mEdition.html
        val page = items.indexOfFirst { fileName == it.page }
        if (page > -1) {
            return items[page].sectionName
        }
        return null
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Registering here rather than in getItem also captures fragments the base class returns
        // from its own list after state restore without calling getItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        eRegisteredFragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removing the entry keeps reload calls from reaching a fragment the pager has released.
        eRegisteredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns the first item of the entry, the left page of a pair, or null for an out-of-range
     * position or an empty entry.
     */
    fun getCurrentObject(position: Int) : PaperEditionHtml? {
        if (position < aList.size){
            val paperEdlistItem = aList[position]
            if(paperEdlistItem.size > 0) {
                return paperEdlistItem[0]
            }
        }
        return null
    }
}
