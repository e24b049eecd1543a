package com.welsarel.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One image of a paper edition page, to be downloaded from serverPath.
 *
 * @property editionNumericDate edition date as yyyyMMdd
 * @property pageNumber one-based page number the image is on
 * @property serverPath full URL of the image
 * @property localPath local file of the image, empty until known
 * @property isDownloadComplete the image file is downloaded
 * @property downloadAttempts number of download attempts made
 */
@Entity(
    tableName = "EditionArticleImage",
    indices = [Index(value = ["editionNumericDate", "pageNumber"])]
)
data class EditionArticleImage(
    val editionNumericDate: Int,
    val pageNumber: Int,
    val serverPath: String,
    val localPath: String,
    var isDownloadComplete: Boolean,
    val downloadAttempts: Int,
    val dateCreated: Long,
    var dateUpdated: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
