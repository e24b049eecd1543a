package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

/**
 * Answer of the page-merge request: code 200 means the merged PDF was made and can be downloaded
 * under fileName; otherwise message tells why not.
 */
data class MergePdfResponse(
    val code: Int = 0,
    val fileName: String = "",
    val message: String? = null
)
