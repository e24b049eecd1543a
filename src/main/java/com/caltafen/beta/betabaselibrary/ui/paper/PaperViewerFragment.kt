/*
 * Shows a paper edition's pages in a ViewPager, with bottom-bar arrows that step by page and by
 * section, and a panel for choosing a section. A Tinder state machine decides which edition is on
 * display. Entering Displaying stores that edition in the companion's lastDisplayedEdition, builds
 * a new EditionPaperPagerAdapter and jumps to page 0. Each page selection then recomputes
 * currentSectionPosition, the arrow states, the paywall meter and the cached analytics groups. The
 * companion keeps a single fragment instance and the last edition, so a recreated view is rebuilt
 * from lastDisplayedEdition in onViewCreated. onCreate must build the state machine before
 * anything calls showEdition or reads currentlyDisplayedEdition.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.res.Configuration
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.repositories.ImageDownloadService
import com.caltafen.beta.betabaselibrary.databinding.FragmentPaperViewerNewBinding
import com.caltafen.beta.betabaselibrary.extension.Coroutines
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.handleClickEvent
import com.caltafen.beta.betabaselibrary.extension.invisible
import com.caltafen.beta.betabaselibrary.extension.showDialog
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager
import com.caltafen.beta.betabaselibrary.util.OrientationUtils
import com.caltafen.beta.betabaselibrary.util.getTimeDifferenceInHours
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.listener.InteractiveAdAnalyticsListener
import com.tinder.StateMachine
import timber.log.Timber

/**
 * Implements both listener interfaces itself: it is passed as the listener when the pager adapter
 * is built, and it receives ad load and click callbacks for analytics and section picks from the
 * section panel.
 */
class PaperViewerFragment : Fragment(), InteractiveAdAnalyticsListener, PaperSectionItem.PaperSectionItemListener {

    /**
     * Loading carries only the manifest and has no page data. currentlyDisplayedEdition therefore
     * maps both NoEdition and Loading to null, and only Displaying exposes an edition.
     */
    sealed class State {
        object NoEdition : State()
        class Loading(val editionManifest: LocalPaperEdition) : State()
        class Displaying(val editionDetail: PaperEditionDetail) : State()
    }

    /**
     * An event that has no handler in the current state leaves the state unchanged. For example,
     * LoadEdition is ignored while Loading or Displaying, and UnloadEdition is ignored while
     * Loading.
     */
    sealed class Event {
        class LoadEdition(val editionManifest: LocalPaperEdition) : Event()
        class DisplayLoadedEdition(val editionDetail: PaperEditionDetail) : Event()
        object UnloadEdition : Event()
    }
    /**
     * It declares no subtypes, so no transition below emits a side effect.
     */
    sealed class SideEffect

    /**
     * Assigned in onCreate. Reading currentlyDisplayedEdition or calling showEdition before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var stateMachine: StateMachine<State, Event, SideEffect>

    /**
     * True when each pager item shows two pages. It is passed to every adapter built in
     * generateAdapter, set from OrientationUtils in onViewCreated and reloadEdition, and cleared
     * when the screen turns to portrait.
     */
    var showDoublePageMode = false

    /**
     * Assigned in onCreateView. The Displaying onEnter reads it through generateAdapter once an
     * activity is attached, so the view must exist before an edition is displayed.
     */
    lateinit var viewBinding: FragmentPaperViewerNewBinding

    /**
     * Builds the machine. DisplayLoadedEdition is accepted in all three states, so
     * showEdition(PaperEditionDetail) always ends in Displaying. LoadEdition only leaves
     * NoEdition.
     */
    private fun initStateMachine() {
        stateMachine = StateMachine.create<State, Event, SideEffect> {
            initialState(State.NoEdition)
            state<State.NoEdition> {
                on<Event.LoadEdition> { event ->
                    transitionTo(State.Loading(event.editionManifest))
                }
                on<Event.DisplayLoadedEdition> { event ->
                    transitionTo(State.Displaying(event.editionDetail))
                }
                on<Event.UnloadEdition> {
                    // Unloading when nothing is shown is accepted but keeps NoEdition.
                    dontTransition()
                }
            }
            state<State.Loading> {
                on<Event.DisplayLoadedEdition> { event ->
                    transitionTo(State.Displaying(event.editionDetail))
                }
            }
            // Displaying handles DisplayLoadedEdition by moving to a new Displaying instance. That
            // re-runs onEnter, which is how reloadEdition and the refresh callback rebuild the
            // pager.
            state<State.Displaying> {

                // The receiver here is the Displaying state, so editionDetail is the edition being
                // entered.
                onEnter {
                    // Stored before the adapter is built because page selection, section
                    // navigation and refresh all read the companion copy rather than the state.
                    lastDisplayedEdition = editionDetail
                    generateAdapter(editionDetail)
                    // Runs after the new adapter is set so that its count check sees the new
                    // pages. Every display therefore starts on the first page.
                    navigateToHomePage()
                }

                on<Event.DisplayLoadedEdition> { event ->
                    transitionTo(State.Displaying(event.editionDetail))
                }

                on<Event.UnloadEdition> {
                    // lastDisplayedEdition is not cleared here, so a later onViewCreated still
                    // rebuilds the pager from it.
                    transitionTo(State.NoEdition)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment framework adds the returned root to the
        // container.
        viewBinding = FragmentPaperViewerNewBinding.inflate(inflater, container, false)


        return viewBinding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Computed before any adapter is built in this method, since generateAdapter reads it.
        showDoublePageMode = OrientationUtils.showDoublePage(requireContext())
        viewBinding.paperBottomNav.ivLeftArrow?.setOnClickListener {
            it.handleClickEvent(1000L)
            Timber.d("PAGE NAVIGATION :: ivLeftArrow clicked")
            // Moves one pager item back; in double-page mode one item can be a spread.
            managePreviousPageNavigation()

        }
        viewBinding.paperBottomNav.ivRightArrow?.setOnClickListener {

            it.handleClickEvent(1000L)
            Timber.d("PAGE NAVIGATION :: ivRightArrow clicked")
            manageNextPageNavigation()

        }
        viewBinding.paperBottomNav.ivLeftSectionsArrow?.setOnClickListener {
            it.handleClickEvent(1000L)
            Timber.d("PAGE NAVIGATION :: ivLeftSectionsArrow clicked")
            managePreviousSectionNavigation()

        }
        viewBinding.paperBottomNav.ivRightSectionArrow?.setOnClickListener {
            it.handleClickEvent(1000L)
            Timber.d("PAGE NAVIGATION :: ivRightSectionArrow clicked")
            manageNextSectionNavigation()

        }

        // The pager does not save and restore its own position. The code below sets the position
        // explicitly through navigateToHomePage.
        viewBinding.paperViewPager?.setSaveEnabled(false)
        viewBinding.paperViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                Timber.d("NAVIGATION :: onPageScrollStateChanged called state :: $state")
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                Timber.d("NAVIGATION :: onPageScrolled called position :: $position")
            }

            // Selection is the only pager callback with an effect. It drives section tracking,
            // arrow state, the paywall meter and analytics.
            override fun onPageSelected(position: Int) {
                onViewPagerPageSelect(position)
            }

        })

        viewBinding.paperViewerRefreshButtonMobile.setOnClickListener {   }
        viewBinding.paperBottomNav.paperViewerRefreshButtonTablet.setOnClickListener {  }

        viewBinding.paperSectionsButton.setOnClickListener {
            // Starts a delayed transition on the container, so that expanding the section panel is
            // animated. The panel lists the sections of the edition on display.
            TransitionManager.beginDelayedTransition(viewBinding.paperSectionSelectionFragmentContainer as ViewGroup)
            (childFragmentManager.findFragmentById(R.id.paperSectionSelectionFragment) as? PaperSectionSelectionFragment)?.apply { currentlyDisplayedEdition?.let { paperEditionDetail = it } }?.updateExpanded(true)
        }

        // The single/double page toggle is hidden; the mode follows OrientationUtils and
        // orientation changes instead.
        viewBinding.paperBottomNav.singlePageToggleButton.gone()
        viewBinding.paperBottomNav.singlePageToggleText.gone()

        // After view recreation, the pager is rebuilt from the companion's edition and opened on
        // the first page. A view_toggle event also records the current page mode.
        if (lastDisplayedEdition!=null){
            generateAdapter(lastDisplayedEdition!!)
            navigateToHomePage()

            val bundle = Bundle()
            bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
            bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
            bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
            // "1up" means single-page mode and "2up" means double-page spreads.
            bundle.putString("mode", if (!showDoublePageMode) "1up" else "2up")
            FirebaseAnalyticsService.logEvent("view_toggle", bundle)
        }

        // Brings the arrows in line with the rebuilt pager and runs the paywall check once for the
        // view being shown.
        updatePageAndSectionNavigationButtonsVisibility()
        validatePinaoAndCallCompose()

        // Null means NoEdition or Loading. The newest downloaded edition, if there is one, is sent
        // through showEdition, whose onEnter builds the adapter again and returns to page 0.
        if (currentlyDisplayedEdition == null) {
            PaperEditionManager.getLatestDownloadedEdition()?.let {
                showEdition(it)
            }
        }

        // Applied on each view creation because the bottom bar is inflated fresh.
        updateBottomMenuTheme()
    }

    /**
     * The parameter shadows the companion field of the same name, so everything here uses the
     * edition passed in. The method does nothing when the fragment has no activity or the layout
     * has no pager.
     */
    internal fun generateAdapter(lastDisplayedEdition: PaperEditionDetail) {
        val ct = activity ?: return
        val vp = viewBinding.paperViewPager ?: return
        val adapter = EditionPaperPagerAdapter(ct, lastDisplayedEdition, showDoublePageMode,this)
        // Setting a new adapter replaces every page. Callers pick the position afterwards:
        // navigateToHomePage uses 0 and onConfigurationChanged uses a mapped index.
        vp.adapter = adapter
        if (lastDisplayedEdition.sectionPageIdsMap != null) {
            lastDisplayedEdition.sectionPageIdsMap.forEach {
                val counterDiff = it.pageIds?.size
                val layoutNumber = if (showDoublePageMode) 2 else 1

                var numberAdsForSection = 0
                lastDisplayedEdition.richMediaAds?.forEach { ad ->
                    numberAdsForSection = if (OrientationUtils.isTabletDeviceType) {
                        ad.adsList?.filter { ads ->
                            ads.sectionLetter == it.section && ads.tablet
                        }?.size ?: 0
                    } else {
                        ad.adsList?.filter { ads ->
                            ads.sectionLetter == it.section && ads.mobile
                        }?.size ?: 0
                    }
                }
            }
        } else {

            val sectionNames = lastDisplayedEdition.sectionNames
            val sectionPageNumbers = lastDisplayedEdition.sectionPageNumbers

            if (sectionNames.size == sectionPageNumbers.size) {
                sectionNames.forEachIndexed { index, sectionLetter ->
                    if (index < sectionPageNumbers.size - 1) {

                        val counterDiff = (sectionPageNumbers[index + 1] - sectionPageNumbers[index])

                        val layoutNumber = if (showDoublePageMode) 2 else 1
                        var numberAdsForSection = 0
                        lastDisplayedEdition.richMediaAds?.forEach { ad ->
                            numberAdsForSection = if (OrientationUtils.isTabletDeviceType) {
                                ad.adsList?.filter { ads ->
                                    ads.sectionLetter == sectionLetter && ads.tablet
                                }?.size ?: 0
                            } else {
                                ad.adsList?.filter { ads ->
                                    ads.sectionLetter == sectionLetter && ads.mobile
                                }?.size ?: 0
                            }


                        }

                    }
                }
            }
        }
    }

    /**
     * Maps the selected pager position to a section through the adapter's section letter for that
     * page. For example, with sectionLetters [A, B, C] and a page in B, currentSectionPosition
     * becomes 1. If no letter matches, indexOf yields -1 and both section arrows are hidden.
     */
    private fun onViewPagerPageSelect(position: Int) {
        Timber.d("NAVIGATION :: onPageSelected called position :: $position")

        lastDisplayedEdition?.let {
            val edition = it
            var ad : RichMediaAd? = null

            viewBinding.paperViewPager?.adapter?.let {pager ->
                (pager as? EditionPaperPagerAdapter?)?.getPositionPageSectionName(position)?.let {
                    // findLast returns an element equal to the section letter, so indexOf gives
                    // the first index of that letter. If the adapter reports no name, the position
                    // is left unchanged.
                    currentSectionPosition = edition.sectionLetters.indexOf(edition.sectionLetters.findLast { elm -> elm == it })
                }
            }
            viewBinding.paperViewPager?.adapter?.let {pager ->
                val view = (pager as? EditionPaperPagerAdapter?)?.getCurrentObject(position)
                view?.let{
                    Timber.d("Current Page Object : $view")
                    // Only ad pages look up an ad. The ad group is the one whose pageId equals the
                    // page's beforePageId, and the ad is the one whose richMediaId equals the page
                    // value as an Int. For example, page "12" matches richMediaId 12. A found ad
                    // is logged through onInteractiveAdLoad.
                    if (it.isInteractiveAdPage) {
                        ad = edition.richMediaAds?.find { me -> me.pageId != null && me.pageId == (view.beforePageId) }?.adsList?.find { adi ->
                            adi.richMediaId == (view.page?.toInt())
                        }
                    }
                    ad?.let {ia -> onInteractiveAdLoad(ia) }

                }
            }
        }

        // These steps run on every selection, ad page or not. As a result, each page turn counts
        // toward the paywall meter in validatePinaoAndCallCompose.
        updatePageAndSectionNavigationButtonsVisibility()
        validatePinaoAndCallCompose()

        // Refreshes the cached analytics parameter groups with the current edition, so later
        // events carry it.
        FirebaseAnalyticsService.getInstance().updateCachedGlobalParamGroups(lastDisplayedEdition)

    }
    /**
     * Index of the current section. It is 0 on the home page, recomputed on each page selection,
     * stepped by the section arrows, and reset by navigateToHomePage and reloadEdition.
     */
    var currentSectionPosition = 0
    /**
     * The page arrows depend on the pager position and adapter count; the section arrows depend on
     * currentSectionPosition and the number of sections.
     */
    internal fun updatePageAndSectionNavigationButtonsVisibility(){
        Coroutines.main {
            updatePageNavigationButtonsEnableState()

            updateSectionNavigationButtonsEnableState()
        }

    }

    /**
     * Does nothing until the adapter has at least one page. It resets the section index together
     * with the page, so the section arrows match page 0.
     */
    fun navigateToHomePage() {
        try {
            if (viewBinding.paperViewPager != null && viewBinding.paperViewPager.adapter != null && viewBinding.paperViewPager.adapter!!.count > 0) {
                viewBinding.paperViewPager.currentItem = 0
                currentSectionPosition = 0
                updatePageAndSectionNavigationButtonsVisibility()
            }
        } catch (e: java.lang.Exception) {
            // Failures are only logged, so a caller such as onEnter is never interrupted.
            Timber.e("navigateToHomePage Exception " + e.message)
        }
    }
    /**
     * Moves forward one item without wrapping. With a count of 10, item 9 stays at 9.
     */
    private fun manageNextPageNavigation() {
        try {
            val adapter = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
            if (adapter != null && adapter.count > 0) {
                if (viewBinding.paperViewPager.currentItem < adapter.count - 1) {
                    viewBinding.paperViewPager.currentItem = viewBinding.paperViewPager.currentItem + 1
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("manageNextPageNavigation ${e.message}")
        }catch (e: Exception) {
            Timber.e("manageNextPageNavigation ${e.message}")
        }
    }
    /**
     * Moves back one item and stops at item 0.
     */
    private fun managePreviousPageNavigation() {
        try {
            val adapter = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
            if (adapter != null && adapter.count > 0) {
                if (viewBinding.paperViewPager.currentItem > 0) {
                    viewBinding.paperViewPager.currentItem = viewBinding.paperViewPager.currentItem - 1
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("manageNextPageNavigation ${e.message}")
        }catch (e: Exception) {
            Timber.e("manageNextPageNavigation ${e.message}")
        }
    }
    /**
     * The counter is advanced before the range check. updateSectionNavigationButtonsEnableState
     * disables the right arrow at the last section, so this is reached only while a later section
     * exists. The page change that follows lets onViewPagerPageSelect recompute the counter from
     * the page shown.
     */
    private fun manageNextSectionNavigation() {
        try {
            val adapter = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
            if (adapter != null && adapter.count > 0) {
                Timber.d("PAGE NAVIGATION :: currentSectionPosition default : $currentSectionPosition")
                currentSectionPosition++
                Timber.d("PAGE NAVIGATION :: currentSectionPosition after increment : $currentSectionPosition")

                lastDisplayedEdition?.let {
                    val edition = it
                    edition.sectionNames?.let { array ->
                        if (currentSectionPosition in array.indices) {
                            // Example: sectionNames [News, Sports, Business] at position 0 gives
                            // position 1 and "Sports". The pager then jumps to the adapter's first
                            // index for that name.
                            val currentSectionName = array[currentSectionPosition]

                            viewBinding.paperViewPager?.adapter?.let { pager ->
                                (pager as? EditionPaperPagerAdapter?)?.getSectionPositionByName(currentSectionName)
                            }?.let { index ->
                                Timber.d("SectionNavigation :: manageNextSectionNavigation currentSectionPosition $currentSectionPosition")
                                Timber.d("SectionNavigation :: manageNextSectionNavigation currentSectionName $currentSectionName")
                                Timber.d("SectionNavigation :: manageNextSectionNavigation index $index")

                                viewBinding.paperViewPager?.currentItem

                                viewBinding.paperViewPager?.currentItem = index
                            }
                        }

                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("manageNextSectionNavigation ${e.message}")
        }catch (e: Exception) {
            Timber.e("manageNextSectionNavigation ${e.message}")
        }
    }

    /**
     * Mirrors manageNextSectionNavigation but decrements. The left arrow is disabled at position
     * 0, so the index stays at 0 or above.
     */
    private fun managePreviousSectionNavigation() {
        try {
            val adapter = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
            if (adapter != null && adapter.count > 0) {
                Timber.d("PAGE NAVIGATION :: currentSectionPosition default : $currentSectionPosition")
                currentSectionPosition--
                Timber.d("PAGE NAVIGATION :: currentSectionPosition after decrement : $currentSectionPosition")

                lastDisplayedEdition?.let {
                    val edition = it
                    edition.sectionNames?.let { array ->
                        if (currentSectionPosition in array.indices) {

                            val currentSectionName = array[currentSectionPosition]

                            viewBinding.paperViewPager?.adapter?.let { pager ->
                                (pager as? EditionPaperPagerAdapter?)?.getSectionPositionByName(
                                    currentSectionName
                                )
                            }?.let { index ->
                                Timber.d("SectionNavigation :: managePreviousSectionNavigation currentSectionPosition $currentSectionPosition")
                                Timber.d("SectionNavigation :: managePreviousSectionNavigation currentSectionName $currentSectionName")
                                Timber.d("SectionNavigation :: managePreviousSectionNavigation index $index")

                                viewBinding.paperViewPager?.currentItem

                                viewBinding.paperViewPager?.currentItem = index
                            }
                        }
                    }
                }

            }
        }catch (e: IndexOutOfBoundsException) {
            Timber.e("managePreviousSectionNavigation ${e.message}")
        }
        catch (e: Exception) {
            Timber.e("managePreviousSectionNavigation ${e.message}")
        }
    }

    /**
     * Does nothing without a displayed edition or a pager. On an interactive ad page only that
     * pager page is reloaded; any other page goes through the image re-download in
     * refreshEditionPage. If the adapter returns no object for the position, nothing happens.
     */
    fun manageRefresh(pageRefresh: Boolean) {
        if (currentlyDisplayedEdition == null)
            return
        val position = viewBinding.paperViewPager?.currentItem ?: return
        (viewBinding.paperViewPager.adapter as? EditionPaperPagerAdapter)
            ?.getCurrentObject(position)
            ?.let { obj ->
                if(obj.isInteractiveAdPage) {
                    (viewBinding.paperViewPager.adapter as? EditionPaperPagerAdapter)
                        ?.reloadPage(position)
                } else {
                    refreshEditionPage(pageRefresh)
                }
            }

    }

    /**
     * Reload Edition Page using ImageDownloadService
     */
    private fun refreshEditionPage(pageRefresh: Boolean){
        // The same guard as in manageRefresh, because this may run after the edition has been
        // unloaded.
        if (currentlyDisplayedEdition == null)
            return
        // Runs once the images are refreshed. showEdition re-enters Displaying, which rebuilds the
        // adapter and moves to page 0, so the page index read just before is set again. For
        // example, item 5 goes to 0 and then back to 5.
        val refreshPageCallbackFunction = {
            Timber.d("Invoke Refresh Again")
            val currPage = viewBinding.paperViewPager?.currentItem
            showEdition(lastDisplayedEdition)
            if(currPage != null) {
                viewBinding.paperViewPager?.currentItem = currPage
            }
        }
        // The master manifest is looked up by the edition's numeric date as a string. If there is
        // no entry, no dialog is shown and nothing is downloaded.
        val masterEntry =
            PaperMasterManifestManager.getMasterEntryForDateId(lastDisplayedEdition?.numericDate.toString())
        if (masterEntry != null) {
            // The dialog is shown only when a refresh is actually started.
            activity?.let {
                it.showDialog()
            }
            // The page on screen (the first of a spread) gives its index in the edition; -1 is
            // passed when there is no pager.
            ImageDownloadService.refreshSpecificPageImages(
                PaperEditionManager.context,
                masterEntry.date,
                (viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter)
                    ?.getCurrentObject(viewBinding.paperViewPager.currentItem)?.let { it.pageNumber - 1 } ?: -1
            ) {
                Timber.d("Page images refreshed for ${masterEntry.date} pageRefresh : $pageRefresh")
                // runOnUiThread runs the action on the UI thread, wherever the completion is
                // called from. If the fragment is detached by then, activity is null and the
                // action is dropped.
                activity?.runOnUiThread(PaperViewerFragmentRefreshAction(refreshPageCallbackFunction, this, masterEntry, pageRefresh))
            }
        }

        Timber.d("lastDisplayedEdition?.numericDate.toString() : " + lastDisplayedEdition?.numericDate.toString())
    }
    /**
     * Does nothing until an edition with sectionPageNumbers exists. The left arrow shows when the
     * position is above 0, and the right arrow when the position is from 0 to count-2. With 4
     * sections at position 3, only the left arrow shows; at -1, neither does.
     */
    private fun updateSectionNavigationButtonsEnableState() {
        lastDisplayedEdition?.let {
            val sectionPageNumbers = it.sectionPageNumbers
            sectionPageNumbers?.let {
                val totalSectionsCount = it.size
                if (currentSectionPosition > 0) {
                    viewBinding.paperBottomNav.ivLeftSectionsArrow?.visible()
                } else {
                    viewBinding.paperBottomNav.ivLeftSectionsArrow?.invisible()
                }
                if (currentSectionPosition >= 0 && currentSectionPosition < totalSectionsCount - 1) {
                    viewBinding.paperBottomNav.ivRightSectionArrow?.visible()
                } else {
                    viewBinding.paperBottomNav.ivRightSectionArrow?.invisible()
                }

                viewBinding.paperBottomNav.ivLeftSectionsArrow?.isEnabled = currentSectionPosition > 0
                viewBinding.paperBottomNav.ivRightSectionArrow?.isEnabled = currentSectionPosition >= 0 && currentSectionPosition < totalSectionsCount - 1
            }
        }
    }

    /**
     * Uses the pager's current item and the adapter count. With a count of 10, item 0 shows only
     * the right arrow, item 9 shows only the left arrow, and a count of 1 hides both.
     */
    private fun updatePageNavigationButtonsEnableState() {
        if ((viewBinding.paperViewPager != null && viewBinding.paperViewPager.adapter != null)) {
            if (viewBinding.paperViewPager.currentItem > 0) {
                viewBinding.paperBottomNav.ivLeftArrow?.visible()

            } else {
                viewBinding.paperBottomNav.ivLeftArrow?.invisible()
            }

            if (viewBinding.paperViewPager.currentItem < viewBinding.paperViewPager.adapter!!.count - 1) {
                viewBinding.paperBottomNav.ivRightArrow?.visible()
            } else {
                viewBinding.paperBottomNav.ivRightArrow?.invisible()
            }
            viewBinding.paperBottomNav.ivLeftArrow?.isEnabled = viewBinding.paperViewPager.currentItem > 0
            viewBinding.paperBottomNav.ivRightArrow?.isEnabled =
                viewBinding.paperViewPager.currentItem < viewBinding.paperViewPager.adapter!!.count - 1
        }
    }

    /**
     * A null edition is ignored. Otherwise the edition is shown from any state, and onEnter
     * rebuilds the pager.
     */
    fun showEdition(edition: PaperEditionDetail?) {
        Timber.d("showEdition called")
        edition?.let { stateMachine.transition(Event.DisplayLoadedEdition(it)) }
    }
    /**
     * Only moves NoEdition to Loading. While Loading or Displaying, this event is ignored by the
     * machine.
     */
    fun showEdition(edition: LocalPaperEdition) {
        stateMachine.transition(Event.LoadEdition(edition))
    }
    /**
     * Recomputes the page mode and then re-enters Displaying with the same edition, so onEnter
     * builds an adapter for the new mode. It does nothing without an activity or a displayed
     * edition.
     */
    fun reloadEdition() {
        activity?.let {

            showDoublePageMode = OrientationUtils.showDoublePage(it)
            currentSectionPosition = 0

            currentlyDisplayedEdition?.let { newEdition ->
                stateMachine.transition(Event.DisplayLoadedEdition(newEdition))
            }


        }

    }
    /**
     * Derived from the machine's current state on every read, so it cannot drift from the state.
     */
    val currentlyDisplayedEdition: PaperEditionDetail?
        get() {
            return when (val state = stateMachine.state) {
                is State.NoEdition -> null
                is State.Loading -> null
                is State.Displaying -> {
                    state.editionDetail
                }
            }
        }

    /**
     * Reloads the pager page at the current position through the adapter.
     */
    fun scrollToStory() {
        val adapter = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
        if (adapter != null) {
            viewBinding.paperViewPager?.let { adapter.reloadPage(it.currentItem) }
        }
    }

    private fun updateEditionPageBasedOnSelectedSection(pageNumber:Int) {
        if(!showDoublePageMode){
            viewBinding.paperViewPager?.currentItem
            viewBinding.paperViewPager?.currentItem = pageNumber
        }else{
            //If page position is 0 then load the first page irrespective of page mode
            if(pageNumber == 0){
                viewBinding.paperViewPager?.currentItem
                viewBinding.paperViewPager?.currentItem = pageNumber
            }else{
                viewBinding.paperViewPager?.adapter?.let { pager ->
                    (pager as? EditionPaperPagerAdapter?)?.run {

                        val index = getViewPagePosition(pageNumber)

                        viewBinding.paperViewPager?.currentItem
                        viewBinding.paperViewPager?.currentItem = index
                    }

                }
            }
        }
        Timber.d("NAVIGATION :: currentSectionPosition : ${currentSectionPosition}")

    }

    /**
     * Does nothing without an edition that has sectionNames, or when the adapter gives no index.
     * currentSectionPosition is not set here; the resulting page selection sets it from the page's
     * section letter.
     */
    fun loadPageBySectionName(sectionName: String) {
        lastDisplayedEdition?.let {
            val edition = it
            edition.sectionNames ?: return@let

            viewBinding.paperViewPager?.adapter?.let { pager ->
                (pager as? EditionPaperPagerAdapter?)?.getSectionPositionByName(sectionName)
            }?.let { index ->
                Timber.d("SectionNavigation :: loadPageBySectionName sectionName $sectionName")
                Timber.d("SectionNavigation :: loadPageBySectionName index $index")

                viewBinding.paperViewPager?.currentItem

                viewBinding.paperViewPager?.currentItem = index
            }
        }

    }

    /**
     * Nothing happens without an adapter or when the id maps to a negative index.
     */
    fun jumpToPageByPageId(pageId: String) {

        val adapter = (viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter?) ?: return

        val index = adapter.convertFilenameToIndex(pageId)

        if(index > -1) {

            // The jump is posted 32 ms later on the fragment's view. If the view is gone by then,
            // nothing happens.
            view?.postDelayed({
                viewBinding.paperViewPager?.currentItem = index
            }, 32)
        }

    }

    /**
     * Asks the adapter to reload the web images of the page currently on screen.
     */
    fun onImageCompletion() {
        val pager = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
        if (pager != null) {
            viewBinding.paperViewPager?.let { pager.reloadWebImagesPage(it.currentItem) }
        }

    }

    fun updateBottomMenuTheme() {
        activity?.let {
            // The theme preference is passed to getColor as a color resource id.
            viewBinding.llBottomBar?.setBackgroundColor(it.getColor(LocalUserPreferences.getSharedInstance().theme))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than in onViewCreated because onViewCreated already reads
        // currentlyDisplayedEdition. Because the instance is reused through newInstance, the state
        // survives view recreation.
        initStateMachine()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singleton only if it still points to this instance, so a newer instance is
        // not dropped.
        if (paperViewer === this) {
            paperViewer = null
        }
    }

    /**
     * Only a turn to portrait while in double-page mode changes anything. Landscape just logs and
     * does not switch back to spreads.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d("PaperViewerFragment :: onConfigurationChanged paperViewPager currentItem ${viewBinding.paperViewPager?.currentItem}")
        Timber.d("PaperViewerFragment :: onConfigurationChanged newConfig.orientation ${newConfig.orientation}")

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (showDoublePageMode) {
                val pager = viewBinding.paperViewPager
                val currentItem = pager?.currentItem
                if(currentItem != null) {
                    showDoublePageMode = false
                    // The single-page choice is persisted in user preferences, not just kept in
                    // this field.
                    LocalUserPreferences.getSharedInstance()
                        .setShowDoublePge(false)
                        lastDisplayedEdition?.let { ted ->
                            generateAdapter(ted)

                            // Item 0 stays 0. Any later spread k maps to single page 2k-1; for
                            // example, item 3 becomes item 5.
                            var newPos = 0
                            if (currentItem > 0) {
                                //Double page mode
                                newPos = (2 * currentItem) - 1
                            }
                            Timber.d("PaperViewerFragment :: onConfigurationChanged newPos $newPos")

                            val count = viewBinding.paperViewPager?.adapter?.count
                            Timber.d("PaperViewerFragment :: onConfigurationChanged count $count")

                            // The position is applied only when the new adapter has that many
                            // pages; otherwise the pager stays where the rebuilt adapter left it.
                            if (viewBinding.paperViewPager?.adapter != null && viewBinding.paperViewPager?.adapter?.count!! > newPos) {
                                viewBinding.paperViewPager.currentItem = newPos
                            }
                        }
                    }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.d("onConfigurationChanged")
        }
    }

    // A section row gives its start page's index in the edition; ad pages before it shift the
    // page's position, which the adapter recorded on the page.
    override fun onPaperSectionItemSelected(position: Int) =
        navigateToPageByPosition(lastDisplayedEdition?.html?.getOrNull(position)?.pagePosition ?: position)

    /**
     * Collapses the section panel first. It then maps the edition page position to a pager index
     * through the adapter and moves there.
     */
    private fun navigateToPageByPosition(position: Int) {
        (childFragmentManager.findFragmentById(R.id.paperSectionSelectionFragment) as? PaperSectionSelectionFragment)?.updateExpanded(false)

        val pager = viewBinding.paperViewPager?.adapter as? EditionPaperPagerAdapter
        if (pager != null) {
            val index = pager.getViewPagePosition(position)
            viewBinding.paperViewPager?.let {
                it.currentItem
                viewBinding.paperViewPager.currentItem = index
            }
        }
    }

    companion object {
        /**
         * newInstance hands back this one instance while it exists, until it is destroyed. Because
         * of that, the state machine created in onCreate keeps its state across view recreation.
         */
        var paperViewer: PaperViewerFragment? = null

        /**
         * Shared by every instance for the life of the process. It is set in the Displaying
         * onEnter and not cleared on UnloadEdition.
         */
        var lastDisplayedEdition: PaperEditionDetail? = null

        /**
         * Creates an instance only when none is held, so repeated calls return the same fragment
         * until onDestroy clears it.
         */
        fun newInstance(): PaperViewerFragment {
            if(paperViewer != null){
                return paperViewer!!
            }else{
                paperViewer = PaperViewerFragment()
            }

            return paperViewer!!
        }
    }

    /**
     * Nothing is logged without an activity or an ad. Null edition dates and ids become empty
     * strings, while a null pageId becomes "null" through toString.
     */
    override fun onInteractiveAdLoad(interactiveAd: RichMediaAd?) {
        activity?.let { context ->
            interactiveAd?.let {ia ->
                val data = Bundle()
                data.putString("SectionLetter", ia.sectionLetter)
                data.putString("EditionDate", (ia.editionDate ?: "").toString())
                data.putBoolean("Tablet", ia.tablet)
                data.putString("AdId", (ia.richMediaId ?: "").toString())
                data.putString("PageId", ia.pageId.toString())
                data.putBoolean("Mobile", ia.mobile)
                data.putBoolean("IS_TABLET_DEVICE", OrientationUtils.isTabletDeviceType)
                data.putBoolean("Mobile", ia.mobile)
                data.putString("CHANNEL", context.getString(R.string.paperChannel))
                data.putString("platform", context.getString(R.string.str_android))
                data.putString("AdType", ia.adType)

                // Only the exact adType "Interactive Ad" is logged as an interactive ad. Every
                // other value, including null, is logged as a puzzle event.
                if(ia.adType.equals("Interactive Ad")){
                    FirebaseAnalyticsService.logEvent("interactivead_interaction", data)
                } else {
                    FirebaseAnalyticsService.logEvent("interactive_puzzle_interaction", data)
                }
            }
        }
    }

    /**
     * Builds the same parameters as onInteractiveAdLoad, but logs click events under separate
     * names for ads and puzzles.
     */
    override fun onInteractiveAdClick(interactiveAd: RichMediaAd?) {
        activity?.let { context ->
            interactiveAd?.let {ia ->
                val data = Bundle()
                data.putString("SectionLetter", ia.sectionLetter)
                data.putString("EditionDate", (ia.editionDate ?: "").toString())
                data.putBoolean("Tablet", ia.tablet)
                data.putString("AdId", (ia.richMediaId ?: "").toString())
                data.putString("PageId", ia.pageId.toString())
                data.putBoolean("Mobile", ia.mobile)
                data.putBoolean("IS_TABLET_DEVICE", OrientationUtils.isTabletDeviceType)
                data.putBoolean("Mobile", ia.mobile)
                data.putString("CHANNEL", context.getString(R.string.paperChannel))
                data.putString("platform", context.getString(R.string.str_android))
                data.putString("AdType", ia.adType)

                if(ia.adType.equals("Interactive Ad")) {
                    FirebaseAnalyticsService.logEvent("interactivead_click", data)
                } else {
                    FirebaseAnalyticsService.logEvent("interactive_puzzle_click", data)
                }
            }
        }
    }

    /**
     * On hard paywall, re-checks access once the login check has expired,
     * or shows the paywall when the page view meter is used up.
     */
    private fun validatePinaoAndCallCompose() {
        // Nothing happens unless the hard paywall preference is set.
        if (LocalUserPreferences.getSharedInstance().isHardPaywall) {

            // A user with access is re-checked through performViewCheck when no timestamp is
            // stored yet, or when the stored one is older than loginExpiryTimeInHr hours. For
            // example, with a 24 h limit, a stamp 30 h old triggers a check. The stamp is renewed
            // before the check starts.
            if (PianoNewService.isUserHaveAccess()) {
                if (LocalUserPreferences.getSharedInstance().loginExpiryTimeValue > 0) {
                    val diff = getTimeDifferenceInHours(LocalUserPreferences.getSharedInstance().loginExpiryTimeValue, System.currentTimeMillis())
                    if (diff > LocalUserPreferences.getSharedInstance().loginExpiryTimeInHr) {
                        activity?.let {
                            LocalUserPreferences.getSharedInstance().loginExpiryTimeValue = System.currentTimeMillis()
                            PianoNewService.performViewCheck(it,view, childFragmentManager,"traditional")
                        }
                    }
                } else {
                    activity?.let {
                        LocalUserPreferences.getSharedInstance().loginExpiryTimeValue = System.currentTimeMillis()
                        PianoNewService.performViewCheck(it,view, childFragmentManager,"traditional")
                    }
                }
            } else {
                // A user without access sees the paywall once the page view count reaches the
                // meter; until then the count goes up by one on each call. For example, with a
                // meter of 5, a count of 4 becomes 5, and the next call shows the paywall.
                if (LocalUserPreferences.getSharedInstance().getCurrentPageViewCount() >= LocalUserPreferences.getSharedInstance().getPageViewMeterCount()) {
                    view?.let {
                            PianoNewService.showPaywall(
                                it,childFragmentManager,"traditional"
                            )
                    }
                } else {
                    LocalUserPreferences.getSharedInstance().setCurrentPageViewCount(
                        LocalUserPreferences.getSharedInstance().getCurrentPageViewCount() + 1
                    )
                }

            }
        }
    }


    internal fun updateLocationLabelText(position: Int){


    }


}
