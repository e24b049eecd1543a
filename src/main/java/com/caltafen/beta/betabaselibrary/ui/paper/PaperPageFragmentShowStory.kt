/*
 * Opens a story from a paper page. When offline it shows OfflineDialog; when online it asks
 * PaperCoordinator to open the story with the edition date from the arguments.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.os.Bundle

import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog

import kotlinx.coroutines.delay

internal suspend fun PaperPageFragment.showStory(storyId: String, fragmentArguments: Bundle?) {
    if (!ReachabilityService.getInstance().isOnline()) {
        activity?.let {
            val dialog = OfflineDialog()
            dialog.show(it.supportFragmentManager, "OfflineDialog")
        }
        this.isStoryExpanded = true
    } else {
        activity?.let {
            PaperCoordinator.openStory(it, storyId, fragmentArguments?.getString(PaperPageFragment.EDITION_DATE))
        }

        // Only the online path suspends; the flag turns true after the 700 ms wait, while offline
        // it is set at once.
        delay(700)
        this.isStoryExpanded = true
    }
}
