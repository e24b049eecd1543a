package com.caltafen.beta.betabaselibrary.ui.dialogs

import android.content.Context
import android.os.Bundle
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.util.BetaStringUtils

/**
 * The terms of use: the HTML of R.raw.terms under the terms title, with the date the terms were
 * last updated (R.string.termsLastUpdated, the same date LocalUserPreferences compares against).
 */
class TermsHTMLDialog : BasicHTMLDialog() {

    companion object {
        @JvmStatic
        fun newInstance(ctx: Context?): TermsHTMLDialog {
            val context = ctx!!
            val html = BetaStringUtils.getStringFromRawResource(context, R.raw.terms)
            val updated = context.getString(R.string.terms_last_updated_label, context.getString(R.string.termsLastUpdated))
            return TermsHTMLDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_HTML, "<p><i>$updated</i></p>$html")
                    putString(ARG_TITLE, context.getString(R.string.newsslide_terms_of_use))
                }
            }
        }
    }
}
