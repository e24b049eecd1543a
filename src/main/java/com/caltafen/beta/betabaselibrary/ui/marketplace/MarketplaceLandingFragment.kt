/*
 * Shows the marketplace landing screen: a progress overlay while NetSuite landing content loads,
 * then a swipeable strip of top campaigns, an optional mid-page campaign banner, up to three
 * featured vendor cards and the featured product cards. onViewCreated starts the fetch, and its
 * callback stores the location, vendors, products and campaigns in the public fields before
 * calling onDataRetrieved. onDataRetrieved moves to the UI thread of the application's foreground
 * activity and rebuilds each section from those fields, so the update methods only make sense
 * after the callback has filled them. Taps on campaigns and cards are passed to the parent
 * fragment as a MarketplaceFragmentChangeListener, which carries out the navigation.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentMarketplaceLandingBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Campaign
import com.caltafen.beta.betabaselibrary.model.netsuite.CampaignValues
import com.caltafen.beta.betabaselibrary.model.netsuite.Custrecordimagemobile
import com.caltafen.beta.betabaselibrary.model.netsuite.Custrecordimagetablet
import com.caltafen.beta.betabaselibrary.model.netsuite.Location
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

class MarketplaceLandingFragment : MarketplaceSubFragment() {

    /**
     * These start empty and are replaced whole by the fetch callback; the update methods read them
     * directly, so before the callback they render no content.
     */
    var featuredVendors: List<Vendor> = ArrayList()
    var featuredProducts: List<Product> = ArrayList()
    var topCampaigns: List<Campaign> = ArrayList()
    var midCampaign: Campaign? = null
    var currentLocation : Location? = null
    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    private lateinit var viewBinding : FragmentMarketplaceLandingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentMarketplaceLandingBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay stays visible until onDataRetrieved hides it, or until a campaign tap shows
        // it again.
        viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE

        // stores the fetched landing content and refreshes the views
        NetSuiteService.fetchAllMarketplaceLandingContent(object : NetSuiteService.MarketplaceLandingRunnable {
            // The callback only stores the results; all view work is left to onDataRetrieved,
            // which switches to the UI thread first.
            override fun run(
                location: Location?,
                vendors: List<Vendor>,
                products: List<Product>,
                campaigns: List<Campaign>,
                midCampaign: Campaign?
            ) {
                currentLocation = location
                featuredVendors = vendors
                featuredProducts = products
                topCampaigns = campaigns
                // The explicit receiver is needed because the callback parameter of the same name
                // shadows the field.
                this@MarketplaceLandingFragment.midCampaign = midCampaign
                onDataRetrieved()
            }
        })

        // Sets the guideline's distance from the end to twice GuideCalculator.MARGIN, in whatever
        // unit setGuidelineEnd uses.
        viewBinding.marketplaceAccordionStartGuideline.setGuidelineEnd(GuideCalculator.MARGIN * 2)

        // The safe cast leaves the accordion with a null listener when the parent does not
        // implement MarketplaceFragmentChangeListener.
        viewBinding.marketplaceAccordion.marketplaceListener = parentFragment as? MarketplaceFragmentChangeListener
    }

    internal fun onDataRetrieved() {
        // A detached fragment has no context, so a late callback returns here without touching
        // views.
        val appContext = context?.applicationContext ?: return
        val activity = (appContext as BetaBaseApplication).currentForegroundActivity
        // If the application reports no foreground activity, the safe call skips the block and the
        // views are never updated.
        activity?.runOnUiThread {
            // Checked again inside the posted block because the fragment can be detached between
            // posting and running.
            if (isAdded && viewBinding.marketplaceRoot != null) {
                // Animates the overlay disappearing together with the sections added below.
                TransitionManager.beginDelayedTransition(viewBinding.marketplaceRoot as ViewGroup)
                viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE

                updateCampaignViews()
                updateFeaturedShops()
                updateFeaturedProducts()
            }
        }
    }

    private fun updateCampaignViews() {
        // A new adapter is set on each call; it creates one full-size ImageView per top campaign
        // and uses that view as the page key.
        viewBinding.marketplaceCampaigns.marketplaceCampaignViewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return topCampaigns.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Uses the first entry of the device-specific image list and appends its text to
                // NetSuiteService.imageHost, whereas the mid campaign goes through
                // buildFullImageUrl instead.
                val campaign = topCampaigns[position].values
                var imageUrl = NetSuiteService.imageHost
                if (BetaBaseApplication.isTablet()) {
                    imageUrl += (campaign.custrecordimagetablet[0] as Custrecordimagetablet).text
                } else {
                    imageUrl += (campaign.custrecordimagemobile[0] as Custrecordimagemobile).text
                }
                val campaignView = ImageView(context)
                container.addView(campaignView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                BetaImageUtils.loadGlide(context, imageUrl)
                    .centerCrop()
                    .placeholder(ColorDrawable(context!!.getColor(R.color.brandColor)))
                    .into(campaignView)
                setUpCampaignClickAction(campaignView, campaign)
                return campaignView
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Works because instantiateItem returns the view itself as the page key.
                return view == `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // Links the dot indicator to the pager, giving one dot per campaign page.
        viewBinding.marketplaceCampaigns.marketplaceCampaignTabDots.setupWithViewPager(viewBinding.marketplaceCampaigns.marketplaceCampaignViewPager)

        // Hidden by default and shown only when a mid campaign was returned.
        viewBinding.marketplaceMidCampaign.visibility = View.GONE
        if (midCampaign != null) {
            val campaign = midCampaign!!.values
            var imageUrl = if (BetaBaseApplication.isTablet()) {
                (campaign.custrecordimagetablet[0] as Custrecordimagetablet).text
            } else {
                (campaign.custrecordimagemobile[0] as Custrecordimagemobile).text
            }
            imageUrl = NetSuiteService.buildFullImageUrl(imageUrl)

            viewBinding.marketplaceMidCampaign.visibility = View.VISIBLE
            setUpCampaignClickAction(viewBinding.marketplaceMidCampaign, campaign)
            BetaImageUtils.loadGlide(context, imageUrl)
                .centerCrop()
                .placeholder(ColorDrawable(requireContext().getColor(R.color.brandColor)))
                .into(viewBinding.marketplaceMidCampaign)
        }
    }

    /**
     * The tap action depends on campaign.type: promote item, item collection or vendor fetches the
     * first referenced record and hands it to the listener; promote discount stores the Shopify
     * code and opens the cart; any other type does nothing. Every branch requires the parent to
     * implement the listener.
     */
    private fun setUpCampaignClickAction(campaignView: ImageView, campaign: CampaignValues) {
        campaignView.setOnClickListener {
            if (campaign.type == Campaign.CAMPAIGN_TYPE_PROMOTE_ITEM) {
                (parentFragment as? MarketplaceFragmentChangeListener)?.let { listener ->
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
                    // Shows the overlay first because the fetch is asynchronous; the listener
                    // receives the result only in onResponse.
                    NetSuiteService.fetchProduct(campaign.custrecordreferenceitem[0].value, object : NetSuiteService.NetSuiteResponse<Any?>() {
                        override fun onResponse(response: Any?) {
                            listener.onProductSelected(response as Product)
                        }
                    })
                }
            } else if (campaign.type == Campaign.CAMPAIGN_TYPE_PROMOTE_ITEM_COLLECTION) {
                (parentFragment as? MarketplaceFragmentChangeListener)?.let { listener ->
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
                    NetSuiteService.fetchCollectionById(campaign.custrecordreferenceitemcollection[0].value, object : NetSuiteService.NetSuiteResponse<Any?>() {
                        override fun onResponse(response: Any?) {
                            listener.onCollectionSelected(response)
                        }
                    })
                }
            } else if (campaign.type == Campaign.CAMPAIGN_TYPE_PROMOTE_VENDOR) {
                (parentFragment as? MarketplaceFragmentChangeListener)?.let { listener ->
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
                    NetSuiteService.fetchVendorById(campaign.custrecordreferencevendor[0].value, object : NetSuiteService.NetSuiteResponse<Any?>() {
                        override fun onResponse(response: Any?) {
                            listener.onVendorSelected(response as Vendor)
                        }
                    })
                }
            } else if  (campaign.type == Campaign.CAMPAIGN_TYPE_PROMOTE_DISCOUNT) {
                (parentFragment as? MarketplaceFragmentChangeListener)?.let {
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
                    // The code is stored on the shared ShopifyService instance before the cart
                    // opens, tagged with the source "marketplace".
                    ShopifyService.getInstance().setDesiredPromoCode(campaign.custrecordshopifycode)
                    it.onCart("marketplace")
                }
            }
        }
    }

    private fun updateFeaturedShops() {
        viewBinding.marketplaceFeaturedShopsTextView.visibility = View.VISIBLE
        // Caps the row at three vendors, for example five vendors gives subList(0, 3), covering
        // indexes 0, 1 and 2.
        val vendors = if (featuredVendors.size <= 3) {
            featuredVendors
        } else {
            featuredVendors.subList(0, 3)
        }

        for (vendor in vendors) {
            // Unlike the accordion, this uses a hard cast, so the parent fragment must implement
            // MarketplaceFragmentChangeListener or the cast throws.
            val featuredVendorCardView = FeaturedVendorCardView(requireContext(), vendor, parentFragment as MarketplaceFragmentChangeListener)
            // setup transitions
            if (BetaBaseApplication.isTablet()) {
                // On tablets every card gets the same transition name and weight 1, so the cards
                // share the row width equally.
                featuredVendorCardView.transitionName = "vendorBannerTransition"
                viewBinding.marketplaceFeaturedShopsRow.addView(featuredVendorCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (featuredVendorCardView.layoutParams as LinearLayout.LayoutParams).weight = 1f
            } else {
                viewBinding.marketplaceFeaturedShopsRow.addView(featuredVendorCardView)
            }
        }

    }

    private fun updateFeaturedProducts() {
        if (currentLocation != null) {
            // The section headline comes from the location record; without a location the headline
            // view is left as it is.
            viewBinding.marketplaceFeaturedProductsTextView.text = currentLocation!!.values.custrecordfeatureditemsheadline
            viewBinding.marketplaceFeaturedProductsTextView.visibility = View.VISIBLE
        }

        if (BetaBaseApplication.isTablet()) {
            for ((index, product) in featuredProducts.withIndex()) {
                val productCardView = ProductCardView(requireContext(), product, parentFragment as MarketplaceFragmentChangeListener)
                // Indexes 0 to 2 go to the first row and the rest to the second, for example five
                // products split 3 and 2.
                val owner = if (index <= 2) {
                    viewBinding.marketplaceFeaturedProductsFirstRow
                } else {
                    viewBinding.marketplaceFeaturedProductsSecondRow
                }
                owner.addView(productCardView)
                (productCardView.layoutParams as LinearLayout.LayoutParams).weight = 1f
            }
            if (featuredProducts.size <= 3) {
                // With three or fewer products the second row is empty, so its height is set to
                // zero to collapse it.
                viewBinding.marketplaceFeaturedProductsSecondRow.layoutParams.height = 0
            }
        } else {
            // On phones every product goes into the first row, in list order.
            for (product in featuredProducts) {
                viewBinding.marketplaceFeaturedProductsFirstRow.addView(
                    ProductCardView(
                        requireContext(),
                        product,
                        parentFragment as MarketplaceFragmentChangeListener
                    )
                )
            }
        }

    }

    companion object {
        val TAG_VENDORFRAGMENT = "VendorFragment"
        /**
         * Takes no arguments; all content is fetched after the view is created.
         */
        fun newInstance() = MarketplaceLandingFragment()
    }
}
