/*
 * Runs as a callback once a page-image refresh completes. It acts only when the foreground
 * activity is a BetaBaseMainActivity, and otherwise does nothing. It then runs the refresh
 * callback, hides the dialog on the fragment's activity, and starts section image downloads for
 * the edition's date.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.service.paper.PaperImageDownloadService
import timber.log.Timber

class PaperViewerFragmentRefreshAction(
    val refresh: () -> Unit,
    private val paperViewerFragment: PaperViewerFragment,
    private val data: LocalPaperEdition,
    private val pageRefresh: Boolean
) :
    () -> Unit {
    override fun invoke() {
        Timber.d("Invoke Refresh ImageDownloadService refreshPageImages complete")
        if (PaperCoordinator.appContext.currentForegroundActivity as? BetaBaseMainActivity != null) {
            Timber.d("Invoke Refresh Again2")
            // The refresh callback runs before the dialog is hidden and before the section
            // download starts.
            refresh()

            paperViewerFragment.activity?.let { it.hideDialog() }
            // The date is passed as its string form, and the final empty lambda means nothing
            // happens when this download finishes.
            PaperImageDownloadService.downloadSectionImages(
                PaperEditionManager.context,
                data.date.toString(),
                pageRefresh,
                {})
        }
    }
}
