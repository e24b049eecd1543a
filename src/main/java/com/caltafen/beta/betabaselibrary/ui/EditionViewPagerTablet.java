package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;

/**
 * The pager of the tablet story slides. It times how long each slide is shown: startTime is when
 * the current slide came up (0 while no slide is being timed), and a page change logs the time
 * spent on the slide left. Page changes are announced like the phone pager's
 * (EditionViewPagerMobile.BETA_VIEW_PAGER_PAGE_SELECTED).
 */
public class EditionViewPagerTablet extends ViewPager {

    private static final String SLIDE_DURATION_KEY = "slide_duration";
    private static final String DURATION_KEY = "duration";

    /** When the slide on screen came up (System.currentTimeMillis), or 0. */
    public static long startTime = 0L;

    public EditionViewPagerTablet(Context context) {
        super(context);
        init();
    }

    public EditionViewPagerTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                long now = System.currentTimeMillis();
                if (startTime != 0L) {
                    trackSlideDurationEvent((int) (now - startTime));
                }
                startTime = now;
                EditionViewPagerMobile.broadcastPageSelected(getContext(), position);
            }
        });
    }

    /** The first slide comes up with the pager. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTime = System.currentTimeMillis();
    }

    /** Logs how long (ms) a slide was shown, with the current analytics groups. */
    public static void trackSlideDurationEvent(int durationMillis) {
        Bundle params = new Bundle();
        params.putLong(DURATION_KEY, durationMillis);
        params.putAll(FirebaseAnalyticsService.getEditionGroup());
        params.putAll(FirebaseAnalyticsService.getSectionGroup());
        params.putAll(FirebaseAnalyticsService.getSlideGroup());
        params.putAll(FirebaseAnalyticsService.getStoryGroup());
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        FirebaseAnalyticsService.logEvent(SLIDE_DURATION_KEY, params);
    }
}
