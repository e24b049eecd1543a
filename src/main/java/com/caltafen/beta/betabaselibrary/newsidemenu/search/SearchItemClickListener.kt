/*
 * One callback; the tapped Item is non-null, so implementers need no null check.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.search

import com.caltafen.beta.betabaselibrary.data.network.response.Item

/** A tapped search result. */
interface SearchItemClickListener {
    fun onSearchItemClickListener(searchItem: Item)
}
