/*
 * Reads and writes image rows of edition pages: lists them per edition or per page in id order,
 * counts finished downloads per page, and deletes by page.
 */
package com.welsarel.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.welsarel.database.entity.EditionArticleImage

@Dao
interface EditionArticleImageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(editionArticleImage: EditionArticleImage): Long

    /**
     * Update matches rows on the primary key, so the entity must carry the id it was inserted or
     * loaded with; the return is the number of rows changed, 0 if none matched.
     */
    @Update
    fun update(editionArticleImage: EditionArticleImage): Int

    @Query("SELECT * FROM EditionArticleImage WHERE editionNumericDate = :editionNumericDate ORDER BY pageNumber, id")
    fun getEditionImages(editionNumericDate: Int): List<EditionArticleImage>

    @Query(
        "SELECT * FROM EditionArticleImage WHERE editionNumericDate = :editionNumericDate " +
            "AND pageNumber = :pageNumber ORDER BY id"
    )
    fun getPageImages(editionNumericDate: Int, pageNumber: Int): List<EditionArticleImage>

    @Query(
        "SELECT COUNT(*) FROM EditionArticleImage WHERE editionNumericDate = :editionNumericDate " +
            "AND pageNumber = :pageNumber AND isDownloadComplete = 1"
    )
    /**
     * Room stores a Boolean as 1 or 0, so this counts the page's rows marked downloaded, and gives
     * 0 when the page has no rows.
     */
    fun getPageDownloadedImageCount(editionNumericDate: Int, pageNumber: Int): Int

    @Query("DELETE FROM EditionArticleImage WHERE editionNumericDate = :editionNumericDate AND pageNumber = :pageNumber")
    fun deletePageRecords(editionNumericDate: Int, pageNumber: Int): Int
}
