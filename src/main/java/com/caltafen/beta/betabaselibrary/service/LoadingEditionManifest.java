package com.caltafen.beta.betabaselibrary.service;

/**
 * Fetches the manifest of a given edition (or uses the stored copy when offline); the edition's
 * articles are then loaded.
 */
public class LoadingEditionManifest extends LoadingEditionState {

    public LoadingEditionManifest(EditionManager editionManager, String editionId, String startingArticleId, boolean showWhenComplete) {
        super(editionManager, editionId, startingArticleId, showWhenComplete);
    }

    @Override
    public void onStateEntered() {
        EditionManager.isEditionLoading = true;
        editionManager.downloadRemoteManifest(editionId, startingArticleId, showWhenComplete);
    }
}
