/*
 * Builds a tablet article page as one vertical scroll. The constructor appends sections to a
 * single vertical contentView in a fixed order: a top spacer that may hold a cover web view, an
 * optional image gallery or mosaic, a cropped article body with a read-more toggle, video,
 * rich-content web views, additional reading, link rows, author bios with share buttons, and an
 * up-next view. Some steps need views made by earlier steps. The body's crop state lives in
 * isBodyTextViewExpanded: the read-more button flips it and updateBodyContainerHeight resizes the
 * body to match, and a click posted during setup applies the template's starting state. Markdown
 * rendering of the body waits for onSizeChanged, when the text view's width is known, and
 * expand/collapse taps are reported to Google and Firebase analytics.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.Article;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAudio;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAuthor;
import com.caltafen.beta.betabaselibrary.model.article.ArticleCoverRichContentBlock;
import com.caltafen.beta.betabaselibrary.model.article.ArticleDocument;
import com.caltafen.beta.betabaselibrary.model.article.ArticleImageDisplayType;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.article.ArticleRichContent;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.model.article.ArticleWeblink;
import com.caltafen.beta.betabaselibrary.model.templateproperties.FullscreenAdTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.ModularArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.BetaWebView;
import com.caltafen.beta.betabaselibrary.ui.views.BetaWebViewTapToInteract;
import com.caltafen.beta.betabaselibrary.ui.views.InlineAuthorBioViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.InlineShareButtonsTablet;
import com.caltafen.beta.betabaselibrary.ui.views.MosaicView;
import com.caltafen.beta.betabaselibrary.ui.views.anchornav.AnchorNavScrollViewTablet;
import com.caltafen.beta.betabaselibrary.util.LocalHttpUtils;
import com.viewpagerindicator.CirclePageIndicator;

import in.uncod.android.bypass.Bypass;

/**
 * Every view is built eagerly in the constructor, so the getters below return what setup made, or
 * null for a section that was skipped, such as imageView when there are no images or
 * additionalReadingView when the link is not a valid URL.
 */
public class ModularContentScrollViewTablet extends AnchorNavScrollViewTablet {

    /**********
     * Variables
     **********/
    // Analytics event keys
    private static final String BODY_OPENED_KEY = "body_openned";
    private static final String BODY_CLOSED_KEY = "body_closed";

    private int maxWidth = 0;
    // Tracks if ReadMoreButton has been programmatically clicked before the user has clicked it manually to open and close the body
    private boolean mIsReadMoreButtonClickedOnArticleSetup = false;

    // Animation Durations
    public static final float bodyExpandDuration = 0.55f;
    public static final float bodyCollapseDuration = 0.5f;

    // Calculative sizes
    public static final float videoContainerViewHeightRatio = 0.5625f; // 9:16 ratio
    public static final float upNextContainerViewHeightRatio = 0.2f;
    public static final float shareViewWidthRatio = 0.25f;

    // Bio & Share sizes
    public static final int authorShareViewColumnWidth = 12;
    public static final int authorShareBackgroundColor = Color.rgb(250, 250, 250);

    // Images sizes
    public static final int imageContainerViewColumnWidth = 12;

    // Rich Content sizes
    public static final int webContentContainerViewColumnWidth = 12;

    // Hardcoded dimensions
    public static final float bodyContainerViewMinHeightRatio = 0.75f;
    /**
     * Scaled vertical padding of the body text view; it also shifts the gradient overlay's top
     * margin, which subtracts the text view's top padding.
     */
    public static final int padding = (int) GuideCalculator.scaledSize(27);
    public static final int modularElementVerticalMargin = (int) GuideCalculator.scaledSize(80);
    public static final int shareButtonsTitleLabelColor = Color.BLACK;

    // Track body expansion and collapsed states
    public boolean isBodyTextViewExpanded = false;
    /**
     * Height of the cropped body text area, 80 percent of GuideCalculator.HEIGHT; for example, a
     * height of 1000 gives 800. The gradient overlay's size and position are derived from it.
     */
    private int bodyTextViewCompressedHeight = (int) (GuideCalculator.HEIGHT * 0.8);

    // Data model
    public ArticleProtocol article;
    public Section section;
    public ViewPager editionViewPager;

    // Model
    private Article nextArticle;
    private ModularArticleTemplateProperties templateProperties;

    // Components
    private RelativeLayout spacerView;
    private LinearLayout contentView;
    private ViewGroup imageView;
    private Button readMoreButton;
    private LinearLayout modularArticleWeblinksView;
    private LinearLayout bodyContainerView;
    private RelativeLayout bodyTextViewContainer;
    private BetaTextView bodyTextView;
    private RelativeLayout readMoreGradientOverlay;
    private RelativeLayout upNextContainerView;
    private LinearLayout authorBiosView;
    private RelativeLayout authorShareView;
    private RelativeLayout webContentContainerView;
    private ModularVideoContainerView videoContainerView;
    private LinearLayout articleContentView;
    private InlineShareButtonsTablet shareView;
    private LinearLayout richContentBlocks;
    private ViewPager imageViewPager;
    private ModularAdditionalReadingView additionalReadingView;

    /**
     * Kept so onDetachedFromWindow can unregister the same listener object from the view tree
     * observer.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * Adds the listener to this view's tree observer. Only the listener stored by the latest call
     * is removed on detach, so call this once per instance.
     */
    public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
        this.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the stored scroll listener so the tree observer does not keep calling it
        // after the view leaves the window.
        this.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
    }

    /**********
     * Constructors
     **********/
    public ModularContentScrollViewTablet(Context context, ArticleProtocol articleProtocol, Section section, ViewPager editionViewPager) {
        super(context);
        this.article = articleProtocol;
        this.section = section;
        this.editionViewPager = editionViewPager;

        // Lets this scroll view join nested scrolling with its parents and children.
        setNestedScrollingEnabled(true);

        // Content View
        contentView = new LinearLayout(getContext());
        // Every section is added to this one vertical layout, so sections appear on screen in the
        // order the setup methods run below.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        addView(contentView);

        // Cast and check for null templateProperties
        templateProperties = (ModularArticleTemplateProperties) article.getTemplateProperties();
        if (templateProperties != null) {
            // Stored inverted on purpose: the setup click posted in setupArticleBody flips it
            // once. With isExpandBody true, the flag starts false and that click expands the body;
            // with false, it starts true and the click collapses it. With no template properties,
            // the flag stays false and the body ends up expanded.
            isBodyTextViewExpanded = !templateProperties.isExpandBody();
        }

        // Setup Sections
        setupSpacer();
        setupCoverRichContentBlock();
        // Images are shown only when the list is non-empty and template properties exist; the
        // display type picks mosaic or paged gallery.
        if (articleProtocol.getImages() != null && !articleProtocol.getImages().isEmpty()) {
            if (templateProperties != null) {
                if (templateProperties.getImageDisplay() == ArticleImageDisplayType.MOSAIC) {
                    setUpMosaicView(templateProperties.getBackgroundColor());
                } else {
                    setupImageGallery(templateProperties.getBackgroundColor());
                }
            }
        }
        setupArticleBody();
        setupVideoContainer();
        setUpRichContentBlocks();
        setUpAdditionalReading();
        setupWeblinks();
        // The author/share container must exist before setupAuthorBios and setupShareView add into
        // it. Bios must come before the share view, whose RIGHT_OF rule uses the bios view's id.
        setupAuthorShareView();
        setupAuthorBios();
        setupShareView();
        setupUpNext();
    }

    /**
     * Setups the spacer containing the on top of the Modular Scroll View.
     */
    private void setupSpacer() {
        spacerView = new RelativeLayout(getContext());
        // A block one GuideCalculator.HEIGHT tall, so the rest of the article starts one full
        // guide height below the top; it also hosts the optional cover web view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GuideCalculator.HEIGHT);
        spacerView.setLayoutParams(layoutParams);
        contentView.addView(spacerView);
    }

    /**
     * Setups the article body text view.
     * by loading and setting a its given dimensional properties, layout properties, and a text properties.
     */
    private void setupArticleBody() {
        // Body Container View
        bodyContainerView = new LinearLayout(getContext());
        bodyContainerView.setOrientation(LinearLayout.VERTICAL);
        // The same body background color feeds the gradient overlay, so the fade blends into the
        // body instead of showing an edge.
        bodyContainerView.setBackgroundColor(article.getBody().getBackgroundColor());
        // Called before the container is added, so its first height already follows the seeded
        // expansion flag: WRAP_CONTENT if expanded, GuideCalculator.HEIGHT if not.
        updateBodyContainerHeight();
        contentView.addView(bodyContainerView);

        // Body Text View
        bodyTextViewContainer = new RelativeLayout(getContext());
        // The text area is the 4:3 width less a margin on each side, and starts at the cropped
        // height; the read-more click later swaps these params.
        bodyTextViewContainer.setLayoutParams(new ViewGroup.LayoutParams(GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN * 2, bodyTextViewCompressedHeight));
        bodyTextViewContainer.setGravity(4);
        bodyContainerView.addView(bodyTextViewContainer);

        bodyTextView = new BetaTextView(getContext());
        bodyTextView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyTextView.setTextIsSelectable(false);
        bodyTextView.setPadding(GuideCalculator.GUTTER_WIDTH, padding, GuideCalculator.GUTTER_WIDTH, padding);
        // Extra spacing is zero and the multiplier is the article's body line height, so 1.5 gives
        // lines one and a half times the normal height.
        bodyTextView.setLineSpacing(0.f, article.getBody().getBodyLineHeight());
        bodyTextView.setTextSize(article.getBody().getBodySize());
        bodyTextView.setBackgroundColor(Color.TRANSPARENT);
        bodyTextView.setTextColor(article.getBody().getTextColor());
        // Plain content shown at first; the markdown pass posted from onSizeChanged later replaces
        // it with styled spans.
        bodyTextView.setText(article.getBody().getContent());
        bodyTextView.setTypeface(article.getBody().getBodyFont());
        bodyTextViewContainer.addView(bodyTextView);
        // Order matters: the overlay reads the text view's top padding, set above, and goes into
        // the text container. The button is then added below that container in bodyContainerView.
        setupGradientOverlay();
        setupReadMoreButton();

        // Posted so it runs after the constructor finishes. The flag makes this first,
        // programmatic click skip the Firebase open/close event. The Google Analytics call inside
        // the click still runs.
        post(new Runnable() {
            @Override
            public void run() {
                mIsReadMoreButtonClickedOnArticleSetup = true;
                readMoreButton.callOnClick();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posted so bodyTextView has its laid-out width. The parser's view width subtracts the two
        // gutters that match the text view's left and right padding. This runs again on every size
        // change and re-renders the whole body.
        post(new Runnable() {
            @Override
            public void run() {
                //1. Set up Bypass parser
                Bypass.Options options = new Bypass.Options()
                        .setHeaderTypeface(article.getBody().getBodyHeadlineFont())
                        .setHeaderLineHeight(article.getBody().getBodyHeadlineLineHeight())
                        .setParagraphBottomSpacing(1.6f)
                        .setViewWidth(bodyTextView.getWidth() - (GuideCalculator.GUTTER_WIDTH * 2))
                        .setBodyColor(article.getBody().getTextColor())
                        .setBodyFont(article.getBody().getBodyFont())
                        .setBodyTextSize(article.getBody().getBodySize())
                        .setPullQuoteColor(section.getSectionPrimaryColor())
                        .setPullQuoteLineHeight(article.getBody().getBodyPullquoteLineHeight())
                        .setPullQuoteTypeface(article.getBody().getBodyPullquoteFont())
                        .setPullQuoteSize(GuideCalculator.scaledSize(article.getBody().getBodyPullquoteSize().intValue()))
                        .setIconFont(BetaBaseApplication.getAppConfig().fontAppGlyphs)
                        .setHttpClickHandler(link -> BetaBaseApplication.openWebUrl(getContext(), link));


                // 2. Create a Bypass instance
                // 3. Parse the markdown
                // 4. Render the markdown
                Bypass bypass = new Bypass(getContext(), options);
                // Parses the raw body markdown into styled spans; links in it are opened through
                // BetaBaseApplication.openWebUrl by the click handler set above.
                CharSequence markdown = bypass.markdownToSpannable(article.getBody().getContent(),
                        null);
                bodyTextView.setText(markdown);

                // Without LinkMovementMethod, link spans in the rendered text would not respond to
                // taps.
                bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

    }

    /**
     * Setups the gradient overlay onto the article body text view
     * when the cropped body container view is not fully expanded
     * IE the read more button has not yet been pressed.
     */
    private void setupGradientOverlay() {
        readMoreGradientOverlay = new RelativeLayout(getContext());
        // The overlay is 20 percent of the cropped height, for example 160 when the crop is 800.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (bodyTextViewCompressedHeight * 0.2f));
        readMoreGradientOverlay.setLayoutParams(layoutParams);

        // BOTTOM_TOP runs from the body color at the bottom to transparent at the top, so text
        // fades out toward the crop line.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{article.getBody().getBackgroundColor(), Color.TRANSPARENT});
        gradientDrawable.setGradientRadius(GuideCalculator.HEIGHT);
        // Places the overlay at the bottom of the crop. With an 800 crop and a top padding of 27,
        // the margin is 640 - 27 + 1 = 614, so the overlay spans from 614 to 774 inside the
        // container.
        layoutParams.topMargin = (int) (bodyTextViewCompressedHeight * 0.8f) - bodyTextView.getPaddingTop() + 1;
        readMoreGradientOverlay.setBackground(gradientDrawable);

        bodyTextViewContainer.addView(readMoreGradientOverlay);
        // Raised above bodyTextView so the fade draws over the text rather than under it.
        readMoreGradientOverlay.bringToFront();
    }

    /**
     * Setups the read more button which manages when a user is finished cropped body container
     * This button will expand and finalize what the layout and height of the body text container view is.
     */
    private void setupReadMoreButton() {
        // Button
        readMoreButton = new Button(getContext());
        // Gravity CENTER centers the button horizontally in the vertical bodyContainerView, below
        // the cropped text area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = GuideCalculator.scaledSizeInt(16);
        readMoreButton.setLayoutParams(layoutParams);
        readMoreButton.setPadding(GuideCalculator.scaledSizeInt(16), GuideCalculator.scaledSizeInt(8), GuideCalculator.scaledSizeInt(16), GuideCalculator.scaledSizeInt(8));
        readMoreButton.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
        readMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuideCalculator.scaledSize(16));
        readMoreButton.setText("READ FULL ARTICLE");
        readMoreButton.setTextColor(section.getSectionPrimaryColor());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        // An outlined, transparent button whose border and text use the section's primary color.
        drawable.setStroke((int) GuideCalculator.scaledSize(1), section.getSectionPrimaryColor());
        readMoreButton.setBackground(drawable);

        readMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding sets WRAP_CONTENT so the full text shows, and hides the overlay.
                // INVISIBLE keeps it laid out but not drawn.
                if (!isBodyTextViewExpanded) {
                    // Expand body text view
                    bodyTextViewContainer.setLayoutParams(new LinearLayout.LayoutParams(GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN * 2, LayoutParams.WRAP_CONTENT));
                    readMoreGradientOverlay.setVisibility(View.INVISIBLE);
                    isBodyTextViewExpanded = true;
                    readMoreButton.setText("COLLAPSE ARTICLE");
                    GoogleAnalyticsService.getInstance().trackEvent("Article Expand CTA", "Expanded");

                    // The Firebase event is skipped only for the setup click; the flag is then
                    // cleared so every later tap is logged.
                    if (!mIsReadMoreButtonClickedOnArticleSetup) {
                        trackOpenAndCloseEvents(BODY_OPENED_KEY);
                    }
                    mIsReadMoreButtonClickedOnArticleSetup = false;
                } else {
                    // Collapse body text view
                    bodyTextViewContainer.setLayoutParams(new LinearLayout.LayoutParams(GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN * 2, bodyTextViewCompressedHeight));
                    readMoreGradientOverlay.setVisibility(View.VISIBLE);
                    isBodyTextViewExpanded = false;
                    readMoreButton.setText("READ FULL ARTICLE");
                    GoogleAnalyticsService.getInstance().trackEvent("Article Expand CTA", "Collapsed");

                    if (!mIsReadMoreButtonClickedOnArticleSetup) {
                        trackOpenAndCloseEvents(BODY_CLOSED_KEY);
                    }
                    mIsReadMoreButtonClickedOnArticleSetup = false;
                }

                // Keeps the outer container in step with the flag just changed: full content
                // height when expanded, GuideCalculator.HEIGHT when collapsed.
                updateBodyContainerHeight();
            }
        });

        // Add to body container view.
        bodyContainerView.addView(readMoreButton);
    }

    /**
     * Setups the up next view pointing to the next non-ad article in the section.
     */
    private void setupUpNext() {
        // Nothing is added without an edition pager, since the up-next view takes it to move
        // between articles.
        if (editionViewPager != null) {
            int currentArticlePosition = -1;
            int nextArticlePosition = -1;

            // Finds this article's index by id. There is no break, so if ids repeat, the last
            // match wins.
            for (int i = 0; i < section.getArticles().size(); i++) {
                if (section.getArticles().get(i).getId().equals(article.getId())) {
                    currentArticlePosition = i;
                }
            }

            // Returns when the article is not in the section or is the last one, as nothing can
            // follow it.
            if (currentArticlePosition == -1 ||
                    currentArticlePosition == section.getArticles().size() - 1) {
                return;
            }

            for (int i = currentArticlePosition + 1; i < section.getArticles().size(); i++) {
                Article curArticle = section.getArticles().get(i);
                // Skips entries with null template properties and fullscreen ads, stopping at the
                // first regular article after this one.
                if (curArticle.getTemplateProperties() != null &&
                        !(curArticle.getTemplateProperties() instanceof FullscreenAdTemplateProperties)) {
                    nextArticle = curArticle;
                    nextArticlePosition = i;
                    break;
                }
            }

            if (nextArticlePosition == -1) {
                return;
            }

            // The last argument is the page distance to the next article. With the current article
            // at 2, an ad at 3 and an article at 4, it is 2.
            ModularUpNextView upNextView = new ModularUpNextView(getContext(), nextArticle, section.getSectionPrimaryColor(), editionViewPager, (nextArticlePosition - currentArticlePosition));
            contentView.addView(upNextView);
        }
    }

    /**
     * Setups an Image gallery which is managed by a ViewPager determining how many
     * articleimage properties an article has.
     * These images are managed by setting a background color.
     *
     * @param backgroundColor background color of the gallery container
     */
    private void setupImageGallery(int backgroundColor) {
        imageView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuideCalculator.HEIGHT);
        imageView.setLayoutParams(layoutParams);
        ((RelativeLayout) imageView).setBackgroundColor(backgroundColor);
        contentView.addView(imageView);

        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN * 2, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        imageView.addView(container);

        imageViewPager = new ViewPager(getContext());

        if (editionViewPager != null) {
            // Touching the gallery tells the edition pager not to intercept, so horizontal swipes
            // page images instead of articles. Returning false still lets the gallery pager handle
            // the touch.
            imageViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    editionViewPager.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        // The pager is GuideCalculator.HEIGHT less half a gutter and one margin, and is offset one
        // gutter from the top and left.
        LinearLayout.LayoutParams viewPagerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GuideCalculator.HEIGHT - GuideCalculator.GUTTER_WIDTH / 2 - GuideCalculator.MARGIN);
        viewPagerLayoutParams.setMargins(GuideCalculator.GUTTER_WIDTH, GuideCalculator.GUTTER_WIDTH, 0, 0);

        imageViewPager.setLayoutParams(viewPagerLayoutParams);
        // Passes the headline text to the adapter, or an empty string when the article has no
        // headline.
        imageViewPager.setAdapter(new ModularImagePagerAdapter(getContext(), article.getImages(), (article.getHeadline() != null ? article.getHeadline().getContent() : "")));
        imageViewPager.setOffscreenPageLimit(0);
        imageViewPager.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        imageViewPager.setPadding(GuideCalculator.GUTTER_WIDTH / 2, GuideCalculator.GUTTER_WIDTH / 2, GuideCalculator.GUTTER_WIDTH / 2, GuideCalculator.GUTTER_WIDTH / 2);
        imageViewPager.setBackgroundColor(0xFFCCCCCC);
        container.addView(imageViewPager);

        CirclePageIndicator circlePageIndicator = new CirclePageIndicator(getContext());
        // The dot indicator follows the gallery pager's pages and current position; the fill color
        // marks the current image.
        circlePageIndicator.setViewPager(imageViewPager);

        LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        circleLayoutParams.gravity = Gravity.CENTER;
        circleLayoutParams.topMargin = GuideCalculator.GUTTER_WIDTH;
        circlePageIndicator.setLayoutParams(circleLayoutParams);

        circlePageIndicator.setRadius(GuideCalculator.scaledSize(8));
        circlePageIndicator.setPageColor(0xFFCCCCCC);
        circlePageIndicator.setFillColor(section.getSectionPrimaryColor());
        circlePageIndicator.setStrokeColor(Color.TRANSPARENT);
        circlePageIndicator.setStrokeWidth(0); // px
        container.addView(circlePageIndicator);
    }

    private void setUpMosaicView(int backgroundColor) {
        // The mosaic takes the gallery background color twice and a width of the 4:3 width less
        // one margin; the gallery's inner column subtracts two.
        imageView = new MosaicView(getContext(), article.getImages(), backgroundColor, backgroundColor, GuideCalculator.WIDTH_4X3 - GuideCalculator.MARGIN);
        contentView.addView(imageView);
    }

    /**
     * Updates the body containers height during the collapse of the cropped body text view
     * and a full expansion of the body text view.
     */
    private void updateBodyContainerHeight() {
        // Expanded shows the full body height. Collapsed fixes the container at
        // GuideCalculator.HEIGHT, which holds the cropped 80 percent text area plus the read-more
        // button.
        bodyContainerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (isBodyTextViewExpanded) ? LayoutParams.WRAP_CONTENT : GuideCalculator.HEIGHT));
    }

    /**
     * Setups the video container view which holds the playback features for a view.
     */
    private void setupVideoContainer() {
        // Always added, whatever the article holds; the video view gets the whole article and the
        // section color.
        videoContainerView = new ModularVideoContainerView(getContext(), article, section.getSectionPrimaryColor());
        videoContainerView.setBackgroundColor(article.getBody().getBackgroundColor());
        contentView.addView(videoContainerView);
    }

    /********************
     * Layout Constructors
     ********************/
    private void setupAuthorShareView() {
        // White container shared by the author bios and share buttons; it must exist before either
        // is built.
        authorShareView = new RelativeLayout(getContext());
        authorShareView.setBackgroundColor(Color.WHITE);
        contentView.addView(authorShareView);
    }

    private void setupAuthorBios() {
        authorBiosView = new LinearLayout(getContext());
        authorBiosView.setOrientation(LinearLayout.VERTICAL);

        // One bio row per author. An empty list leaves this view empty, and the share view then
        // centers itself.
        for (ArticleAuthor author : article.getAuthors()) {
            InlineAuthorBioViewTablet inlineAuthorBio = new InlineAuthorBioViewTablet(getContext(),
                    author.getPhotoPath(),
                    author.getName(),
                    author.getTitle(),
                    author.getBio(),
                    author.getTwitter(),
                    author.getEmail(), false);
            authorBiosView.addView(inlineAuthorBio);
        }

        // Bios take two thirds of the 4:3 width and share buttons one third. A 1024 width gives
        // 682 and 341 after integer division.
        RelativeLayout.LayoutParams layoutParamsAuthorBio = new RelativeLayout.LayoutParams(GuideCalculator.WIDTH_4X3 * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

        authorBiosView.setLayoutParams(layoutParamsAuthorBio);
        // A generated id is needed so the share view's RIGHT_OF rule can point at this view.
        authorBiosView.setId(generateViewId());
        authorShareView.addView(authorBiosView);
    }

    private void setupShareView() {
        // The third argument tells the share buttons whether the article has no authors, the same
        // test that picks their position below.
        shareView = new InlineShareButtonsTablet(getContext(), article, article.getAuthors().isEmpty(), shareButtonsTitleLabelColor);
        shareView.setBackgroundColor(Color.TRANSPARENT);

        android.widget.RelativeLayout.LayoutParams layoutParamsShareButtons = new RelativeLayout.LayoutParams((int) (GuideCalculator.WIDTH_4X3 / 3), ViewGroup.LayoutParams.WRAP_CONTENT);

        // With no authors there is nothing to sit beside, so the buttons center horizontally;
        // otherwise they sit right of the bios.
        if (article.getAuthors().isEmpty()) {
            layoutParamsShareButtons.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParamsShareButtons.addRule(RelativeLayout.RIGHT_OF, authorBiosView.getId());
        }

        layoutParamsShareButtons.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamsShareButtons.setMargins(GuideCalculator.getPixelsFromDp(10f),
                GuideCalculator.getPixelsFromDp(10f),
                GuideCalculator.getPixelsFromDp(10f),
                GuideCalculator.getPixelsFromDp(10f));
        shareView.setLayoutParams(layoutParamsShareButtons);
        authorShareView.addView(shareView);

    }

    private void setUpAdditionalReading() {
        // Adds the section only when the additional-reading string passes URLUtil's URL check;
        // otherwise the view stays null.
        if (URLUtil.isValidUrl(article.getAdditionalReading())) {
            additionalReadingView = new ModularAdditionalReadingView(getContext(), article, article.getAdditionalReading());
            contentView.addView(additionalReadingView);
        }
    }

    private void setupWeblinks() {
        // Holds link rows for weblinks, documents, audio and extra videos, in that order. It is
        // always added, even when empty.
        modularArticleWeblinksView = new LinearLayout(getContext());
        modularArticleWeblinksView.setOrientation(LinearLayout.VERTICAL);
        modularArticleWeblinksView.setBackgroundColor(article.getBody().getBackgroundColor());

        if (article.getWeblinks() != null &&
                article.getWeblinks().size() > 0) {
            for (int i = 0; i < article.getWeblinks().size(); i++) {
                ArticleWeblink weblink = article.getWeblinks().get(i);
                ModularLinkView modularLinkView = new ModularLinkView(getContext(),
                        weblink.getUrl(),
                        weblink.getTitle(),
                        weblink.getDescription(),
                        "\ue914 VIEW LINK",
                        article.getBody().getTextColor(),
                        section.getSectionPrimaryColor(),
                        section.getSectionSecondaryColor());
                modularArticleWeblinksView.addView(modularLinkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (article.getDocuments() != null &&
                article.getDocuments().size() > 0) {
            for (int i = 0; i < article.getDocuments().size(); i++) {
                ArticleDocument document = article.getDocuments().get(i);
                ModularDocumentLinkView modularDocumentLinkView = new ModularDocumentLinkView(getContext(),
                        document.getUrl(),
                        document.getTitle(),
                        document.getDescription(),
                        "\ue904 VIEW DOCUMENT",
                        article.getBody().getTextColor(),
                        section.getSectionPrimaryColor(),
                        section.getSectionSecondaryColor());
                modularArticleWeblinksView.addView(modularDocumentLinkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Audio rows use the Android-specific URL of each audio item.
        if (article.getAudio() != null &&
                article.getAudio().size() > 0) {
            for (int i = 0; i < article.getAudio().size(); i++) {
                ArticleAudio audio = article.getAudio().get(i);
                ModularAudioLinkView modularLinkView = new ModularAudioLinkView(
                        getContext(),
                        audio.getUrlAndroid(),
                        audio.getTitle(),
                        audio.getDescription(),
                        article.getBody().getTextColor(),
                        section.getSectionPrimaryColor(),
                        section.getSectionSecondaryColor());
                modularArticleWeblinksView.addView(modularLinkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Starts at index 1, so the first video gets no link row and a list of one video adds
        // nothing here.
        if (article.getVideos() != null &&
                article.getVideos().size() > 1) {
            for (int i = 1; i < article.getVideos().size(); i++) {
                ArticleVideo video = article.getVideos().get(i);
                ModularVideoLinkView modularVideoLinkView = new ModularVideoLinkView(getContext(),
                        video,
                        "\ue90b PLAY VIDEO",
                        article.getBody().getTextColor(),
                        section.getSectionPrimaryColor(),
                        section.getSectionSecondaryColor());
                modularArticleWeblinksView.addView(modularVideoLinkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Raw 30 pixel bottom padding, not scaled through GuideCalculator like most sizes here.
        modularArticleWeblinksView.setPadding(0, 0, 0, 30);
        contentView.addView(modularArticleWeblinksView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    void setUpRichContentBlocks() {
        richContentBlocks = new LinearLayout(getContext());
        richContentBlocks.setOrientation(LinearLayout.VERTICAL);

        // A null list adds nothing. An empty list still adds the empty container with its
        // background and padding.
        if (article.getRichContentBlock() != null) {
            for (int i = 0; i < article.getRichContentBlock().size(); i++) {
                ArticleRichContent block = article.getRichContentBlock().get(i);

                // Rich content blocks are numbered from 1, since the cover block uses index 0 for
                // its local index URL.
                String indexFileUrl = LocalHttpUtils.getIndexUrl("richcontent",
                        article.getId(),
                        article.getRichContentBlock().get(i).getContent(),
                        i + 1);

                BetaWebViewTapToInteract betaWebViewTapToInteract = new BetaWebViewTapToInteract(getContext(), indexFileUrl);

                // Each block's width is the 4:3 width less two columns and one gutter, and its
                // height is width times the block's ratio, so a width of 800 and a ratio of 0.5
                // give 400.
                int width = GuideCalculator.WIDTH_4X3 - (int) (GuideCalculator.COLUMN_WIDTH * 2) - GuideCalculator.GUTTER_WIDTH;
                betaWebViewTapToInteract.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (width * block.getHeightRatio())));
                richContentBlocks.addView(betaWebViewTapToInteract);
            }

            richContentBlocks.setBackgroundColor(article.getBody().getBackgroundColor());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            richContentBlocks.setPadding(GuideCalculator.GUTTER_WIDTH, 0, 0, 0);
            contentView.addView(richContentBlocks, layoutParams);
        }
    }

    void setupCoverRichContentBlock() {
        // Read before the null check but used only inside it, so an article without a cover block
        // leaves the spacer empty.
        ArticleCoverRichContentBlock coverBlock = article.getCoverRichContentBlock();

        if (article.getCoverRichContentBlock() != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager is shared by every WebView in the app, so this clears cookies for all
            // of them before enabling cookies, including third-party ones for this cover view.
            cookieManager.removeAllCookies(null);
            cookieManager.setAcceptCookie(true);

            BetaWebView coverRichContentBlockWebView = new BetaWebView(getContext());
            cookieManager.setAcceptThirdPartyCookies(coverRichContentBlockWebView, true);
            spacerView.addView(coverRichContentBlockWebView);

            String indexFileUrl = LocalHttpUtils.getIndexUrl("richcontent",
                    article.getId(),
                    coverBlock.getPath(),
                    0);
            // The MATCH_PARENT params set here are replaced below by the sized, aligned params
            // once the cover rectangle is computed.
            coverRichContentBlockWebView.loadUrl(indexFileUrl);
            coverRichContentBlockWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            WebSettings webSettings = coverRichContentBlockWebView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);

            // The width comes from the guide calculator's content rectangle for the block's column
            // width and horizontal alignment; the height is that width times the block's ratio.
            Rect size = GuideCalculator.getSharedInstance().contentRect(
                    coverBlock.getColumnWidth(),
                    coverBlock.getAlignmentHorizontal().nativeAlignment(),
                    false,
                    false,
                    true,
                    true
            );

            int width = size.width();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (width * coverBlock.getHeightRatio()));

            // Top alignment adds a 10dp top margin and bottom alignment adds one column width of
            // bottom margin. Any vertical value not listed adds no rule, leaving the view at the
            // parent's top.
            switch (coverBlock.getAlignmentVertical()) {
                case TOP:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.topMargin = GuideCalculator.getPixelsFromDp(10f);
                    break;
                case MIDDLE:
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    break;
                case BOTTOM:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.bottomMargin = (int) GuideCalculator.COLUMN_WIDTH;
                    break;
            }

            // Horizontal alignment maps directly to the matching RelativeLayout parent rule; any
            // other value adds none.
            switch (coverBlock.getAlignmentHorizontal()) {
                case LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    break;
                case CENTER:
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    break;
                case RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    break;
            }

            coverRichContentBlockWebView.setLayoutParams(lp);
        }
    }

    private void trackOpenAndCloseEvents(String eventKey) {
        // Merges the edition, section, slide, story and session groups into one bundle. If two
        // groups share a key, the later putAll overwrites the earlier value.
        Bundle bodyBundle = new Bundle();
        bodyBundle.putAll(FirebaseAnalyticsService.getEditionGroup());
        bodyBundle.putAll(FirebaseAnalyticsService.getSectionGroup());
        bodyBundle.putAll(FirebaseAnalyticsService.getSlideGroup());
        bodyBundle.putAll(FirebaseAnalyticsService.getStoryGroup());
        bodyBundle.putAll(FirebaseAnalyticsService.getSessionGroup());
        FirebaseAnalyticsService.logEvent(eventKey, bodyBundle);
    }

    /**
     * Passes touches to the superclass unchanged; the gallery's touch listener handles the edition
     * pager instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**********
     * Getters
     **********/

    public RelativeLayout getUpNextContainerView() {
        return upNextContainerView;
    }

    public InlineShareButtonsTablet getShareView() {
        return shareView;
    }

    public LinearLayout getAuthorBiosView() {
        return authorBiosView;
    }

    public RelativeLayout getAuthorShareView() {
        return authorShareView;
    }

    public RelativeLayout getWebContentContainerView() {
        return webContentContainerView;
    }

    public ModularVideoContainerView getVideoContainerView() {
        return videoContainerView;
    }

    /**
     * Returns the same view as getAuthorBiosView.
     */
    public LinearLayout getAuthorContainerView() {
        return authorBiosView;
    }

    public RelativeLayout getReadMoreGradientOverlay() {
        return readMoreGradientOverlay;
    }

    public BetaTextView getBodyTextView() {
        return bodyTextView;
    }

    public LinearLayout getBodyContainerView() {
        return bodyContainerView;
    }

    public ViewGroup getImageView() {
        return imageView;
    }

    public LinearLayout getArticleContentView() {
        return articleContentView;
    }

    public RelativeLayout getSpacerView() {
        return spacerView;
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public LinearLayout getRichContentBlocks() {
        return richContentBlocks;
    }

    public ModularAdditionalReadingView getAdditionalReadingView() {
        return additionalReadingView;
    }

    public LinearLayout getModularArticleWeblinksView() {
        return modularArticleWeblinksView;
    }
}
