/*
 * Rest state of the edition manager: entering it clears the loading flag, drops every registered
 * receiver and refreshes the list of available editions. Edition load requests move to the loading
 * state that createLoadingState builds from the requested class. Single-article and
 * manifest-for-article requests are carried out without leaving idle, and fatal errors are ignored
 * because no load is running.
 */
package com.caltafen.beta.betabaselibrary.service;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;

/**
 * Nothing is loading. Loading requests start their loading state; a single article is fetched
 * from here without leaving idle.
 */
public class IdleState extends EditionManagerState {

    public IdleState(EditionManager editionManager) {
        super(editionManager);
    }

    @Override
    public void onStateEntered() {
        // Static flag shared with the loading states, which set it while an edition loads.
        EditionManager.isEditionLoading = false;
        editionManager.unregisterAllReceivers();
        editionManager.refreshEditionManifestHistory(editionManager.context);
    }

    @Override
    public void onLoadingEdition(Class<?> stateClass, String editionId, String articleId, boolean showWhenComplete) {
        editionManager.transitionToState(createLoadingState(stateClass, editionId, articleId, showWhenComplete));
    }

    @Override
    public void onEditionLoadFatalError(String editionId) {
        ignore("fatal error of edition " + editionId);
    }

    /**
     * Being asked to idle while idle refreshes the lists of available editions.
     */
    @Override
    public void onIdle() {
        editionManager.refreshEditionManifestHistory(editionManager.context);
    }

    @Override
    public void onCanceling() {
        editionManager.unregisterAllReceivers();
        BetaBaseApplication.dismissStatus(editionManager.context);
    }

    @Override
    public void onLoadingArticle(String editionId, String sectionId, String articleId) {
        // Registered before the download starts, so its progress broadcasts are not missed.
        editionManager.registerSingleArticleDownloadProgressReceiver();
        if (!editionManager.downloadSingleArticle(editionId, sectionId, articleId)) {
            // nothing to wait for: the article is missing or already here
            editionManager.unregisterAllReceivers();
            BetaBaseApplication.dismissStatus(editionManager.context);
            // The article opens only when it is stored and fully downloaded; otherwise only the
            // status is dismissed.
            if (EditionLocalService.getInstance().fetchArticle(articleId) != null
                    && EditionLocalService.getInstance().fetchArticle(articleId).getIsDownloaded()) {
                BetaBaseApplication.showSingleSlideArticle(editionManager.context, articleId, sectionId, editionId);
            }
        }
    }

    @Override
    public void onLoadingEditionManifestForArticle(String editionId, String articleId) {
        editionManager.downloadEditionManifestForArticle(editionId, articleId);
    }
}
