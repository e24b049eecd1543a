/*
 * Reads and writes EditionArticle rows by edition date and page number; several rows may share one
 * page, so lookups take the newest and deletes clear them all.
 */
package com.welsarel.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welsarel.database.entity.EditionArticle

@Dao
interface EditionArticleDao {

    /**
     * An id of 0 makes Room generate a new one, so each such insert adds a row rather than
     * replacing one; the return is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(editionArticle: EditionArticle): Long

    /** The latest row recorded for the page, or null. */
    @Query(
        "SELECT * FROM EditionArticle WHERE editionNumericDate = :editionNumericDate " +
            "AND pageNumber = :pageNumber ORDER BY id DESC LIMIT 1"
    )
    fun getEditionArticle(editionNumericDate: Int, pageNumber: Int): EditionArticle?

    @Query("DELETE FROM EditionArticle WHERE editionNumericDate = :editionNumericDate AND pageNumber = :pageNumber")
    fun deletePageRecords(editionNumericDate: Int, pageNumber: Int): Int
}
