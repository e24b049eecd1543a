package com.caltafen.beta.betabaselibrary.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;

/**
 * Downloads the first articles of the edition. The edition is ready (and shown, if asked) once
 * they are all extracted; then the remaining articles follow.
 */
public class LoadingEditionInitialArticlesState extends LoadingEditionState {

    public LoadingEditionInitialArticlesState(EditionManager editionManager, String editionId, String startingArticleId, boolean showWhenComplete) {
        super(editionManager, editionId, startingArticleId, showWhenComplete);
    }

    @Override
    public void onStateEntered() {
        EditionManager.isEditionLoading = true;
        editionManager.registerInitialDownloadProgressReceiver(showWhenComplete);
        editionManager.makeInitialThumbnailsForEdition(EditionLocalService.getInstance().getLocalEdition(editionId));
        editionManager.downloadInitialArticlesForEdition(editionId);

        // Articles already stored send no extraction broadcast, so readiness is checked once now
        // through the same receiver.
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
        if (editionManager.checkEditionReadyForDisplay(localEdition)) {
            Intent intent = new Intent(ManifestExtractService.MANIFEST_EXTRACT_FINISHED);
            intent.putExtra("editionId", editionId);
            LocalBroadcastManager.getInstance(editionManager.context).sendBroadcast(intent);
        }
    }
}
