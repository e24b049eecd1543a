package com.caltafen.beta.betabaselibrary.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection;

/**
 * Base of the states that load one edition: it holds the edition being loaded (null while the
 * latest one is still unknown), the article to open first, and whether to show the edition when
 * ready. A new load request replaces the current one; an error or a cancel returns to idle.
 */
public abstract class LoadingEditionState extends EditionManagerState {
    final String editionId;
    final String startingArticleId;
    final boolean showWhenComplete;

    protected LoadingEditionState(EditionManager editionManager, String editionId, String startingArticleId, boolean showWhenComplete) {
        super(editionManager);
        this.editionId = editionId;
        this.startingArticleId = startingArticleId;
        this.showWhenComplete = showWhenComplete;
    }

    @Override
    public void onLoadingEdition(Class<?> stateClass, String editionId, String articleId, boolean showWhenComplete) {
        editionManager.unregisterAllReceivers();
        editionManager.transitionToState(createLoadingState(stateClass, editionId, articleId, showWhenComplete));
    }

    @Override
    public void onEditionLoadFatalError(String editionId) {
        Log.e(TAG, "Edition load failed: " + editionId);
        stopLoading(editionId);
        // Dismissed from the main thread, once the loading dialog that openEdition committed is up
        // and listening: a failure answered at once on the network thread would come before it.
        new Handler(Looper.getMainLooper()).post(() -> {
            BetaBaseApplication.dismissStatus(editionManager.context);
            Toast.makeText(editionManager.context, "The edition could not be loaded. Please try again.", Toast.LENGTH_LONG).show();
        });
        editionManager.transitionToState(new IdleState(editionManager));
    }

    @Override
    public void onIdle() {
        editionManager.transitionToState(new IdleState(editionManager));
    }

    @Override
    public void onCanceling() {
        stopLoading(editionId);
        ArticleDownloadService.getInstance().wipeDownloadManagerQueueAndPending(editionManager.context);
        releaseQueuedArticles(editionId);
        BetaBaseApplication.dismissStatus(editionManager.context);
        editionManager.transitionToState(new IdleState(editionManager));
    }

    @Override
    public void onLoadingArticle(String editionId, String sectionId, String articleId) {
        ignore("single article " + articleId);
    }

    @Override
    public void onLoadingEditionManifestForArticle(String editionId, String articleId) {
        ignore("article " + articleId + " of edition " + editionId);
    }

    /**
     * The cancelled downloads will not finish, so their articles are no longer downloading and
     * can be queued again by the next load.
     */
    private void releaseQueuedArticles(String id) {
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(id);
        if (localEdition == null) {
            return;
        }
        for (LocalSection section : localEdition.getSections()) {
            for (LocalArticle article : section.getArticles()) {
                if (article.getIsDownloading() && !article.getIsDownloaded()) {
                    article.setIsDownloading(false);
                    article.update();
                }
            }
        }
    }

    private void stopLoading(String id) {
        editionManager.unregisterAllReceivers();
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(id);
        if (localEdition != null) {
            localEdition.setIsDownloading(false);
            localEdition.update();
        }
    }
}
