/*
 * Lays out a tablet article as one vertical column: a spacer sized from a percentage of the
 * screen, an optional inline cover video, an optional headline box, and then a container that
 * holds the top links, the body prose and images, the bottom links, the author bios and the share
 * buttons, in that order. Body text views and their raw markdown are recorded while the column is
 * built. Each size change posts a pass that re-renders every chunk with Bypass at the measured
 * width. Callers fill the link, bio and share slots later through the add methods, and each call
 * replaces what the slot held before.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateInlineHeadlineBox;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.anchornav.AnchorNavScrollViewTablet;
import com.caltafen.beta.betabaselibrary.util.BetaColorUtils;
import com.caltafen.beta.betabaselibrary.util.BetaTextUtils;

import in.uncod.android.bypass.Bypass;

import java.util.ArrayList;
import java.util.List;

public class HeadlineContentViewTablet extends LinearLayout {
    
    public static final boolean VIEW_DEBUG = false;

    private AnchorNavScrollViewTablet contentViewScroller;
    
    /**
     * Parallel lists: entry i of the text views pairs with entry i of the chunks. Both are
     * appended together only in addBodyTextView, and the re-render pass in onSizeChanged indexes
     * both by the same i.
     */
    private List<BetaTextView> contentArticleTextViews = new ArrayList<>();
    private List<String> contentTextChunks = new ArrayList<>();

    /**
     * Vertical gap in the headline box: it is the box's top padding, and the billboard's top
     * margin when a billboard exists.
     */
    private int spaceVerticalHeadElements = GuideCalculator.scaledSizeInt(18);
    /**
     * Padding on all four sides of each body text view and horizontal padding of the headline box.
     * It is also the box's bottom padding when the box and body backgrounds differ.
     */
    int spaceBodyPadding = (int) GuideCalculator.scaledSize(27);
    private int spacePullquoteVert = 36;

    /**
     * Shadow offset and blur shared by the headline, subhead, billboard and byline text.
     */
    private float textShadowOffset = GuideCalculator.scaledSize(1);
    private float textShadowBlur = GuideCalculator.scaledSize(2);

    private ArticleProtocol article;
    private EditionHorizontalAlignment textAlignment;
    private LinearLayout headerView;
    private LinearLayout topLinksView;
    private LinearLayout bottomLinksView;
    private LinearLayout authorBiosView;
    private LinearLayout shareButtonsView;
    private RelativeLayout topMarginView;
    private int highlightColor;
    private int maxWidth = 0;
    private LinearLayout containerView;
    private TemplateInlineHeadlineBox templateInlineHeadlineBox;

    public AnchorNavScrollViewTablet getContentViewScroller() {
        return this.contentViewScroller;
    }
    
    /**
     * Children are added in the order they should stack from top to bottom, so moving an addView
     * call moves that block on screen. The header percent is turned into pixels through
     * GuideCalculator.
     */
    public HeadlineContentViewTablet(Context context, Rect screenBounds, float headerHeightPercent, ArticleProtocol article, TemplateInlineHeadlineBox templateInlineHeadlineBox, int highlightColor, EditionHorizontalAlignment textAlignment) {
        super(context);
        this.article = article;
        this.highlightColor = highlightColor;
        this.templateInlineHeadlineBox = templateInlineHeadlineBox;
        this.textAlignment = textAlignment;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(rl);

        // Width is pinned to the screen bounds width and height matches the parent. These params
        // take the place of the ones set just above.
        LinearLayout.LayoutParams llpm = new LinearLayout.LayoutParams(screenBounds.width(), LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(llpm);
        this.setOrientation(LinearLayout.VERTICAL);

        float pixelHeightOfHeaderArea= GuideCalculator.getSharedInstance().getPercentageOfPixels(headerHeightPercent);
        // Spacer with screen width and the header pixel height, shifted down by the top of the
        // screen bounds through its top margin.
        this.topMarginView = newRelativeLayout( 0, screenBounds.top, screenBounds.width() , pixelHeightOfHeaderArea );
        addView(topMarginView);

        // if article player is set to Inline, draw the view above headline box
        if(article.getCoverVideoWidget() != null) {
            // The placement match is exact and case-sensitive. Height follows a 16:9 ratio in
            // integer math, multiplying before dividing: a width of 1600 gives 1600 * 9 / 16 =
            // 900.
            if(article.getCoverVideoWidget().getPlacement().equals("Inline")) {
                CoverVideoViewTablet videoWidget = new CoverVideoViewTablet(getContext(), article, highlightColor);
                llpm = new LinearLayout.LayoutParams(screenBounds.width(), screenBounds.width() * 9 / 16);
                videoWidget.setLayoutParams(llpm);
                addView(videoWidget);
            }
        }

        // With no template the headline box is never built, so headerView stays null and
        // getHeaderView returns null.
        if (this.templateInlineHeadlineBox != null) {
            this.headerView = drawHeadingView();
            addView(headerView);
        }

        // The container carries the body background color, so the links, prose, bios and share
        // buttons all sit on it. The transparent body text views let it show through.
        this.containerView = new LinearLayout(getContext());
        this.containerView.setOrientation(LinearLayout.VERTICAL);
        this.containerView.setLayoutParams(new LinearLayout.LayoutParams(screenBounds.width(), LinearLayout.LayoutParams.MATCH_PARENT));
        this.containerView.setBackgroundColor(this.article.getBody().getBackgroundColor());
        this.addView(this.containerView);

        // The top links slot is added before the body so links supplied later appear above the
        // prose. It starts empty until addLinks fills it.
        this.topLinksView = new LinearLayout(this.getContext());
        this.topLinksView.setOrientation(LinearLayout.VERTICAL);
        this.topLinksView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.containerView.addView(this.topLinksView);

        // add prose content views
        this.addArticleBodyViews();

        // The bottom links slot is added after the body views, so its links follow the last
        // paragraph or image.
        this.bottomLinksView = new LinearLayout(this.getContext());
        this.bottomLinksView.setOrientation(LinearLayout.VERTICAL);
        this.bottomLinksView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.containerView.addView(this.bottomLinksView);

        // No layout params are set here, so addView gives this slot the container's default
        // params.
        this.authorBiosView = new LinearLayout(this.getContext());
        this.authorBiosView.setOrientation(LinearLayout.VERTICAL);
        this.containerView.addView(authorBiosView);

        // The share buttons slot is added last and is the final block in the container.
        this.shareButtonsView = new LinearLayout(this.getContext());
        this.containerView.addView(this.shareButtonsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Text views go through addBodyTextView, so they are styled and recorded for re-rendering.
     * Inline images are added full width as they are. Views of any other type are not added at
     * all.
     */
    private void addArticleBodyViews() {
        List<View> bodyTextViews = BetaArticleUtils.getArticleBodyViews(this.getContext(), this.article);
        for(View v : bodyTextViews) {
            if (v instanceof BetaTextView) {
                this.addBodyTextView((BetaTextView) v);
            } else if (v instanceof InlineImageView) {
                this.containerView.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Applies the body style from the article and then records the view. The text it holds at this
     * moment is the markdown source that onSizeChanged parses later.
     */
    private void addBodyTextView(BetaTextView bodyTextView) {
        bodyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyTextView.setPadding(this.spaceBodyPadding, this.spaceBodyPadding, this.spaceBodyPadding, this.spaceBodyPadding);
        bodyTextView.setTextIsSelectable(false);
        if (this.article.getBody() != null) {
            bodyTextView.setTextSize(this.article.getBody().getBodySize());
            bodyTextView.setTextColor(this.article.getBody().getTextColor());
            bodyTextView.setTypeface(this.article.getBody().getBodyFont());
            bodyTextView.setLineSpacing(0, this.article.getBody().getBodyLineHeight());
        }
        bodyTextView.setTextColor(this.article.getBody().getTextColor());
        // Transparent so the container's body background color shows behind the text.
        bodyTextView.setBackgroundColor(Color.TRANSPARENT);

        this.contentArticleTextViews.add(bodyTextView);
        // Keeping the original source means every later size change re-parses the markdown rather
        // than the already-rendered text.
        this.contentTextChunks.add(bodyTextView.getText().toString());
        this.containerView.addView(bodyTextView);
    }

    /**
     * Override of Layout. The view has now been measured. We can now access the actual height of the measured content
     *
     * @param w width
     * @param h height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The work is posted so it runs after the current layout pass. Every size change queues a
        // full re-render of all chunks.
        this.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < contentArticleTextViews.size(); i++) {
                    BetaTextView articleTextView = contentArticleTextViews.get(i);
                    String currentTextChunk = contentTextChunks.get(i);
                    // Header, pullquote line heights and sizes go through
                    // unnaturalLineHeightMultiple with the target view. The pullquote size is
                    // truncated to an int before scaling. The usable width is this view's width
                    // minus the text view's horizontal padding: with w = 1536 and 40 on each side,
                    // the result is 1456. Link taps are sent to openWebUrl.
                    Bypass.Options options = new Bypass.Options()
                            .setHeaderTypeface(article.getBody().getBodyHeadlineFont())
                            .setHeaderLineHeight(BetaTextUtils.unnaturalLineHeightMultiple(articleTextView, article.getBody().getBodyHeadlineLineHeight()))
                            .setParagraphBottomSpacing(1.6f)
                            .setViewWidth(w - articleTextView.getPaddingLeft() - articleTextView.getPaddingRight())
                            .setBodyColor(article.getBody().getTextColor())
                            .setBodyFont(article.getBody().getBodyFont())
                            .setBodyTextSize(BetaTextUtils.unnaturalLineHeightMultiple(articleTextView, article.getBody().getBodySize()))
                            .setPullQuoteColor(highlightColor)
                            .setPullQuoteLineHeight(BetaTextUtils.unnaturalLineHeightMultiple(articleTextView, article.getBody().getBodyPullquoteLineHeight()))
                            .setPullQuoteTypeface(article.getBody().getBodyPullquoteFont())
                            .setPullQuoteSize(BetaTextUtils.unnaturalLineHeightMultiple(articleTextView, GuideCalculator.scaledSize(article.getBody().getBodyPullquoteSize().intValue())))
                            .setIconFont(BetaBaseApplication.getAppConfig().fontAppGlyphs)
                            .setHttpClickHandler(url -> BetaBaseApplication.openWebUrl(getContext(), url));
                    Bypass bypass = new Bypass(getContext(), options);
                    // The rendered spannable replaces the markdown text. The body text size is set
                    // again, and LinkMovementMethod is what lets the link spans receive taps.
                    articleTextView.setText(bypass.markdownToSpannable(currentTextChunk, null));
                    articleTextView.setTextSize(article.getBody().getBodySize());
                    articleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                }
            }
        );
    }


    /**
     * Builds the headline box: kicker, headline, subhead, billboard and byline, stacked in that
     * order. The kicker, subhead, billboard and byline views are added even when their data is
     * null and then stay empty. The headline view is added only when a headline exists. The
     * template must be non-null, because its background color is read here and in the padding
     * logic.
     */
    private LinearLayout drawHeadingView() {
        LinearLayout headerView = new LinearLayout(getContext());

        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setId(generateViewId());
        LayoutParams llpHeaderCatMatch = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(llpHeaderCatMatch);
        headerView.setBackgroundColor(this.templateInlineHeadlineBox.getBackgroundColor());
        BetaTextView kickerTextView = new BetaTextView(getContext());

        LinearLayout.LayoutParams llpKicker = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The kicker wraps its content, so it is placed by layout gravity rather than by text
        // alignment like the other lines.
        llpKicker.gravity = this.textAlignment.nativeAlignment();
        kickerTextView.setLayoutParams(llpKicker);
        if (this.article.getKicker() != null) {
            kickerTextView.setTextSize(this.article.getKicker().getSize());
            // Each side gets a zero-width non-joiner and a space, so the kicker's background color
            // extends a little past the words.
            kickerTextView.setText("\u200C " + this.article.getKicker().getContent() + " \u200C");
            kickerTextView.setTextColor(this.article.getKicker().getTextColor());
            kickerTextView.setTypeface(this.article.getKicker().getUIFont());
            if (this.article.getKicker().getLineHeight() != null) {
                kickerTextView.setLineSpacing(0, this.article.getKicker().getLineHeight());
            }
            if (this.article.getKicker().getBackgroundColor() != null) {
                kickerTextView.setBackgroundColor(this.article.getKicker().getBackgroundColor());
                kickerTextView.setTextColor(this.article.getKicker().getTextColor());
            }
        }
        headerView.addView(kickerTextView);

        // Headline
        if (this.article.getHeadline() != null) {
            BetaTextView headlineTextView = new BetaTextView(this.getContext());
            LinearLayout.LayoutParams llpHeadline = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headlineTextView.setLayoutParams(llpHeadline);
            headlineTextView.setText(this.article.getHeadline().getContent());
            headlineTextView.setTextSize(this.article.getHeadline().getSize());
            headlineTextView.setTextColor(this.article.getHeadline().getTextColor());
            headlineTextView.setTypeface(this.article.getHeadline().getUIFont());
            if (this.article.getHeadline().getLineHeight() != null) {
                headlineTextView.setLineSpacing(0, this.article.getHeadline().getLineHeight());
            }

            // The shadow color is chosen to contrast with the headline's text color. The same rule
            // applies to the subhead, billboard and byline below.
            headlineTextView.setShadowLayer(textShadowBlur, textShadowOffset, textShadowOffset, BetaColorUtils.contrastColorForShadow(this.article.getHeadline().getTextColor()));
            headlineTextView.setTextAlignment(this.textAlignment.nativeTextAlignment());
            headerView.addView(headlineTextView);
        }

        // Subhead
        BetaTextView subheadTextView = new BetaTextView(this.getContext());
        LinearLayout.LayoutParams llpSubhead = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subheadTextView.setLayoutParams(llpSubhead);
        if (this.article.getSubhead() != null) {
            subheadTextView.setText(this.article.getSubhead().getContent());
            subheadTextView.setTextSize(this.article.getSubhead().getSize());
            subheadTextView.setTextColor(this.article.getSubhead().getTextColor());
            subheadTextView.setTypeface(this.article.getSubhead().getUIFont());
            if (this.article.getSubhead().getLineHeight() != null) {
                subheadTextView.setLineSpacing(0, this.article.getSubhead().getLineHeight());
            }

            subheadTextView.setShadowLayer(textShadowBlur, textShadowOffset, textShadowOffset, BetaColorUtils.contrastColorForShadow(this.article.getSubhead().getTextColor()));
            subheadTextView.setTextAlignment(this.textAlignment.nativeTextAlignment());
        }
        headerView.addView(subheadTextView);

        // Billboard
        BetaTextView billboardTextView = new BetaTextView(this.getContext());
        LinearLayout.LayoutParams llpBillboard = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        billboardTextView.setLayoutParams(llpBillboard);
        if (this.article.getBillboard() != null) {
            billboardTextView.setText(this.article.getBillboard().getContent());
            billboardTextView.setTextSize(this.article.getBillboard().getSize());
            billboardTextView.setTextColor(this.article.getBillboard().getTextColor());
            billboardTextView.setTypeface(this.article.getBillboard().getUIFont());
            billboardTextView.setShadowLayer(textShadowBlur, textShadowOffset, textShadowOffset, BetaColorUtils.contrastColorForShadow(this.article.getBillboard().getTextColor()));
            if (this.article.getBillboard().getLineHeight() != null) {
                billboardTextView.setLineSpacing(0, this.article.getBillboard().getLineHeight());
            }
            billboardTextView.setTextAlignment(this.textAlignment.nativeTextAlignment());
        }
        headerView.addView(billboardTextView);

        // Byline
        BetaTextView bylineTextView = new BetaTextView(this.getContext());
        LinearLayout.LayoutParams llpByline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bylineTextView.setLayoutParams(llpByline);
        if (this.article.getByline() != null) {
            bylineTextView.setText(this.article.getByline().getContent());
            bylineTextView.setTextSize(this.article.getByline().getSize());
            bylineTextView.setTextColor(this.article.getByline().getTextColor());
            bylineTextView.setTypeface(this.article.getByline().getUIFont());
            bylineTextView.setShadowLayer(textShadowBlur, textShadowOffset, textShadowOffset, BetaColorUtils.contrastColorForShadow(this.article.getByline().getTextColor()));
            if (this.article.getByline().getLineHeight() != null) {
                bylineTextView.setLineSpacing(0, this.article.getByline().getLineHeight());
            }
            bylineTextView.setTextAlignment(this.textAlignment.nativeTextAlignment());
        }
        headerView.addView(bylineTextView);
        // Padding
        int paddingAboveBillboard = (this.article.getBillboard() != null) ? this.spaceVerticalHeadElements : 0;
        int paddingAuthorBand = 0;
        // Bottom padding is added only when the box color differs from the body background, so a
        // distinct band gets space below it. When the colors match, the box flows straight into
        // the body.
        if (this.templateInlineHeadlineBox.getBackgroundColor() != this.article.getBody().getBackgroundColor()) {
            paddingAuthorBand = this.spaceBodyPadding;
        }
        // This is the same params object set on the billboard view earlier, so changing its
        // topMargin here takes effect without calling setLayoutParams again.
        LinearLayout.LayoutParams billboardLLP = (LinearLayout.LayoutParams) billboardTextView.getLayoutParams();
        billboardLLP.topMargin = paddingAboveBillboard;
        headerView.setPadding(this.spaceBodyPadding, this.spaceVerticalHeadElements, this.spaceBodyPadding, paddingAuthorBand);
        return headerView;
    }

    /**
     * Empties both slots and then adds the given views in list order, so calling it again replaces
     * the earlier links instead of appending to them. Empty lists leave the slots empty.
     */
    public void addLinks(List<InlineLinkView> topLinksViews, List<InlineLinkView> bottomLinksViews) {
        this.topLinksView.removeAllViews();
        this.bottomLinksView.removeAllViews();
        for (InlineLinkView v: topLinksViews) {
            this.topLinksView.addView(v);
        }
        for (InlineLinkView v: bottomLinksViews) {
            this.bottomLinksView.addView(v);
        }
    }

    /**
     * Replaces any earlier bios with the given views in list order. An empty list clears the slot.
     */
    public void addBios(List<InlineAuthorBioViewTablet> bioViews) {
        this.authorBiosView.removeAllViews();
        for (InlineAuthorBioViewTablet bioView: bioViews) {
            this.authorBiosView.addView(bioView);
        }
    }

    /**
     * The slot holds a single child: the new button group replaces the previous one.
     */
    public void addShareButtons(ViewGroup buttonsView) {
        this.shareButtonsView.removeAllViews();
        this.shareButtonsView.addView(buttonsView);
    }

    /**
     * The float arguments are truncated by the int casts, so a height of 412.8 becomes 412. Each
     * call gives the layout a freshly generated id.
     */
    private RelativeLayout newRelativeLayout(float left, float top, float width, float height) {
        RelativeLayout rl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)width, (int)height);
        layoutParams.leftMargin = (int)left;
        layoutParams.topMargin = (int)top;
        rl.setLayoutParams(layoutParams);
        rl.setId(generateViewId());

        return rl;
    }

    public LinearLayout getBottomLinksView() {
        return this.bottomLinksView;
    }

    public LinearLayout getTopLinksView() {
        return this.topLinksView;
    }

    public LinearLayout getContainerView() {
        return this.containerView;
    }

    public LinearLayout getHeaderView() {
        return this.headerView;
    }

    public RelativeLayout getTopMarginView() {
        return this.topMarginView;
    }

    /**
     * Returns the first recorded body text view, or null when the article body produced no text
     * views.
     */
    public BetaTextView getContentArticle() {
        if(this.contentArticleTextViews.size() > 0) {
            return this.contentArticleTextViews.get(0);
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        this.removeView(contentViewScroller);
        contentViewScroller = null;
        super.onDetachedFromWindow();
    }
}
