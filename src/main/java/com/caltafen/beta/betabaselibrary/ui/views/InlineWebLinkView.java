package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;

/**
 * A web link: the page opens in the in-app browser.
 */
public class InlineWebLinkView extends InlineLinkView {

    public InlineWebLinkView(Context context, String url, String title, String description, int textColor, int linkColor, int separatorColor) {
        super(context, url, title, description, textColor, linkColor, separatorColor);
    }

    @Override
    public String getLinkIconCharacter() {
        return "\ue914";
    }
}
