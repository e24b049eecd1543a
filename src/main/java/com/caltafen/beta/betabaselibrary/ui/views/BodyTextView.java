/*
 * Displays an article body given as Markdown, styled from the article's body settings. The
 * constructor sets the raw text and applies font, size, colors, line spacing and padding, then
 * renders the Markdown into spans through Bypass. The rendered layout depends on the view's width,
 * so onSizeChanged posts another render whenever the size changes. A touch listener maps taps to
 * character offsets and calls any ClickableSpan under the finger. Bypass link clicks are passed to
 * BetaBaseApplication.openWebUrl.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaTextUtils;

import in.uncod.android.bypass.Bypass;

public class BodyTextView extends AppCompatTextView {
    private ArticleProtocol article;
    private Section section;
    private String markdownText;

    public BodyTextView(final Context context, final ArticleProtocol article, final Section section, final String markdownText) {
        super(context);
        this.article = article;
        this.section = section;
        this.markdownText = markdownText;
        // Dispatch taps on clickable spans without making the view focusable/scrollable
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();

                // Wrapping the text as a Spannable lets getSpans be queried whatever CharSequence
                // type getText returns.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch coordinates are relative to the view, so padding is subtracted and
                    // scroll is added to reach layout coordinates. For example, x=100 with 40px of
                    // total left padding and no scroll gives 60.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0)
                    {
                        if (action == MotionEvent.ACTION_UP)
                        {
                            // Only the first span at the offset is clicked.
                            link[0].onClick(widget);
                        }
                        // DOWN is consumed as well, so the view keeps the gesture and receives the
                        // matching UP. Touches that land on no link return false and fall through
                        // to normal handling.
                        return true;
                    }
                }

                return false;
            }
        });
        // Plain text is set first and is replaced by renderMarkdownText at the end of the
        // constructor.
        this.setText(markdownText);

        this.setTypeface(article.getBody().getBodyFont());
        this.setTextSize(BetaTextUtils.clampTextSizeMobile(article.getBody().getBodySize()));
        this.setTextColor(article.getBody().getTextColor());
        this.setBackgroundColor(article.getBody().getBackgroundColor());

        this.setLineSpacing(0f, BetaTextUtils.unnaturalLineHeightMultiple(this, article.getBody().getBodyLineHeight()));
        // The padding is 20dp left and right and 10dp top and bottom. renderMarkdownText subtracts
        // the same horizontal 20dp twice.
        this.setPadding(GuideCalculator.getPixelsFromDp(20), GuideCalculator.getPixelsFromDp(10), GuideCalculator.getPixelsFromDp(20), GuideCalculator.getPixelsFromDp(10));

        renderMarkdownText();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the render until after the current layout pass, when getWidth reflects
        // the new size.
        this.post(new Runnable() {
            @Override
            public void run() {
                renderMarkdownText();
            }
        });
    }

    private void renderMarkdownText() {
        // density scales the pullquote size to pixels after intValue truncates it. For example,
        // 20.7 becomes 20 and then 40 at density 2.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int viewWidth = this.getWidth();

        // Before layout getWidth is 0, so the constructor's render uses a non-positive width and
        // the render from onSizeChanged supplies the real one. At 720px wide and density 2, the
        // width is 720 − 40 − 40 = 640.
        viewWidth -= GuideCalculator.getPixelsFromDp(20);
        viewWidth -= GuideCalculator.getPixelsFromDp(20);

        Bypass bypass = new Bypass(getContext(), new Bypass.Options()

                .setHeaderTypeface(article.getBody().getBodyHeadlineFont())
                .setHeaderLineHeight(BetaTextUtils.unnaturalLineHeightMultiple(this, article.getBody().getBodyHeadlineLineHeight()))
                .setParagraphBottomSpacing(1.6f)

                .setViewWidth(viewWidth)

                .setBodyColor(article.getBody().getTextColor())
                .setBodyFont(article.getBody().getBodyFont())
                .setBodyTextSize(article.getBody().getBodySize())

                .setPullQuoteColor(section != null ? section.getSectionPrimaryColor() : BetaBaseApplication.getAppConfig().getBrandColor())
                .setPullQuoteLineHeight(BetaTextUtils.unnaturalLineHeightMultiple(this, article.getBody().getBodyPullquoteLineHeight()))
                .setPullQuoteTypeface(article.getBody().getBodyPullquoteFont())
                .setPullQuoteSize(article.getBody().getBodyPullquoteSize().intValue() * density)

                .setIconFont(BetaBaseApplication.getAppConfig().fontAppGlyphs)

                .setHttpClickHandler(new Bypass.HttpClickHandler() {
                    @Override
                    public void onClick(String url) {
                        BetaBaseApplication.openWebUrl(getContext(), url);
                    }
                }));

        // The spans produced here replace the plain text set in the constructor.
        CharSequence text = bypass.markdownToSpannable(markdownText, null);
        this.setText(text);
    }

    private void init() {
    }
}
