package com.welsarel.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One page of a paper edition whose HTML has been processed: how many images it holds.
 *
 * @property editionNumericDate edition date as yyyyMMdd
 * @property pageNumber one-based page number
 * @property imageCount number of images found in the page
 * @property contentAvailable the page HTML is stored locally
 * @property isContentDownloaded all images of the page are downloaded
 */
@Entity(
    tableName = "EditionArticle",
    indices = [Index(value = ["editionNumericDate", "pageNumber"])]
)
data class EditionArticle(
    val editionNumericDate: Int,
    val pageNumber: Int,
    val imageCount: Int,
    val contentAvailable: Boolean,
    val isContentDownloaded: Boolean,
    val dateCreated: Long,
    var dateUpdated: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
