/*
 * Shows the app's editions and marketplace on the main screen. A local broadcast that an edition's
 * initial articles are ready puts the current edition into editionContainer. The navigation tray's
 * callbacks, and new intents carrying an article id, open or close the marketplace dialog and the
 * slides. Edition views are found among the container's children by type, and the marketplace by
 * its fragment tag. The ready receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.caltafen.beta.betabaselibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.model.edition.Edition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService;
import com.caltafen.beta.betabaselibrary.service.EditionManager;
import com.caltafen.beta.betabaselibrary.ui.SectionNavigationFragmentMobile;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceDialog;
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewMobile;
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet;

import timber.log.Timber;

/**
 * The app's main screen: BetaBaseMainActivity with the navigation-tray host duties (marketplace
 * and cart in MarketplaceDialog, the edition shown or hidden).
 */
public class BetaBaseMainActivityTablet extends BetaBaseMainActivity {

    /**
     * showMarketplace adds the dialog under this tag and getMarketplaceDialog looks it up by the
     * same tag, so the two must match.
     */
    private static final String MARKETPLACE_TAG = "MarketplaceDialog";
    /**
     * showCurrentEdition adds the phone's section navigation once under this tag, then rebinds
     * that same fragment for later editions.
     */
    private static final String SECTION_NAVIGATION_TAG = "SectionNavigation";

    /** Slide mode: an edition made current (initial articles ready) is shown. */
    private final BroadcastReceiver editionReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the fragment and view changes
            // in showCurrentEdition run there.
            showCurrentEdition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered until onDestroy, so it also fires while the activity is
        // stopped; showCurrentEdition then returns early once state is saved.
        LocalBroadcastManager.getInstance(this).registerReceiver(editionReadyReceiver,
                new IntentFilter(EditionManager.EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY));
    }

    /** The Google sign-in that the saved stories' Sign in button started answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the Drive service, with its request code, after the
        // base class has seen it.
        BetaGoogleDriveService.Companion.handleSignInActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps ready broadcasts from reaching a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editionReadyReceiver);
        super.onDestroy();
    }

    /**
     * Slide mode only. The phone shows the edition's section navigation, and its story slides over
     * it when a story was asked for; the tablet goes straight to the slides.
     */
    private void showCurrentEdition() {
        Edition edition = EditionManager.getInstance().getCurrentEdition();
        // After the state is saved, commitNow would throw, so nothing is shown. The broadcast is
        // not replayed, so that edition waits for the next ready broadcast or onShowEdition.
        if (edition == null || LocalUserPreferences.getSharedInstance().isTraditionalMode() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The loading dialog opened by openEdition is closed once the edition is ready.
        BetaBaseApplication.dismissStatus(this);
        String articleId = EditionManager.getInstance().getInitialArticleIdToView();
        // A resource boolean, not the stored isTablet preference, picks the tablet or phone
        // layout.
        boolean tablet = getResources().getBoolean(R.bool.isBetaTablet);
        if (!tablet) {
            Fragment navigation = getSupportFragmentManager().findFragmentByTag(SECTION_NAVIGATION_TAG);
            // commitNow adds the navigation at once, so it is already in the container when slides
            // are placed over it.
            if (navigation == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.editionContainer, SectionNavigationFragmentMobile.Companion.newInstance(), SECTION_NAVIGATION_TAG)
                        .commitNow();
            } else {
                ((SectionNavigationFragmentMobile) navigation).bindEdition(EditionManager.getInstance().getCurrentLocalEdition());
            }
            // On a phone with no article asked for, the screen stops at the section navigation; a
            // tablet always goes on to the slides.
            if (articleId == null) {
                return;
            }
        }
        // The previous slides are removed first, so the container holds one edition view.
        removeEditionView();
        ViewGroup container = findViewById(R.id.editionContainer);
        if (tablet) {
            EditionViewTablet editionView = new EditionViewTablet(this);
            container.addView(editionView);
            editionView.bindEdition(edition, getSupportFragmentManager(), articleId);
        } else {
            EditionViewMobile editionView = new EditionViewMobile(this);
            container.addView(editionView);
            editionView.bindEdition(edition, getSupportFragmentManager(), articleId);
        }
    }

    /** Takes the story slides off the screen (their pages leave the fragment manager first). */
    private void removeEditionView() {
        ViewGroup container = findViewById(R.id.editionContainer);
        // Walking from the last child down keeps removals from shifting children not yet visited:
        // with three children, index 2 then 1 go and index 0 stays put.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof EditionViewTablet) {
                // The view leaves the container before its pager adapter is cleared.
                container.removeViewAt(i);
                ((EditionViewTablet) child).getViewPager().setAdapter(null);
            } else if (child instanceof EditionViewMobile) {
                container.removeViewAt(i);
                ((EditionViewMobile) child).getEditionViewPager().setAdapter(null);
            }
        }
    }

    /** True while an edition (slide) is open; the section header logs its duration on close. */
    public static boolean mIsSlideOpened = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent's extras rather than those of the
        // launch intent.
        setIntent(intent);
        String articleId = intent.getStringExtra(BetaBaseApplication.EXTRA_ARTICLE_ID);
        // Only the article id is read here; an intent without one opens nothing.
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
        // An open marketplace is dismissed first; dismissAllowingStateLoss does not throw after
        // the state is saved.
        if (current != null) {
            current.dismissAllowingStateLoss();
        }
        // Once the state is saved, show would throw, so no new dialog appears, though the old one
        // is still dismissed.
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
        // Both checks need an active dialog and split on isOnCart, so at most one of them is true
        // at a time.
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
        // The capsule handler is reused here only to dismiss the marketplace.
        onAppNavNewsCapsuleExpanded();
        removeEditionView();
        if (appNavigationTrayFragment != null && appNavigationTrayFragment.isAdded()) {
            appNavigationTrayFragment.updateCompleteButtonState();
        }
    }

    /**
     * Opens the current edition (the latest when none is loaded), at the given article.
     */
    @Override
    public void onShowEdition(String articleId) {
        // With no current edition, a null id makes openEdition load the latest.
        Edition current = EditionManager.getInstance().getCurrentEdition();
        // This static flag is set before loading starts and is not cleared in this class.
        mIsSlideOpened = true;
        // Passing this activity makes the loading dialog show directly over it; showCurrentEdition
        // closes that dialog when the ready broadcast arrives.
        BetaBaseApplication.openEdition(this, current != null ? current.getId() : null, articleId, "article");
    }
}
