package com.caltafen.beta.betabaselibrary.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;

/**
 * The edition is readable; its other articles download in the background until the edition is
 * complete, then the manager goes idle.
 */
public class LoadingEditionRemainingArticlesState extends LoadingEditionState {

    public LoadingEditionRemainingArticlesState(EditionManager editionManager, String editionId, String startingArticleId, boolean showWhenComplete) {
        super(editionManager, editionId, startingArticleId, showWhenComplete);
    }

    @Override
    public void onStateEntered() {
        EditionManager.isEditionLoading = false;
        BetaBaseApplication.dismissStatus(editionManager.context);
        editionManager.registerRemainingDownloadProgressReceiver();
        LocalEdition localEdition = EditionLocalService.getInstance().getLocalEdition(editionId);
        editionManager.makeRemainingThumbnailsForEdition(localEdition);
        editionManager.downloadRemainingArticlesForEdition(editionId);

        // An edition stored whole sends no extraction broadcast, so completion is checked once
        // now through the same receiver.
        if (editionManager.checkEditionCompletelyDownloaded(localEdition)) {
            Intent intent = new Intent(ManifestExtractService.MANIFEST_EXTRACT_FINISHED);
            intent.putExtra("editionId", editionId);
            LocalBroadcastManager.getInstance(editionManager.context).sendBroadcast(intent);
        }
    }
}
