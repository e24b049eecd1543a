/*
 * Turns a generic link row into a video link: the parent is built from the video's Android URL,
 * title and caption, and its view button is rewired so that, when online, it opens the full-screen
 * player with just this video, and when offline it shows an offline dialog.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.FullScreenVideo;
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog;

public class ModularVideoLinkView extends ModularLinkView {


    ArticleVideo video;

    public ModularVideoLinkView(
            Context context,
            ArticleVideo video,
            String componentName,
            int primaryColor,
            int secondaryColor,
            int sectionPrimaryColor) {
        super(context,
                video.getUrlAndroid(),
                video.getTitle(),
                video.getCaption(),
                componentName,
                primaryColor,
                secondaryColor,
                sectionPrimaryColor);
        this.video = video;
    }

    @Override
    public void init() {
        // Runs first, so the listener set below replaces whatever listener the parent's setup put
        // on viewLinkButton.
        super.init();

        // Redefine the 'view' button click handler to use the video player
        final ModularVideoLinkView thisClass = this;
        viewLinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ReachabilityService.getInstance().isOnline()){
                    // Handle click
                    thisClass.handleClick(v);
                } else {
                    // Uses the inherited context field, which must be a BetaBaseMainActivity or
                    // this cast throws.
                    BetaBaseMainActivity context = (BetaBaseMainActivity) ModularVideoLinkView.this.context;
                    OfflineDialog offlineDialog = new OfflineDialog();
                    offlineDialog.show(context.getSupportFragmentManager(), "Offline");
                }
            }
        });
    }

    @Override
    protected boolean handleClick(View v) {
        // The player opens only when the parent's handling returns true; this method reports true
        // either way.
        if ( super.handleClick(v) ) {
            Intent intent = new Intent(getContext(), FullScreenVideo.class);
            intent.putExtra("articleVideoList", new ArticleVideo[]{video});
            intent.putExtra("sectionColor", sectionPrimaryColor);
            intent.putExtra("placement", "modular video");
            getContext().startActivity(intent);
        }

        return true;
    }
}
