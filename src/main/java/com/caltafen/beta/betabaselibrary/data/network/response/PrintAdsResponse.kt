package com.caltafen.beta.betabaselibrary.data.network.response

/**
 * The print ads of an edition, as the print-ads service lists them.
 */
class PrintAdsResponse : ArrayList<PrintAdsResponse.PrintAdItem>() {

    /**
     * One print ad: its name, its reference id, the page it ran on, the path of its PDF (relative
     * to the paper base URL) and the edition date it was published in.
     */
    data class PrintAdItem(
        val adName: String = "",
        val extRefAdID: String = "",
        val page: Int = 0,
        val mediapath: String = "",
        val publishDate: String = ""
    )
}
