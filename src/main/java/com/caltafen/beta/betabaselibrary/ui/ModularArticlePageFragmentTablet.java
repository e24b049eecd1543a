/*
 * Builds the tablet page for a modular article by stacking views inside the article_content layout
 * of the base page's view. The layers, bottom to top, are the cover image, a bottom-centred glyph
 * indicator, an optional headline box placed by template settings, a full-size scrolling content
 * view and, optionally, an anchor navigation bar. Later children draw over earlier ones, so the
 * order of addView calls sets the layering. A scroll listener on the content view fades, shifts
 * and zooms the cover layers as the reader scrolls. onResume logs a story-slide impression when
 * the page is visible, at most once every 1500 ms across all instances; setUserVisibleHint calls
 * onResume when the page becomes visible after it has already resumed.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.templateproperties.ModularArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateCoverHeadlineBox;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.anchornav.AnchorNavViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.modular.ModularContentScrollViewTablet;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

public class ModularArticlePageFragmentTablet extends BetaPageFragmentTablet {

    private AnchorNavViewTablet anchorNavView;
    private CoverHeadlineBoxTablet coverHeadlineBox;
    private float coverHeadlineBoxOrigin;
    private WebView coverRichContentView;
    private float coverRichContentViewOrigin;
    private ModularContentScrollViewTablet modularContentScrollView;
    /**
     * Passed to setTextSize for the bottom indicator glyph.
     */
    float moreIndicatorTextFontSize = 24;

    @Override
    public View onCreateView(LayoutInflater mInflater, final ViewGroup mContainer, Bundle savedInstanceState) {
        // Unlike the loading pages, this keeps the base class's view and expects it to contain the
        // article_content layout.
        View rootView = super.onCreateView(mInflater, mContainer, savedInstanceState);

        RelativeLayout rootLayout = rootView.findViewById(R.id.article_content);

        // May be null; the headline box and anchor nav are built only when it is present.
        final ModularArticleTemplateProperties articleTemplateProperties = (ModularArticleTemplateProperties) articleData.getTemplateProperties();

        rootLayout.setBackgroundColor(Color.BLACK);

        // Added first, so the cover image sits beneath every later child.
        final ImageView bgImageView = new ImageView(getContext());
        BetaImageUtils.load(getContext(), articleData.getCoverImagePath()).fit().centerCrop().into(bgImageView);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        rootLayout.addView(bgImageView);

        // The indicator gets a generated id so the headline box can be positioned ABOVE it when
        // aligned to the bottom.
        final BetaTextView moreIndicator = new BetaTextView(getContext());
        RelativeLayout.LayoutParams moreIndicatorLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        moreIndicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moreIndicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Lifts the indicator one gutter width off the bottom edge.
        moreIndicatorLayoutParams.bottomMargin = GuideCalculator.GUTTER_WIDTH;
        moreIndicator.setLayoutParams(moreIndicatorLayoutParams);
        moreIndicator.setText("");
        moreIndicator.setTextSize(moreIndicatorTextFontSize);
        moreIndicator.setTextColor(Color.WHITE);
        moreIndicator.setId(View.generateViewId());
        moreIndicator.setTypeface(BetaBaseApplication.getAppConfig().fontAppGlyphs);
        rootLayout.addView(moreIndicator);

        /**
         * Add header box, custom per template
         */
        if (null != articleTemplateProperties) {
            TemplateCoverHeadlineBox headlineBoxAttrs = articleTemplateProperties.getCoverHeadlineBox();

            coverHeadlineBox = new CoverHeadlineBoxTablet(getContext(), headlineBoxAttrs.getBackgroundColor(), articleData.getHeadline(), articleData.getSubhead(), articleData.getKicker(), articleData.getBillboard(), articleData.getByline(), articleTemplateProperties.getBodyContentAlignment());

            // Only COLUMN_WIDTH is truncated to int before the gutter is added, and the sum is
            // multiplied by the template's column count. For example, with a column width of
            // 100.7, a gutter of 20 and 3 columns, the box is (100 + 20) * 3 = 360 px wide.
            int coverHeadlineWidth = ((int) GuideCalculator.COLUMN_WIDTH + GuideCalculator.GUTTER_WIDTH) * headlineBoxAttrs.getColumnWidth();

            ViewGroup.LayoutParams coverHeadlineBoxLp =
                    new RelativeLayout.LayoutParams(
                            coverHeadlineWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams coverHeadLayoutParams = ((RelativeLayout.LayoutParams) coverHeadlineBoxLp);
            // Only RIGHT alignment adds a margin; any alignment not listed adds no rule, which
            // leaves the box at RelativeLayout's default left edge.
            switch (headlineBoxAttrs.getAlignmentHorizontal()) {
                case RIGHT:
                    coverHeadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    coverHeadLayoutParams.rightMargin = (int) GuideCalculator.MARGIN;
                    break;
                case LEFT:
                    coverHeadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case CENTER:
                    coverHeadLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;

            }

            switch (headlineBoxAttrs.getAlignmentVertical()) {
                case BOTTOM:
                    // BOTTOM places the box just above the indicator rather than at the parent's
                    // bottom, so the two never overlap.
                    coverHeadLayoutParams.addRule(RelativeLayout.ABOVE, moreIndicator.getId());
                    break;
                case TOP:
                    coverHeadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case MIDDLE:
                    coverHeadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
            }

            coverHeadlineBox.setLayoutParams(coverHeadLayoutParams);
            rootLayout.addView(coverHeadlineBox);
        }

        // editionViewId comes from the base class; when the activity has no such view, the content
        // view receives a null pager.
        EditionViewTablet editionView = getActivity().findViewById(editionViewId);
        modularContentScrollView = new ModularContentScrollViewTablet(getContext(), articleData, sectionData, (editionView == null ? null : editionView.getViewPager()));
        modularContentScrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        // Fade and parallax the cover elements as the content scrolls over them
        modularContentScrollView.setOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The cover layers reach zero alpha after half a screen of scrolling. With HEIGHT
                // 1000, a scrollY of 250 gives 0.5 and 500 gives 0.
                float alphaValue = 1 - (modularContentScrollView.getScrollY() / ((float) GuideCalculator.HEIGHT / 2));
                moreIndicator.setAlpha(alphaValue);
                coverHeadlineBox.setAlpha(alphaValue);
                // The translation uses int division, so it moves at a quarter of the scroll speed
                // with truncation: a scrollY of 250 moves the box up by 62 px.
                coverHeadlineBox.setTranslationY(-modularContentScrollView.getScrollY() / 4);
                // coverRichContentView is touched only when it has been set.
                if (null != coverRichContentView) {
                    coverRichContentView.setAlpha(alphaValue);
                    coverRichContentView.setTranslationY(-modularContentScrollView.getScrollY() / 4);
                }

                // The image fades over a full screen of scrolling and grows by half its size over
                // the same distance. With HEIGHT 1000 and a scrollY of 500, alpha is 0.5 and scale
                // is 1.25.
                float imageAlphaValue = 1 - (modularContentScrollView.getScrollY() / (float) GuideCalculator.HEIGHT);
                float imageScaleValue = ((modularContentScrollView.getScrollY() / (float) GuideCalculator.HEIGHT) / 2) + 1;
                bgImageView.setAlpha(imageAlphaValue);
                bgImageView.setScaleX(imageScaleValue);
                bgImageView.setScaleY(imageScaleValue);
            }
        });

        // Added after the cover layers so the scrolling content draws over them and fills the
        // whole page.
        rootLayout.addView(modularContentScrollView);

        /**
         *
         * SEXY ANCHOR NAV
         *
         */
        if (null != articleTemplateProperties && articleTemplateProperties.isUseAnchorNav()) {

            anchorNavView = new AnchorNavViewTablet(getContext(), modularContentScrollView, sectionData.getSectionPrimaryColor(), articleData);
            // Buttons appear in the order they are added. Each one links the scroll view to the
            // section view it should bring into view.
            anchorNavView.addElement(AnchorNavViewTablet.Type.homeButton, modularContentScrollView, modularContentScrollView);

            if (null != articleData.getImages() && articleData.getImages().size() > 0) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.imagesButton, modularContentScrollView, modularContentScrollView.getImageView());
            }

            anchorNavView.addElement(AnchorNavViewTablet.Type.articleButton, modularContentScrollView, modularContentScrollView.getBodyTextView());

            if (null != articleData.getVideos() && articleData.getVideos().size() > 0) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.videoButton, modularContentScrollView, modularContentScrollView.getVideoContainerView());
            }

            if (null != articleData.getRichContentBlock() && articleData.getRichContentBlock().size() > 0) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.richButton, modularContentScrollView, modularContentScrollView.getRichContentBlocks());
            }

            if (null != articleData.getAdditionalReading()) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.additionalReadingButton, modularContentScrollView, modularContentScrollView.getAdditionalReadingView());
            }

            // The link button appears if weblinks, documents or audio are non-empty, or if there
            // is more than one video.
            if ((articleData.getWeblinks() != null && articleData.getWeblinks().size() > 0)
                    || (articleData.getDocuments() != null && articleData.getDocuments().size() > 0)
                    || (articleData.getAudio() != null && articleData.getAudio().size() > 0)
                    || (articleData.getVideos() != null && articleData.getVideos().size() > 1)) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.webLinkButton, modularContentScrollView, modularContentScrollView.getModularArticleWeblinksView());
            }

            if (null != articleData.getAuthors() && articleData.getAuthors().size() > 0) {
                anchorNavView.addAuthor(modularContentScrollView.getAuthorBiosView());
            }

            // Added last so the navigation bar draws above the scrolling content.
            rootLayout.addView(anchorNavView);

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Static, so every instance of this class shares it; it holds the elapsedRealtime of the last
     * impression that was logged.
     */
    private static long mLastOnResumeCall = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Resumed pages that are not on screen report a false hint, so they log nothing here.
        if (getUserVisibleHint()) {

            // Calls within 1500 ms of the last logged one return early without moving the
            // timestamp. For example, a log at 10000 ms blocks a call at 11200 ms but allows one
            // at 11600 ms.
            if (SystemClock.elapsedRealtime() - mLastOnResumeCall < 1500) {
                return;
            }
            mLastOnResumeCall = SystemClock.elapsedRealtime();

            BetaBaseApplication.mInstance.setStorySlideScreen(getActivity(), this.getClass().getSimpleName());

            Bundle analyticsBundle = new Bundle();
            // The groups are merged into one bundle in order; a key present in more than one group
            // keeps the value from the later group.
            analyticsBundle.putAll(FirebaseAnalyticsService.getEditionGroup());
            analyticsBundle.putAll(FirebaseAnalyticsService.getSectionGroup());
            analyticsBundle.putAll(FirebaseAnalyticsService.getSlideGroup());
            analyticsBundle.putAll(FirebaseAnalyticsService.getStoryGroup());
            analyticsBundle.putAll(FirebaseAnalyticsService.getSessionGroup());

            FirebaseAnalyticsService.logEvent("story_slide_impression", analyticsBundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A page that becomes visible after it has already resumed gets no lifecycle resume call,
        // so onResume is called directly to log the impression. This also runs super.onResume
        // again.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
