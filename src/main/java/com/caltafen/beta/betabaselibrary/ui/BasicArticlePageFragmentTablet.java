/*
 * Builds the tablet page for a basic article. The background cover image always goes in. When
 * template properties are present, the page also gets a scrolling headline and content view
 * holding inline links, author bios and share buttons, plus an anchor nav that jumps to parts of
 * that content. It can also add a fixed cover video and a tappable related-article view.
 * articleData, sectionData and editionViewId come from the superclass and must be set before
 * onCreateView runs. onResume and setUserVisibleHint work together to log one story-slide
 * impression when the page becomes visible.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.article.Article;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAudio;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAuthor;
import com.caltafen.beta.betabaselibrary.model.article.ArticleDocument;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.model.article.ArticleWeblink;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.templateproperties.BasicArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.CoverVideoViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.InlineAdditionalReadingLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineAudioLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineAuthorBioViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.InlineDocumentLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineShareButtonsTablet;
import com.caltafen.beta.betabaselibrary.ui.views.InlineVideoLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineWebLinkView;
import com.caltafen.beta.betabaselibrary.ui.views.RelatedArticleViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.ScrollingHeadlineContentViewTablet;
import com.caltafen.beta.betabaselibrary.ui.views.anchornav.AnchorNavViewTablet;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BasicArticlePageFragmentTablet extends BetaPageFragmentTablet {

    AnchorNavViewTablet anchorNavView;
    RelativeLayout content;
    Drawable bg;
    ImageView bgImageView;
    CoverVideoViewTablet coverVideoView;
    BasicArticleTemplateProperties templateProperties;
    ArticleProtocol relatedArticle = null;

    /**
     * Static, so the 1500 ms throttle in onResume is shared by every instance. A different page
     * resuming within that window is also suppressed.
     */
    private static long mLastOnResumeCall;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Log.i("fragmentName", "BasicArticlePageFragment has been called");

        super.onActivityCreated(savedInstanceState);
        content = (RelativeLayout) rootView.findViewById(R.id.article_content);
        bgImageView = new ImageView(getContext());
        // The background spans the calculator's 4x3 width and full height.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(GuideCalculator.WIDTH_4X3, GuideCalculator.HEIGHT);
        bgImageView.setLayoutParams(rlp);
        // The cover image is scaled to fill the view and cropped to its bounds.
        BetaImageUtils.load(getContext(), articleData.getCoverImagePath()).fit().centerCrop().into(bgImageView);
        // Added first, so later children of the RelativeLayout draw on top of it.
        content.addView(bgImageView);


        templateProperties = (BasicArticleTemplateProperties) articleData.getTemplateProperties();

        // Without template properties, the page shows only the background image.
        if (templateProperties != null) {
            GuideCalculator guideCalculator = GuideCalculator.getSharedInstance();
            Rect contentRect = guideCalculator.contentRect(
                    templateProperties.getBodyContentWidth(),
                    templateProperties.getInlineHeadlineBox().getAlignmentHorizontal().nativeAlignment(),
                    true,
                    true,
                    templateProperties.getBodyContentAlignment() == EditionHorizontalAlignment.LEFT,
                    false
            );

            // add content
            ScrollingHeadlineContentViewTablet scrollingHeadlineContentView = new ScrollingHeadlineContentViewTablet(
                    getContext(),
                    contentRect,
                    templateProperties.getBodyContentTopOffset(),
                    articleData,
                    ((BasicArticleTemplateProperties) articleData.getTemplateProperties()).getInlineHeadlineBox(),
                    sectionData.getSectionPrimaryColor(),
                    templateProperties.getBodyContentAlignment());
            content.addView(scrollingHeadlineContentView);


            // add links
            List<InlineLinkView> videoLinks = new ArrayList<>();
            for (ArticleVideo vid : articleData.getVideos()) {
                videoLinks.add(new InlineVideoLinkView(getContext(), vid, articleData.getBody().getTextColor(), articleData.getBody().getBackgroundColor(), sectionData.getSectionPrimaryColor()));
            }

            List<InlineLinkView> linkViews = new ArrayList<>();
            for (ArticleAudio audio : articleData.getAudio()) {
                linkViews.add(new InlineAudioLinkView(getContext(), audio.getUrlAndroid(), audio.getTitle(), audio.getDescription(), articleData.getBody().getTextColor(), articleData.getBody().getBackgroundColor(), sectionData.getSectionPrimaryColor()));
            }
            for (ArticleDocument doc : articleData.getDocuments()) {
                linkViews.add(new InlineDocumentLinkView(getContext(), doc.getUrl(), doc.getTitle(), doc.getDescription(), articleData.getBody().getTextColor(), articleData.getBody().getBackgroundColor(), sectionData.getSectionPrimaryColor()));
            }
            for (ArticleWeblink link : articleData.getWeblinks()) {
                linkViews.add(new InlineWebLinkView(getContext(), link.getUrl(), link.getTitle(), link.getDescription(), articleData.getBody().getTextColor(), articleData.getBody().getBackgroundColor(), sectionData.getSectionPrimaryColor()));
            }
            // Held in a variable so it can serve as a nav target further down.
            InlineAdditionalReadingLinkView additionalReadingLinkView = null;
            if (articleData.getAdditionalReading() != null) {
                // Uses a fixed English title and description instead of values from the article.
                additionalReadingLinkView = new InlineAdditionalReadingLinkView(getContext(), articleData.getAdditionalReading(), "Additional Reading", "View other breaking stories related to this topic.", articleData.getBody().getTextColor(), articleData.getBody().getBackgroundColor(), sectionData.getSectionPrimaryColor());
                linkViews.add(additionalReadingLinkView);
            }
            scrollingHeadlineContentView.getContentView().addLinks(videoLinks, linkViews);

            // add author bios
            List<InlineAuthorBioViewTablet> bioViews = new ArrayList<>();
            for (ArticleAuthor bio : articleData.getAuthors()) {
                boolean compactMode;
                // Bios are compact when the body is narrower than 5 columns. For example, width 4
                // gives compact bios.
                compactMode = templateProperties.getBodyContentWidth() < 5;
                bioViews.add(new InlineAuthorBioViewTablet(getContext(), bio.getPhotoPath(), bio.getName(), bio.getTitle(), bio.getBio(), bio.getTwitter(), bio.getEmail(), compactMode));
            }
            scrollingHeadlineContentView.getContentView().addBios(bioViews);


            // add share buttons
            if (articleData.getSiteShareUrl() != null) {
                boolean compactMode;

                // Share buttons use the opposite test. Width 6 gives compact share buttons with
                // full bios, width 4 gives compact bios with full share buttons, and width 5 makes
                // neither compact.
                compactMode = templateProperties.getBodyContentWidth() > 5;
                InlineShareButtonsTablet shareButtons = new InlineShareButtonsTablet(getContext(), articleData, compactMode, -1);
                scrollingHeadlineContentView.getContentView().addShareButtons(shareButtons);
            }

            // add anchor nav
            anchorNavView = new AnchorNavViewTablet(getContext(), scrollingHeadlineContentView.getContentViewScroller(), sectionData.getSectionPrimaryColor(), articleData);
            // A generated ID gives the nav view a unique ID within the hierarchy.
            anchorNavView.setId(View.generateViewId());
            content.addView(anchorNavView);
            // Nav elements are added in a fixed order: home, then video when any exist, then
            // article, then the first audio, document and web link, then additional reading. Each
            // element scrolls the content scroller to its target view.
            anchorNavView.addElement(AnchorNavViewTablet.Type.homeButton, scrollingHeadlineContentView.getContentViewScroller(), scrollingHeadlineContentView.getContentView().getTopMarginView());
            if (videoLinks.size() > 0) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.videoButton, scrollingHeadlineContentView.getContentViewScroller(), scrollingHeadlineContentView.getContentView().getTopLinksView());
            }
            anchorNavView.addElement(AnchorNavViewTablet.Type.articleButton, scrollingHeadlineContentView.getContentViewScroller(), scrollingHeadlineContentView.getContentView().getContentArticle());
            // Each loop stops at its first match, so at most one button appears per link type.
            // getClass() == compares the exact class, so a subclass of these views would not
            // match.
            for (View linkView : linkViews) {
                if (linkView.getClass() == InlineAudioLinkView.class) {
                    anchorNavView.addElement(AnchorNavViewTablet.Type.audioButton, scrollingHeadlineContentView.getContentViewScroller(), linkView);
                    break;
                }
            }
            for (View linkView : linkViews) {
                if (linkView.getClass() == InlineDocumentLinkView.class) {
                    anchorNavView.addElement(AnchorNavViewTablet.Type.documentButton, scrollingHeadlineContentView.getContentViewScroller(), linkView);
                    break;
                }
            }
            for (View linkView : linkViews) {
                if (linkView.getClass() == InlineWebLinkView.class) {
                    anchorNavView.addElement(AnchorNavViewTablet.Type.webLinkButton, scrollingHeadlineContentView.getContentViewScroller(), linkView);
                    break;
                }
            }
            if (additionalReadingLinkView != null) {
                anchorNavView.addElement(AnchorNavViewTablet.Type.additionalReadingButton, scrollingHeadlineContentView.getContentViewScroller(), additionalReadingLinkView);
            }
            // The cover video is shown here only when its placement string is exactly "Fixed".
            if (articleData.getCoverVideoWidget() != null && articleData.getCoverVideoWidget().getPlacement().equals("Fixed")) {
                showCoverVideoView();
            }
            if(articleData.getRelatedArticleId() != null){
                // The loop runs through every article without stopping, so if several IDs match,
                // the last one wins. relatedArticle is not reset, and onDestroyView does not clear
                // it, so a match from an earlier view creation stays in place.
                for(ArticleProtocol article: ((EditionViewTablet) getActivity().findViewById(editionViewId)).getArticles() ){
                    if(article.getId().equals(articleData.getRelatedArticleId())){
                        relatedArticle = article;
                    }
                }
                if(relatedArticle != null){
                    final RelatedArticleViewTablet relatedArticleView = new RelatedArticleViewTablet(getContext(),articleData,relatedArticle,sectionData);
                    relatedArticleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickRelated();
                        }
                    });
                    content.addView(relatedArticleView);
                }
            }
        }
        return rootView;

    }
    /**
     * Creates a new cover video view and adds it to content, sized from the widget's column width
     * and positioned by the widget's horizontal and vertical alignment.
     */
    private void showCoverVideoView(){
        coverVideoView = new CoverVideoViewTablet(getContext(), articleData, sectionData.getSectionPrimaryColor());
        RelativeLayout.LayoutParams params;
        int width;
        if( templateProperties.getInlineHeadlineBox().getAlignmentHorizontal() == EditionHorizontalAlignment.CENTER ){
            width = GuideCalculator.getSharedInstance().contentRect(articleData.getCoverVideoWidget().getColumnWidth(), Gravity.END).width();
        }else{
            width = GuideCalculator.getSharedInstance().contentRect(articleData.getCoverVideoWidget().getColumnWidth(), Gravity.END).width();
        }
        // The height is set to a 16:9 ratio using integer division. For example, width 800 gives
        // height 450, and width 100 gives 56.
        int height = width*9/16;
        params = new RelativeLayout.LayoutParams(width, height);
        // Only right alignment also adds an end margin. An alignment that matches no case adds no
        // rule, which leaves the view at the parent's top start corner.
        switch (articleData.getCoverVideoWidget().getAlignmentHorizontal()){
            case LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case CENTER:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMarginEnd(GuideCalculator.MARGIN);
                break;
        }
        switch (articleData.getCoverVideoWidget().getAlignmentVertical()){
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case MIDDLE:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }

        coverVideoView.setLayoutParams(params);
        // Each rebuild gets a fresh ID, and refreshCoverVideoView uses that ID to find the current
        // view.
        coverVideoView.setId(View.generateViewId());
        content.addView(coverVideoView);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the view references so they are not kept beyond the view's lifetime.
        // templateProperties and relatedArticle are left as they are.
        bgImageView = null;
        bg = null;
        content = null;
        anchorNavView = null;
        coverVideoView = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public BasicArticlePageFragmentTablet() {
    }
    /**
     * Finds the index of the related article in the edition's article list and pages there with
     * smooth scrolling. If no article matches, nothing happens. Each element is cast to Article
     * before its ID is compared.
     */
    void onClickRelated(){
        EditionViewTablet ev = (EditionViewTablet)getActivity().findViewById(editionViewId);
        EditionViewPagerTablet viewPager = ev.getViewPager();
        for(int i = 0; i < ev.getArticles().size(); i++){
            if(((Article) ev.getArticles().get(i)).getId().equals(articleData.getRelatedArticleId())){
                viewPager.setCurrentItem(i,true);
                return;
            }
        }
    }
    public void refreshCoverVideoView(){
        Log.i("player","refresh method has been called");
        // Needs coverVideoView to have been created by showCoverVideoView and content to still be
        // set, because both are used directly. The old view is found through the activity by its
        // ID, removed, and then rebuilt.
        if(((Activity) getContext()).findViewById(coverVideoView.getId())!= null){
            content.removeView(((Activity) getContext()).findViewById(coverVideoView.getId()));
            showCoverVideoView();
        }
    }

    //Firebase Analytics methods ---------------------------------------------------+

    @Override
    public void onResume() {
        super.onResume();
        // Pages that are resumed while not visible log nothing.
        if (getUserVisibleHint()) {
            // ignore calls within 1500 ms of the previous one
            if (SystemClock.elapsedRealtime() - mLastOnResumeCall < 1500) {
                // Suppresses a second impression when both onResume and setUserVisibleHint fire
                // close together. For example, calls at 10000 ms and 10800 ms elapsed time log
                // only once.
                return;
            }
            // Updated only when an impression is actually logged, so suppressed calls do not push
            // the window forward.
            mLastOnResumeCall = SystemClock.elapsedRealtime();

            BetaBaseApplication.mInstance.setStorySlideScreen(getActivity(), this.getClass().getSimpleName());

            // The groups are merged into one bundle in this order, so a key that appears in a
            // later group overwrites the same key from an earlier one.
            Bundle params = new Bundle();
            params.putAll(FirebaseAnalyticsService.getEditionGroup());
            params.putAll(FirebaseAnalyticsService.getSectionGroup());
            params.putAll(FirebaseAnalyticsService.getSlideGroup());
            params.putAll(FirebaseAnalyticsService.getStoryGroup());
            params.putAll(FirebaseAnalyticsService.getSessionGroup());
            FirebaseAnalyticsService.logEvent("story_slide_impression", params);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible after it has already resumed gets onResume called again
        // directly, which also runs super.onResume a second time, so that the impression is
        // logged.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    //End Firebase Analytics methods ---------------------------------------------------+
}
