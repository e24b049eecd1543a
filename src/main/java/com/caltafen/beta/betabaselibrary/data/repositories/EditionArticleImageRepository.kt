package com.caltafen.beta.betabaselibrary.data.repositories

import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.welsarel.database.dao.EditionArticleImageDao
import com.welsarel.database.entity.EditionArticleImage
import timber.log.Timber

/**
 * The images of the paper edition pages (EditionArticleImage rows). The DAO is looked up on each
 * use, so a repository may be created before RoomDataSource.initializeDb has run.
 */
class EditionArticleImageRepository {

    private val editionArticleImageDao: EditionArticleImageDao
        get() = RoomDataSource.getDatabase().editionArticleImageDao()

    fun insertEditionArticleImage(editionArticleImage: EditionArticleImage) {
        editionArticleImage.id = editionArticleImageDao.insert(editionArticleImage)
    }

    fun updateEditionArticleImage(editionArticleImage: EditionArticleImage) {
        editionArticleImageDao.update(editionArticleImage)
    }

    /** Every image row of the edition, page by page. */
    fun getEditionArticleImageList(editionNumericDate: Int): List<EditionArticleImage> {
        return editionArticleImageDao.getEditionImages(editionNumericDate)
    }

    /** Every image row of one page. */
    fun getEditionPageAllImageList(editionNumericDate: Int, pageNumber: Int): List<EditionArticleImage?> {
        return editionArticleImageDao.getPageImages(editionNumericDate, pageNumber)
    }

    /** How many images of the page are downloaded. */
    fun getPageImagesDownloadCount(editionNumericDate: Int, pageNumber: Int): Int {
        return editionArticleImageDao.getPageDownloadedImageCount(editionNumericDate, pageNumber)
    }

    fun clearPageRecords(editionNumericDate: Int, pageNumber: Int) {
        val deleted = editionArticleImageDao.deletePageRecords(editionNumericDate, pageNumber)
        Timber.d("EditionArticleImageRepository cleared $deleted images of page $pageNumber of $editionNumericDate")
    }
}
