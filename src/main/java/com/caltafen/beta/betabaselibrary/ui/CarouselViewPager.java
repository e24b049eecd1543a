/*
 * Subclass of the library's horizontal infinite-cycle ViewPager that only forwards its code and
 * XML-inflation constructors.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

public class CarouselViewPager extends HorizontalInfiniteCycleViewPager {
    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
