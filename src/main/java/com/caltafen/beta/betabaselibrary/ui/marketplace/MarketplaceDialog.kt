/*
 * Shows a MarketplaceFragment inside a full-screen dialog that cannot be cancelled, and picks its
 * first screen from a JSON string passed in at creation. newInstance stores that JSON and a cart
 * flag in the arguments. onViewCreated adds the child fragment, parses the JSON and registers
 * runOnCommit callbacks before committing. A non-empty object starts NetSuiteService fetches with
 * response objects that hold this dialog. An empty object opens the cart or landing screen
 * instead. The static launched-from fields are shared by every dialog instance.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.transition.TransitionManager
import com.caltafen.beta.betabaselibrary.AppNavListener
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentMarketplaceDialogBinding
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.google.gson.Gson
import com.google.gson.JsonObject

class MarketplaceDialog : DialogFragment() {
    private lateinit var viewBinding: FragmentMarketplaceDialogBinding
    /**
     * Assigned in onViewCreated, so it is null before the view exists and isOnCart then returns
     * false; the same instance is also handed to the cart button.
     */
    internal var fragment: MarketplaceFragment? = null

    companion object {

        // Screens from which each marketplace screen was opened inside the dialog
        @JvmStatic
        var productScreenLaunchedFrom: String? = null
        @JvmStatic
        var collectionScreenLaunchedFrom: String? = null
        @JvmStatic
        var vendorScreenLaunchedFrom: String? = null
        @JvmStatic
        var checkoutScreenLaunchedFrom: String? = null
        /**
         * JvmOverloads gives Java callers an overload without startOnCartOverride, which then
         * defaults to false; a null buyDataJson is stored as null and later read back as "{}".
         */
        @JvmOverloads
        fun newInstance(
            buyDataJson: String?,
            startOnCartOverride: Boolean = false,
        ): MarketplaceDialog {
            val fragment = MarketplaceDialog()

            val args = Bundle()
            args.putString("buyDataJson", buyDataJson)
            args.putBoolean("startOnCart", startOnCartOverride)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate because the style must be set before onCreateDialog builds the window
        // with this theme.
        setStyle(STYLE_NORMAL, R.style.BetaFullscreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity when the dialog is created.
        val activity = activity!! // Use the Activity's context here
        val theme = theme
        val dialog2 = MarketplaceDialogWindow(this, activity, theme)

        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // dismiss calls such as the close button.
        isCancelable = false

        return dialog2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentMarketplaceDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the close button listener
        viewBinding.closeButton.setOnClickListener {
            dismiss()
        }

        viewBinding.goToMarketplaceClickZone.setOnClickListener {
            dismissToFullMarketplace()
        }


        fragment = MarketplaceFragment.newInstance(-1, false, false)

        // Add the marketplace fragment to the dialog's container
        val childFragmentTransaction = childFragmentManager.beginTransaction()
        // The transaction is only staged here, and the commit callbacks below are registered
        // before it is committed.
        childFragmentTransaction.add(R.id.marketplaceDialogFragmentContainer, fragment!!)

        // Bundle.getString returns the "{}" default both when the key is missing and when it holds
        // null, so a null buyDataJson takes the empty-object branch.
        val buyDataJson = arguments!!.getString("buyDataJson", "{}")
        // Malformed JSON makes Gson throw here, which aborts view setup.
        val buyData = Gson().fromJson(buyDataJson, JsonObject::class.java)

        if (buyData.keySet().isNotEmpty()) {
            // Navigate according to buyData once the transaction has been committed
            childFragmentTransaction.runOnCommit {

                val marketplace = buyData.get("marketplace")
                if (marketplace != null) {
                    // Moving to the full marketplace does not stop the later keys from being
                    // handled.
                    if (marketplace.asString == "marketplace") {
                        dismissToFullMarketplace()
                    }
                }

                val productId = buyData.get("productId")
                if (productId != null) {
                    // The overlay is shown before each fetch; the vendorId path below does not
                    // show it.
                    viewBinding.loadingOverlay.progressOverlayView.visibility = View.VISIBLE
                    NetSuiteService.fetchShopifyProductFromNetsuiteProduct(
                        productId.asString,
                        MarketplaceProductCallback(this, buyData, productId)
                    )
                }

                val productDetailId = buyData.get("productDetailId")
                if (productDetailId != null) {
                    viewBinding.loadingOverlay.progressOverlayView.visibility = View.VISIBLE
                    NetSuiteService.fetchProduct(
                        productDetailId.asString,
                        ProductDetailResponse(
                            this,
                            productDetailId
                        )
                    )
                }

                val collectionId = buyData.get("collectionId")
                if (collectionId != null) {
                    viewBinding.loadingOverlay.progressOverlayView.visibility = View.VISIBLE
                    NetSuiteService.fetchCollectionById(
                        collectionId.asString,
                        CollectionResponse(
                            this,
                        )
                    )
                }

                val vendorId = buyData.get("vendorId")
                if (vendorId != null) {
                    NetSuiteService.fetchVendorById(
                        vendorId.asString,
                        VendorResponse(
                            this,
                        )
                    )
                }
            }
        } else {
            viewBinding.closeButton.setOnClickListener {
                dismiss()
            }
            // Without buyData the top bar drops the marketplace shortcut and shows the centre text
            // instead.
            viewBinding.topBarDivider.visibility = View.GONE
            viewBinding.goToMarketplaceClickZone.visibility = View.GONE
            viewBinding.marketplaceIconButton.visibility = View.GONE
            viewBinding.marketplaceIconText.visibility = View.GONE
            viewBinding.marketplaceBarCenterText.visibility = View.VISIBLE

            // Open the cart or the landing screen once the transaction has been committed
            childFragmentTransaction.runOnCommit {
                if (arguments!!.getBoolean("startOnCart", false)) {
                    // If no checkout origin was recorded, for example on a first open, the cart is
                    // opened with "marketplace" as its origin.
                    fragment?.onCart(checkoutScreenLaunchedFrom ?: "marketplace")
                } else {
                    fragment?.onLanding()
                }
            }
        }

        // Commit after the commit callbacks have been registered
        childFragmentTransaction.commit()

        // Tablets get a window that is 90% of the full display, for example 1600x2560 becomes
        // 1440x2304; phones keep the full-screen style and show the cart button.
        if (BetaBaseApplication.isTablet()) {
            val width =
                (Resources.getSystem().displayMetrics.widthPixels * 0.9f).toInt()
            val height =
                (Resources.getSystem().displayMetrics.heightPixels * 0.9f).toInt()
            dialog?.window!!.setLayout(width, height)
        }
        else {
            viewBinding.cartButton.visibility = View.VISIBLE
        }
        viewBinding.cartButton.fragment = fragment
    }

    private fun dismissToFullMarketplace() {
        // If the host context does not implement AppNavListener, this returns without dismissing,
        // and the dialog stays open.
        val listener = context as? AppNavListener
        if (listener == null) {
            return
        }

        listener.onHideEdition()
        listener.onAppNavMarketplace()
        dismiss()
    }

    internal fun dismissLoadingOverlay() {
        (context as Activity).runOnUiThread {
            TransitionManager.beginDelayedTransition(view as ViewGroup)
            viewBinding.loadingOverlay.progressOverlayView.visibility = View.GONE
        }
    }

    /**
     * Returns false when no dialog exists, and true only while it is showing and the fragment is
     * not being removed.
     */
    public fun isActive() : Boolean {
        var ret = false
        dialog?.run {
            ret = isShowing
                    && !isRemoving
        }
        return ret
    }

    public fun isOnCart() : Boolean {
        // Returns false when the fragment has not been created yet.
        return fragment?.isOnCart() ?: false
    }
}
