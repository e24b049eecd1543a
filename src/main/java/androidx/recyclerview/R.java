package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int fastScrollEnabled = 2130969055;
        public static final int fastScrollHorizontalThumbDrawable = 2130969056;
        public static final int fastScrollHorizontalTrackDrawable = 2130969057;
        public static final int fastScrollVerticalThumbDrawable = 2130969058;
        public static final int fastScrollVerticalTrackDrawable = 2130969059;
        public static final int layoutManager = 2130969222;
        public static final int recyclerViewStyle = 2130969552;
        public static final int reverseLayout = 2130969559;
        public static final int spanCount = 2130969628;
        public static final int stackFromEnd = 2130969639;
    }

    public static final class dimen {
        private dimen() {}

        public static final int fastscroll_default_thickness = 2131166003;
        public static final int fastscroll_margin = 2131166004;
        public static final int fastscroll_minimum_range = 2131166005;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166018;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166019;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166020;
    }

    public static final class id {
        private id() {}

        public static final int item_touch_helper_previous_elevation = 2131362395;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] RecyclerView = new int[] {16842948, 16842987, 16842993, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969222, 2130969559, 2130969628, 2130969639};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }
}
