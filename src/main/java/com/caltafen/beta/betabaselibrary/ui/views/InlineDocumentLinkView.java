package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;

/**
 * A document link: the document opens in the in-app browser.
 */
public class InlineDocumentLinkView extends InlineLinkView {

    public InlineDocumentLinkView(Context context, String url, String title, String description, int textColor, int linkColor, int separatorColor) {
        super(context, url, title, description, textColor, linkColor, separatorColor);
    }

    @Override
    public String getLinkIconCharacter() {
        return "\ue904";
    }
}
