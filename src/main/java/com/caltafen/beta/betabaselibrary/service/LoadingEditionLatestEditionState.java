package com.caltafen.beta.betabaselibrary.service;

/**
 * Fetches the manifest of the newest edition; its stored copy is then loaded.
 */
public class LoadingEditionLatestEditionState extends LoadingEditionState {

    public LoadingEditionLatestEditionState(EditionManager editionManager, String editionId, String startingArticleId, boolean showWhenComplete) {
        super(editionManager, editionId, startingArticleId, showWhenComplete);
    }

    @Override
    public void onStateEntered() {
        EditionManager.isEditionLoading = true;
        editionManager.downloadLatestRemoteManifest();
    }
}
