/*
 * Builds the tablet sidebar header for one section: a menu glyph at the top, the section title
 * below it, two admin-only icon buttons and a "current / max" page counter stacked toward the
 * bottom. The super constructor calls init to create the views and badge receiver, after which the
 * constructor sets the page counter and listens for profile updates. Receivers are registered once
 * at construction, and after that their registration follows the window attach/detach cycle under
 * the receiversRegistered flag. The pager is expected to feed this header its current article,
 * page numbers and spacer, and headers sort by their section page location.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity;
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.service.NewEditionService;
import com.caltafen.beta.betabaselibrary.service.NewsAlertStoryCreatorService;
import com.caltafen.beta.betabaselibrary.service.api.UserProfile;
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService;
import com.caltafen.beta.betabaselibrary.ui.dialogs.StoryInfoDialog;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.SectionSidebarTablet;

import java.util.Locale;

public class SectionHeaderLayoutTablet extends SectionSidebarTablet implements Comparable<SectionHeaderLayoutTablet> {
    private static final String SELECT_MENU_KEY = "select_menu";

    /**
     * Icon glyph size shared by the refresh and story-info buttons, scaled once when the class
     * loads.
     */
    protected static final float iconFontSize = GuideCalculator.scaledFontSize(12.0f);
    protected static final int buttonPadding = Math.round(GuideCalculator.scaledSize(4.0f));
    /**
     * Button sizes come from the sidebar margin: with MARGIN 60 and padding 4, the width is 56 and
     * the height is 56 - 4 - 4 = 48, so the buttons are shorter than they are wide.
     */
    protected static final int buttonWidth = Math.round(GuideCalculator.MARGIN - buttonPadding);
    protected static final int buttonHeight = Math.round(buttonWidth - buttonPadding - buttonPadding);

    /**
     * Ten dp converted to pixels; updateLocationToSpacer snaps any x below this value to 0.
     */
    private static final int CLIP_THRESHOLD = GuideCalculator.getPixelsFromDp(10);

    protected String articleId;
    protected Button refreshArticleButton;
    protected Button storyInformationButton;
    BetaTextView collapseView;

    /**
     * Spacer whose on-screen position this header follows; it may be null, and the header is only
     * moved while isSpacerValid is true.
     */
    private SectionHeaderSpacerTablet targetSpacer;

    protected Integer pageMax;
    protected Integer pageCurrent;
    protected BetaTextView currentPageText;
    protected BetaTextView maxPageText;
    /**
     * Set from outside to tell updateLocationToSpacer whether targetSpacer currently has a
     * meaningful position.
     */
    private boolean isSpacerValid = false;

    /**
     * Sort key used by compareTo.
     */
    private int sectionPageLocation;

    // These are assigned while the super constructor runs init, so they carry no initializers.
    private BroadcastReceiver profileReceiver;
    private BroadcastReceiver badgeReceiver;
    private IntentFilter badgeFilter;
    /**
     * True while the receivers are registered; both window callbacks check it so that each
     * register is paired with one unregister.
     */
    private boolean receiversRegistered;

    // region Location helpers
    public Integer getPageMax() {
        return pageMax;
    }

    public void setPageMax(Integer pageMax) {
        this.pageMax = pageMax;
        // Needs maxPageText, so it only works after init has run. Locale.US keeps the digits
        // ASCII, so 12 becomes " / 12"; a null value prints as "null".
        maxPageText.setText(String.format(Locale.US, " / %d", pageMax));
    }

    public Integer getPageCurrent()
    {
        return pageCurrent;
    }

    public void setPageCurrent(Integer pageCurrent)
    {
        this.pageCurrent = pageCurrent;
        // Like setPageMax, this depends on currentPageText already existing from init.
        currentPageText.setText(String.format(Locale.US, "%d", pageCurrent));
    }

    public void setCurrentArticle(String articleId)
    {
        // Kept so that the story-info button can open the dialog for this article.
        this.articleId = articleId;
    }

    public SectionHeaderLayoutTablet(Context context, int sectionPageLocation, String section, int sectionID, int index, int articleCount) {
        super(context, section, sectionID, index);
        this.sectionPageLocation = sectionPageLocation;
        // By this point init has created the page text views, so the counter shows "1 /
        // articleCount".
        setPageCurrent(1);
        setPageMax(articleCount);

        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(profileReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        updateAdminButtonVisibility();
                    }
                }, new IntentFilter("USER_PROFILE_RETRIEVED"));
        // Setting the flag here stops onAttachedToWindow from registering the same receivers again
        // on the first attach.
        receiversRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiversRegistered) {
            // Registration happens only on a re-attach after onDetachedFromWindow has cleared the
            // flag, and it restores the same three registrations that detach removed.
            getContext().getApplicationContext().registerReceiver(badgeReceiver, badgeFilter, Context.RECEIVER_NOT_EXPORTED);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(badgeReceiver, new IntentFilter("intent_cart_updated"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(profileReceiver, new IntentFilter("USER_PROFILE_RETRIEVED"));
            receiversRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiversRegistered) {
            // The application-context receiver has to be unregistered on that same context, which
            // is where it was registered.
            getContext().getApplicationContext().unregisterReceiver(badgeReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(badgeReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(profileReceiver);
            receiversRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected int getSectionTitleMargin() {
        // Top margin, in pixels, above the menu glyph; init applies it through
        // getSectionTitleMargin.
        return 18;
    }

    @Override
    protected void init(String section, int index, int articleCount) {
        // Header builder, run from the super constructor. It creates collapseView and
        // badgeReceiver before super.init so the base layout can position the section title below
        // the glyph.
        setClickable(true);
        collapseView = new BetaTextView(getContext());
        collapseView.setTypeface(BetaBaseApplication.getFont("project-beta"));
        collapseView.setText(R.string.glyph_menu);
        collapseView.setTextSize(36);
        collapseView.setTextColor(Color.WHITE);
        collapseView.setId(View.generateViewId());
        collapseView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        collapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the host is the tablet main activity.
                if (getContext() instanceof BetaBaseMainActivityTablet) {
                    long currentSystemTime = System.currentTimeMillis();
                    // Elapsed time is measured before the edition is hidden. It is reported only
                    // if a slide was open, and then the shared start time and open flag are reset
                    // so the next slide starts timing from zero.
                    long timeDiff = currentSystemTime - EditionViewPagerTablet.startTime;
                    ((BetaBaseMainActivityTablet) getContext()).onHideEdition();
                    // The event records whether the badge condition holds at the time of the
                    // click.
                    trackSelectMenuEvent(doesHamburgerNeedBadge());
                    if (BetaBaseMainActivityTablet.mIsSlideOpened) {
                        EditionViewPagerTablet.trackSlideDurationEvent((int)timeDiff);
                        EditionViewPagerTablet.startTime = 0L;
                        BetaBaseMainActivityTablet.mIsSlideOpened = false;
                    }
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GuideCalculator.MARGIN, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getSectionTitleMargin();

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        collapseView.setLayoutParams(layoutParams);

        IntentFilter adminLinkFilter = new IntentFilter(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END);
        adminLinkFilter.addAction("com.toledoblade.newsslidemobile.BreakingNewsRemoteService.breakingNewsRefreshed");
        adminLinkFilter.addAction("intent_cart_updated");
        // This receiver is registered on the application context. It listens for new-edition
        // checks and breaking-news refreshes; cart updates come through the local broadcasts.
        badgeFilter = adminLinkFilter;
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The badge is only ever added here, never removed; an empty glyph text skips the
                // update, and clearing the badge depends on updateHamburgerBadgeVisibility being
                // called directly.
                if (collapseView.getText().length() > 0){
                    if(doesHamburgerNeedBadge()){
                        updateHamburgerBadgeVisibility();
                    }
                }
            }
        };
        getContext().getApplicationContext().registerReceiver(badgeReceiver, adminLinkFilter, Context.RECEIVER_NOT_EXPORTED);
        // Cart updates arrive as local broadcasts, so the same receiver is also registered with
        // LocalBroadcastManager for that single action.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(badgeReceiver, new IntentFilter("intent_cart_updated"));

        // The base layout creates sectionText, so the BELOW rule can only be added once this call
        // has returned.
        super.init(section, index, articleCount);
        addView(collapseView);
        ((RelativeLayout.LayoutParams) sectionText.getLayoutParams()).addRule(RelativeLayout.BELOW, collapseView.getId());

        refreshArticleButton = new Button(getContext());
        refreshArticleButton.setTypeface(BetaBaseApplication.getFont("project-beta"));
        refreshArticleButton.setTextColor(Color.WHITE);
        refreshArticleButton.setTextSize(iconFontSize);

        RelativeLayout.LayoutParams refreshButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshButtonLayoutParams.height = buttonHeight;
        refreshButtonLayoutParams.width = buttonWidth;
        // Bottom margins stack the icons above the page counter: refresh sits 128 scaled units up,
        // story info 64, and the counter one gutter width from the bottom.
        refreshButtonLayoutParams.setMargins(buttonPadding, buttonPadding / 2, 0, GuideCalculator.scaledSizeInt(128));
        refreshButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        refreshButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        refreshArticleButton.setLayoutParams(refreshButtonLayoutParams);
        // The icon is drawn by the project-beta typeface set above; the button itself has no click
        // handler set here.
        refreshArticleButton.setText("\ue92a");
        refreshArticleButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
        addView(refreshArticleButton);

        storyInformationButton = new Button(getContext());
        storyInformationButton.setTypeface(BetaBaseApplication.getFont("project-beta"));
        storyInformationButton.setTextColor(Color.WHITE);
        storyInformationButton.setTextSize(iconFontSize);

        RelativeLayout.LayoutParams storyButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        storyButtonLayoutParams.height = buttonHeight;
        storyButtonLayoutParams.width = buttonWidth;
        storyButtonLayoutParams.setMargins(buttonPadding, buttonPadding / 2, 0, GuideCalculator.scaledSizeInt(64));
        storyButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        storyButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        storyInformationButton.setLayoutParams(storyButtonLayoutParams);
        storyInformationButton.setText("\ue924");
        storyInformationButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
        storyInformationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever article id setCurrentArticle last stored, which may still be null
                // if no article has been set.
                StoryInfoDialog.Companion.showStoryInfoDialog(getContext(), articleId, null);
            }
        });
        addView(storyInformationButton);
        // Sets the first visibility from the stored profile; after that, a USER_PROFILE_RETRIEVED
        // broadcast refreshes it.
        updateAdminButtonVisibility();
        LinearLayout pageCountLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.bottomMargin = GuideCalculator.GUTTER_WIDTH;
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        pageCountLayout.setLayoutParams(layoutParams2);

        currentPageText = new BetaTextView(this.getContext());
        currentPageText.setId(View.generateViewId());
        currentPageText.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        currentPageText.setTextSize(16);
        currentPageText.setTextColor(Color.WHITE);

        maxPageText = new BetaTextView(this.getContext());
        maxPageText.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        maxPageText.setTextSize(16);
        maxPageText.setTextColor(Color.LTGRAY);

        RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // LinearLayout ignores RelativeLayout rules, so the two texts are placed side by side only
        // by the order in which they are added.
        maxParams.addRule(RelativeLayout.RIGHT_OF, currentPageText.getId());
        maxPageText.setLayoutParams(maxParams);

        pageCountLayout.addView(currentPageText);
        pageCountLayout.addView(maxPageText);
        addView(pageCountLayout);
        // Gives the counter an initial value of 1; the constructor sets it again right after.
        setPageCurrent(1);
    }

    // endregion

    // region Usability helpers

    // Aligns this header with its spacer; positions too close to the left edge snap to 0.
    public void updateLocationToSpacer() {
        if (isSpacerValid) {
            if (targetSpacer != null) {
                int[] pos = new int[2];
                targetSpacer.getLocationOnScreen(pos);
                // Converts the spacer's screen x into this view's coordinates by removing the
                // letterbox. With a 20px threshold and a letterbox of 70, a spacer at 100 gives x
                // 30, while one at 85 gives 15 and snaps to 0, as do negative values.
                int newX = pos[0] - GuideCalculator.LETTERBOX_WIDTH;
                setX(newX >= CLIP_THRESHOLD ? newX : 0);
            }
        }
    }
    // endregion

    // region Getter/setters
    public SectionHeaderSpacerTablet getTargetSpacer() {
        return targetSpacer;
    }

    public void setTargetSpacer(SectionHeaderSpacerTablet targetSpacer) {
        this.targetSpacer = targetSpacer;
    }

    public int getSectionPageLocation() {
        return sectionPageLocation;
    }

    public void setSectionPageLocation(int sectionPageLocation) {
        this.sectionPageLocation = sectionPageLocation;
    }

    public boolean isSpacerValid() {
        return isSpacerValid;
    }

    public void setSpacerValid(boolean spacerValid) {
        isSpacerValid = spacerValid;
    }
    // endregion

    // region Abstract overrides
    @Override
    public int compareTo(SectionHeaderLayoutTablet o) {
        // Sorts headers by ascending section page location; Integer.compare avoids the overflow
        // that subtracting the two values could cause.
        return Integer.compare(getSectionPageLocation(), o.getSectionPageLocation());
    }
    // endregion

    private void updateAdminButtonVisibility() {
        UserProfile p = LocalUserPreferences.getSharedInstance().getUserProfile();
        // Both buttons use this test: a stored profile with either the preview or the all-access
        // permission. INVISIBLE keeps the space the buttons take, so the layout does not move when
        // they are hidden.
        final boolean showStoryButton =
                p != null
                        && (p.isCanPreviewApp() || p.isCanEverything());
        refreshArticleButton.setVisibility(showStoryButton ? View.VISIBLE : View.INVISIBLE);
        storyInformationButton.setVisibility((p != null && (p.isCanPreviewApp() || p.isCanEverything())) ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean doesHamburgerNeedBadge() {
        // Any one of three conditions turns on the badge: unread recent breaking news, a waiting
        // new edition, or at least one item in the cart.
        return NewsAlertStoryCreatorService.getInstance().isUnreadRecentBreakingNews() || NewEditionService.doesNewEditionExist() || ShopifyService.getInstance().getCart().totalQuantity() > 0;
    }

    public void updateHamburgerBadgeVisibility() {
        // The badge is drawn as the glyph's foreground drawable, and a null foreground removes it.
        collapseView.setForeground(doesHamburgerNeedBadge() ? getContext().getDrawable(R.drawable.app_nav_badge_inset_less) : null);
    }

    public Button getRefreshArticleButton() {
        return refreshArticleButton;
    }

    public void trackSelectMenuEvent(boolean hasBadge) {
        Bundle params = new Bundle();
        // The flag is sent as the string "true" or "false". Later putAll calls overwrite any
        // earlier key with the same name, so the group order decides which value wins.
        params.putString("badge", String.valueOf(hasBadge));
        params.putAll(BetaBaseApplication.mInstance.getEditionGroup());
        params.putAll(BetaBaseApplication.mInstance.getSectionGroup());
        params.putAll(BetaBaseApplication.mInstance.getSlideGroup());
        params.putAll(BetaBaseApplication.mInstance.getStoryGroup());
        params.putAll(BetaBaseApplication.mInstance.getAdGroup());
        params.putAll(BetaBaseApplication.mInstance.getSessionGroup());
        BetaBaseApplication.mInstance.logEvent(SELECT_MENU_KEY, params);
    }
}
