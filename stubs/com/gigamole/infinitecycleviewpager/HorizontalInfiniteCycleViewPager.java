// Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager (InfiniteCycleViewPager
// library, not served by the registries): a plain horizontal ViewPager with the two view constructors.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {
    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
