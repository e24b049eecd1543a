/*
 * Shows one marketplace vendor. newInstance packs the Vendor into the arguments Bundle, and
 * onCreateView inflates the binding and unpacks it. onViewCreated fills the banner, logo and name,
 * shows the progress overlay and starts a collections request. onStart logs a view event.
 * VendorProductsResponse later writes into viewBinding and hides the overlay.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentVendorBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

class VendorFragment : MarketplaceSubFragment() {
    /**
     * Unpacked in onCreateView; the null-safe run blocks below skip their work while it is null.
     */
    private var vendor: Vendor? = null
    /**
     * Internal so that VendorProductsResponse can add cards to its grids; reading it before
     * onCreateView throws, because it is lateinit.
     */
    internal lateinit var viewBinding: FragmentVendorBinding
    /**
     * Only newInstance sets this, and it is sent as the "from" analytics parameter.
     */
    var screenLaunchedFrom: String? = null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        viewBinding = FragmentVendorBinding.inflate(inflater, container, false)
        // The !! makes a missing "vendor" argument throw here, so the fragment must be built
        // through newInstance or given the same key.
        vendor = arguments?.getParcelable<Vendor>("vendor")!!
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { context ->
            vendor?.run {
                // Only the first entry of each image list is used, so both lists must hold at
                // least one item; the brand colour fills the view until the image arrives.
                BetaImageUtils.loadGlide(context, NetSuiteService.buildFullImageUrl(values.custrecordimagebackground[0].text))
                    .centerCrop()
                    .placeholder(ColorDrawable(context.getColor(R.color.brandColor)))
                    .into(viewBinding.vendorBanner)

                BetaImageUtils.loadGlide(context, NetSuiteService.buildFullImageUrl(values.custrecordimagelogo[0].text))
                    .centerInside()
                    .placeholder(ColorDrawable(context.getColor(R.color.brandColor)))
                    .into(viewBinding.vendorLogo)

                viewBinding.vendorName.text = values.name
            }

            // Stays visible until the vendor's products have been loaded
            viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE

            viewBinding.moreInfoButton.setOnClickListener {
                vendor?.run {
                    BetaBaseApplication.openWebUrl(context, values.custrecordmoreinfourl)
                }
            }

            vendor?.run {
                // The response object gets the vendor, the activity and this fragment, so it can
                // fill the layout once the data returns.
                NetSuiteService.fetchCollections(this.id, VendorCollectionsResponse(this, context, this@VendorFragment))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        vendor?.run {
            val bundle = Bundle()
            var currentScreen = values.name
            // Names over 100 characters are cut to their first 99: a 150-character name becomes 99
            // characters, while one of exactly 100 is kept whole.
            if (values.name.length > 100) {
                currentScreen = currentScreen.substring(0, 99)
            }
            bundle.putString("vendor_name", currentScreen)
            bundle.putString("from", screenLaunchedFrom)
            // The four shared groups are merged after the vendor keys, so a duplicate key in any
            // of them overwrites vendor_name or from.
            bundle.putAll(FirebaseAnalyticsService.editionGroup)
            bundle.putAll(FirebaseAnalyticsService.sectionGroup)
            bundle.putAll(FirebaseAnalyticsService.slideGroup)
            bundle.putAll(FirebaseAnalyticsService.adGroup)

            // Reports the screen by class name with the same truncated vendor name that is logged
            // below.
            BetaBaseApplication.mInstance.setVendorScreen(activity, this@VendorFragment.javaClass.simpleName, currentScreen)

            FirebaseAnalyticsService.logEvent("view_vendor", bundle)
        }
    }

    companion object {
        /**
         * The vendor goes into the arguments Bundle, which the framework keeps across recreation,
         * while launchedFrom is set only on the field.
         */
        fun newInstance(vendor: Vendor, launchedFrom: String): VendorFragment {
            val fragment = VendorFragment()
            fragment.screenLaunchedFrom = launchedFrom
            fragment.arguments = Bundle().apply {
                putParcelable("vendor", vendor)
            }
            return fragment
        }
    }
}
