/*
 * For one section's pages, parses each page file stored in external files with HtmlCleaner and
 * reads the JSON held in every element's data-info attribute, keeping only stories with a
 * non-blank title. Pages are returned in input order, and each page whose file exists is mapped to
 * its stories in an insertion-ordered map. That map is appended as one entry to the view model's
 * stories data. Pages with no file on disk are still returned but get no map entry.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.models.StoryObject
import com.caltafen.beta.betabaselibrary.data.models.convertToStoryObjectDataGson
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

import java.io.File

import org.htmlcleaner.HtmlCleaner

import timber.log.Timber

fun TocViewModel.getSectionWisePagesAndPagesWiseStoriesList(htmlPagesList: List<PaperEditionHtml>): MutableList<PaperEditionHtml>? {
    val pageNumberArrayList = ArrayList<String>()
    val sectionWisePagesArrayList = ArrayList<PaperEditionHtml>()
    val pagesWiseStoriesMap = LinkedHashMap<PaperEditionHtml?, ArrayList<StoryObject?>?>()

    for ((pageno, sectionWisePagesInfo) in htmlPagesList.withIndex()) {
        pageNumberArrayList.add(
            BetaBaseApplication.appApplicationContext.getString(
                R.string.str_pageNumber,
                htmlPagesList[0].sectionName + (pageno + 1)
            )
        )

        Timber.d("TOC ::  $pageno sectionWisePagesInfo :: $sectionWisePagesInfo")

        sectionWisePagesArrayList.add(sectionWisePagesInfo)

        val cleaner = HtmlCleaner()
        val pageFile =
            File(BetaBaseApplication.appApplicationContext.getExternalFilesDir(null), sectionWisePagesInfo.file)

        if (pageFile.exists()) {
            val filteredStoriesInfoArrayList = ArrayList<String?>()

            val rootNode = cleaner.clean(pageFile)
            val elementsCount =
                rootNode.getElementListHavingAttribute("data-info", true)

            val storiesObjectsInfoArrayList = ArrayList<StoryObject?>()

            // Each story on the page carries its JSON in the data-info attribute
            for ((index, _) in elementsCount.withIndex()) {
                storyInfo = elementsCount[index].getAttributeByName("data-info")
                // Turns &quot; entities back into quote characters so the attribute text can be
                // parsed as JSON.
                storyInfo = storyInfo?.replace("&quot;", "\"")
                Timber.d("TOC :: storyInfo : $storyInfo")
                // Copied to a local because storyInfo is a mutable property, which Kotlin cannot
                // smart-cast to non-null.
                val currentStoryInfo = storyInfo
                var storyObject: StoryObject? = null
                if (currentStoryInfo != null) {
                    storyObject = convertToStoryObjectDataGson(currentStoryInfo)
                }
                val title = storyObject?.title
                if (storyObject != null && title != null && title.isNotBlank()) {
                    storiesObjectsInfoArrayList.add(storyObject)
                    filteredStoriesInfoArrayList.add(storyObject.title)
                }
                storyInfo = ""
            }
            pagesWiseStoriesMap[sectionWisePagesInfo] = storiesObjectsInfoArrayList

        } else {
            Timber.d("File not exist ${pageFile.absolutePath}")
        }
    }
    _storiesData.add(pagesWiseStoriesMap)
    return sectionWisePagesArrayList
}
