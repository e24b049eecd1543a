package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes sure the activity's table of contents is bound to the edition now shown: the main activity
 * binds it when an edition has loaded, and this binds it again only when it is missing or belongs to
 * another edition.
 */
suspend fun TocBottomSheet.loadTocData(context: Context) {
    val activity = context as? FragmentActivity ?: return
    val viewModel = withContext(Dispatchers.Main) {
        ViewModelProvider(activity).get(TocViewModel::class.java)
    }
    val shownEdition = PaperViewerFragment.lastDisplayedEdition ?: return
    if (viewModel.sectionsList.isEmpty() || viewModel.boundEditionDate != shownEdition.numericDate) {
        viewModel.bindTocData()
    }
}
