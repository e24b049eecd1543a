package com.caltafen.beta.betabaselibrary;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.caltafen.beta.betabaselibrary.model.edition.Edition;
import com.caltafen.beta.betabaselibrary.service.EditionManager;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceDialog;

import timber.log.Timber;

/**
 * The app's main screen: BetaBaseMainActivity with the navigation-tray host duties (marketplace
 * and cart in MarketplaceDialog, the edition shown or hidden).
 */
public class BetaBaseMainActivityTablet extends BetaBaseMainActivity {

    private static final String MARKETPLACE_TAG = "MarketplaceDialog";

    /** True while an edition (slide) is open; the section header logs its duration on close. */
    public static boolean mIsSlideOpened = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String articleId = intent.getStringExtra(BetaBaseApplication.EXTRA_ARTICLE_ID);
        if (articleId != null) {
            onShowEdition(articleId);
        }
    }

    private MarketplaceDialog getMarketplaceDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MARKETPLACE_TAG);
        return fragment instanceof MarketplaceDialog ? (MarketplaceDialog) fragment : null;
    }

    private void showMarketplace(boolean startOnCart) {
        MarketplaceDialog current = getMarketplaceDialog();
        if (current != null) {
            current.dismissAllowingStateLoss();
        }
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        MarketplaceDialog.Companion.newInstance(null, startOnCart).show(getSupportFragmentManager(), MARKETPLACE_TAG);
        if (appNavigationTrayFragment != null) {
            appNavigationTrayFragment.updateCompleteButtonState();
        }
    }

    @Override
    public void onAppNavMarketplace() {
        showMarketplace(false);
    }

    @Override
    public void onAppNavCart() {
        showMarketplace(true);
    }

    @Override
    public boolean isMarketplaceShowingNonCart() {
        MarketplaceDialog dialog = getMarketplaceDialog();
        return dialog != null && dialog.isActive() && !dialog.isOnCart();
    }

    @Override
    public boolean isMarketplaceCartShowing() {
        MarketplaceDialog dialog = getMarketplaceDialog();
        return dialog != null && dialog.isActive() && dialog.isOnCart();
    }

    /**
     * The news capsule takes the screen back from the marketplace.
     */
    @Override
    public void onAppNavNewsCapsuleExpanded() {
        MarketplaceDialog dialog = getMarketplaceDialog();
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAppNavTrayExpanded() {
        Timber.d("AppNav :: tray expanded");
    }

    @Override
    public void onAppNavTrayCollapsed() {
        Timber.d("AppNav :: tray collapsed");
        if (appNavigationTrayFragment != null) {
            appNavigationTrayFragment.updateCompleteButtonState();
        }
    }

    /**
     * Leaves the open edition: the marketplace goes too, and the tray shows its buttons again.
     */
    @Override
    public void onHideEdition() {
        onAppNavNewsCapsuleExpanded();
        if (appNavigationTrayFragment != null && appNavigationTrayFragment.isAdded()) {
            appNavigationTrayFragment.updateCompleteButtonState();
        }
    }

    /**
     * Opens the current edition (the latest when none is loaded), at the given article.
     */
    @Override
    public void onShowEdition(String articleId) {
        Edition current = EditionManager.getInstance().getCurrentEdition();
        mIsSlideOpened = true;
        BetaBaseApplication.openEdition(this, current != null ? current.getId() : null, articleId, "article");
    }
}
