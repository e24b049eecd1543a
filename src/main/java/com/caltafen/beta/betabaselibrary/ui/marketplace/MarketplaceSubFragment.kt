package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentMarketplaceLandingBinding

/**
 * A subfragment used to host marketplace navigation at the top of the child fragment hierarchy
 */
open class MarketplaceSubFragment: Fragment() {

    private lateinit var viewBinding: FragmentMarketplaceLandingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentMarketplaceLandingBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // as? yields null when the parent is not a MarketplaceFragment.
        view.findViewById<MarketplaceBackButton>(R.id.marketplaceBackButton)?.fragment = parentFragment as? MarketplaceFragment
        // Subclasses inflate their own layouts, and a layout may have no cart button, so the views
        // are looked up in the created view and a missing one is skipped.
        view.findViewById<MarketplaceCartButton>(R.id.marketplaceCartButton)?.fragment = parentFragment as? MarketplaceFragment
    }
}
