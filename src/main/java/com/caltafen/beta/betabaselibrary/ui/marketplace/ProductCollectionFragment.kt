/*
 * Shows a marketplace collection with its vendor branding and a grid of its products. newInstance
 * puts the collection and vendor into the arguments, and onCreateView reads them back.
 * onViewCreated loads the vendor banner and logo, fills in the name and description, and starts
 * fetching the collection's products behind a progress overlay. When the fetch completes, one
 * product card per product is added on the main thread and the overlay is hidden. Each time the
 * fragment starts, onStart logs a list-view analytics event and reports the screen to the
 * application.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentProductCollectionBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The marketplace item to show a collection, with the products in that collection.
 */
class ProductCollectionFragment : MarketplaceSubFragment() {
    lateinit var collection: ProductCollection
    lateinit var vendor: Vendor
    /**
     * Sent as the "from" analytics parameter in onStart, and null there unless newInstance or
     * another caller has set it.
     */
    var screenLaunchedFrom: String? = null
        set

    private lateinit var viewBinding: FragmentProductCollectionBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentProductCollectionBinding.inflate(inflater, container, false)

        // The non-null assertions throw if the arguments lack either entry, so the fragment must
        // be created with both, as newInstance does.
        collection = this.arguments?.getParcelable<ProductCollection>("collection")!!
        vendor = arguments?.getParcelable<Vendor>("vendor")!!

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped while the fragment has no activity. Each load takes the first image entry of the
        // vendor, so both image lists need at least one entry, and the brand color fills the view
        // until the image arrives.
        activity?.let { activity ->
            BetaImageUtils.loadGlide(activity, NetSuiteService.buildFullImageUrl(vendor.values.custrecordimagebackground[0].text))
                .centerCrop()
                .placeholder(ColorDrawable(activity.getColor(R.color.brandColor)))
                .into(viewBinding.vendorBanner)

            BetaImageUtils.loadGlide(activity, NetSuiteService.buildFullImageUrl(vendor.values.custrecordimagelogo[0].text))
                .centerInside()
                .placeholder(ColorDrawable(activity.getColor(R.color.brandColor)))
                .into(viewBinding.vendorLogo)
        }

        viewBinding.collectionName.text = collection.values.name
        viewBinding.collectionDescription.text = collection.values.custrecorditemcollectiondescription

        // Covers the view while the products load, and only the completion callback hides it
        // again.
        viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE

        NetSuiteService.fetchProductsByCollection(
            collection.id, object : NetSuiteService.NetSuiteResponse<List<Product>>() {
                override fun onCompleted(products: List<Product>) {
                    (context as? Activity)?.runOnUiThread {
                        // Animates the layout change caused by the cards added below.
                        TransitionManager.beginDelayedTransition(viewBinding.collectionLayout)

                        for (product in products) {
                            viewBinding.productsGrid.addView(
                                ProductCardView(
                                    requireContext(),
                                    product,
                                    parentFragment as MarketplaceFragmentChangeListener
                                )
                            )
                        }

                        viewBinding.productsGrid.requestLayout()

                        viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE
                    }
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()

        // javaClass gives the runtime class, so a subclass reports its own simple name.
        var className = javaClass.simpleName
        var collectionName = collection.values.name
        var vendorName = vendor.values.name

        // Names longer than 100 characters are cut to their first 99. For example, a 150-character
        // name becomes 99 characters, while a name of exactly 100 is kept whole.
        if (vendor.values.name.length > 100) {
            vendorName = vendorName.substring(0, 99)
        }
        if (collection.values.name.length > 100) {
            collectionName = collectionName.substring(0, 99)
        }

        val params = Bundle()
        params.putString("vendor_name", vendorName)
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, collectionName)
        params.putString("from", screenLaunchedFrom)
        // Appends the keys of each group returned by FirebaseAnalyticsService, and a later putAll
        // overwrites any key already in the bundle.
        params.putAll(FirebaseAnalyticsService.getEditionGroup())
        params.putAll(FirebaseAnalyticsService.getSectionGroup())
        params.putAll(FirebaseAnalyticsService.getSlideGroup())
        params.putAll(FirebaseAnalyticsService.getAdGroup())

        BetaBaseApplication.mInstance
            .setCollectionDetailScreen(activity, className, vendorName, collectionName)

        FirebaseAnalyticsService.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params)
    }

    companion object {
        /**
         * Create a new instance of this [Fragment] using the provided parameters.
         */
        fun newInstance(
            collection: ProductCollection,
            vendor: Vendor,
            screenLaunchedFrom: String
        ): ProductCollectionFragment {
            val fragment = ProductCollectionFragment()
            fragment.screenLaunchedFrom = screenLaunchedFrom

            val args = Bundle()
            args.putParcelable("collection", collection)
            args.putParcelable("vendor", vendor)
            fragment.arguments = args

            return fragment
        }
    }
}
