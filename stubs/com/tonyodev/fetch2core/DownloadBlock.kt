// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2core.DownloadBlock): a byte range of a download. The
// stand-in downloads each file in one piece, so a download has a single block spanning the whole file.
package com.tonyodev.fetch2core

interface DownloadBlock {
    val downloadId: Int
    val blockPosition: Int
    val startByte: Long
    val endByte: Long
    val downloadedBytes: Long
}
