/*
 * Link entry for a single article video, showing the video's title and caption and passing no URL
 * to the base link view. A tap that the base handler lets through starts the FullScreenVideo
 * activity with a one-element video array, the section color and a fixed placement label.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.ui.FullScreenVideo;

/**
 *
 * Link view that opens its video in full screen
 *
 */

public class InlineVideoLinkView extends InlineLinkView {
    ArticleVideo video;

    public InlineVideoLinkView(Context context, ArticleVideo video, int textColor, int linkColor, int separatorColor) {
        super(context, null, video.getTitle(), video.getCaption(), textColor, linkColor, separatorColor);
        this.video = video;
    }

    @Override
    protected boolean handleClick(View v) {
        // When the base handler returns false, the click still counts as handled, but no video is
        // launched.
        if(!super.handleClick(v)) {
            return true;
        }

        Intent videoIntent = new Intent(getContext(), FullScreenVideo.class);
        ArticleVideo[] videos = { this.video };
        videoIntent.putExtra("articleVideoList", videos);
        videoIntent.putExtra("sectionColor", this.sectionColor);
        videoIntent.putExtra("placement", "basic - fullscreen");
        getContext().startActivity(videoIntent);

        return true;
    }

    /**
     * Returns the icon glyph for this link type in place of the base one.
     */
    @Override
    public String getLinkIconCharacter() {
        return "\ue90b";
    }
}
