package com.caltafen.beta.betabaselibrary.newsidemenu

/**
 * Host of the side menu: receives the title of the tapped item, which it matches against the
 * menu string resources.
 */
interface ExpandableSideMenuClickInterface {
    fun onClicked(itemTitle: String)
}
