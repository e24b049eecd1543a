/*
 * A fragment that draws a side navigation tray: a button bar plus a content area that shows one
 * child fragment at a time. Button taps either expand the tray and swap a child fragment into
 * contentContainer, or collapse it and hand off to the host through AppNavListener.
 * updateTrayExpanded rewires the layout constraints and visibilities, then calls
 * updateCompleteButtonState, which works out which buttons look selected from isExpanded,
 * currentTrayFragment and the host's marketplace state. Broadcast receivers registered in
 * onViewCreated and removed in onDestroyView keep the cart, admin and refresh buttons current.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import com.caltafen.beta.betabaselibrary.AppNavListener
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BuildConfig
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentAppNavigationTrayBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewEditionService
import com.caltafen.beta.betabaselibrary.service.NewsAlertService
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedStoriesFragment
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator

/**
 * Navigation tray component for the app.
 */
class AppNavigationTray : Fragment(), EditionListItem.EditionListItemListener {

    /**
     * Assigned in onCreateView, so every member that reads it needs the view to exist first.
     */
    private lateinit var viewBinding: FragmentAppNavigationTrayBinding
    // Navigation events from the Tray to its host.
    var appNavListener: AppNavListener? = null
    /**
     * Whether the three news buttons are shown. The news capsule click handler acts only while
     * this is false.
     */
    var isNewsCapsuleExpanded: Boolean = true
    /**
     * Holds the last value passed to updateTrayExpanded. Button selection and the re-open logic of
     * the news capsule both read it.
     */
    var isExpanded: Boolean = false
    /**
     * Keeps the first non-null adapter passed to onEditionItemSelected or onEditionItemLoaded, and
     * ignores later ones. It gets onEditionItemUpdated each time the tray expands.
     */
    var editionListListener: EditionListItem.EditionListUpdateListener? = null
    /**
     * The child fragment now added to contentContainer, or null. replaceTrayFragment removes it
     * before adding the next one. updateCompleteButtonState checks its type to decide which tray
     * button is selected.
     */
    var currentTrayFragment: Fragment? = null
    /**
     * Each panel fragment is created once per tray instance and reused, so the same object is
     * removed and added again each time its button is tapped.
     */
    private val editionSelectionFragment: EditionSelectionFragment = EditionSelectionFragment.newInstance()
    private val newsAlertsSelectionFragment: NewsAlertsSelectionFragment = NewsAlertsSelectionFragment.newInstance()
    private val savedStoriesFragment: SavedStoriesFragment = SavedStoriesFragment.newInstance()
    private val adminPanelFragment: AdminPanelFragment = AdminPanelFragment.newInstance()
    val settingsFragment = SettingsFragment.newInstance()
    private val helpFragment = HelpFragment.newInstance()

    /**
     * Holds all ten bar buttons. It is used to find the selected button and to attach the shared
     * click listener, and reading it before onViewCreated throws.
     */
    lateinit var buttons: Array<View>
    /**
     * These three buttons are shown or hidden together by updateNewsCapsuleExpanded.
     */
    lateinit var newsButtons: Array<View>
    lateinit var shopButtons: Array<View>
    /**
     * The news button (issue selection, news alerts or read later) tapped most recently. A capsule
     * tap replays it while the tray is open, falling back to issue selection when null.
     */
    var lastNewsButton: View? = null
    /**
     * The receivers are kept so onDestroyView can unregister the same instances it registered.
     */
    private var cartReceiver: BroadcastReceiver? = null
    private var profileReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentAppNavigationTrayBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves this null when the host does not implement AppNavListener. Every
        // call site uses ?., so host callbacks then do nothing.
        appNavListener = context as? AppNavListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the tray stops calling into a host it is no longer attached to.
        appNavListener = null
    }

    override fun onResume() {
        super.onResume()
        // Show the mode select button only when Traditional mode is available.
        view?.let {
            // Checked on every resume, so the button follows the current availability of
            // Traditional mode. The view?.let guard skips this when no view exists.
            viewBinding.layoutNavigationTrayBar.buttonModeSelect
                .visibility = if (PaperCoordinator.isTraditionalModeAvailable(requireContext())) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collect the tray buttons.
        buttons  =  arrayOf(
            viewBinding.layoutNavigationTrayBar.buttonIssueSelection,
            viewBinding.layoutNavigationTrayBar.buttonNewsAlerts,
            viewBinding.layoutNavigationTrayBar.buttonReadLater,
            viewBinding.layoutNavigationTrayBar.buttonShop,
            viewBinding.layoutNavigationTrayBar.buttonCart,
            viewBinding.layoutNavigationTrayBar.buttonAdmin,
            viewBinding.layoutNavigationTrayBar.buttonRefresh,
            viewBinding.layoutNavigationTrayBar.buttonModeSelect,
            viewBinding.layoutNavigationTrayBar.buttonSettings,
            viewBinding.layoutNavigationTrayBar.buttonHelp)
        newsButtons  =  arrayOf(
            viewBinding.layoutNavigationTrayBar.buttonIssueSelection,
            viewBinding.layoutNavigationTrayBar.buttonNewsAlerts,
            viewBinding.layoutNavigationTrayBar.buttonReadLater)
        shopButtons = arrayOf(
            viewBinding.layoutNavigationTrayBar.buttonShop,
            viewBinding.layoutNavigationTrayBar.buttonCart)

        // Starts collapsed with the news capsule open. Collapsing calls replaceTrayFragment(null)
        // while currentTrayFragment is still null, which commits an empty transaction.
        updateTrayExpanded(false)
        updateNewsCapsuleExpanded(true)

        // Configure the Tray based on form factor.
        if (BetaBaseApplication.isTablet()) {
            // On tablets the collapsed bar is fixed at GuideCalculator.MARGIN wide, and the
            // collapsed end guideline sits at the same offset, so the bar's background ends there.
            viewBinding.layoutNavigationTrayBar.navigationBarBackground.layoutParams.width =
                GuideCalculator.MARGIN
            viewBinding.layoutNavigationTrayGuidelines.navBarCollapsedEndGuideline.setGuidelineBegin(GuideCalculator.MARGIN)
        } else {
            // Phones get a hamburger that opens the tray directly. It opens edition selection in
            // Traditional mode or when there is no recent news, and news alerts otherwise.
            viewBinding.hamburgerButton.setOnClickListener {
                updateTrayExpanded(true)
                replaceTrayFragment(
                    if (LocalUserPreferences.getSharedInstance().isTraditionalMode() || !NewsAlertService.isRecentNews())
                        editionSelectionFragment
                    else
                        newsAlertsSelectionFragment
                )
                // Requests an animated transition for the pending layout change. The same call
                // follows every expand or collapse below.
                TransitionManager.beginDelayedTransition(view as ConstraintLayout)
            }
            viewBinding.hamburgerButton.visibility = View.VISIBLE
        }

        // Hide the hamburger on tablets and in Traditional Mode.
        if (BetaBaseApplication.isTablet() || LocalUserPreferences.getSharedInstance()
                .isTraditionalMode()
        ) viewBinding.hamburgerButton.gone()
        else viewBinding.hamburgerButton.visible()

        // ViewBinding makes this nullable, so this layout only exists in some layout variants; ?.
        // skips the call where it is absent.
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            viewBinding.navigationTrayConstraintLayout?.gone()
        } else {
            viewBinding.navigationTrayConstraintLayout?.visible()
        }

        viewBinding.layoutNavigationTrayBar.closeButton.setOnClickListener {
            // Selection is cleared at once. updateTrayExpanded then recomputes it in a posted
            // runnable.
            clearButtonSelection()
            updateTrayExpanded(false)
            TransitionManager.beginDelayedTransition (view as ViewGroup)
        }

        // Configure tray navigation buttons.
        val onButtonClick = View.OnClickListener { button: View ->

            // Tapping the selected button again collapses the tray, except for the shop buttons.
            if (buttons.firstOrNull { it.isSelected } == button) {
                // A repeated tap on a panel button collapses the tray and removes its fragment.
                // For example, with Settings selected, tapping Settings closes the panel. Repeated
                // shop or cart taps fall through to the when below and call the host again.
                val keepExpanded = button == viewBinding.layoutNavigationTrayBar.buttonShop
                        || button == viewBinding.layoutNavigationTrayBar.buttonCart

                if (!keepExpanded) {
                    updateTrayExpanded(false)
                    replaceTrayFragment(null)

                    updateCompleteButtonState()
                    TransitionManager.beginDelayedTransition(view as ViewGroup)
                    return@OnClickListener
                }
            }

            // Panel buttons expand the tray and show their fragment. Shop and cart collapse it and
            // delegate to the host. Mode select and refresh leave the panel alone, apart from
            // refresh collapsing it.
            when (button) {
                viewBinding.layoutNavigationTrayBar.buttonIssueSelection -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(editionSelectionFragment)
                    // Only the three news buttons are recorded, so the capsule can reopen the last
                    // news panel.
                    lastNewsButton = button
                }
                viewBinding.layoutNavigationTrayBar.buttonNewsAlerts -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(newsAlertsSelectionFragment)
                    lastNewsButton = button
                }
                viewBinding.layoutNavigationTrayBar.buttonReadLater -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(savedStoriesFragment)
                    lastNewsButton = button
                }
                viewBinding.layoutNavigationTrayBar.buttonShop -> {
                    updateTrayExpanded(false)
                    appNavListener?.onAppNavMarketplace()
                }
                viewBinding.layoutNavigationTrayBar.buttonCart -> {
                    updateTrayExpanded(false)
                    appNavListener?.onAppNavCart()
                }
                viewBinding.layoutNavigationTrayBar.buttonAdmin -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(adminPanelFragment)
                }
                viewBinding.layoutNavigationTrayBar.buttonSettings -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(settingsFragment)
                }
                viewBinding.layoutNavigationTrayBar.buttonHelp -> {
                    updateTrayExpanded(true)
                    replaceTrayFragment(helpFragment)
                }
                viewBinding.layoutNavigationTrayBar.buttonModeSelect -> {
                    // Availability is checked again at tap time, because the button's visibility
                    // is only refreshed in onResume.
                    if (PaperCoordinator.isTraditionalModeAvailable(view.context)) {
                        BetaBaseApplication.showModeSelectDialog(context)
                    }
                }
                viewBinding.layoutNavigationTrayBar.buttonRefresh -> {
                    updateTrayExpanded(false)
                    // Traditional mode reloads the current edition; otherwise check for a new one.
                    if (LocalUserPreferences.getSharedInstance().isTraditionalMode())
                        PaperCoordinator.deleteAndReloadCurrentEdition(context)
                    else {
                        // After asking for a background check, this logs reload_edition with the
                        // session group and a badge value. The badge is "true" or "false",
                        // depending on whether a new edition was already known when the user
                        // tapped.
                        NewEditionService.getInstance().doCheckInBackground(null)

                        val bundle = Bundle()
                        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
                        bundle.putString("badge", NewEditionService.doesNewEditionExist().toString())
                        FirebaseAnalyticsService.logEvent("reload_edition", bundle)
                    }
                }
            }
            // Runs after every branch, so selection always follows the new state rather than the
            // raw tap.
            updateCompleteButtonState()
            TransitionManager.beginDelayedTransition(view as ViewGroup)
        }
        for (button in buttons) {
            button.setOnClickListener(onButtonClick)
        }
        // Acts only when the capsule is collapsed, which happens while the host shows a
        // marketplace screen. Selection is cleared first, so replaying lastNewsButton is not
        // treated as a repeated tap and reopens that panel.
        viewBinding.layoutNavigationTrayBar.newsCapsule.setOnClickListener {
            if (!isNewsCapsuleExpanded) {
                clearButtonSelection()
                updateNewsCapsuleExpanded(true)

                if (isExpanded) {
                    lastNewsButton?.performClick()
                        ?: viewBinding.layoutNavigationTrayBar.buttonIssueSelection.performClick()
                }

                TransitionManager.beginDelayedTransition(view as ViewGroup)
            }
        }
        // This empty listener consumes taps on the bar background, so they neither collapse the
        // tray nor reach views behind it.
        viewBinding.layoutNavigationTrayBar.navigationBarBackground.setOnClickListener { }
        // This zone is visible only while expanded, as set in updateTrayExpanded. Tapping outside
        // the panel collapses it.
        viewBinding.navTrayOutsideZone.setOnClickListener {
            if (isExpanded) {
                updateTrayExpanded(false)
                clearButtonSelection()
                TransitionManager.beginDelayedTransition (view as ViewGroup)
            }
        }

        // The initial state comes from the cart's total quantity. Later changes arrive through the
        // intent_cart_updated broadcast.
        updateCartVisibility(ShopifyService.getInstance().getCart().totalQuantity() > 0)

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(object: BroadcastReceiver() {
            override fun onReceive (context: Context?, intent: Intent?) {
                // A missing extra_cart_quantity defaults to 0, which hides the cart button.
                updateCartVisibility(intent!!.getIntExtra ("extra_cart_quantity", 0) > 0)
                // Add a transition to hide the cart button if required.
                TransitionManager.beginDelayedTransition (view as ViewGroup)
            }
        }.also { cartReceiver = it }, IntentFilter("intent_cart_updated"))

        // When a user profile arrives, the admin button is re-evaluated. The direct call after
        // this handles a profile that was already loaded.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(object: BroadcastReceiver() {
            override fun onReceive (context: Context, intent: Intent) {
                updateAdminButtonVisibility()
            }
        }.also { profileReceiver = it }, IntentFilter("USER_PROFILE_RETRIEVED"))
        updateAdminButtonVisibility()

        // Register a broadcast receiver to update the refresh button.
        (context?.applicationContext as? Application)?.registerReceiver(refreshButtonListener, IntentFilter().apply {
                // Registered on the application context and not exported, so other apps cannot
                // deliver these actions. onDestroyView must unregister it from that same context.
                addAction(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_START)
                addAction(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END)
        }, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (context?.applicationContext as? Application)?.unregisterReceiver(refreshButtonListener)
        // Clearing each field after unregistering keeps a later onDestroyView from unregistering
        // the same receiver twice.
        cartReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        cartReceiver = null
        profileReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        profileReceiver = null
    }

    /**
     * Removes the current child and adds the new one in a single transaction, and null only
     * removes. commit runs later, but currentTrayFragment changes at once, so state checks see the
     * new fragment before the transaction has run.
     */
    private fun replaceTrayFragment(fragment: Fragment?) {
        childFragmentManager.beginTransaction().apply {
            currentTrayFragment?.let {
                remove(it)
            }
            if (fragment != null)
                add(viewBinding.contentContainer.id, fragment)
            commit()
        }
        currentTrayFragment = fragment
    }

    fun updateAdminButtonVisibility() {
        // The button is visible only when the stored profile allows preview or everything. With no
        // profile it is gone.
        LocalUserPreferences.getSharedInstance().getUserProfile()?.let {
            viewBinding.layoutNavigationTrayBar.buttonAdmin
                .visibility = if ((it.isCanPreviewApp())
                || it.isCanEverything())
                View.VISIBLE
            else
                View.GONE
        } ?: viewBinding.layoutNavigationTrayBar.buttonAdmin.setVisibility(View.GONE)
    }

    fun updateCartVisibility(visible: Boolean) {
        viewBinding.layoutNavigationTrayBar.buttonCart.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun updateCompleteButtonState() {
        // Clears selection right away and recomputes it in a posted runnable, so the host's
        // marketplace flags are read after the current click handling ends. The news capsule
        // collapses while either marketplace screen shows. Panel buttons are selected only while
        // expanded and showing their fragment, and shop or cart only while collapsed. Without a
        // host, nothing is re-selected.
        clearButtonSelection()
        view?.post {
            appNavListener?.let {
                updateNewsCapsuleExpanded(!it.isMarketplaceShowingNonCart() && !it.isMarketplaceCartShowing())
                viewBinding.layoutNavigationTrayBar.buttonIssueSelection
                    .isSelected = currentTrayFragment is EditionSelectionFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonNewsAlerts
                    .isSelected = currentTrayFragment is NewsAlertsSelectionFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonReadLater
                    .isSelected = currentTrayFragment is SavedStoriesFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonAdmin
                    .isSelected = currentTrayFragment is AdminPanelFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonSettings
                    .isSelected = currentTrayFragment is SettingsFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonHelp
                    .isSelected = currentTrayFragment is HelpFragment && isExpanded
                viewBinding.layoutNavigationTrayBar.buttonCart
                    .isSelected = it.isMarketplaceCartShowing() && !isExpanded
                viewBinding.layoutNavigationTrayBar.buttonShop
                    .isSelected = it.isMarketplaceShowingNonCart() && !isExpanded

                // Shop visibility comes from the build flag and is set again on every recompute.
                viewBinding.layoutNavigationTrayBar.buttonShop.setVisibility(if (BuildConfig.isMarketplaceEnabled) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun onEditionItemSelected(adapter: EditionListItem.EditionListUpdateListener?) {
        if (editionListListener == null) {
            // Only the first adapter is kept. Choosing an edition then collapses the tray.
            editionListListener = adapter
        }

        updateTrayExpanded(false)
        TransitionManager.beginDelayedTransition(view as ViewGroup)
    }

    override fun onEditionItemLoaded(adapter: EditionListItem.EditionListUpdateListener?) {
      if (editionListListener == null) {
        editionListListener = adapter
      }
    }

    private fun updateNewsCapsuleExpanded(expanded: Boolean) {
        // All three news buttons follow the flag first. News alerts is then narrowed to need
        // recent news as well.
        newsButtons.forEach { it.visibility = if (expanded) View.VISIBLE else View.GONE }
        viewBinding.layoutNavigationTrayBar.newsCapsule.isSelected = expanded
        isNewsCapsuleExpanded = expanded

        viewBinding.layoutNavigationTrayBar.buttonNewsAlerts
            .visibility = if (NewsAlertService.isRecentNews() && expanded) View.VISIBLE else View.GONE
        // The unread badge is set whether or not the capsule is expanded. Every expanding call
        // notifies the host, even if the capsule was already open.
        viewBinding.layoutNavigationTrayBar.buttonNewsAlerts
            .foreground = if (NewsAlertService.isUnreadRecentNews()) context?.getDrawable(R.drawable.app_nav_badge) else null
        if (expanded) appNavListener?.onAppNavNewsCapsuleExpanded()
    }

    private fun updateTrayExpanded(expanded: Boolean) {
        // Clones the current constraints and reattaches the content container's start and the bar
        // background's end to the expanded or collapsed guidelines. The cast requires the
        // fragment's root view to be a ConstraintLayout.
        val constraintSet = ConstraintSet()
        (view as ConstraintLayout).let {
            constraintSet.clone(it)
            constraintSet.connect(viewBinding.contentContainer.id, ConstraintSet.START,
                    if (expanded) viewBinding.layoutNavigationTrayGuidelines.trayExpandedStartGuideline.id
                    else    viewBinding.layoutNavigationTrayGuidelines.trayCollapsedStartGuideline.id,
                ConstraintSet.START)
            constraintSet.connect(viewBinding.layoutNavigationTrayBar.navigationBarBackground.id, ConstraintSet.END,
                    if (expanded)   viewBinding.layoutNavigationTrayGuidelines.navBarExpandedEndGuideline.id
                    else    viewBinding.layoutNavigationTrayGuidelines.navBarCollapsedEndGuideline.id,
                ConstraintSet.END)
            constraintSet.applyTo(it)
        }

        // Must be set before updateCompleteButtonState at the end, because its posted runnable
        // reads isExpanded.
        isExpanded = expanded
        // The collapsed content uses INVISIBLE rather than GONE, so the container keeps its place
        // in the layout.
        viewBinding.contentContainer.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        viewBinding.layoutNavigationTrayBar.appNavBugImage
            .visibility = if (expanded) View.INVISIBLE else View.VISIBLE
        viewBinding.layoutNavigationTrayBar.closeButton.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        viewBinding.navTrayOutsideZone.visibility = if (expanded) View.VISIBLE else View.INVISIBLE

        viewBinding.hamburgerButton.visibility =
            if (expanded || BetaBaseApplication.isTablet()) View.INVISIBLE
            else View.VISIBLE

        // Collapsing always removes the child fragment, so callers that expand must add a fragment
        // again afterwards.
        if (!expanded) replaceTrayFragment(null)

        // On expand, the host and the edition list listener are notified before any new fragment
        // is added. On collapse, only the host is notified.
        appNavListener?.let {
            if (expanded) {
                it.onAppNavTrayExpanded()
                editionListListener?.onEditionItemUpdated()
            }
            else it.onAppNavTrayCollapsed()
        }
        updateCompleteButtonState()
    }

    /**
     * Refresh and mode select are left out, since updateCompleteButtonState never selects them
     * either.
     */
    fun clearButtonSelection() {
        viewBinding.layoutNavigationTrayBar.apply {
            buttonIssueSelection.isSelected = false
            buttonNewsAlerts.isSelected = false
            buttonReadLater.isSelected = false
            buttonShop.isSelected = false
            buttonCart.isSelected = false
            buttonAdmin.isSelected = false
            buttonSettings.isSelected = false
            buttonHelp.isSelected = false
        }
    }

    /**
     * Goes through the shared click listener, so if issue selection is already selected this
     * collapses the tray instead of opening it.
     */
    fun tapIssueSelection() {
        viewBinding.layoutNavigationTrayBar.buttonIssueSelection.performClick()
    }

    fun tapNewsAlerts() { viewBinding.layoutNavigationTrayBar.buttonNewsAlerts.performClick() }

    /**
     * Start and end actions begin and pause the refresh animation. The new-edition badge is
     * re-evaluated on every broadcast, and it is removed when the context is null.
     */
    val refreshButtonListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Animate the refresh button while checking for a new edition.
            when (intent?.action) {
                NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_START -> viewBinding.layoutNavigationTrayBar.buttonRefresh.playAnimation()
                NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END -> viewBinding.layoutNavigationTrayBar.buttonRefresh.pauseAnimation()
            }

            viewBinding.layoutNavigationTrayBar.buttonRefresh.foreground =
                if (NewEditionService.doesNewEditionExist() && context != null) context.getDrawable(R.drawable.app_nav_badge) else null
        }
    }
}
