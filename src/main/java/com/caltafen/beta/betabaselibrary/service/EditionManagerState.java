package com.caltafen.beta.betabaselibrary.service;

import android.util.Log;

/**
 * A state of EditionManager's edition-loading machine. Each event names what just happened or
 * what is asked; the current state decides what it means, usually by moving the manager to
 * another state (EditionManager.transitionToState).
 */
public abstract class EditionManagerState {
    protected final String TAG = getClass().getSimpleName();
    protected final EditionManager editionManager;

    protected EditionManagerState(EditionManager editionManager) {
        this.editionManager = editionManager;
    }

    /**
     * Runs once the manager has moved to this state.
     */
    public abstract void onStateEntered();

    /**
     * Asks to load an edition (or to go on to the next loading phase). stateClass is the loading
     * state to move to; editionId may be null for the latest edition.
     */
    public abstract void onLoadingEdition(Class<?> stateClass, String editionId, String articleId, boolean showWhenComplete);

    public abstract void onEditionLoadFatalError(String editionId);

    public abstract void onIdle();

    public abstract void onCanceling();

    /**
     * The manifest of an edition holding the wanted article is stored; the article is to be
     * downloaded and shown on its own.
     */
    public abstract void onLoadingArticle(String editionId, String sectionId, String articleId);

    /**
     * Asks to open one article of an edition that may not be stored yet.
     */
    public abstract void onLoadingEditionManifestForArticle(String editionId, String articleId);

    /**
     * Builds the loading state of the given class for an edition.
     */
    protected LoadingEditionState createLoadingState(Class<?> stateClass, String editionId, String articleId, boolean showWhenComplete) {
        if (stateClass == LoadingEditionLatestEditionState.class) {
            return new LoadingEditionLatestEditionState(editionManager, editionId, articleId, showWhenComplete);
        } else if (stateClass == LoadingEditionManifest.class) {
            return new LoadingEditionManifest(editionManager, editionId, articleId, showWhenComplete);
        } else if (stateClass == LoadingEditionInitialArticlesState.class) {
            return new LoadingEditionInitialArticlesState(editionManager, editionId, articleId, showWhenComplete);
        } else if (stateClass == LoadingEditionRemainingArticlesState.class) {
            return new LoadingEditionRemainingArticlesState(editionManager, editionId, articleId, showWhenComplete);
        }
        throw new IllegalArgumentException("Not a loading state: " + stateClass);
    }

    protected void ignore(String event) {
        Log.i(TAG, "Ignoring " + event + " in " + getClass().getSimpleName());
    }
}
