package com.caltafen.beta.betabaselibrary.ui.views.anchornav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * The vertical scroller of a tablet story. An anchor nav (AnchorNavViewTablet) jumps it to the
 * parts of the story with scrollToView, and reads where a part lies with getOffsetOf.
 */
public class AnchorNavScrollViewTablet extends ScrollView {

    public AnchorNavScrollViewTablet(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public AnchorNavScrollViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The top of a view inside this scroller, in the scroller's content coordinates; 0 for the
     * scroller itself, -1 for a view that is not inside it.
     */
    public int getOffsetOf(View target) {
        if (target == null) {
            return -1;
        }
        int top = 0;
        View view = target;
        while (view != this) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                return -1;
            }
            view = (View) parent;
        }
        return top;
    }

    /** Scrolls smoothly so the view's top comes to the top of the scroller. */
    public void scrollToView(View target) {
        int offset = getOffsetOf(target);
        if (offset >= 0) {
            smoothScrollTo(0, offset);
        }
    }
}
