/*
 * Builds an author bio block: an optional round-cropped photo next to or above a column of name,
 * title and bio, followed by optional Twitter and e-mail lines that open a web page or an e-mail
 * chooser when tapped. The compact flag sets the outer orientation and, with it, the photo size
 * and which margin separates the photo from the text. A null or empty string adds no view, so
 * missing parts collapse instead of leaving gaps.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * An author's bio: round photo, name, title, bio and the Twitter and e-mail links. Compact mode
 * puts the photo above the text (for narrow columns); otherwise it sits at the text's left.
 */
public class InlineAuthorBioViewTablet extends LinearLayout {

    public InlineAuthorBioViewTablet(Context context, String photoPath, String name, String title, String bio,
                                     String twitter, String email, boolean compact) {
        super(context);
        // Vertical puts the photo above the text column; horizontal puts it at the column's left.
        setOrientation(compact ? VERTICAL : HORIZONTAL);
        int padding = GuideCalculator.scaledSizeInt(27);
        int spacing = GuideCalculator.scaledSizeInt(12);
        setPadding(padding, spacing, padding, spacing);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (photoPath != null && !photoPath.isEmpty()) {
            // The photo is smaller in compact mode (56 against 80 design units), since the column
            // is narrow there.
            int photoSize = GuideCalculator.scaledSizeInt(compact ? 56 : 80);
            ImageView photo = new ImageView(context);
            LayoutParams photoParams = new LayoutParams(photoSize, photoSize);
            // The gap always faces the text: a right margin when side by side, a bottom margin
            // when stacked.
            photoParams.rightMargin = compact ? 0 : spacing;
            photoParams.bottomMargin = compact ? spacing : 0;
            // Keeps the photo level with the name when the text column is taller than the photo.
            photoParams.gravity = Gravity.TOP;
            addView(photo, photoParams);
            // fit() sizes the image to the view, centerCrop fills the square, and the circle crop
            // then rounds it.
            BetaImageUtils.load(context, BetaArticleUtils.imageUri(photoPath)).fit().centerCrop().transform(new CropCircleTransformation()).into(photo);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Stacked, the column spans the full width; side by side, width 0 with weight 1 gives it
        // whatever the photo leaves.
        addView(texts, compact ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        addText(texts, name, BetaBaseApplication.getAppConfig().fontAppBold, 16, Color.BLACK);
        addText(texts, title, BetaBaseApplication.getAppConfig().fontAppRegular, 13, Color.DKGRAY);
        addText(texts, bio, BetaBaseApplication.getAppConfig().fontAppRegular, 13, Color.DKGRAY);

        if (twitter != null && !twitter.isEmpty()) {
            // Strips one leading "@" so "@name" and "name" both give the handle "name", shown as
            // "@name"; "@@name" keeps one "@" in the handle.
            final String handle = twitter.startsWith("@") ? twitter.substring(1) : twitter;
            BetaTextView twitterView = addText(texts, "@" + handle, BetaBaseApplication.getAppConfig().fontAppBold, 13, Color.rgb(29, 161, 242));
            // The handle is URI-encoded before it is appended to the profile URL path.
            twitterView.setOnClickListener(v -> BetaBaseApplication.openWebUrl(getContext(), "https://twitter.com/" + Uri.encode(handle)));
        }
        if (email != null && !email.isEmpty()) {
            BetaTextView emailView = addText(texts, email, BetaBaseApplication.getAppConfig().fontAppBold, 13, Color.rgb(0, 102, 204));
            emailView.setOnClickListener(v -> {
                // A mailto intent wrapped in a chooser, so the user picks the mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                getContext().startActivity(Intent.createChooser(intent, "Send e-mail"));
            });
        }
    }

    /**
     * Returns a new view even for null or empty text, but only attaches it when there is text; the
     * Twitter and e-mail callers check for empty text before wiring listeners.
     */
    private BetaTextView addText(LinearLayout parent, String text, android.graphics.Typeface typeface, float designSize, int color) {
        BetaTextView view = new BetaTextView(getContext());
        if (text == null || text.isEmpty()) {
            return view;
        }
        view.setText(text);
        view.setTypeface(typeface);
        view.setTextSize(GuideCalculator.scaledFontSize(designSize));
        view.setTextColor(color);
        parent.addView(view);
        return view;
    }
}
