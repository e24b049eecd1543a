/*
 * Builds a full-height teaser for an article's first video: the poster image fills an inset card,
 * a gradient in the article's background colour tints it, and a bottom-aligned column stacks a
 * circular play button, the video title and its caption. An article with no videos, or with a null
 * first video, makes the constructor return early, leaving an empty view with no layout params or
 * background. Tapping play opens the full-screen video activity with that one video when online,
 * or shows an offline dialog otherwise.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleFormattedString;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.FullScreenVideo;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.CircularPlayButton;
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

public class ModularVideoContainerView extends RelativeLayout {

    RelativeLayout gradientOverlay;
    ImageView imageView;
    ArticleProtocol article;
    /**
     * Only the first entry of the article's video list is shown or played.
     */
    ArticleVideo previewVideo;

    /**
     * Defaults read once in the constructor and cast to int for ArticleFormattedString.
     */
    float headlineFontSize = 48;
    float captionFontSize = 18;

    public ModularVideoContainerView(Context context, ArticleProtocol article, final int sectionColor) {
        super(context);
        this.article = article;

        // Checked before get(0), so an empty or missing list returns instead of throwing
        // IndexOutOfBoundsException.
        if ( article.getVideos() == null || article.getVideos().isEmpty() ) {
            return;
        }
        this.previewVideo = article.getVideos().get(0);

        if ( this.previewVideo == null ) {
            Log.w("ModularVideoContainer", "Given an article without videos");
            return;
        }

        // Full width and GuideCalculator.HEIGHT tall; the params are LinearLayout ones, matching a
        // LinearLayout parent.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuideCalculator.HEIGHT));
        this.setBackgroundColor(article.getBody().getBackgroundColor());


        // Create underlay
        RelativeLayout underlay = new RelativeLayout(getContext());
        // The card is MARGIN narrower than WIDTH_4X3 and four margins shorter than HEIGHT; with a
        // top margin of two margins it leaves two margins below as well, e.g. HEIGHT 768 and
        // MARGIN 20 give a 688 px card spanning y 40 to y 728.
        RelativeLayout.LayoutParams underlayLayoutParams = new RelativeLayout.LayoutParams(GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN, GuideCalculator.HEIGHT - GuideCalculator.MARGIN * 4);
        underlayLayoutParams.topMargin = GuideCalculator.MARGIN * 2;
        underlay.setLayoutParams(underlayLayoutParams);
        this.addView(underlay);


        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // fit() and centerCrop() scale the poster to cover the whole card without distortion,
        // cropping any overflow.
        BetaImageUtils.load(getContext(), previewVideo.getPosterPath())
                .fit().centerCrop()
                .into(imageView);
        underlay.addView(imageView);

        gradientOverlay = new RelativeLayout(getContext());
        gradientOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int backgroundColor = ( this.article.getBody().getBackgroundColor() );
        // Same RGB as the background with alpha 115 at both ends and 64 in the middle, so the card
        // is tinted more at its top and bottom than at its centre.
        int gradientInitialColor = Color.argb(115, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        int gradientMiddleColor = Color.argb(64, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        int gradientFinalColor = Color.argb(115, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        int[] colors = {gradientInitialColor, gradientMiddleColor, gradientFinalColor};
        GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        backgroundGradient.setGradientRadius(GuideCalculator.HEIGHT);
        gradientOverlay.setBackground(backgroundGradient);
        underlay.addView(gradientOverlay);

        // Create overlay with contents
        LinearLayout overlay = new LinearLayout(getContext());
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the play button, title and caption, in the order they are added,
        // to the bottom of the card, inside two gutters of padding on every side.
        overlay.setGravity(Gravity.BOTTOM);
        overlay.setPadding(GuideCalculator.GUTTER_WIDTH * 2, GuideCalculator.GUTTER_WIDTH * 2, GuideCalculator.GUTTER_WIDTH * 2, GuideCalculator.GUTTER_WIDTH * 2);
        underlay.addView(overlay);

        // Views for the overlay
        float buttonWidth = GuideCalculator.scaledSize(64f);
        // Radius is half the button width, e.g. a scaled width of 96 gives 48.
        float tempRadius = buttonWidth * 0.5f;
        CircularPlayButton playButton = new CircularPlayButton(getContext(),
                sectionColor,
                Color.WHITE,
                Color.argb(128, 0, 0, 0),
                GuideCalculator.scaledSize(3f),
                buttonWidth,
                buttonWidth,
                tempRadius);
        overlay.addView(playButton);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click
                if(ReachabilityService.getInstance().isOnline()){
                    Intent intent = new Intent(getContext(), FullScreenVideo.class);
                    // Wraps the single video in a one-element array, the list form this extra
                    // carries.
                    intent.putExtra("articleVideoList", new ArticleVideo[]{previewVideo});
                    intent.putExtra("sectionColor", sectionColor);
                    intent.putExtra("placement", "modular video");
                    getContext().startActivity(intent);
                } else {
                    // Needs a FragmentActivity context for the dialog's fragment manager; any
                    // other context throws ClassCastException.
                    FragmentActivity context = (FragmentActivity) getContext();
                    OfflineDialog offlineDialog = new OfflineDialog();
                    offlineDialog.show(context.getSupportFragmentManager(), "Offline");
                }
            }
        });

        String headlineString = previewVideo.getTitle();
        // Without an article headline, the title falls back to the app's bold font and white text.
        Typeface font = (article.getHeadline() != null ? article.getHeadline().getUIFont() : BetaBaseApplication.getAppConfig().fontAppBold);
        int headlineFontSize = (int)this.headlineFontSize;
        int fontColor = (article.getHeadline() != null ? article.getHeadline().getTextColor() : Color.WHITE);
        TextView headline = (new ArticleFormattedString(headlineString, font, headlineFontSize, fontColor, 0, 1f)).toTextView(getContext(), true);
        headline.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        overlay.addView(headline);

        // Caption
        String caption = previewVideo.getCaption();
        font = article.getBody().getBodyFont();
        int captionFontSize = (int)this.captionFontSize;
        // Caption text is always white and in the article's body font, whatever the headline
        // colour.
        fontColor = Color.WHITE;
        TextView captionView = (new ArticleFormattedString(caption, font, captionFontSize, fontColor, 0, 1f)).toTextView(getContext(), true);
        captionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        overlay.addView(captionView);
    }

}
