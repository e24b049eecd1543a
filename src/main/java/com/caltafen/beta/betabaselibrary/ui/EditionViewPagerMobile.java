package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of an edition's pages. Each page change is announced with the local broadcast
 * BETA_VIEW_PAGER_PAGE_SELECTED (extra "position"), on which players of the page left behind stop.
 */
public class EditionViewPagerMobile extends ViewPager {

    public static final String BETA_VIEW_PAGER_PAGE_SELECTED = "BETA_VIEW_PAGER_PAGE_SELECTED";
    public static final String EXTRA_POSITION = "position";

    public EditionViewPagerMobile(Context context) {
        super(context);
        init();
    }

    public EditionViewPagerMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                broadcastPageSelected(getContext(), position);
            }
        });
    }

    /** Sends the page-selected broadcast; the tablet pager announces its pages the same way. */
    static void broadcastPageSelected(Context context, int position) {
        Intent intent = new Intent(BETA_VIEW_PAGER_PAGE_SELECTED);
        intent.putExtra(EXTRA_POSITION, position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
