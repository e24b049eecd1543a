package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltafen.beta.betabaselibrary.data.models.StoryObject
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Table of contents of the shown edition, in three levels: sections, the pages of each section,
 * and the stories of each page. The _x lists are filled by getAllSectionsFromEdition and
 * getSectionWisePagesAndPagesWiseStoriesList, all three indexed by section position.
 */
class TocViewModel : ViewModel() {

    val _sectionsList: MutableList<String> = ArrayList()
    val _sectionWisePagesList: MutableList<List<PaperEditionHtml>> = ArrayList()
    val _storiesData: MutableList<LinkedHashMap<PaperEditionHtml?, ArrayList<StoryObject?>?>> = ArrayList()

    /** The data-info value being parsed, while the stories of a page are read. */
    var storyInfo: String? = null

    private val _pagesList: MutableList<Array<PaperEditionHtml>> = ArrayList()
    private val _storiesLivedata = MutableLiveData<List<LinkedHashMap<PaperEditionHtml, ArrayList<StoryObject>>>>()
    private val bindLock = Mutex()

    /** Edition date (yyyyMMdd) the lists were built for; 0 while nothing is bound. */
    var boundEditionDate: Int = 0
        private set

    val sectionsList: List<String>
        get() = _sectionsList

    val pagesList: List<Array<PaperEditionHtml>>
        get() = _pagesList

    val storiesLivedata: LiveData<List<LinkedHashMap<PaperEditionHtml, ArrayList<StoryObject>>>>
        get() = _storiesLivedata

    /**
     * Rebuilds the three levels from the edition the paper viewer shows last, reading each page's
     * local HTML for its stories, then publishes the stories. Without a shown edition the lists stay
     * as they were.
     */
    suspend fun bindTocData() {
        val edition = PaperViewerFragment.lastDisplayedEdition ?: return
        withContext(Dispatchers.IO) {
            bindLock.withLock {
                _sectionsList.clear()
                _sectionWisePagesList.clear()
                _storiesData.clear()
                _pagesList.clear()
                getAllSectionsFromEdition(edition)
                for (sectionPages in _sectionWisePagesList) {
                    val pages = getSectionWisePagesAndPagesWiseStoriesList(sectionPages) ?: ArrayList()
                    _pagesList.add(pages.toTypedArray())
                }
                boundEditionDate = edition.numericDate
                Timber.d("TOC :: bound %d sections of edition %d", _sectionsList.size, boundEditionDate)
                _storiesLivedata.postValue(_storiesData.map { pageStories ->
                    val stories = LinkedHashMap<PaperEditionHtml, ArrayList<StoryObject>>()
                    for ((page, storyList) in pageStories) {
                        if (page != null) {
                            stories[page] = ArrayList(storyList.orEmpty().filterNotNull())
                        }
                    }
                    stories
                })
            }
        }
    }
}
