package com.caltafen.beta.betabaselibrary;

/**
 * Implemented by the main activity: what the navigation tray, the marketplace and the article
 * views ask of the screen that hosts them.
 */
public interface AppNavListener {
    /** Shop button: show the marketplace. */
    void onAppNavMarketplace();

    /** Cart button: show the marketplace on its cart. */
    void onAppNavCart();

    boolean isMarketplaceShowingNonCart();

    boolean isMarketplaceCartShowing();

    void onAppNavNewsCapsuleExpanded();

    void onAppNavTrayExpanded();

    void onAppNavTrayCollapsed();

    /** Closes the edition (slide) view that is showing. */
    void onHideEdition();

    /** Shows the current edition, at the article with this id when it is given. */
    void onShowEdition(String articleId);
}
