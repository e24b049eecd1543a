package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;

/**
 * An audio link: its stream opens in the in-app browser, which plays it.
 */
public class InlineAudioLinkView extends InlineLinkView {

    public InlineAudioLinkView(Context context, String url, String title, String description, int textColor, int linkColor, int separatorColor) {
        super(context, url, title, description, textColor, linkColor, separatorColor);
    }

    @Override
    public String getLinkIconCharacter() {
        return "\u266b";
    }
}
