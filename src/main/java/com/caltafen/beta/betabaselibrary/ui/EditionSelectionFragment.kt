/*
 * Shows the locally stored editions in a RecyclerView and lets the user switch between daily and
 * special editions with a segmented selector, or shows paper editions when traditional mode is on.
 * Every load goes through refreshEditions, which turns on the pull-to-refresh spinner, fades the
 * selector out and builds the list one second later on the view's message queue. A scroll listener
 * fades the selector in or out, and the shared issueTypeSelectorIsAnimating flag keeps fades from
 * overlapping. Resume and pause log opened and closed analytics events, and toggling the selector
 * logs its label.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.FragmentEditionSelectionBinding
import com.caltafen.beta.betabaselibrary.model.edition.EditionType
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager
import timber.log.Timber
import java.util.EnumSet
import java.util.Timer

class EditionSelectionFragment : Fragment() {

    /**
     * These are analytics event names, while STATE_KEY is the bundle key under which a toggle's
     * label is sent.
     */
    private val EDITION_SELECTOR_OPENED_KEY = "edition_selector_opened"
    private val EDITION_SELECTOR_CLOSED_KEY = "edition_selector_closed"
    private val EDITION_SELECTOR_VIEW_TOGGLE_KEY = "edition_selector_view_toggle"
    private val STATE_KEY = "state"

    private lateinit var viewBinding: FragmentEditionSelectionBinding

    // UI
    var timer: Timer? = null
    /**
     * The fade's start action sets this and its end action clears it. While it is true, new
     * visibility requests are dropped rather than queued, so a request made during a 200 ms fade
     * has no effect.
     */
    var issueTypeSelectorIsAnimating: Boolean = false

    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every other method reads this binding, so none of them may run before onCreateView.
        viewBinding = FragmentEditionSelectionBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swatches = mutableListOf<Any>()

        // The first load always asks for daily editions, before the listeners below are attached.
        refreshEditions(EditionType.DAILY)

        val isTraditionalMode = LocalUserPreferences.getSharedInstance().isTraditionalMode

        // The paper list ignores edition type, so the selector is hidden entirely in traditional
        // mode.
        if (isTraditionalMode) {
            viewBinding.issueTypeSelectorContainer.visibility = View.GONE
        }

        // On click listeners
        viewBinding.issueSelectionSegmentGroup1.setOnClickListener {
            refreshEditions(EditionType.DAILY)
            trackEditionSelectionScreenEvents(EDITION_SELECTOR_VIEW_TOGGLE_KEY, "All Editions")
        }

        viewBinding.issueSelectionSegmentGroup2.setOnClickListener {
            refreshEditions(EditionType.SPECIAL)
            trackEditionSelectionScreenEvents(EDITION_SELECTOR_VIEW_TOGGLE_KEY, "Special Editions")
        }

        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            // A pull-to-refresh reloads whichever segment is checked. The first segment maps to
            // DAILY and any other checked id, including none, maps to SPECIAL.
            refreshEditions(if (viewBinding.issueSelectionSegmentGroup.checkedRadioButtonId == viewBinding.issueSelectionSegmentGroup1.id) EditionType.DAILY else EditionType.SPECIAL)
        }

        setRecyclerViewScrollListener()
    }

    override fun onResume() {
        super.onResume()

        // Setup the edition selection screen passing in the activity and tag name
        BetaBaseApplication.mInstance.setEditionSelectionScreen(this.activity, this.javaClass.simpleName)

        // This pairs with the closed event in onPause, so each foreground visit logs one opened
        // and one closed event.
        trackEditionSelectionScreenEvents(EDITION_SELECTOR_OPENED_KEY, null)
    }

    override fun onPause() {
        super.onPause()
        trackEditionSelectionScreenEvents(EDITION_SELECTOR_CLOSED_KEY, null)
    }

    /*
        Refresh Editions
     */

    private fun refreshEditions(editionType: EditionType) {
        try {
            // The spinner goes on and the selector fades out now. Both are undone only inside the
            // delayed block, and only when the fragment is still added and visible, so otherwise
            // the spinner stays on.
            viewBinding.swipeRefreshContainer.isRefreshing = true

            updateIssueTypeSelectorVisibility(false)

            var paperEditions = mutableListOf<PaperEdition>()
            var editions = mutableListOf<LocalEdition>()

            // If the fragment has no view, nothing is posted. The try/catch only surrounds the
            // posting, not the block, which runs a second later.
            view?.postDelayed(
                {
                    // Check if we are in traditional mode. If so we should return a list of paper editions
                    val isTraditionalMode = LocalUserPreferences.getSharedInstance().isTraditionalMode
                    if (isTraditionalMode) {
                        paperEditions = PaperMasterManifestManager.getCurrentLocalPaperEditions()

                        if (activity != null && viewBinding.editionList != null) {
                            with(viewBinding.editionList) {
                                // Each refresh installs a new layout manager and adapter,
                                // replacing the old ones. The listener is null when the parent
                                // fragment does not implement EditionListItemListener.
                                layoutManager = LinearLayoutManager(activity)
                                adapter = PaperEditionListAdapter(
                                    paperEditions,
                                    parentFragment as? EditionListItem.EditionListItemListener
                                )
                            }
                        }
                    } else {
                        // The two boolean flags select daily (true, false) or special (false,
                        // true) editions, and a null result throws at the !!.
                        editions = if (editionType == EditionType.DAILY) {
                            EditionLocalService.getInstance().getLocalEditions(true, false)!!
                        } else {
                            EditionLocalService.getInstance().getLocalEditions(false, true)!!
                        }

                        // Queue a thumbnail download for the first article of each edition
                        editions.forEach {
                            // Only the first article of the first section is queued. An edition
                            // with no sections or no articles queues nothing.
                            it.sections?.firstOrNull()?.articles?.firstOrNull()?.let { article ->
                                EditionManager.getInstance().addThumbnailToQueue(article, EnumSet.of(ThumbnailSize.IssueSelectorLarge))
                            }
                        }

                        if (viewBinding.editionList != null) {
                            with(viewBinding.editionList) {
                                layoutManager = LinearLayoutManager(activity)
                                adapter = EditionListAdapter(
                                    editions,
                                    parentFragment as? EditionListItem.EditionListItemListener
                                )
                            }
                        }
                    }
                    // Check added and visible
                    if (isAdded && isVisible) {
                        viewBinding.editionList?.requestLayout()
                        viewBinding.swipeRefreshContainer?.isRefreshing = false

                        updateIssueTypeSelectorVisibility(true)
                    }
                }, 1000) // 1 second delay
        } catch (e: IllegalStateException) {
            Timber.e("refreshEditions ${e.message}")
        } catch (e: Exception) {
            Timber.e("refreshEditions ${e.message}")
        }
    }

    /*
        Animations and scroll listeners
     */

    private fun setRecyclerViewScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (LocalUserPreferences.getSharedInstance().isTraditionalMode.not()) {
                    // dy <= 0, meaning scrolling up or no vertical movement, shows the selector,
                    // and scrolling down hides it. For example, dy = 12 fades it to alpha 0, and
                    // dy = -5 fades it back to 1.
                    updateIssueTypeSelectorVisibility(dy <= 0)
                }
            }
        }
        // The listener is attached once per view. Later refreshes swap only the adapter, so it
        // stays on the same RecyclerView.
        viewBinding.editionList.addOnScrollListener(scrollListener!!)
    }

    private fun updateIssueTypeSelectorVisibility(newIsVisible: Boolean) {
        if (issueTypeSelectorIsAnimating.not()) {
            // Only alpha changes here, so the container keeps its layout space. Asking for the
            // state it is already in still runs a 200 ms fade and sets the animating flag.
            viewBinding.issueTypeSelectorContainer.animate()
                ?.alpha(if (newIsVisible) 1f else 0f)
                ?.setDuration(200)
                ?.setInterpolator(AccelerateDecelerateInterpolator())
                ?.withStartAction { issueTypeSelectorIsAnimating = true }
                ?.withEndAction { issueTypeSelectorIsAnimating = false }
                ?.start()
        }
    }

    /*
        Analytics
     */

    private fun trackEditionSelectionScreenEvents(eventTag: String?, state: String?) {
        // Edition and session groups are merged first, so a state entry added afterwards would
        // overwrite a same-named key from those groups.
        val bundle = Bundle()
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
        // Open and close events pass null, so only toggle events carry a state.
        if (state != null) {
            bundle.putString(STATE_KEY, state)
        }
        FirebaseAnalyticsService.logEvent(eventTag, bundle)
    }

    // Companion object

    companion object {

        @JvmStatic
        fun newInstance(): EditionSelectionFragment {
            return EditionSelectionFragment()
        }

    }
}
