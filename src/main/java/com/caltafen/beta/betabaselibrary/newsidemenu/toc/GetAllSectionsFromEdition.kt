/*
 * Fills the view model's section list and, at the same index, the list of that edition's HTML
 * pages whose section name matches, so both lists line up one to one.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

fun TocViewModel.getAllSectionsFromEdition(edition: PaperEditionDetail) {
    val htmlPagesList = edition.html as ArrayList<PaperEditionHtml>
    val sectionsList: MutableList<String> = edition.sectionNames

    for (sectionInfo in sectionsList) {
        _sectionsList.add(sectionInfo)
        _sectionWisePagesList.add(htmlPagesList.filter { it.sectionName == sectionInfo })
    }
}
