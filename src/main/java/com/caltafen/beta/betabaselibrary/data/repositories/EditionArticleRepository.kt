package com.caltafen.beta.betabaselibrary.data.repositories

import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.welsarel.database.dao.EditionArticleDao
import com.welsarel.database.entity.EditionArticle
import timber.log.Timber

/**
 * The processed pages of the paper editions (EditionArticle rows). The DAO is looked up on each
 * use, so a repository may be created before RoomDataSource.initializeDb has run.
 */
class EditionArticleRepository {

    private val editionArticleDao: EditionArticleDao
        get() = RoomDataSource.getDatabase().editionArticleDao()

    fun insertEditionArticle(editionArticle: EditionArticle) {
        editionArticle.id = editionArticleDao.insert(editionArticle)
        Timber.d("EditionArticleRepository inserted page ${editionArticle.pageNumber} of ${editionArticle.editionNumericDate} as ${editionArticle.id}")
    }

    fun getEditionArticleInfo(editionNumericDate: Int, pageNumber: Int): EditionArticle? {
        return editionArticleDao.getEditionArticle(editionNumericDate, pageNumber)
    }

    fun clearPageRecords(editionNumericDate: Int, pageNumber: Int) {
        val deleted = editionArticleDao.deletePageRecords(editionNumericDate, pageNumber)
        Timber.d("EditionArticleRepository cleared $deleted rows of page $pageNumber of $editionNumericDate")
    }
}
