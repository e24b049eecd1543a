/*
 * Builds a white "additional reading" banner: a text block and a rounded button sit side by side
 * in a horizontal row centred in the view, and a thin light-grey rule is drawn along the top edge
 * once the view has a width. The constructor creates that row before calling renderText and
 * renderAdditionalButton, because both add their views into it, and only then attaches it. Tapping
 * the button shows an offline dialog when there is no connection. Otherwise, for a valid URL, it
 * opens a modal dialog on that URL and logs the click to Google Analytics and Firebase.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.issuestab.ViewInstantiator;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.AdditionalReadingModalDialog;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog;

import in.uncod.android.bypass.Bypass;

public class ModularAdditionalReadingView extends RelativeLayout {
    private static final String SELECT_REALTED_CONTENT_KEY  = "select_related_content";
    private static final String CONTENT_ID_KEY              = "content_id";
    /**
     * Read when the button is tapped, for the Google Analytics label and the Firebase content id.
     */
    ArticleProtocol article;
    /**
     * Shown in the modal dialog only when URLUtil accepts it; otherwise an online tap does
     * nothing.
     */
    private String linkUrl;
    /**
     * Horizontal row holding the text block and the button; it must exist before renderText and
     * renderAdditionalButton run.
     */
    private LinearLayout subLayout;
    protected LinearLayout textContainer;

    public ModularAdditionalReadingView(Context context) {
        super(context);
    }

    public ModularAdditionalReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds content; the two framework constructors leave the view empty,
     * with no row or button.
     */
    public ModularAdditionalReadingView(final Context context, ArticleProtocol article, final String linkUrl) {
        super(context);
        this.article = article;

        this.setBackgroundColor(Color.WHITE);

        LayoutParams relativeParams;
        // Height is a fifth of the full background width, e.g. a width of 1000 gives a 200 px tall
        // banner; width fills the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(GuideCalculator.fullBackgroundRect().width() * 0.2f));
        this.setLayoutParams(layoutParams);

        subLayout = new LinearLayout(getContext());
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the row is centred both horizontally and vertically.
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        this.linkUrl = linkUrl;

        renderText();
        renderAdditionalButton();

        this.addView(subLayout, relativeParams);

        // Deferred with post because getWidth() is still 0 during construction; when the runnable
        // runs the view has been laid out, so the line gets the real width. Added last, it is
        // drawn above the row.
        post(new Runnable() {
            @Override
            public void run() {
                TopLine topLine = new TopLine(context, getWidth());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                addView(topLine, params);
            }
        });
    }

    private void renderText() {
        LayoutParams lp;
        // Left padding is two gutters while the right side uses a fixed 25 px, keeping the text
        // apart from the button.
        int hPadding = GuideCalculator.GUTTER_WIDTH * 2;

        textContainer = new LinearLayout(getContext());
        textContainer.setPadding(hPadding, 0, 25, 0);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        BetaTextView headline = new BetaTextView(getContext());
        headline.setText("ADDITIONAL READING");
        headline.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
        headline.setTextColor(Color.BLACK);
        // Line-spacing multipliers (1.8 here, 1.3 for the body) stretch the lines without adding
        // fixed extra spacing.
        headline.setLineSpacing(0f, 1.8f);
        headline.setTextSize(25);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        BetaTextView body = new BetaTextView(getContext());
        body.setText("View other breaking stories related to this topic.");
        body.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
        body.setTextColor(Color.BLACK);
        body.setLineSpacing(0f, 1.3f);
        body.setTextSize(18);

        textContainer.setGravity(Gravity.LEFT);
        textContainer.addView(headline, iconLayoutParams);
        textContainer.addView(body, iconLayoutParams);
        textContainer.setId(R.id.linear_layout_1);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        subLayout.addView(textContainer, lp);
    }

    public void renderAdditionalButton() {
        // The label starts with a private-use character that only renders as an icon once the
        // glyph font span below is applied.
        Button additionalButton = ViewInstantiator.instantiateButtonRounded(getContext(), "\uE922 VIEW STORIES", Color.WHITE, BetaBaseApplication.getAppConfig().brandColor, 12,
                BetaBaseApplication.getAppConfig().fontAppBold, new int[]{10, 0, 10, 0}, false);
        // The first character is a glyph and is drawn with the glyph font
        SpannableStringBuilder builder=new SpannableStringBuilder();
        builder.append(additionalButton.getText());
        // The span covers index 0 to 1, the icon only; INCLUSIVE_EXCLUSIVE lets text inserted at
        // the start take the glyph font too, while the rest keeps the bold font.
        builder.setSpan(new Bypass.CustomFontSpan(BetaBaseApplication.getAppConfig().fontAppGlyphs), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        additionalButton.setText(builder);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Left margin separates the button from the text block; centre gravity aligns it
        // vertically in the row.
        layoutParams.leftMargin = 15;
        additionalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReachabilityService.getInstance().isOnline()){
                    // Requires the view to be created with a FragmentActivity context, since the
                    // dialog needs its support fragment manager; any other context throws
                    // ClassCastException here.
                    FragmentActivity context = (FragmentActivity) getContext();
                    OfflineDialog offlineDialog = new OfflineDialog();
                    offlineDialog.show(context.getSupportFragmentManager(), "Offline");
                } else {
                    // A URL that URLUtil rejects makes the tap a no-op: no dialog and no analytics
                    // event.
                    if (URLUtil.isValidUrl(linkUrl)) {
                        FragmentActivity context = (FragmentActivity) getContext();
                        AdditionalReadingModalDialog additionalReading = AdditionalReadingModalDialog.create(linkUrl);
                        additionalReading.show(context.getSupportFragmentManager(), "Additional Reading");
                        GoogleAnalyticsService.getInstance().trackEvent("Related Article", "Clicked", article.getHeadline().getContent());
                        trackRelatedContentEvent(article);
                    }
                }
            }
        });
        subLayout.addView(additionalButton, layoutParams);
    }

    /**
     * Logs one Firebase event whose bundle carries the content id plus the edition, section,
     * slide, story and session groups; putAll overwrites existing keys, so a key found in a later
     * group replaces the same key from an earlier one.
     */
    private void trackRelatedContentEvent(ArticleProtocol article) {
        Bundle params = new Bundle();
        if (article != null) {
            params.putString(CONTENT_ID_KEY, article.getId());
        } else {
            // A null article is still logged, with a placeholder id.
            params.putString(CONTENT_ID_KEY, "not set");
        }
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSectionGroup());
        params.putAll(FirebaseAnalyticsService.getSlideGroup());
        params.putAll(FirebaseAnalyticsService.getStoryGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        FirebaseAnalyticsService.logEvent(SELECT_REALTED_CONTENT_KEY, params);
    }

    /**
     * Plain view that only draws a horizontal line; its length is fixed when constructed, not
     * taken from its own measured size.
     */
    class TopLine extends View {

        // horizontal length
        private int width;
        // used to draw the line called in onDraw
        private Paint paint = new Paint();

        // creates a line spanning the given width
        public TopLine(Context context, int width) {
            super(context);
            this.width = width;
            // Near-white grey, stroked 4 px wide.
            paint.setColor(Color.argb(255, 245, 245, 245));
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
        }

        public TopLine(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        // overriding the onDraw() Method
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Inset by MARGIN at both ends, e.g. a width of 1080 and a margin of 40 draws from x
            // 40 to x 1040 along the top edge.
            canvas.drawLine(GuideCalculator.MARGIN, 0, width - GuideCalculator.MARGIN, 0, paint);
        }
    }

}
