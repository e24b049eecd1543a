/*
 * Turns a fixed list of products into product cards, one holder per card. The list is kept as
 * given and never changed here. On tablets each card fills the list's width; on phones each card
 * has a fixed width from R.dimen.marketplace_product_card_width. Every card gets the same
 * navigation listener.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.netsuite.Product

/**
 * The accordion's latest products as product cards: a vertical list on tablets (cards fill the
 * width), a horizontal strip on phones (cards keep their width).
 */
class RecyclerAdapter(
    private val products: List<Product>,
    private val context: Context,
    private val marketplaceListener: MarketplaceFragmentChangeListener?,
    private val isTablet: Boolean
) : RecyclerView.Adapter<RecyclerAdapter.ProductViewHolder>() {

    /**
     * The holder keeps the card typed, so binding needs no cast.
     */
    class ProductViewHolder(val card: ProductCardView) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        /**
         * Cards are built from the adapter's context, not from the parent's.
         */
        val card = ProductCardView(context)
        /**
         * The listener may be null; then taps on the card have nowhere to go.
         */
        card.marketplaceListener = marketplaceListener
        val width = if (isTablet) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // A dimension resource converted to whole pixels for the current screen.
            context.resources.getDimensionPixelSize(R.dimen.marketplace_product_card_width)
        }
        card.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ProductViewHolder(card)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Cards are recycled, so each bind replaces the product on the card.
        holder.card.updateProduct(products[position])
    }

    override fun getItemCount(): Int = products.size
}
